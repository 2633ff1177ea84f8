/*
 * Discover tab that shows a fixed introduction text in a plain page layout.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.fragment.JBaseFragment;

/** The discover tab (shown when isDiscoverPageEnable): the introduction text. */
public class DiscoverFragment extends JBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only on the first call and reused when the view is created
        // again. The text is set anew each time.
        if (getRtView() == null) setRtView(inflater.inflate(R.layout.h3_plain_page, container, false));
        ((TextView) getRtView().findViewById(R.id.tv_plain_content)).setText(R.string.introduction_content);
        return getRtView();
    }
}
