// Stand-in for the IoT SDK's message bean (a code and its text).
package com.branoro.bean;

public class BaseMessage {
    private final int code;
    private final String message;

    public BaseMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
