/*
 * Started, not bound: each start asks App to update the SDK device list and, on success, sends the
 * SDK_UPDATE local broadcast before stopping. When no user is signed in, it stops at once.
 */
package com.branoro.air.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.branoro.air.ui.activity.App;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

/** Each start refreshes the signed-in account's device list and then broadcasts SDK_UPDATE. */
public class PollingService extends Service {

    public static final String SDK_UPDATE = "com.branoro.air.ui.SDK_UPDATE";
    public static final String ACTION = "com.branoro.air.ui.POLLING";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!App.getInstance().isLogin()) {
            // stopSelf(startId) stops the service only if no later start has arrived, so an older
            // request that finishes cannot end a newer one still in flight.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> data) {
                LocalBroadcastManager.getInstance(PollingService.this).sendBroadcast(new Intent(SDK_UPDATE));
                stopSelf(startId);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Nothing is broadcast on error.
                stopSelf(startId);
            }
        });
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }
}
