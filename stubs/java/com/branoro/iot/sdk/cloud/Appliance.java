// Stand-in for a real appliance behind the IoT cloud: it keeps its own state, answers queries from it and
// changes it on control messages; offline it does not answer.
//
// Byte layout of the stand-in appliance (our own, no vendor protocol). A body starts with a command byte.
//   0x41 query status            -> status
//   0x40 control [mask lo][mask hi][F0..F9]: field i is set when mask bit i is set and the type lets the
//        app set it (AC F0-F4,F7; C3 also F8; A1 F0,F1,F2,F4)  -> status
//   0xB5 query capabilities      -> [0xB5][bits lo][bits hi], bit i = CAPS_AC[i] (AC, C3) or CAPS_A1[i] (A1)
//   0xB1 query properties (AC)   -> [0xB1][indoor humidity %][buzzer 0/1]
//   status = [0xC0][F0..F9]: F0 power 0/1, F1 mode (AC/C3 1 auto 2 cool 3 dry 4 heat 5 fan; A1 set mode),
//        F2 set point (AC/C3 deg C, A1 humidity %), F3 half degree 0/1, F4 fan speed 1..100, F5 indoor
//        temperature deg C (signed), F6 indoor humidity %, F7 unit 0 C 1 F, F8 water (C3 hot-water set point
//        deg C, A1 tank level %), F9 flags (bit0 tank full, bit1 buzzer on).
// A command the appliance does not know (or 0xB5 on one whose "b5" is false) gets no answer.
package com.branoro.iot.sdk.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.api.model.ApplianceInfo;

import java.util.Arrays;

public class Appliance {
    static final String[] FIELDS = {"power", "mode", "setPoint", "half", "fan", "indoorTemp", "humidity", "unit", "water", "flags"};
    static final String[] CAPS_AC = {"noWindFeel", "selfClean", "oneKeyNoWindOnMe", "breeze", "buzzer", "smartEye",
            "indoorHumidity", "verticalWind", "horizontalWind", "twins", "fourDirection", "cool", "heat", "auto", "dry", "fan"};
    static final String[] CAPS_A1 = {"autoDehumi", "waterFullAdjust"};

    final String id, sn, type, firmware;
    final int caps;
    final boolean b5;
    final JSONObject seed;
    String name;
    boolean online;
    private final int[] state = new int[FIELDS.length];

    Appliance(String id, String name, JSONObject j) {
        this.id = id;
        this.name = name;
        seed = j;
        sn = j.getString("sn");
        type = j.getString("type");
        firmware = j.getString("firmware");
        online = !Boolean.FALSE.equals(j.getBoolean("online"));
        b5 = !Boolean.FALSE.equals(j.getBoolean("b5"));
        JSONObject s = j.getJSONObject("state");
        for (int i = 0; s != null && i < FIELDS.length; i++) {
            state[i] = s.getIntValue(FIELDS[i]);
        }
        JSONArray c = j.getJSONArray("caps");
        int bits = 0;
        for (int i = 0; c != null && i < c.size(); i++) {
            bits |= 1 << Arrays.asList("0xA1".equals(type) ? CAPS_A1 : CAPS_AC).indexOf(c.getString(i));
        }
        caps = bits;
    }

    synchronized byte[] handle(byte[] req) {
        if (!online || req == null || req.length == 0) {
            return null;
        }
        switch (req[0] & 0xFF) {
            case 0x41:
                return status();
            case 0x40:
                if (req.length < 3 + FIELDS.length) {
                    return null;
                }
                int mask = (req[1] & 0xFF | (req[2] & 0xFF) << 8) & ("0xA1".equals(type) ? 0x17 : "0xC3".equals(type) ? 0x19F : 0x9F);
                for (int i = 0; i < FIELDS.length; i++) {
                    if ((mask >> i & 1) != 0) {
                        state[i] = req[3 + i] & 0xFF;
                    }
                }
                return status();
            case 0xB5:
                return b5 ? new byte[]{(byte) 0xB5, (byte) caps, (byte) (caps >> 8)} : null;
            case 0xB1:
                return "0xAC".equals(type) ? new byte[]{(byte) 0xB1, (byte) state[6], (byte) (state[9] >> 1 & 1)} : null;
        }
        return null;
    }

    private byte[] status() {
        byte[] b = new byte[1 + FIELDS.length];
        b[0] = (byte) 0xC0;
        for (int i = 0; i < FIELDS.length; i++) {
            b[1 + i] = (byte) state[i];
        }
        return b;
    }

    synchronized int water() {
        return state[8];
    }

    ApplianceInfo info() {
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(id);
        info.setApplianceSN(sn);
        info.setName(name);
        info.setApplianceType(type);
        info.setDescription(seed.getString("description"));
        info.setOnlineStatus(online);
        info.setActiveStatus(true);
        info.setOwner(true);
        return info;
    }
}
