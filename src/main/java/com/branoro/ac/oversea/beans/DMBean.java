package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Basic information of a DM dehumidifier kept in the cloud: room area (m2), tank capacity (L)
 * and drain type (0 tank, 1 continuous drain).
 */
public class DMBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private int roomArea;
    private int tankCapacity;
    private int drainType;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getRoomArea() {
        return roomArea;
    }

    public void setRoomArea(int roomArea) {
        this.roomArea = roomArea;
    }

    public int getTankCapacity() {
        return tankCapacity;
    }

    public void setTankCapacity(int tankCapacity) {
        this.tankCapacity = tankCapacity;
    }

    public int getDrainType() {
        return drainType;
    }

    public void setDrainType(int drainType) {
        this.drainType = drainType;
    }
}
