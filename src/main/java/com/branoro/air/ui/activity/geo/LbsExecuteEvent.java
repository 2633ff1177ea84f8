package com.branoro.air.ui.activity.geo;

/**
 * EventBus message: a geofence task ran, so device lists reload.
 */
public class LbsExecuteEvent {
}
