package com.branoro.air.ui.version4.beans;

import com.branoro.api.command.DeviceStatus;

/**
 * One feature button of a device page: its type (a ConsMenu key, which names its icon), label,
 * whether the feature is on, and the device status it belongs to.
 */
public class Menu {
    private final String typeStr;
    private final String tagTxt;
    private final boolean on;
    private final DeviceStatus status;

    public Menu(String typeStr, String tagTxt, boolean on, DeviceStatus status) {
        this.typeStr = typeStr;
        this.tagTxt = tagTxt;
        this.on = on;
        this.status = status;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public String getTagTxt() {
        return tagTxt;
    }

    public boolean isOn() {
        return on;
    }

    public DeviceStatus getStatus() {
        return status;
    }
}
