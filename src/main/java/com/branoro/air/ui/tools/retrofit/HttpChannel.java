/*
 * Holds one process-wide Retrofit for the weather and token service. It is rebuilt whenever the
 * "weather_base_url" value in the "settings" preferences changes, and the string resource is used
 * when that value is absent.
 */
package com.branoro.air.ui.tools.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;

import retrofit2.Retrofit;

/**
 * Retrofit for the weather and token service; the base URL is the "weather_base_url" setting.
 */
public class HttpChannel {
    private static final HttpChannel INSTANCE = new HttpChannel();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Retrofit retrofit;
    private String baseUrl;

    public static HttpChannel getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent callers share one instance; after the preference changes, the
     * next call builds a new Retrofit, while services created earlier keep the old base URL.
     */
    public synchronized Retrofit getRetrofit() {
        Context context = App.getInstance().getApplicationContext();
        String url = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("weather_base_url", context.getString(R.string.weather_base_url));
        if (retrofit == null || !url.equals(baseUrl)) {
            // Callbacks are posted to the main thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
