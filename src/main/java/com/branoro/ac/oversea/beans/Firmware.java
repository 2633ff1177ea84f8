package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Firmware record of an appliance: current and newest version, status 1 when an update is
 * available.
 */
public class Firmware implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private String version;
    private String newVersion;
    private int status;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
