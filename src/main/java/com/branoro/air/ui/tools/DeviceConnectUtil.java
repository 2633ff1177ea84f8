package com.branoro.air.ui.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's current Wi-Fi connection: its SSID, whether it is an appliance's own access point,
 * and whether it runs on 5 GHz.
 */
public class DeviceConnectUtil {

    private static final String[] AP_PREFIXES = {"NET_AC_", "NET_A1_", "NET_C3_"};

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** The SSID without quotes, or "" when not connected or unknown. */
    public static String getCurrentSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) return "";
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isMideaAP(String ssid) {
        if (ssid == null) return false;
        String s = ssid.trim().toUpperCase();
        for (String prefix : AP_PREFIXES) {
            if (s.startsWith(prefix)) return true;
        }
        return false;
    }

    public static boolean isWifi5G(Context context) {
        WifiInfo info = getWifiInfo(context);
        int frequency = info == null ? 0 : info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }
}
