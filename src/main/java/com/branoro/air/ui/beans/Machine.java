package com.branoro.air.ui.beans;

import android.content.Context;

/**
 * Facts about the phone.
 */
public class Machine {

    /** Language code of the phone's current locale, e.g. "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
