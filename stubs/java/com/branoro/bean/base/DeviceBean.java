// Stand-in for the IoT SDK's base of appliance answers; frames follow the layout written at the top of
// com.branoro.iot.sdk.cloud.Appliance.
package com.branoro.bean.base;

import java.io.Serializable;

public class DeviceBean implements Serializable {
    public static final int QUERY = 0x41, CONTROL = 0x40, STATUS = 0xC0, B5 = 0xB5, B1 = 0xB1, FIELDS = 10;
    protected int code;

    public int getCode() {
        return code;
    }

    /** A control frame setting the fields whose values are >= 0. */
    public static byte[] control(int... values) {
        byte[] b = new byte[3 + FIELDS];
        b[0] = (byte) CONTROL;
        int mask = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 0) {
                mask |= 1 << i;
                b[3 + i] = (byte) values[i];
            }
        }
        b[1] = (byte) mask;
        b[2] = (byte) (mask >> 8);
        return b;
    }

    /** Field i of a status answer, unsigned; -1 when the frame is no status. */
    protected static int field(byte[] b, int i) {
        return b != null && b.length > i + 1 && (b[0] & 0xFF) == STATUS ? b[i + 1] & 0xFF : -1;
    }

    /** Bit i of a capability answer. */
    protected static boolean bit(byte[] b, int i) {
        return ((b[1] & 0xFF | (b[2] & 0xFF) << 8) >> i & 1) != 0;
    }
}
