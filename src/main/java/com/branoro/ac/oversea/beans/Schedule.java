/*
 * Serializable holder for one timer or preset. It carries the setting (mode, temperature, wind)
 * together with when and how the timer fires. Fields are set one by one through setters, or, for
 * the setting alone, through the constructors, and no range is checked. Express.update copies
 * mode, temperature and wind back out of a Schedule, so the two types mirror each other's setting
 * fields.
 */
package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * One timer or setting: type 0 air conditioner, 1 dehumidifier; mode, temperature (humidity for
 * type 1) and wind; status 2 enabled; switcher 2 or 4 turns on with the setting; time "HH:mm"
 * (UTC); repeat 2 weekly on week ("1" or "0" per day, Monday first), otherwise once.
 */
public class Schedule implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int mode;
    private int temperature;
    private int wind;
    private int status;
    private int switcher;
    private String time;
    private String label;
    private int repeat;
    /**
     * For weekly repeat this holds one character per day, so "1111100" means Monday to Friday. The
     * length and characters are not checked here.
     */
    private String week;

    public Schedule() {
    }

    /**
     * The three-int constructor takes its arguments in the order temperature, mode, wind. An
     * Express of cool, 24, auto therefore gives temperature 24, mode 2 and wind 0.
     */
    public Schedule(Express express) {
        this(express.getTemperature(), express.getMode(), express.getWind());
    }

    /**
     * Type, status, switcher and repeat stay 0, and time, label and week stay null. A Schedule
     * built here is therefore type 0, has status other than 2 and fires once until those fields
     * are set.
     */
    public Schedule(int temperature, int mode, int wind) {
        this.temperature = temperature;
        this.mode = mode;
        this.wind = wind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSwitcher() {
        return switcher;
    }

    public void setSwitcher(int switcher) {
        this.switcher = switcher;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
