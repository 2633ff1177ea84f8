// Stand-in for the IoT SDK entry point: starts the in-process cloud (com.branoro.iot.sdk.cloud.Cloud),
// hands out the user and device managers, runs their work on its own thread and posts every callback to
// the main looper, as the real SDK does.
package com.branoro.iot.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.api.model.UserInfo;
import com.branoro.iot.sdk.cloud.Cloud;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MSmartSDK {
    private static final MSmartSDK INSTANCE = new MSmartSDK();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "msmart-sdk");
        t.setDaemon(true);
        return t;
    });
    private final MSmartUserManager userManager = new MSmartUserManager(this);
    private final MSmartUserDeviceManager deviceManager = new MSmartUserDeviceManager(this);
    Context context;
    volatile Cloud cloud;
    volatile UserInfo user;

    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    /** The cloud starts anew from cloud.json, with nobody signed in. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        deviceManager.stopConfigureDevice();
        cloud = new Cloud();
        user = null;
    }

    public Object getSDKManager(String name) {
        return "userManager".equals(name) ? userManager : "deviceManager".equals(name) ? deviceManager : null;
    }

    interface Job<T> {
        T run() throws Exception;
    }

    /** Runs the job on the SDK thread; a job that needs a session fails with 3106 when nobody is signed in. */
    <T> void async(final boolean needLogin, final Job<T> job, final MSmartDataCallback<T> callback) {
        worker.execute(() -> {
            try {
                if (needLogin && user == null) {
                    throw Cloud.error(3106, "Please sign in again");
                }
                final T result = job.run();
                post(() -> {
                    if (callback != null) callback.onComplete(result);
                });
            } catch (Exception e) {
                final MSmartErrorMessage error = e instanceof MSmartErrorMessage ? (MSmartErrorMessage) e : Cloud.error(-1, String.valueOf(e));
                post(() -> {
                    if (callback != null) callback.onError(error);
                });
            }
        });
    }

    static <T> MSmartDataCallback<T> wrap(final MSmartCallback callback) {
        return new MSmartDataCallback<T>() {
            @Override
            public void onComplete(T data) {
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                if (callback != null) callback.onError(errorMessage);
            }
        };
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
