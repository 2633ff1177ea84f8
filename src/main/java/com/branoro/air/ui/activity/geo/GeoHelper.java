/*
 * Reads an appliance's geofence setting from the cloud and tells subscribers when it changes.
 * queryDeviceLbsConfig does nothing unless the resource flag is on. Otherwise it posts
 * /lbs/queryConfig, parses the reply as a ResultModel and stores its result in sConfigs, posting a
 * GeoEvent only when a previously stored result differs. The map lives for the whole process, and
 * the error path leaves it untouched.
 */
package com.branoro.air.ui.activity.geo;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Geofence feature, on when the isGeoEnable flag is set. The fence setting of an appliance is
 * read from the cloud and kept; a setting that differs from the one kept is announced with a
 * GeoEvent.
 */
public class GeoHelper {
    /**
     * Maps applianceId to the last result string seen; an entry may hold null.
     */
    private static final Map<String, String> sConfigs = new HashMap<>();

    public static boolean hasEnableGeoFunction() {
        return ContextUtil.getApplicationContext().getResources().getBoolean(R.bool.isGeoEnable);
    }

    public static void queryDeviceLbsConfig(final String tag, final String applianceId, final boolean showResultToast) {
        if (!hasEnableGeoFunction()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("applianceId", applianceId);
        RequestUtils.request("/lbs/queryConfig", params, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                ResultModel model = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                L.i(tag, applianceId + " lbs config: " + model.getResult());
                // The tag only labels log lines; the toast uses the application context, so no
                // activity is needed.
                if (showResultToast) {
                    toast(model.getMsg());
                }
                // The first reply for an appliance only records its value, so no event fires.
                // After that, "A" then "B" posts one GeoEvent and "B" again posts none.
                // Objects.equals lets null results compare without throwing.
                boolean known = sConfigs.containsKey(applianceId);
                String old = sConfigs.put(applianceId, model.getResult());
                if (known && !Objects.equals(old, model.getResult())) {
                    EventBus.getDefault().post(new GeoEvent(applianceId));
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                L.i(tag, applianceId + " lbs config error: " + errorMessage.getErrorMessage());
                if (showResultToast) {
                    toast(errorMessage.getErrorMessage());
                }
            }
        });
    }

    private static void toast(String text) {
        Toast.makeText(ContextUtil.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
