// Stand-in for the IoT SDK's air-conditioner / air-to-water status bean; parses and builds the frames
// written down at the top of com.branoro.iot.sdk.cloud.Appliance.
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

public class DeviceStatus extends DeviceBean {
    public int powerStatus, mode, setTemperature_dot, windSpeed, tempUnit;
    public float setTemperature, indoor_temp, atwDhwSetTemperature;

    /** null when the frame is no status answer. */
    public static DeviceStatus parse(byte[] f) {
        if (field(f, 0) < 0) {
            return null;
        }
        DeviceStatus s = new DeviceStatus();
        s.powerStatus = field(f, 0);
        s.mode = field(f, 1);
        s.setTemperature = field(f, 2);
        s.setTemperature_dot = field(f, 3);
        s.windSpeed = field(f, 4);
        s.indoor_temp = (byte) field(f, 5);
        s.tempUnit = field(f, 7);
        s.atwDhwSetTemperature = field(f, 8);
        return s;
    }

    public byte[] toControl() {
        return control(powerStatus, mode, (int) setTemperature, setTemperature_dot, windSpeed, -1, -1, tempUnit, (int) atwDhwSetTemperature);
    }
}
