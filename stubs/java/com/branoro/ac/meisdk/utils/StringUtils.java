// Stand-in for the voice-assistant SDK's string helper.
package com.branoro.ac.meisdk.utils;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
