// Stand-in for the IoT SDK's dehumidifier status bean; parses and builds the frames written down at the
// top of com.branoro.iot.sdk.cloud.Appliance.
package com.branoro.api.command.dehumidificator;

import com.branoro.bean.base.DeviceBean;

public class DeHumidification extends DeviceBean {
    public int powerMode, setMode, humidity_set, humidity, windSpeed;

    /** null when the frame is no status answer. */
    public static DeHumidification parse(byte[] f) {
        if (field(f, 0) < 0) {
            return null;
        }
        DeHumidification s = new DeHumidification();
        s.powerMode = field(f, 0);
        s.setMode = field(f, 1);
        s.humidity_set = field(f, 2);
        s.windSpeed = field(f, 4);
        s.humidity = field(f, 6);
        return s;
    }

    public byte[] toControl() {
        return control(powerMode, setMode, humidity_set, -1, windSpeed);
    }
}
