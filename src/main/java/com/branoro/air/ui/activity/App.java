/*
 * Application object that holds the single instance, starts the SDK, logs uncaught exceptions
 * before passing them on, and keeps the cached device list current. At start, and whenever a
 * screen asks, it fetches the account's appliances and copies each appliance's fields onto a
 * cached Device. It then replaces the cache and asks every online device for its firmware. Each
 * firmware answer rechecks all cached devices, and if any needs an update reminder it sends
 * ACTION_RED_POINT_UPDATE as a local broadcast.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.air.ui.version4.application.DataCollection;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

public class App extends DataCollection {

    public static final String ACTION_RED_POINT_UPDATE = "ACTION_RED_POINT_UPDATE";
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static App sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The previous handler is kept before it is replaced, so that uncaughtException can still
        // pass the crash on after logging it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        MSmartSDK.getInstance().init(this);
        // The list is fetched only for a signed-in user; LoginActivity loads it after sign-in.
        if (isLogin()) queryDeviceList();
    }

    public boolean isLogin() {
        return MSmartSDKHelper.getUserManager().isLogin();
    }

    public void queryDeviceList() {
        updateSDKDeviceList(null);
    }

    /** Loads the account's appliances into the cache, keeping the Device of a known id, then asks online ones for firmware. */
    public void updateSDKDeviceList(final MSmartDataCallback<List<Bundle>> callback) {
        MSmartSDKHelper.getUserDeviceManager().getUserDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> bundles) {
                List<Device> devices = new ArrayList<>();
                for (Bundle bundle : bundles) {
                    ApplianceInfo info = (ApplianceInfo) bundle.getSerializable("ApplianceInfo_key");
                    // Bundles without an ApplianceInfo are skipped, so the new list can be shorter
                    // than the reply.
                    if (info == null) continue;
                    Device device = getDeviceById(info.getApplianceId());
                    device.setApplianceInfo(info);
                    device.setDeviceId(info.getApplianceId());
                    device.setSn(info.getApplianceSN());
                    device.setType(info.getApplianceType());
                    device.setName(info.getName());
                    device.setDescription(info.getDescription());
                    device.setOnline(info.isOnlineStatus());
                    device.setActive(info.isActiveStatus());
                    device.setOwner(info.isOwner());
                    devices.add(device);
                }
                // The cache is replaced before the firmware queries start, so
                // isHaveFirmwareUpdateVersion checks the new list when the answers arrive.
                updateDeviceList(devices);
                for (Device device : devices) {
                    if (device.isOnline()) device.queryFirmwareVersion(mFirmwareCallBack);
                }
                // The caller hears of success only after the cache has been replaced, and it
                // receives the raw bundles rather than the Devices.
                if (callback != null) callback.onComplete(bundles);
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // On error the cached list is left as it was and the caller, if any, gets the SDK
                // error.
                if (callback != null) callback.onError(errorMessage);
            }
        });
    }

    /** A firmware answer that leaves an update to remind of lights the red point. */
    private final SLKCallBack mFirmwareCallBack = new SLKCallBack() {
        @Override
        public void onSuccess(Object data) {
            if (isHaveFirmwareUpdateVersion()) {
                LocalBroadcastManager.getInstance(App.this).sendBroadcast(new Intent(ACTION_RED_POINT_UPDATE));
            }
        }

        @Override
        public void onError(int code, String msg) {
        }
    };

    /** True when some device has a firmware update to remind of. */
    public synchronized boolean isHaveFirmwareUpdateVersion() {
        // The method is synchronized on the App, so calls run one at a time. It returns true at
        // the first device that needs a reminder, and false for an empty list.
        for (Device device : getDeviceList()) {
            if (device.isFirmwareUpdateNeedRemind()) return true;
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("App", "uncaught exception in " + thread.getName(), throwable);
        if (mDefaultHandler != null) mDefaultHandler.uncaughtException(thread, throwable);
    }
}
