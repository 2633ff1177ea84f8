// Stand-in for the IoT SDK's per-appliance preference store (kept in SharedPreferences).
package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;

public class MideaSharePreference {
    private final SharedPreferences sp;

    private MideaSharePreference(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("midea_share_preference", Context.MODE_PRIVATE);
    }

    public static MideaSharePreference getInstance(Context context) {
        return new MideaSharePreference(context);
    }

    public void put(String applianceId, String key, int value) {
        sp.edit().putInt(applianceId + "_" + key, value).apply();
    }

    public int get(String applianceId, String key, int defValue) {
        return sp.getInt(applianceId + "_" + key, defValue);
    }

    /** Forgets everything stored for the appliance. */
    public void delete(String applianceId) {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(applianceId + "_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
