// Stand-in for the IoT SDK's dehumidifier capability bean (answer to 0xB5, layout in
// com.branoro.iot.sdk.cloud.Appliance). hasWaterFullAdjust marks a DM dehumidifier.
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class DeHumiFunctions extends DeviceBean {
    public boolean AutoDehumi, hasWaterFullAdjust;

    /** null when the frame is no capability answer. */
    public static DeHumiFunctions parse(byte[] f) {
        if (f == null || f.length < 3 || (f[0] & 0xFF) != B5) {
            return null;
        }
        DeHumiFunctions b = new DeHumiFunctions();
        b.AutoDehumi = bit(f, 0);
        b.hasWaterFullAdjust = bit(f, 1);
        return b;
    }
}
