package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Water level of a DM dehumidifier's tank as the cloud last recorded it, in percent.
 */
public class DMWaterLevel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private int waterLevel;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }
}
