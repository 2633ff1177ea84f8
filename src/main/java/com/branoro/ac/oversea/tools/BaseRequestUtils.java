/*
 * Static helpers that start server and device requests. The four public overloads log the URL and
 * body, then run one NetUtils POST on a new thread each. The first three check
 * NetUtils.isConnected first, and only the first of them reports being offline to its handler. The
 * fourth posts without checking. The two overloads that take a ResponseIncludeErrorHandler wrap it
 * in a ResponseCallback, mapping receiveMessage to DataReceive and passing onError through
 * unchanged. The protected request and send methods skip HTTP and hand the data to the SDK manager
 * registered as "deviceManager".
 */
package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.os.Bundle;

import com.loopj.android.http.RequestParams;
import com.branoro.api.handler.ResponseFileHandler;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;
import com.branoro.util.NetUtils;
import com.branoro.util.ResponseCallback;

import cz.msebera.android.httpclient.Header;

public class BaseRequestUtils {


    /**
     * Posts form parameters with a file-capable handler. When offline, the handler gets onError
     * with a fixed message on the calling thread, and no thread is started.
     */
    public static void request(final Context context, final String url, final RequestParams requestParams, final ResponseFileHandler mHandler) {
        L.i("ROBIN", "request  url=" + url);
        L.i("ROBIN", "requestParams json=" + requestParams.toString());
        if (NetUtils.isConnected(context)) {
            // A new thread is created on every call, so the caller's thread is never blocked. Any
            // thread switching after that depends on NetUtils.post.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetUtils.getInstance(context).post(url, requestParams, mHandler);
                }
            }).start();
        } else {
            mHandler.onError("Network exception, please check the network");
        }
    }


    /**
     * Posts a JSON body with explicit headers to a raw ResponseCallback. When offline it returns
     * without calling the callback at all.
     */
    public static void request(final Context context, final String url, final Header[] headers, final String json, final ResponseCallback callback) {
        L.i("ROBIN", "request  url=" + url);
        L.i("ROBIN", "requestParams json=" + json);
        if (NetUtils.isConnected(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetUtils.getInstance(context).post(url, headers, json, callback);
                }
            }).start();
        }
    }


    /**
     * Same as the header variant below, but it sends no headers and does nothing when offline.
     */
    public static void request(final Context context, final String url, final String json, final ResponseIncludeErrorHandler mHandler) {
        L.i("ROBIN", "request  url=" + url);
        L.i("ROBIN", "request json=" + json);
        if (NetUtils.isConnected(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetUtils.getInstance(context).post(url, json, new ResponseCallback() {
                        @Override
                        public void receiveMessage(String data) {
                            mHandler.DataReceive(data);
                        }

                        @Override
                        public void onError(String errorString) {
                            mHandler.onError(errorString);
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * Unlike the overloads above, it never checks connectivity, so a failure while offline can
     * only arrive through NetUtils's own onError.
     */
    public static void request(final Context context, final String url, final Header[] headers, final String json, final ResponseIncludeErrorHandler mHandler) {
        L.i("HttpRequest", "http request  url=" + url);
        L.i("HttpRequest", "http request json=" + json);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtils.getInstance(context).post(url, headers, json, new ResponseCallback() {
                    @Override
                    public void receiveMessage(String data) {
                        mHandler.DataReceive(data);
                    }

                    @Override
                    public void onError(String errorString) {
                        mHandler.onError(errorString);
                    }
                });
            }
        }).start();
    }


    //<editor-fold desc="Mideahome sdk 0x01,0x02协议请求">
    protected static void request(final String type, String path, String data, final MSmartDataCallback<Bundle> callback) {
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDataToBaseServer(type, path, data, callback);
    }


    /**
     * Fixes the type argument to "0x01" and delegates to the four-argument overload.
     */
    protected static void request(final String path, String data, MSmartDataCallback<Bundle> callback) {
        request("0x01", path, data, callback);
    }
    //</editor-fold>


    /**
     * 发送数据给设备
     *
     * @param deviceSN 设备 SN
     * @param body     请求包
     * @param callback 接口回调
     */
    protected static void send(String deviceSN, byte[] body, MSmartDataCallback<byte[]> callback) {
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).sendDeviceData(deviceSN, body, callback);
    }
}
