// Stand-in for the IoT SDK's air-conditioner capability bean (answer to 0xB5, layout in
// com.branoro.iot.sdk.cloud.Appliance). code 0: read; -99: could not be read.
package com.branoro.bean.command;

import com.branoro.bean.base.DeviceBean;

public class CmdB5 extends DeviceBean {
    public boolean hasNoWindFeel, hasSelfClean, hasOneKeyNoWindOnMe, hasBreeze, hasBuzzer, hasSmartEye,
            hasIndoorHumidity, hasVerticalWind, hasHorizontalWind, isTwins, isFourDirection,
            hasCoolMode, hasHeatMode, hasAutoMode, hasDryMode, hasFanMode;

    public static CmdB5 failed() {
        CmdB5 b = new CmdB5();
        b.code = -99;
        return b;
    }

    public static CmdB5 parse(byte[] f) {
        if (f == null || f.length < 3 || (f[0] & 0xFF) != B5) {
            return failed();
        }
        CmdB5 b = new CmdB5();
        b.hasNoWindFeel = bit(f, 0);
        b.hasSelfClean = bit(f, 1);
        b.hasOneKeyNoWindOnMe = bit(f, 2);
        b.hasBreeze = bit(f, 3);
        b.hasBuzzer = bit(f, 4);
        b.hasSmartEye = bit(f, 5);
        b.hasIndoorHumidity = bit(f, 6);
        b.hasVerticalWind = bit(f, 7);
        b.hasHorizontalWind = bit(f, 8);
        b.isTwins = bit(f, 9);
        b.isFourDirection = bit(f, 10);
        b.hasCoolMode = bit(f, 11);
        b.hasHeatMode = bit(f, 12);
        b.hasAutoMode = bit(f, 13);
        b.hasDryMode = bit(f, 14);
        b.hasFanMode = bit(f, 15);
        return b;
    }
}
