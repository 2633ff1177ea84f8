// Stand-in for the IoT SDK's result callback with data (called on the main thread).
package com.branoro.iot.sdk.openapi.common;

public interface MSmartDataCallback<T> {
    void onComplete(T data);

    void onError(MSmartErrorMessage errorMessage);
}
