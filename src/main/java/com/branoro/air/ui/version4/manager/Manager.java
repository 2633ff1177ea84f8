/*
 * Singleton that sends appliance commands and cloud requests for a Device and writes each parsed
 * answer back onto it. Appliance calls go through the inherited send with the serial number and a
 * one-byte or control body. Their Answer callbacks parse the bytes into a status, capability or
 * property object and store it, and they mark the device offline on that error. Cloud calls go
 * through ask, which builds a JSON body, checks errCode and hands the result string to a per-path
 * parser. That parser stores the result before the caller's SLKCallBack is told.
 */
package com.branoro.air.ui.version4.manager;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.function.Function;

/**
 * Talks to a Device's appliance through send (status, control, capabilities B5, properties B1) and to
 * the cloud through request (express, DM data, firmware), and puts each answer on the Device. A new
 * status is stored with setStatus(status, true), so the listeners hear of it.
 */
public class Manager extends BaseRequestUtils {
    private static final Manager INSTANCE = new Manager();
    /** SDK error codes: the appliance is offline, the appliance did not answer. */
    private static final int OFFLINE = 1306, NO_ANSWER = 1310;

    public static Manager getInstance() {
        return INSTANCE;
    }

    public void query41ForDevice(Device device) {
        // Sends the one-byte query body. sendStatus chooses the parser by device type, so this
        // method and sendDehumiQueryCmdToDevice send the same bytes and handle the reply the same
        // way.
        sendStatus(device, new byte[]{(byte) DeviceBean.QUERY});
    }

    public void sendDehumiQueryCmdToDevice(Device device) {
        sendStatus(device, new byte[]{(byte) DeviceBean.QUERY});
    }

    public void send40ToDevice(Device device) {
        // Nothing is sent unless the stored status is a DeviceStatus. A device with no status yet,
        // or with a dehumidifier status, gets no control body here.
        if (device.getStatus() instanceof DeviceStatus) {
            sendStatus(device, ((DeviceStatus) device.getStatus()).toControl());
        }
    }

    public void sendDehumiCtlCmdToDevice(Device device) {
        if (device.getStatus() instanceof DeHumidification) {
            sendStatus(device, ((DeHumidification) device.getStatus()).toControl());
        }
    }

    /**
     * Turns the appliance off when its last status says on, otherwise on.
     */
    public void switchPower(Device device) {
        DeviceBean status = device.getStatus();
        // A missing status, or one of another class, counts as off, so the first press sends
        // control(1). Example: powerStatus 1 gives on = true, and control(0) is sent.
        boolean on = status instanceof DeviceStatus ? ((DeviceStatus) status).powerStatus == 1
                : status instanceof DeHumidification && ((DeHumidification) status).powerMode == 1;
        sendStatus(device, DeviceBean.control(on ? 0 : 1));
    }

    private void sendStatus(final Device device, byte[] body) {
        send(device.getSn(), body, new Answer(device) {
            @Override
            public void onComplete(byte[] data) {
                // Type "0xA1" selects the dehumidifier parser, and every other type is parsed as
                // DeviceStatus. A null parse result leaves the old status in place, and no
                // listener is told.
                DeviceBean status = "0xA1".equalsIgnoreCase(device.getType()) ? DeHumidification.parse(data) : DeviceStatus.parse(data);
                if (status != null) {
                    device.setStatus(status, true);
                }
            }
        });
    }

    public void queryB5ForAirCondition(Device device) {
        queryB5(device);
    }

    public void queryB5ForATW(Device device) {
        queryB5(device);
    }

    /**
     * Capabilities the appliance does not answer give the function type the user picked before, or a
     * CmdB5 with code -99. Other failures let the query go out again.
     */
    private void queryB5(final Device device) {
        send(device.getSn(), new byte[]{(byte) DeviceBean.B5}, new Answer(device) {
            @Override
            public void onComplete(byte[] data) {
                device.setB5(CmdB5.parse(data));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                super.onError(errorMessage);
                // On no answer, the stored choice for this appliance is read through BusinessApi
                // from the app's shared preferences. Without appliance info there is nothing to
                // look up.
                if (errorMessage.getErrorCode() == NO_ANSWER) {
                    CmdB5 picked = device.getApplianceInfo() == null ? null
                            : BusinessApi.getInstance().getFunctions(device.getApplianceInfo(), MideaSharePreference.getInstance(App.getInstance()));
                    device.setB5(picked != null ? picked : CmdB5.failed());
                } else {
                    // Clearing the sent flag lets a later call issue the B5 query again.
                    // super.onError has already logged the error and marked an offline device.
                    device.setCmdB5Send(false);
                }
            }
        });
    }

