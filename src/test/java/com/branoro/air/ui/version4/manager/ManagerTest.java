/*
 * Exercises Device objects from the App's device list after TestSupport.signIn. It covers status
 * queries and control per appliance type, capability (B5) and property (B1) queries with a stored
 * function-type fallback, and cloud records such as firmware, express and DM data. Each
 * asynchronous call is followed by TestSupport.waitFor, which polls until the field it fills has
 * changed, so the asserts read landed values. The ac and dehu helpers cast getStatus to the bean
 * type of the appliance, so they must be used with matching devices.
 */
package com.branoro.air.ui.version4.manager;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private static Device dev(String id) {
        return App.getInstance().getDeviceById(id);
    }

    /**
     * Throws ClassCastException if the device holds another status type, so it is used for the air
     * conditioner and the pump only.
     */
    private static DeviceStatus ac(Device d) {
        return (DeviceStatus) d.getStatus();
    }

    private static DeHumidification dehu(Device d) {
        return (DeHumidification) d.getStatus();
    }

    /**
     * With power true the device toggles its power; otherwise it sends its current status fields
     * as a control command. The wait needs the answer to install a new status object, not mutate
     * the old one.
     */
    private static void control(Device device, boolean power) {
        DeviceBean before = device.getStatus();
        if (power) device.switchPowerStatus();
        else device.sendControlCmd();
        TestSupport.waitFor(() -> device.getStatus() != before);
    }

    /**
     * One-slot box: success stores the data, or "none" for null so the box still turns non-null,
     * and an error stores the int code.
     */
    private static SLKCallBack into(Object[] box) {
        return new SLKCallBack() {
            @Override
            public void onSuccess(Object data) {
                box[0] = data == null ? "none" : data;
            }

            @Override
            public void onError(int code, String msg) {
                box[0] = code;
            }
        };
    }

    @Test
    public void statusAndControlGoByTypeAndLandOnTheDevice() {
        TestSupport.signIn();
        Device air = dev("30001"), dehumidifier = dev("30003"), pump = dev("30005");
        List<DeviceBean> heard = new ArrayList<>();
        // Records each status bean delivered to the air conditioner, so the count below shows how
        // many answers reached it.
        air.addStatusChangeListener(heard::add);
        for (Device d : App.getInstance().getDeviceList()) d.queryStatusData();
        // 30002 is not waited on; its status stays null, as checked below.
        TestSupport.waitFor(() -> air.getStatus() != null && dehumidifier.getStatus() != null && pump.getStatus() != null);
        assertEquals(27, ac(air).indoor_temp, 0);
        assertEquals(50, dehu(dehumidifier).humidity_set);
        assertEquals(48, ac(pump).atwDhwSetTemperature, 0);
        // Only the initial query has reached the listener so far; the two air control calls below
        // bring it to 3.
        assertEquals(1, heard.size());
        assertNull(dev("30002").getStatus());

        // The field is changed on the current bean, sent, and then read from the replacing bean,
        // proving the value came back.
        ac(air).setTemperature = 20;
        control(air, false);
        assertEquals(20, ac(air).setTemperature, 0);
        ac(pump).atwDhwSetTemperature = 50;
        control(pump, false);
        assertEquals(50, ac(pump).atwDhwSetTemperature, 0);
        dehu(dehumidifier).humidity_set = 45;
        control(dehumidifier, false);
        assertEquals(45, dehu(dehumidifier).humidity_set);

        control(air, true);
        assertEquals(0, ac(air).powerStatus);
        control(dehumidifier, true);
        assertEquals(0, dehu(dehumidifier).powerMode);
        // Two toggles in a row flip powerMode to 0 and then back to 1.
        control(dehumidifier, true);
        assertEquals(1, dehu(dehumidifier).powerMode);
        assertEquals(3, heard.size());
    }

    @Test
    public void capabilitiesByTypeWithTheirFallbacks() {
        TestSupport.signIn();
        Device air = dev("30001"), dehumidifier = dev("30003"), dm = dev("30004"), pump = dev("30005"), study = dev("30006");
        for (Device d : App.getInstance().getDeviceList()) {
            // Only devices that report online are asked for capabilities.
            if (d.isOnline()) d.queryB5Data();
        }
        TestSupport.waitFor(() -> study.getB5() != null && dm.getDMWaterLevel() != null);
        assertTrue(((CmdB5) air.getB5()).hasSelfClean);
        assertTrue(air.needQueryB1());
        assertTrue(((CmdB5) pump.getB5()).hasHeatMode);
        assertFalse(pump.needQueryB1());
        assertTrue(((DeHumiFunctions) dehumidifier.getB5()).AutoDehumi);
        assertFalse(dehumidifier.isDM());
        assertTrue(dm.isDM());
        assertEquals(45, dm.getDMWaterLevel().getWaterLevel());
        // The study unit's bean carries code -99, unlike the code 0 it gets below once a function
        // type is stored.
        assertEquals(-99, study.getB5().getCode());
        air.queryStatusDataB1();
        TestSupport.waitFor(() -> air.getB1() != null);
        assertEquals(58, air.getB1().indoorHumidity);
        assertTrue(air.getB1().buzzer);

        // Stores function type 2 for the study unit, which makes a bean with hasCoolMode false (2
        // != 2), hasHeatMode true, and dry mode false (2 > 1).
        BusinessApi.getInstance().setFunctions(study.getApplianceInfo(), 2, MideaSharePreference.getInstance(App.getInstance()));
        study.setB5(null);
        study.queryB5Data();
        // Waiting on an air query gives the study query time to run; its B5 staying null shows
        // nothing was fetched while the send flag was still set.
        air.queryStatusData();
        TestSupport.waitFor(() -> air.getStatus() != null);
        assertNull(study.getB5());
        // Only after the send flag is cleared does a new B5 query go out and fall back to the
        // stored type.
        study.setCmdB5Send(false);
        study.queryB5Data();
        TestSupport.waitFor(() -> study.getB5() != null);
        assertEquals(0, study.getB5().getCode());
        assertTrue(((CmdB5) study.getB5()).hasHeatMode && !((CmdB5) study.getB5()).hasCoolMode);

        Device offline = dev("30002");
        // Forced online so the query is attempted; its failure puts the device back offline,
        // leaves B5 null and clears the send flag.
        offline.setOnline(true);
        offline.queryB5Data();
        TestSupport.waitFor(() -> !offline.isOnline());
        assertNull(offline.getB5());
        assertFalse(offline.isCmdB5Send());
    }

    @Test
    public void cloudRecordsLandOnTheDevice() {
        TestSupport.signIn();
        Device air = dev("30001"), dehumidifier = dev("30003"), dm = dev("30004");
        // Firmware records arrive after sign-in with no explicit query.
        TestSupport.waitFor(() -> air.getFirmware() != null && dehumidifier.getFirmware() != null);
        assertFalse(air.isFirmwareUpdateNeedRemind());
        assertTrue(dehumidifier.isFirmwareUpdateNeedRemind());
        assertNull(dev("30002").getFirmware());
        // The app-wide flag is true because the dehumidifier needs a reminder even though the air
        // conditioner does not.
        assertTrue(App.getInstance().isHaveFirmwareUpdateVersion());

        Object[] express = new Object[1];
        air.queryExpress(into(express));
        TestSupport.waitFor(() -> express[0] != null);
        // The callback receives the same object that is stored on the device.
        assertSame(express[0], air.getExpress());
        // A device that is not in the list gets error code 1305 through the callback.
        Device gone = new Device();
        gone.setDeviceId("39999");
        Object[] error = new Object[1];
        gone.queryExpress(into(error));
        TestSupport.waitFor(() -> error[0] != null);
        assertEquals(1305, error[0]);

        dm.queryB5Data();
        // isDM only turns true once the capabilities have loaded, so the DM record calls wait for
        // it.
        TestSupport.waitFor(dm::isDM);
        DMBean bean = new DMBean();
        bean.setRoomArea(30);
        dm.setDMBean(bean);
        Object[] saved = new Object[1];
        dm.updateDMData(into(saved));
        TestSupport.waitFor(() -> saved[0] != null);
        // Clearing the local bean before querying proves that the room area 30 comes back from the
        // cloud and is not left over locally.
        dm.setDMBean(null);
        dm.queryDMData();
        TestSupport.waitFor(() -> dm.getDMBean() != null);
        assertEquals(30, dm.getDMBean().getRoomArea());
    }
}
