/*
 * Converts an app Device into the scene DeviceModel sent to the scenario API, turning its numeric
 * state into decimal strings inside Cmd. The command source depends on the device: dehumidifier
 * status, the AC's Express settings, or plain AC status.
 */
package com.branoro.air.ui.version4.beans;

import com.alibaba.fastjson.annotation.JSONField;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.bean.base.DeviceBean;

import java.io.Serializable;

/**
 * One device of a scene as the scenario API sends it: appliance id, type without "0x" and the
 * command values as decimal strings.
 */
public class DeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String applianceId;
    public String applianceName;
    public String applianceType;
    public String errorCode;
    public Cmd cmd;
    /**
     * Local UI flags, kept out of JSON so the server never receives them.
     */
    @JSONField(serialize = false)
    public boolean isAdd;
    @JSONField(serialize = false)
    public boolean isOnline = true;

    /**
     * Command values as decimal strings, each "0" when built with no arguments.
     */
    public static class Cmd implements Serializable {
        private static final long serialVersionUID = 1L;
        public String run = "0";
        public String mode = "0";
        public String tempSet = "0";
        public String wind = "0";

        public Cmd() {
        }

        public Cmd(int run, int mode, int tempSet, int wind) {
            this.run = "" + run;
            this.mode = "" + mode;
            this.tempSet = "" + tempSet;
            this.wind = "" + wind;
        }
    }

    public static DeviceModel DeviceChangeToDeviceModel(Device device) {
        DeviceModel model = new DeviceModel();
        model.applianceId = device.getDeviceId();
        model.applianceName = device.getName();
        // A null type becomes "AC"; "0xac" is uppercased to "0XAC" and stripped to "AC".
        model.applianceType = device.getType() == null ? "AC" : device.getType().toUpperCase().replace("0X", "");
        model.isOnline = device.isOnline();
        DeviceBean status = device.getStatus();
        if (status instanceof DeHumidification) {
            DeHumidification d = (DeHumidification) status;
            // The dehumidifier's target humidity goes into the tempSet slot.
            model.cmd = new Cmd(d.powerMode, d.setMode, d.humidity_set, d.windSpeed);
        } else if ("AC".equals(model.applianceType) && (device.getExpress() != null || !(status instanceof DeviceStatus))) {
            Express express = device.getExpress() != null ? device.getExpress() : new Express();
            int run = status instanceof DeviceStatus ? ((DeviceStatus) status).powerStatus : 0;
            // Converts dialog wind to scene wind: 2 gives 40, 0 gives 102.
            model.cmd = new Cmd(run, express.getMode(), express.getTemperature(), Utils.intWindTointWind(express.getWind()));
        } else if (status instanceof DeviceStatus) {
            DeviceStatus s = (DeviceStatus) status;
            // The set temperature is truncated to int, so 24.5 gives 24.
            model.cmd = new Cmd(s.powerStatus, s.mode, (int) s.setTemperature, s.windSpeed);
        } else {
            model.cmd = new Cmd();
        }
        return model;
    }
}
