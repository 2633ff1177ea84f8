/*
 * Requests a client-credentials access token from the weather service and hands the outcome to an
 * OnTokenResult listener. The call runs asynchronously through the shared HttpChannel Retrofit,
 * whose callbacks are posted to the main thread, so both listener methods run there.
 */
package com.branoro.air.ui.tools;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.retrofit.HttpChannel;
import com.branoro.air.ui.tools.retrofit.WeatherServiceApi;
import com.branoro.air.ui.version4.beans.AccessTokenBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches an access token for the weather service (client credentials, the app's package as client id).
 */
public class TokenNetworkHelper {

    public static void getAccessToken(OnTokenResult onTokenResult) {
        WeatherServiceApi api = HttpChannel.getInstance().getRetrofit().create(WeatherServiceApi.class);
        api.getToken("client_credentials", App.getInstance().getPackageName()).enqueue(new Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                // Every HTTP reply lands here, including error statuses; Retrofit gives a null
                // body when the status is not 2xx.
                onTokenResult.getTokenResult(response.body());
            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                onTokenResult.getTokenError(t);
            }
        });
    }

    public interface OnTokenResult {
        void getTokenResult(AccessTokenBean accessTokenBean);

        void getTokenError(Throwable throwable);
    }
}
