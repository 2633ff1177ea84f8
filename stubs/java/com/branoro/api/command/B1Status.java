// Stand-in for the IoT SDK's air-conditioner property bean (answer to 0xB1, layout in
// com.branoro.iot.sdk.cloud.Appliance).
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class B1Status extends DeviceBean {
    public int indoorHumidity;
    public boolean buzzer;

    /** null when the frame is no property answer. */
    public static B1Status parse(byte[] f) {
        if (f == null || f.length < 3 || (f[0] & 0xFF) != B1) {
            return null;
        }
        B1Status s = new B1Status();
        s.indoorHumidity = f[1] & 0xFF;
        s.buzzer = f[2] != 0;
        return s;
    }
}
