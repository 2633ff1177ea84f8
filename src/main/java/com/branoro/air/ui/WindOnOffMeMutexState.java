package com.branoro.air.ui;

/**
 * Which of the strong-wind and mute modes switch off automatically.
 */
public enum WindOnOffMeMutexState {

    NONE,// 无自动
    ON_ME_MUTEX_AUTO_OFF,// 强风自动关
    OFF_ME_MUTEX_AUTO_OFF,// 静音自动关
    ON_OFF_ME_MUTEX_AUTO_OFF,// 强风、静音都自动关

}
