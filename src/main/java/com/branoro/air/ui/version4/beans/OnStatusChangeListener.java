package com.branoro.air.ui.version4.beans;

import com.branoro.bean.base.DeviceBean;

/**
 * Told when a Device's status is replaced with notification.
 */
public interface OnStatusChangeListener {
    void onStatusChange(DeviceBean status);
}
