// Stand-in for the IoT SDK's HTTP helper: connectivity check and blocking POSTs through
// android-async-http's SyncHttpClient (callers run them on their own thread). The client shares one
// HttpContext between its requests, so the POSTs take turns.
package com.branoro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.api.handler.ResponseFileHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class NetUtils {
    private static NetUtils sInstance;
    private final Context mContext;
    private final SyncHttpClient mClient = new SyncHttpClient();

    private NetUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized NetUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetUtils(context);
        }
        return sInstance;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Form POST (fields and files). */
    public synchronized void post(String url, RequestParams params, final ResponseFileHandler handler) {
        mClient.post(mContext, url, params, handler(new ResponseCallback() {
            @Override
            public void receiveMessage(String data) {
                handler.DataReceive(data);
            }

            @Override
            public void onError(String errorString) {
                handler.onError(errorString);
            }
        }));
    }

    /** JSON POST with extra headers (may be null). */
    public synchronized void post(String url, Header[] headers, String json, ResponseCallback callback) {
        mClient.post(mContext, url, headers, new StringEntity(json, "UTF-8"), "application/json", handler(callback));
    }

    public void post(String url, String json, ResponseCallback callback) {
        post(url, null, json, callback);
    }

    private static TextHttpResponseHandler handler(final ResponseCallback callback) {
        return new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.receiveMessage(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onError(responseString != null ? statusCode + " " + responseString : String.valueOf(throwable));
            }
        };
    }
}
