/*
 * Plain data holder for a weather reply: the place as English city, province and country names,
 * the current observation as text fields, and a list of days with high and low temperatures.
 */
package com.branoro.air.ui.version4.beans.weather;

import java.util.List;

public class WeatherDataBean {
    public Location location;
    public Observe observe;
    public List<Day> days;

    public static class Location {
        public String cityEn;
        public String provinceEn;
        public String countryEn;
    }

    public static class Observe {
        public String temperature;
        public String wetness;
        public String weatherText;
        public String weatherStatusIcon;
    }

    public static class Day {
        public String dayHighTemperature;
        public String nightLowTemperature;
    }
}
