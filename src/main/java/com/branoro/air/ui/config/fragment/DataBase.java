/*
 * Eager singleton holding one DeviceConfigBean for the whole process, so values set in one
 * add-device run stay until they are overwritten.
 */
package com.branoro.air.ui.config.fragment;

/**
 * Holds the one DeviceConfigBean of the add-device flow.
 */
public class DataBase {
    private static final DataBase INSTANCE = new DataBase();
    private final DeviceConfigBean mDeviceConfigBean = new DeviceConfigBean();

    public static DataBase getInstance() {
        return INSTANCE;
    }

    public DeviceConfigBean getDeviceConfigBean() {
        return mDeviceConfigBean;
    }
}
