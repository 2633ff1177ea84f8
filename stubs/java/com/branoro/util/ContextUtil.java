// Stand-in for the IoT SDK's ContextUtil: the application context of the running process.
package com.branoro.util;

import android.content.Context;

public class ContextUtil {
    private static Context sContext;

    public static synchronized Context getApplicationContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return sContext;
    }
}
