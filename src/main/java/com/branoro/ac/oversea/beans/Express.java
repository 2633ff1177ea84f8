package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * Quick setting of an air conditioner: mode (1 auto, 2 cool, 3 dry, 4 heat, 5 fan), temperature
 * and wind (0 auto, 1 low, 2 medium, 3 high). A new one is cool, 24, auto.
 */
public class Express implements Serializable {
    private static final long serialVersionUID = 1L;
    private String applianceId;
    private int mode = 2;
    private int temperature = 24;
    private int wind;

    public void update(Schedule schedule) {
        mode = schedule.getMode();
        temperature = schedule.getTemperature();
        wind = schedule.getWind();
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }
}
