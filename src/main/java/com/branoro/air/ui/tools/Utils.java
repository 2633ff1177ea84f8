package com.branoro.air.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.branoro.air.ui.R;

/**
 * Value scales: AC mode 1 auto, 2 cool, 3 dry, 4 heat, 5 fan. Dehumidifier mode 2 continuous,
 * 3 smart, 4 dry clothes, 7 air purifier, 8 anti-mould, others dehumidify. Dialog (Schedule /
 * Express) wind 1 low, 2 medium, 3 high, 0 auto; scene AC wind 20 / 40 / 80, 102 auto;
 * dehumidifier wind 40 / 60 / 80.
 */
public class Utils {
    private final Activity activity;

    public Utils(Activity activity) {
        this.activity = activity;
    }

    /** Size and density of the activity's display. */
    public DisplayMetrics getMetric() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Default name of a new appliance from its AP SSID: "net_ac_1A2B" gives the AC type name
     * followed by "1A2B" (net_a1_: dehumidifier, net_c3_: air to water); other SSIDs stay as they are.
     */
    public static String obtainDeviceName(Context context, String ssid) {
        if (StringUtils.isNullOrEmpty(ssid)) {
            return "";
        }
        String[] prefixes = {"net_ac_", "net_a1_", "net_c3_"};
        int[] names = {R.string.air_device_ac, R.string.air_device_dehum, R.string.air_to_water};
        String s = ssid.trim();
        for (int i = 0; i < prefixes.length; i++) {
            if (s.toLowerCase().startsWith(prefixes[i])) {
                return context.getString(names[i]) + " " + s.substring(prefixes[i].length());
            }
        }
        return s;
    }

    public static void showErrorDialog(Context context, String message, View.OnClickListener listener) {
        showResultDialog(context, R.string.fail, message, listener);
    }

    public static void showSuccessDialog(Context context, String message, View.OnClickListener listener) {
        showResultDialog(context, R.string.succeed, message, listener);
    }

    /** The OK button closes the dialog, then calls listener with the button. */
    private static void showResultDialog(Context context, int title, String message, View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).create();
        dialog.findViewById(R.id.h4_dialog_positive).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Value of the static int field name of an R class such as R.drawable, 0 when there is none. */
    public static int getResId(String name, Class<?> c) {
        try {
            return c.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Values under 50 are Celsius, others Fahrenheit: 24 gives "24°C", 75 gives "75°F". */
    public static String intTemperatureToStrTemperature(int temperature) {
        return temperature + (temperature < 50 ? "°C" : "°F");
    }

    public static String intModeToStrMode(Context context, int mode) {
        switch (mode) {
            case 2:
                return context.getString(R.string.cool_);
            case 3:
                return context.getString(R.string.dry_);
            case 4:
                return context.getString(R.string.heat_);
            case 5:
                return context.getString(R.string.fan_);
            default:
                return context.getString(R.string.auto_);
        }
    }

    public static String intAICModeToStrMode(Context context, int mode) {
        return intModeToStrMode(context, mode);
    }

    public static Drawable intAICModeToImgMode(Context context, int mode) {
        int id = mode == 2 ? R.drawable.mode_cool : mode == 3 ? R.drawable.mode_dry
                : mode == 4 ? R.drawable.mode_heat : mode == 5 ? R.drawable.mode_fan : R.drawable.mode_auto;
        return context.getResources().getDrawable(id);
    }

    public static String intDEHUModeToStrMode(Context context, int mode) {
        int id = mode == 8 ? R.string.schedule_dh_anti_mould : mode == 7 ? R.string.schedule_dh_air_purifier
                : mode == 4 ? R.string.schedule_dh_dry_clothes : mode == 3 ? R.string.schedule_dh_smart
                : mode == 2 ? R.string.schedule_dh_continuous : R.string.schedule_dh_dehumidify;
        return context.getString(id);
    }

    public static Drawable intDEHUModeToImgMode(Context context, int mode) {
        int id = mode == 3 ? R.drawable.main_dehu_mode_ai : mode == 4 ? R.drawable.main_dehu_mode_dc : R.drawable.main_dehu_mode_c;
        return context.getResources().getDrawable(id);
    }

    /** Dialog wind to its text. */
    public static String intWindToStrWind(Context context, int wind) {
        int id = wind == 1 ? R.string.h4_wind_low : wind == 2 ? R.string.h4_wind_medium
                : wind == 3 ? R.string.h4_wind_high : R.string.h4_wind_auto;
        return context.getString(id);
    }

    /** Scene AC wind to its text. */
    public static String intWindToStrWindV2(Context context, int wind) {
        return intWindToStrWind(context, intWindTointWindV2(wind));
    }

    /** Scene AC wind to dialog wind. */
    public static int intWindTointWindV2(int wind) {
        return wind == 20 ? 1 : wind == 40 ? 2 : wind == 80 ? 3 : 0;
    }

    /** Dialog wind to scene AC wind. */
    public static int intWindTointWind(int wind) {
        return wind == 1 ? 20 : wind == 2 ? 40 : wind == 3 ? 80 : 102;
    }

    /** Dialog wind to dehumidifier wind. */
    public static int changeWindValueLocal(int wind) {
        return wind == 1 ? 40 : wind == 3 ? 80 : 60;
    }

    /** Dehumidifier wind to dialog wind. */
    public static int changeLocalWindValue(int wind) {
        return wind == 40 ? 1 : wind == 80 ? 3 : 2;
    }
}
