/*
 * Fetches weather for the signed-in user through a Retrofit service and reports the outcome
 * through a three-method callback. getWeatherInfo sends a bearer header from Content.AccessToken,
 * with the user ID, location, language and "all", and queues the call asynchronously. HTTP 401
 * asks the caller to get a new token. Any other status goes to getWeatherInfoResult, and transport
 * failures or errors while building the call go to getWeatherInfoError. getBaseUrl chooses between
 * two fixed page addresses.
 */
package com.branoro.air.ui.version4.activity.weather;

import com.branoro.air.ui.tools.retrofit.HttpChannel;
import com.branoro.air.ui.tools.retrofit.WeatherServiceApi;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.cons.Content;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description :天气接口获取者
 * <p>
 * PackageName : com.branoro.air.ui.version4.activity.weather
 */
public class WeatherNetworkHelper {
    public static final String UAT_BASE_URL = "http://app-host.example/static/weather/index.html#/";
    public static final String SIT_BASE_URL = "http://app-host.example/static/weather-sit/index.html#/";
    /**
     * 获取天气信息
     * @param onWeatherInfoResult 结果回调
     */
    public static void getWeatherInfo(OnWeatherInfoResult onWeatherInfoResult) {
        // If building the call throws, for example when userInfo is null, the exception goes to
        // getWeatherInfoError.
        try {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", "Bearer " + Content.AccessToken);
            WeatherServiceApi weatherServiceApi = HttpChannel.getInstance().getRetrofit().create(WeatherServiceApi.class);
            Call<HttpResult<WeatherDataBean>> call = weatherServiceApi.getWeather(headerMap, Content.userInfo.getId(), Content.longitudeAndLatitude, Content.language, "all");
            call.enqueue(new Callback<HttpResult<WeatherDataBean>>() {
                @Override
                public void onResponse(Call<HttpResult<WeatherDataBean>> call, Response<HttpResult<WeatherDataBean>> response) {
                    // Only 401 is treated apart. A 500, for example, reaches getWeatherInfoResult,
                    // where Retrofit's body() is null for unsuccessful responses.
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        onWeatherInfoResult.getTokenAgain();
                    } else {
                        onWeatherInfoResult.getWeatherInfoResult(response.body());
                    }
                }

                @Override
                public void onFailure(Call<HttpResult<WeatherDataBean>> call, Throwable t) {
                    onWeatherInfoResult.getWeatherInfoError(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onWeatherInfoResult.getWeatherInfoError(e);
        }
    }

    /**
     * Always returns UAT_BASE_URL.
     */
    public static String getBaseUrl() {
        return UAT_BASE_URL;
    }

    /**
     * Each getWeatherInfo call ends in one of these three methods.
     */
    public interface OnWeatherInfoResult {
        void getTokenAgain();//token过期

        void getWeatherInfoResult(HttpResult<WeatherDataBean> result);//信息回调

        void getWeatherInfoError(Throwable e);//错误回调
    }
}
