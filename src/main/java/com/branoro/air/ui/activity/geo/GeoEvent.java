package com.branoro.air.ui.activity.geo;

/**
 * EventBus message: the geofence setting of an appliance changed.
 */
public class GeoEvent {
    private final String applianceId;

    public GeoEvent(String applianceId) {
        this.applianceId = applianceId;
    }

    public String getApplianceId() {
        return applianceId;
    }
}
