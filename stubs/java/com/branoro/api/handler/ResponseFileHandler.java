// Stand-in for the SDK business layer's handler of a form/file upload reply: the body, or the
// error text.
package com.branoro.api.handler;

public interface ResponseFileHandler {
    void DataReceive(String data);

    void onError(String errorString);
}
