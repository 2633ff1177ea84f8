package com.branoro.air.ui.activity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.tools.DeviceConnectUtil;

/**
 * QR scan screen. The camera's decoder (or a stand-in) hands each decoded text to onDecoded: a
 * code naming an appliance hotspot, as the appliance's own label ("net_ac_5A3C") or a shared-device
 * link carrying it ("...?ssid=net_ac_5A3C&..."), goes to jumpSuc with that SSID, anything else to jumpFai.
 */
public abstract class BaseCaptureActivity extends JBaseActivity {

    /** 0: scan for the chosen type; 1: scan a shared device (set by subclasses from SCALE_TYPE). */
    protected int mScaleType;

    public abstract void jumpSuc(String result);

    public abstract void jumpFai();

    @Override
    public void initBar() {
        initTopRight(true, 1, R.string.action_bar_quit);
    }

    public void onDecoded(final String text) {
        runOnUiThread(() -> {
            String ssid = deviceSSID(text);
            if (ssid != null) {
                jumpSuc(ssid);
            } else {
                jumpFai();
            }
        });
    }

    private static String deviceSSID(String text) {
        if (text == null) return null;
        String ssid = text.trim();
        int start = ssid.toLowerCase().indexOf("ssid=");
        if (start >= 0) {
            ssid = ssid.substring(start + 5);
            int end = ssid.indexOf('&');
            if (end >= 0) ssid = ssid.substring(0, end);
        }
        return DeviceConnectUtil.isMideaAP(ssid) ? ssid.trim() : null;
    }
}
