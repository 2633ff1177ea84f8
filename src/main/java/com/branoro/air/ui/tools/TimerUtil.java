package com.branoro.air.ui.tools;

import android.content.Context;

import com.branoro.air.ui.R;

import java.util.TimeZone;

/** Timer times are stored as "HH:mm" in UTC; weeks as seven "1"/"0" flags, Monday first. */
public class TimerUtil {

    /** "HH:mm" UTC to "HH:mm" in the phone's time zone, e.g. "22:30" gives "00:30" at UTC+2. */
    public static String toLOCALTime(String utcTime) {
        String[] hm = utcTime.split(":");
        int minutes = Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim())
                + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** "HH:mm" as it is for 24 h, else "h:mm AM" / "h:mm PM" ("00:30" gives "12:30 AM"). */
    public static String getTimeStr(boolean is24Hours, String time) {
        if (is24Hours) {
            return time;
        }
        String[] hm = time.split(":");
        int hour = Integer.parseInt(hm[0]);
        int h12 = hour % 12 == 0 ? 12 : hour % 12;
        return h12 + ":" + hm[1] + (hour < 12 ? " AM" : " PM");
    }

    /** Short names of the days flagged "1", e.g. "1010000" gives "Mon Wed". */
    public static String getWeekStr(Context context, String week) {
        String[] days = context.getResources().getStringArray(R.array.h4_week_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < days.length && i < week.length(); i++) {
            if (week.charAt(i) == '1') {
                sb.append(sb.length() > 0 ? " " : "").append(days[i]);
            }
        }
        return sb.toString();
    }
}
