/*
 * Checks that BaseFragmentAdapter feeds a ViewPager the given fragments in array order, and that a
 * null array counts as 0 pages.
 */
package com.branoro.air.ui.version4.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentAdapterTest {

    /**
     * Shows its "title" argument as plain text; it needs arguments set, as page() does, or
     * getArguments() returns null.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText(getArguments().getString("title"));
            return view;
        }
    }

    private static Page page(String title) {
        Page page = new Page();
        Bundle args = new Bundle();
        args.putString("title", title);
        page.setArguments(args);
        return page;
    }

    @Test
    public void pagerShowsTheGivenFragmentsInOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A generated id lets the fragment manager find the pager as the container for the pages.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page[] pages = {page("One"), page("Two"), page("Three")};
        pager.setAdapter(new BaseFragmentAdapter(activity.getSupportFragmentManager(), pages));
        // Runs the pending fragment transactions, so the first page is added and has a view before
        // the checks.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pages[0].isAdded());
        assertEquals("One", ((TextView) pages[0].getView()).getText().toString());

        // Jumps to index 2 without animation; after idling, the third fragment is added and shows
        // "Three".
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(pages[2].isAdded());
        assertEquals("Three", ((TextView) pages[2].getView()).getText().toString());
        assertEquals(0, new BaseFragmentAdapter(activity.getSupportFragmentManager(), null).getCount());
    }
}
