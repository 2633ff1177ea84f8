/*
 * Serializable per-appliance firmware record that pairs an appliance id with an int status flag;
 * it is a plain holder with getters and setters and no checks, so any int may be stored.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Firmware record of an appliance: status 1 when an update is available.
 */
public class Firmware implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private int status;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
