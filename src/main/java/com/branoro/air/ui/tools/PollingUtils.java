/*
 * Starts and stops a repeating alarm that delivers the PollingService action once a minute, plus
 * one immediate start. Both methods build the PendingIntent the same way, so cancel matches the
 * alarm that start registered.
 */
package com.branoro.air.ui.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.branoro.air.ui.service.PollingService;

public class PollingUtils {

    private static final long UPDATE_INTERVAL = 60 * 1000;

    /** Starts PollingService now and then every minute until stopUpdateSession. */
    public static void startUpdateSession(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so ticks that fall during sleep wait until it
        // wakes. The first alarm fires one interval after the immediate start.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_INTERVAL,
                UPDATE_INTERVAL, pendingIntent(context));
        context.startService(new Intent(context, PollingService.class).setAction(PollingService.ACTION));
    }

    public static void stopUpdateSession(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context));
    }

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, PollingService.class).setAction(PollingService.ACTION);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
