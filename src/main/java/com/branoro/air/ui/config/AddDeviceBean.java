package com.branoro.air.ui.config;

import android.view.View;

/**
 * One stage of the add-device progress: its text, state (waiting, connecting, failure, done),
 * retry text and retry action.
 */
public class AddDeviceBean {
    private String deviceAddStep;
    private int deviceAddState;
    private String deviceAddRetry;
    private View.OnClickListener retryListener;

    public String getDeviceAddStep() {
        return deviceAddStep;
    }

    public void setDeviceAddStep(String deviceAddStep) {
        this.deviceAddStep = deviceAddStep;
    }

    public int getDeviceAddState() {
        return deviceAddState;
    }

    public void setDeviceAddState(int deviceAddState) {
        this.deviceAddState = deviceAddState;
    }

    public void setDeviceAddRetry(String deviceAddRetry) {
        this.deviceAddRetry = deviceAddRetry;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
