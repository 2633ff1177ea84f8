/*
 * Static helpers read and write string and boolean values in one private preferences file, named
 * in NAME. Writes use apply(), so they return before the data reaches disk.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** All values live in one preferences file. */
public class SharedPreferencesTool {
    private static final String NAME = "air_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getStringBySharedPreferences(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveStringBySharedPreferences(Context context, String key, String value) {
        // Passing a null value removes the key.
        sp(context).edit().putString(key, value).apply();
    }

    /** defValue is "1" or "true" for true, anything else for false. */
    public static boolean getBooleanBySharedPreferences(Context context, String key, String defValue) {
        // The default is parsed only when the key is missing: "1" or "TRUE" gives true, while
        // "yes" gives false.
        return sp(context).getBoolean(key, "1".equals(defValue) || "true".equalsIgnoreCase(defValue));
    }

    public static void saveBooleanBySharedPreferences(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String get(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return sp(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
