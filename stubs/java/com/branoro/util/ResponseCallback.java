// Stand-in for the IoT SDK's HTTP response callback: the body on success, a message on failure.
package com.branoro.util;

public interface ResponseCallback {
    void receiveMessage(String data);

    void onError(String errorString);
}
