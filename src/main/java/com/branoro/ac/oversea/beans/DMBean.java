package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Basic information of a DM dehumidifier kept in the cloud: room area (m2).
 */
public class DMBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private int roomArea;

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
}
