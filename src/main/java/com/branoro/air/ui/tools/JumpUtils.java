package com.branoro.air.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.branoro.air.ui.version4.activity.c3.AirToWaterActivity;

public class JumpUtils {

    /** Opens a mail app addressed to email. */
    public static void gotoEmail(Context context, String email) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /** Opens the control page of the current air-to-water unit. */
    public static void goToC3ControlPage(Context context) {
        start(context, new Intent(context, AirToWaterActivity.class));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
