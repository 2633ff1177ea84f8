/*
 * Mutable result holder: windMeType takes ON_ME_TYPE or OFF_ME_TYPE, plus plain boolean state
 * flags.
 */
package com.branoro.air.ui;

public class WindOnOffMeResult {

    public static final int ON_ME_TYPE = 11;
    public static final int OFF_ME_TYPE = 22;

    public int windMeType;// ON_ME_TYPE 或 OFF_ME_TYPE
    public boolean openState;// 期望管理的状态
    public boolean executeSuc;
    public boolean combineBreeze;
    public boolean selfclean;
}
