/*
 * Retrofit declarations for the weather service: a form-encoded token request and a weather query
 * that carries caller-supplied headers.
 */
package com.branoro.air.ui.tools.retrofit;

import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WeatherServiceApi {
    /**
     * POSTs grant_type and client_id as form fields to oauth/token, relative to the base URL.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<AccessTokenBean> getToken(@Field("grant_type") String grantType, @Field("client_id") String clientId);

    /**
     * GETs weather with userId, location, lang and type as query parameters.
     */
    @GET("weather")
    Call<HttpResult<WeatherDataBean>> getWeather(@HeaderMap Map<String, String> headers, @Query("userId") String userId,
                                                 @Query("location") String location, @Query("lang") String lang,
                                                 @Query("type") String type);
}