    public void queryB5ForDeHumi(final Device device) {
        send(device.getSn(), new byte[]{(byte) DeviceBean.B5}, new Answer(device) {
            @Override
            public void onComplete(byte[] data) {
                device.setB5(DeHumiFunctions.parse(data));
                // a DM dehumidifier's basic information and tank level are kept in the cloud
                device.queryDMData();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                super.onError(errorMessage);
                // Any failure here, no answer included, only clears the sent flag. There is no
                // stored fallback as in queryB5.
                device.setCmdB5Send(false);
            }
        });
    }

    public void queryB1ForDevice(final Device device) {
        send(device.getSn(), new byte[]{(byte) DeviceBean.B1}, new Answer(device) {
            @Override
            public void onComplete(byte[] data) {
                device.setB1(B1Status.parse(data));
            }
        });
    }

    public void requestExpressData(final Device device, SLKCallBack callBack) {
        // The parsed payload is stored on the device only when non-null, and it is also what
        // callBack.onSuccess receives, which may be null.
        ask("/appliance/express/get", device, null, callBack, result -> {
            Express express = JSON.parseObject(result, Express.class);
            if (express != null) {
                device.setExpress(express);
            }
            return express;
        });
    }

    public void requestDMBeanData(final Device device, SLKCallBack callBack) {
        ask("/appliance/dm/get", device, null, callBack, result -> {
            DMBean bean = JSON.parseObject(result, DMBean.class);
            if (bean != null) {
                device.setDMBean(bean);
            }
            return bean;
        });
    }

    public void requestDMWaterLevel(final Device device, SLKCallBack callBack) {
        ask("/appliance/dm/waterLevel", device, null, callBack, result -> {
            DMWaterLevel level = JSON.parseObject(result, DMWaterLevel.class);
            if (level != null) {
                device.setDMWaterLevel(level);
            }
            return level;
        });
    }

    public void updateDmDataToServer(final Device device, SLKCallBack callBack) {
        // The device's DMBean fields are sent as the body. The reply's result is ignored, and the
        // callback receives that same DMBean.
        ask("/appliance/dm/update", device, device.getDMBean(), callBack, result -> device.getDMBean());
    }

    public void requestFirmwareVersion(final Device device, SLKCallBack callBack) {
        ask("/appliance/firmware/get", device, null, callBack, result -> {
            Firmware firmware = JSON.parseObject(result, Firmware.class);
            if (firmware != null) {
                device.setFirmware(firmware);
            }
            return firmware;
        });
    }

    /**
     * Sends body's fields plus the device's applianceId; a reply with errCode "0" goes through onResult
     * to callBack.onSuccess, anything else to callBack.onError.
     */
    private void ask(String path, Device device, Object body, final SLKCallBack callBack, final Function<String, Object> onResult) {
        // JSON.toJSON turns the bean into a JSONObject of its fields. The applianceId put next is
        // added to them, or replaces a field with that name. With no body, only applianceId is
        // sent.
        JSONObject params = body == null ? new JSONObject() : (JSONObject) JSON.toJSON(body);
        params.put("applianceId", device.getDeviceId());
        request(path, params.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                // The SDK hands back the reply text under the Bundle key "data". errCode is
                // compared as the string "0", so any other value, or none, goes to onError.
                JSONObject reply = JSON.parseObject(bundle.getString("data"));
                if ("0".equals(reply.getString("errCode"))) {
                    // onResult runs before the callback, so the device already holds the new data
                    // when onSuccess fires.
                    Object data = onResult.apply(reply.getString("result"));
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } else if (callBack != null) {
                    callBack.onError(reply.getIntValue("errCode"), reply.getString("msg"));
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Transport failures, unlike a non-zero errCode, pass the SDK's own code and
                // message straight to the callback.
                L.i("Manager", path + ": " + errorMessage.getErrorMessage());
                if (callBack != null) {
                    callBack.onError(errorMessage.getErrorCode(), errorMessage.getErrorMessage());
                }
            }
        });
    }

    /**
     * An appliance found offline is marked so on its Device.
     */
    private abstract static class Answer implements MSmartDataCallback<byte[]> {
        final Device device;

        Answer(Device device) {
            this.device = device;
        }

        @Override
        public void onError(MSmartErrorMessage errorMessage) {
            L.i("Manager", device.getDeviceId() + ": " + errorMessage.getErrorMessage());
            // Only the offline code changes the device. Every other error is just logged, and
            // subclasses add their own handling after calling super.
            if (errorMessage.getErrorCode() == OFFLINE) {
                device.setOnline(false);
            }
        }
    }
}
