/*
 * Converts a Device through DeviceModel.DeviceChangeToDeviceModel and compares the appliance type
 * and the command's run, mode, set temperature and wind as one string.
 */
package com.branoro.air.ui.version4.beans;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.base.DeviceBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DeviceModelTest {

    private static String convert(String type, DeviceBean status, Express express) {
        Device device = new Device();
        device.setDeviceId("7");
        device.setType(type);
        device.setStatus(status);
        device.setExpress(express);
        DeviceModel m = DeviceModel.DeviceChangeToDeviceModel(device);
        return m.applianceType + " " + m.cmd.run + " " + m.cmd.mode + " " + m.cmd.tempSet + " " + m.cmd.wind;
    }

    @Test
    public void eachStatusKindGivesItsCommand() {
        DeviceStatus ac = new DeviceStatus();
        ac.powerStatus = 1;
        ac.mode = 4;
        ac.setTemperature = 22.5f;
        ac.windSpeed = 40;
        // Status alone: set 22.5 becomes 22 and wind 40 passes through.
        assertEquals("AC 1 4 22 40", convert("0xAC", ac, null));
        Express express = new Express();
        express.setMode(5);
        express.setTemperature(26);
        express.setWind(3);
        // Express overrides mode, temperature and wind (wind 3 becomes 80), while run 1 still
        // comes from the status.
        assertEquals("AC 1 5 26 80", convert("0xAC", ac, express));
        express.setWind(0);
        // Without a status, run is 0 and express wind 0 becomes 102; the lower-case "0xac" still
        // gives "AC".
        assertEquals("AC 0 5 26 102", convert("0xac", null, express));
        assertEquals("FD 0 0 0 0", convert("0xFD", null, null));
    }
}
