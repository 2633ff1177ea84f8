// Stand-in for the SDK business layer's handler of an HTTP reply: the body, or the error text.
package com.branoro.api.handler;

public interface ResponseIncludeErrorHandler {
    void DataReceive(String data);

    void onError(String errorString);
}
