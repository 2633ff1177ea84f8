// Stand-in for the IoT SDK's appliance record of the account (what the device list hands out).
package com.branoro.api.model;

import java.io.Serializable;

public class ApplianceInfo implements Serializable {
    private String applianceId, applianceSN, name, applianceType, description;
    private boolean onlineStatus, activeStatus, owner, firmwareCanUpdate, firmwareUpdateNeedRemind;

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceSN() {
        return applianceSN;
    }

    public void setApplianceSN(String applianceSN) {
        this.applianceSN = applianceSN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(String applianceType) {
        this.applianceType = applianceType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isFirmwareCanUpdate() {
        return firmwareCanUpdate;
    }

    public void setFirmwareCanUpdate(boolean firmwareCanUpdate) {
        this.firmwareCanUpdate = firmwareCanUpdate;
    }

    public boolean isFirmwareUpdateNeedRemind() {
        return firmwareUpdateNeedRemind;
    }

    public void setFirmwareUpdateNeedRemind(boolean firmwareUpdateNeedRemind) {
        this.firmwareUpdateNeedRemind = firmwareUpdateNeedRemind;
    }

    @Override
    public String toString() {
        return "ApplianceInfo{" + applianceId + ", " + applianceType + ", " + name + ", online=" + onlineStatus + "}";
    }
}
