// Stand-in for the IoT SDK's device manager: the account's appliances (list, delete, rename), messages to
// appliances, the base-server API, and the Wi-Fi configuration of an appliance in AP mode.
package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MSmartUserDeviceManager {
    private static final int STEP_MS = 300;
    private final MSmartSDK sdk;
    private Configuration configuration;

    MSmartUserDeviceManager(MSmartSDK sdk) {
        this.sdk = sdk;
    }

    /** One Bundle per appliance, holding its ApplianceInfo under "ApplianceInfo_key". */
    public void getUserDeviceList(MSmartDataCallback<List<Bundle>> callback) {
        sdk.async(true, () -> {
            List<Bundle> list = new ArrayList<>();
            for (ApplianceInfo info : sdk.cloud.appliances()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ApplianceInfo_key", info);
                list.add(bundle);
            }
            return list;
        }, callback);
    }

    public void deleteDevice(final String applianceId, MSmartCallback callback) {
        sdk.async(true, () -> {
            sdk.cloud.delete(applianceId);
            return null;
        }, MSmartSDK.wrap(callback));
    }

    public void modifyDeviceName(final String applianceId, final String name, MSmartCallback callback) {
        sdk.async(true, () -> {
            sdk.cloud.rename(applianceId, name);
            return null;
        }, MSmartSDK.wrap(callback));
    }

    /** Sends a body to the appliance with this SN; answers what the appliance answers. */
    public void sendDeviceData(final String deviceSN, final byte[] body, MSmartDataCallback<byte[]> callback) {
        sdk.async(true, () -> sdk.cloud.send(deviceSN, body), callback);
    }

    /** Answers a Bundle whose "data" is the cloud's JSON reply. */
    public void sendDataToBaseServer(String type, final String path, final String data, MSmartDataCallback<Bundle> callback) {
        sdk.async(true, () -> {
            JSONObject params = JSON.parseObject(data);
            Bundle bundle = new Bundle();
            bundle.putString("data", sdk.cloud.api(path, params == null ? new JSONObject() : params));
            return bundle;
        }, callback);
    }

    /**
     * Joins the appliance whose hotspot is deviceSSID to the router and binds it to the account, in steps
     * 1..10 reported through onStepChanged ("totalStep", "currentStep"). Errors: 13056 hotspot not found
     * (extras "manualOperation" true: the run waits for resumeConfigureDevice), 15104 router not found,
     * 13312 wrong router password. userParams "deviceName" names the new appliance.
     */
    public synchronized void startConfigureDevice(String routerSSID, String routerPassword, String capabilities, int port, String deviceSSID,
                                                  MSmartStepDataCallback<Bundle> callback, HashMap<String, String> userParams) {
        stopConfigureDevice();
        configuration = new Configuration(routerSSID, routerPassword, deviceSSID, userParams == null ? null : userParams.get("deviceName"), callback);
        new Thread(configuration, "msmart-configure").start();
    }

    public synchronized void stopConfigureDevice() {
        if (configuration != null) {
            configuration.finish();
            configuration = null;
        }
    }

    public synchronized void resumeConfigureDevice() {
        if (configuration != null) {
            configuration.resume();
        }
    }

    private class Configuration implements Runnable {
        private final String router, password, ssid, name;
        private final MSmartStepDataCallback<Bundle> callback;
        private boolean stopped, waiting;

        Configuration(String router, String password, String ssid, String name, MSmartStepDataCallback<Bundle> callback) {
            this.router = router;
            this.password = password;
            this.ssid = ssid;
            this.name = name;
            this.callback = callback;
        }

        synchronized void finish() {
            stopped = true;
            notifyAll();
        }

        synchronized void resume() {
            waiting = false;
            notifyAll();
        }

        @Override
        public void run() {
            try {
                JSONObject ap = null;
                for (int step = 1; step <= 10; step++) {
                    Thread.sleep(STEP_MS);
                    synchronized (this) {
                        while (waiting && !stopped) {
                            wait();
                        }
                        if (stopped) {
                            return;
                        }
                    }
                    MSmartErrorMessage error = null;
                    if (step == 1 && sdk.user == null) {
                        error = Cloud.error(3106, "Please sign in again");
                    } else if (step == 1 && (ap = sdk.cloud.apDevice(ssid)) == null) {
                        error = Cloud.error(13056, "Cannot join the hotspot " + ssid + ": put the appliance in AP mode and join its hotspot");
                        error.getExtras().putBoolean("manualOperation", true);
                    } else if (step == 5 && !sdk.cloud.isRouter(router)) {
                        error = Cloud.error(15104, "The appliance cannot find the router " + router);
                    } else if (step == 7 && !sdk.cloud.isRouterPassword(password)) {
                        error = Cloud.error(13312, "The appliance cannot join " + router + ": the password is not right");
                    }
                    if (error != null) {
                        boolean manual = error.getExtras().getBoolean("manualOperation");
                        synchronized (this) {
                            if (stopped) {
                                return;
                            }
                            waiting = manual;
                        }
                        final MSmartErrorMessage e = error;
                        MSmartSDK.post(() -> callback.onError(e));
                        if (!manual) {
                            return;
                        }
                        step--;
                        continue;
                    }
                    final Bundle stepBundle = new Bundle();
                    stepBundle.putInt("totalStep", 10);
                    stepBundle.putInt("currentStep", step);
                    final int current = step;
                    MSmartSDK.post(() -> callback.onStepChanged(0, current, stepBundle));
                }
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                }
                ApplianceInfo info = sdk.cloud.bind(ap, name);
                final Bundle result = new Bundle();
                result.putString("deviceID", info.getApplianceId());
                result.putString("deviceSN", info.getApplianceSN());
                result.putString("deviceName", info.getName());
                result.putBoolean("isOnline", info.isOnlineStatus());
                result.putString("deviceType", info.getApplianceType());
                MSmartSDK.post(() -> callback.onComplete(result));
            } catch (InterruptedException ignored) {
            }
        }
    }
}
