// Stand-in for the IoT SDK's error report (code, sub-code, text, extras).
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

public class MSmartErrorMessage extends Exception {
    public int errorCode;
    public int subErrorCode;
    public String errorMessage;
    private final Bundle extras = new Bundle();

    public MSmartErrorMessage(int errorCode, int subErrorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Bundle getExtras() {
        return extras;
    }
}
