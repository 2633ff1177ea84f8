package com.branoro.air.ui.version4.beans;

/**
 * Envelope of a weather-service reply; data is the payload.
 */
public class HttpResult<T> {
    public T data;
}
