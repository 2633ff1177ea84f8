/*
 * Application base class that keeps a process-wide cache of Device objects, plus the current
 * device, an Express record and a controlling flag. The device list is created lazily, and every
 * method that touches it is synchronized on the application instance. updateDeviceList refills the
 * same list object instead of replacing it. uncaughtException is left to concrete subclasses.
 */
package com.branoro.air.ui.version4.application;

import android.support.multidex.MultiDexApplication;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public abstract class DataCollection extends MultiDexApplication implements Thread.UncaughtExceptionHandler {

    List<Device> mDeviceList;
    private Device mCurrentDevice;
    private Express mExpress;
    boolean isControlling = false;


    /**
     * 获取设备缓冲数据
     */
    public synchronized List<Device> getDeviceList() {
        if (mDeviceList == null) {
            setDeviceList(new ArrayList<Device>());
        }
        return mDeviceList;
    }

    /**
     * Returns a new empty Device, never null, when no id matches.
     */
    public synchronized Device getDeviceById(String id) {
        for (Device device : getDeviceList()) {
            if (id.equals(device.getDeviceId())) {
                return device;
            }
        }
        return new Device();
    }

    /**
     * Removes only the first match and returns at once, so the loop never continues over the list
     * it has just changed.
     */
    public synchronized void removeDeviceById(String id) {
        for (Device device : getDeviceList()) {
            if (id.equals(device.getDeviceId())) {
                getDeviceList().remove(device);
                return;
            }
        }
    }

    private synchronized void setDeviceList(List<Device> deviceList) {
        mDeviceList = deviceList;
    }

    /**
     * Clears and copies into the existing list, so references taken earlier from getDeviceList see
     * the new contents.
     */
    public synchronized void updateDeviceList(List<Device> deviceList) {
        getDeviceList().clear();
        getDeviceList().addAll(deviceList);
    }

    public Device getCurrentDevice() {
        return mCurrentDevice;
    }

    public void setCurrentDevice(Device currentDevice) {
        mCurrentDevice = currentDevice;
    }

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express mExpress) {
        this.mExpress = mExpress;
    }

    public synchronized boolean isControlling() {
        return isControlling;
    }

    public synchronized void setControlling(boolean isControlling) {
        L.i("JUNE", "isControlling=" + isControlling);
        this.isControlling = isControlling;
    }
}
