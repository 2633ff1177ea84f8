/*
 * Serves pages straight from the list passed in, which is kept by reference. position indexes the
 * list and getCount is its current size, so after changing the list the caller must call
 * notifyDataSetChanged.
 */
package com.branoro.air.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of the home screen, one per fragment of the list. */
public class FragmentPagerAdapterOfMideaActivity extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public FragmentPagerAdapterOfMideaActivity(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
