/*
 * Inflates the bar and hands its parts to the host through getters, which return null until
 * onCreateView has run. The back button finishes the host activity by default. A host that wants
 * other behaviour sets its own listener on getBackButton(), which replaces this one.
 */
package com.branoro.air.ui.config.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;

/** Title bar with a back button (closes the screen unless replaced), a title, a right text and a bottom line. */
public class ActionBarBackFragment extends Fragment {
    private View barFullLayout;
    private TextView backButton;
    private TextView tvTitle;
    private TextView tvBarRight;
    private View botLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        barFullLayout = inflater.inflate(R.layout.h4_fragment_action_bar_back, container, false);
        backButton = barFullLayout.findViewById(R.id.h4_bar_back);
        tvTitle = barFullLayout.findViewById(R.id.h4_bar_title);
        tvBarRight = barFullLayout.findViewById(R.id.h4_bar_right);
        botLine = barFullLayout.findViewById(R.id.h4_bar_line);
        backButton.setOnClickListener(v -> getActivity().finish());
        return barFullLayout;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public void setBackLeftIcon(int resId) {
        // Puts the drawable on the left and clears the top, right and bottom drawables, since 0
        // means none.
        backButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvBarRight() {
        return tvBarRight;
    }

    public View getBotLine() {
        return botLine;
    }

    public View getBarFullLayout() {
        return barFullLayout;
    }
}
