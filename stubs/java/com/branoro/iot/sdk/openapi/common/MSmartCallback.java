// Stand-in for the IoT SDK's result callback without data (called on the main thread).
package com.branoro.iot.sdk.openapi.common;

public interface MSmartCallback {
    void onComplete();

    void onError(MSmartErrorMessage errorMessage);
}
