// Stand-in for the voice-assistant SDK's result callback: the result, or an error code and text.
package com.branoro.ac.meisdk.utils;

public interface SLKCallBack {
    void onSuccess(Object data);

    void onError(int code, String msg);
}
