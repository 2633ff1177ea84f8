/*
 * A plain mutable holder reached through DataBase.getInstance(). Its fields start null, or 0 for
 * the sub-type, until a step sets them. ConfigNet4 writes routerSSID and wifiPd and reads wifiPd
 * back to prefill its field, and WifiListActivity writes deviceSSID. The setters store values as
 * given, with no checks.
 */
package com.branoro.air.ui.config.fragment;

/**
 * What the add-device flow collects: device type ("0xAC"...) and sub-type, the device's AP SSID,
 * the router SSID and its password.
 */
public class DeviceConfigBean {
    private String deviceType;
    private int deviceSubType;
    private String deviceSSID;
    private String routerSSID;
    /**
     * The router password in plain text, as typed on ConfigNet4.
     */
    private String wifiPd;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getRouterSSID() {
        return routerSSID;
    }

    public void setRouterSSID(String routerSSID) {
        this.routerSSID = routerSSID;
    }

    public String getWifiPd() {
        return wifiPd;
    }

    public void setWifiPd(String wifiPd) {
        this.wifiPd = wifiPd;
    }
}
