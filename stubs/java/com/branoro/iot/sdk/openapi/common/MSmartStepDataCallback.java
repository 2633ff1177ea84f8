// Stand-in for the IoT SDK's Wi-Fi configuration callback: progress steps, then the result.
package com.branoro.iot.sdk.openapi.common;

public interface MSmartStepDataCallback<T> extends MSmartDataCallback<T> {
    void onStepChanged(int netType, int stepType, T stepBundle);
}
