package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern IMAGE_MARK = Pattern.compile("%(\\d+)\\$s|%s");

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** The SDK's message when it has one, else the text for its (sub) error code. */
    public static String handleErrorMessage(MSmartErrorMessage errorMessage) {
        if (isNotEmpty(errorMessage.getErrorMessage())) {
            return errorMessage.getErrorMessage();
        }
        int code = errorMessage.getSubErrorCode() != 0 ? errorMessage.getSubErrorCode() : errorMessage.getErrorCode();
        return errorCodeToString(code);
    }

    /** 3106 / 3205 (token invalid or missing) and 4103 ask to sign in again; other codes are shown by number. */
    public static String errorCodeToString(int code) {
        Context context = App.getInstance();
        if (code == 3106 || code == 3205 || code == 4103) {
            return context.getString(R.string.The_request_is_over_time_Please_Login);
        }
        return context.getString(R.string.h4_error_code, code);
    }

    /**
     * Replaces the marks %s (in order) or %N$s (the N-th image) in text by the given drawables,
     * shown inline.
     */
    public static SpannableString formatStrImage(Context context, String text, int... drawableIds) {
        SpannableString span = new SpannableString(text);
        Matcher m = IMAGE_MARK.matcher(text);
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= drawableIds.length) {
                continue;
            }
            Drawable d = context.getResources().getDrawable(drawableIds[index]);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
