/*
 * Lists each appliance from App's device list as its name followed by an online or offline label,
 * one per line, or shows a no-device message when the list is empty. refresh can be called from
 * outside and returns early until both a view and a context exist.
 */
package com.branoro.air.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.JBaseFragment;

/** Device tab of the builds that use the older home page: the names and states of the account's appliances. */
public class MainFragment extends JBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again.
        if (getRtView() == null) setRtView(inflater.inflate(R.layout.h3_plain_page, container, false));
        refresh();
        return getRtView();
    }

    @Override
    public void refresh() {
        if (getRtView() == null || getContext() == null) return;
        StringBuilder text = new StringBuilder();
        for (Device device : App.getInstance().getDeviceList()) {
            text.append(device.getName()).append("  ")
                    .append(getString(device.isOnline() ? R.string.device_online : R.string.device_offline)).append('\n');
        }
        ((TextView) getRtView().findViewById(R.id.tv_plain_content)).setText(text.length() == 0 ? getString(R.string.no_device_yet) : text);
    }
}
