package com.branoro.air.ui.adapter;

/**
 * A scanned Wi-Fi network together with the password (PSD) the user gave for it.
 */
public class MyWifiScanResult {
    public String SSID;
    public String BSSID;
    public String capabilities;
    public int level;
    public int frequency;
    public String PSD;
}
