package com.branoro.air.ui.tools;

public class Constant {
    /** The app's id on the cloud, sent with privacy and scene requests. */
    public static final String APPID = "1010";
}
