// Stand-in for the IoT SDK's log helper (com.branoro.util.L): writes to android.util.Log.
package com.branoro.util;

import android.util.Log;

public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
