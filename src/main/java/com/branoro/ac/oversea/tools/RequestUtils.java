/*
 * Bridges the screens to the inherited request call. Params are serialized to JSON with fastjson
 * before they go out. The screen overloads wrap the screen's onSucceed and onError in an SDK
 * callback that parses the bundle's "data" string into a ResultModel. The Bundle overload skips
 * that parsing and hands the raw bundle to its caller.
 */
package com.branoro.ac.oversea.tools;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Cloud requests of the screens: params go out as JSON, the reply's "data" comes back as a
 * ResultModel to onSucceed(path, model), failures to onError.
 */
public class RequestUtils extends BaseRequestUtils {

    public static void request(String path, Object params, JBaseFragmentActivity callback) {
        request(path, params, callback::onSucceed, callback::onError);
    }

    public static void request(String path, Object params, JBaseFragment callback) {
        request(path, params, callback::onSucceed, callback::onError);
    }

    /** Hands the reply bundle on as it is. */
    public static void request(String path, Object params, MSmartDataCallback<Bundle> callback) {
        // Params are turned into JSON text here. A String passed in as params is therefore encoded
        // again as a JSON string literal, quotes included.
        request(path, JSON.toJSONString(params), callback);
    }

    private static void request(final String path, Object params, final Succeed succeed, final Fail fail) {
        request(path, params, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // A missing "data" entry gives a null model, which JBaseFragmentActivity.onSucceed
                // logs as null. The path is passed along so that one screen callback can tell its
                // different requests apart.
                succeed.on(path, JSON.parseObject(bundle.getString("data"), ResultModel.class));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                fail.on(errorMessage);
            }
        });
    }

    private interface Succeed {
        void on(String path, ResultModel model);
    }

    private interface Fail {
        void on(MSmartErrorMessage errorMessage);
    }
}
