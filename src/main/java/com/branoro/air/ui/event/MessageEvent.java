package com.branoro.air.ui.event;

/**
 * EventBus message: 10010 scene created, 10011 / 10012 scene saved / deleted.
 */
public class MessageEvent {
    public final int msg;

    public MessageEvent(int msg) {
        this.msg = msg;
    }
}
