/*
 * Serializable model of one appliance: identity and state fields, the last status and B5 beans
 * received, B0/B1 status, and firmware, express and DM records. Query and control methods compare
 * the type string case-insensitively against "0xA1", "0xAC" and "0xC3" and pass the device to the
 * matching call on the Manager singleton. setStatus with isNotify true pushes the new status to
 * each registered OnStatusChangeListener. The runtime class of the B5 bean drives the capability
 * checks: a CmdB5 decides needQueryB1, and a DeHumiFunctions decides isDM, which in turn gates the
 * DM requests.
 */
package com.branoro.air.ui.version4.beans;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.meisdk.utils.StringUtils;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.air.ui.version4.manager.Manager;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Device implements Serializable {
    private static final long serialVersionUID = 1L;
    private ApplianceInfo mApplianceInfo;

    private boolean isSelect;

    private String deviceId;
    private String sn;
    private boolean isOnline;
    private String type;
    private String name;
    private String description;
    private boolean isActive;

    private boolean isOwner;

    /**
     * Its runtime class, CmdB5 or DeHumiFunctions, is what needQueryB1 and isDM test.
     */
    private DeviceBean mB5;

    /**
     * The grid adapter reads this as DeHumidification or DeviceStatus, depending on the type.
     */
    private DeviceBean mStatus;

    /**
     * Makes queryB5Data run at most once until it is reset with setCmdB5Send(false).
     */
    private boolean isCmdB5Send = false;

    private List<OnStatusChangeListener> mListenerList = new ArrayList<>();

    public Device() {
    }

    /**
     * Sets only isAdd; every other field keeps its default.
     */
    public Device(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public DeviceBean getB5() {
        return mB5;
    }

    public void setB5(DeviceBean mB5) {
        this.mB5 = mB5;
    }

    public DeviceBean getStatus() {
        return mStatus;
    }

    public void setStatus(DeviceBean mStatus) {
        setStatus(mStatus, false);
    }
    /**
     * The status is stored first, so listeners that read getStatus inside the callback see the new
     * value. Listeners are called in the order they were added.
     */
    public void setStatus(DeviceBean mStatus,boolean isNotify) {
        this.mStatus = mStatus;
        if(isNotify){
            if(mListenerList != null){
                for (OnStatusChangeListener listener : mListenerList) {
                    listener.onStatusChange(this.mStatus);
                }
            }
        }
    }

    public ApplianceInfo getApplianceInfo() {
        return mApplianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo mApplianceInfo) {
        this.mApplianceInfo = mApplianceInfo;
    }

    private B1Status b1;
    private B0Status b0;

    public B1Status getB1() {
        return b1;
    }

    public void setB1(B1Status b1) {
        this.b1 = b1;
    }

    public B0Status getB0() {
        return b0;
    }

    public void setB0(B0Status b0) {
        this.b0 = b0;
    }

    /**
     * The flag is set after the dispatch even when the type matches none of the three, so a device
     * of another type is never queried again either.
     */
    public void queryB5Data() {
        if (isCmdB5Send()) {
            return;
        }
        if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
            //做查询B5 的操作
            Manager.getInstance().queryB5ForAirCondition(Device.this);
        } else if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
            //做查询B5 的操作
            Manager.getInstance().queryB5ForDeHumi(Device.this);
        }else if ("0xC3".toUpperCase().equals(getType().toUpperCase())) {
            //做查询B5 的操作
            Manager.getInstance().queryB5ForATW(Device.this);
        }
        setCmdB5Send(true);
    }

    /**
     * True only for type 0xAC with a CmdB5 that has at least one of the listed features; false in
     * every other case.
     */
    public boolean needQueryB1() {
        boolean result = false;
        if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
            if (getB5() != null && getB5() instanceof CmdB5) {
                result = ((CmdB5) getB5()).hasNoWindFeel || ((CmdB5) getB5()).hasSelfClean ||
                        ((CmdB5) getB5()).hasOneKeyNoWindOnMe || ((CmdB5) getB5()).hasBreeze || ((CmdB5) getB5()).hasBuzzer ||
                        ((CmdB5) getB5()).hasSmartEye || ((CmdB5) getB5()).hasIndoorHumidity ||
                        ((CmdB5) getB5()).hasVerticalWind || ((CmdB5) getB5()).hasHorizontalWind ||((CmdB5) getB5()).isTwins  || ((CmdB5) getB5()).isFourDirection;
            }
        }
        return result;
    }

    /**
     * 0xAC and 0xC3 share query41ForDevice, and 0xA1 uses its own query. An empty type sends
     * nothing.
     */
    public void queryStatusData() {
        if (StringUtils.isNotEmpty(getType())) {
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().sendDehumiQueryCmdToDevice(this);
            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().query41ForDevice(this);
            }else if ("0xC3".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().query41ForDevice(this);
            }
        }
    }

    /**
     * Only type 0xAC queries B1; the 0xA1 branch does nothing.
     */
    public void queryStatusDataB1() {
        if (StringUtils.isNotEmpty(getType())) {
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {

            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().queryB1ForDevice(this);
            }
        }
    }

    public void switchPowerStatus() {
        Manager.getInstance().switchPower(this);
    }

    /**
     * Another name for sendControlCmd.
     */
    public void sendCmd40() {
        sendControlCmd();
    }

    /**
     * The dispatch matches queryStatusData: 0xAC and 0xC3 share send40ToDevice, and an empty type
     * sends nothing.
     */
    public void sendControlCmd() {
        if (StringUtils.isNotEmpty(getType())) {
            if ("0xA1".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().sendDehumiCtlCmdToDevice(this);
            } else if ("0xAC".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().send40ToDevice(this);
            }
            else if ("0xC3".toUpperCase().equals(getType().toUpperCase())) {
                Manager.getInstance().send40ToDevice(this);
            }
        }
    }

    /**
     * 是否发送过CMDB5
     */
    public boolean isCmdB5Send() {
        return isCmdB5Send;
    }

    public void setCmdB5Send(boolean cmdB5Send) {
        isCmdB5Send = cmdB5Send;
    }

    /**
     * 查询快递信息
     */
    public void queryExpress(SLKCallBack callBack) {
        Manager.getInstance().requestExpressData(this, callBack);
    }

    /**
     * Same request with no callback.
     */
    public void queryExpress() {
        queryExpress(null);
    }

    /**
     * 查询DM数据
     */
    public void queryDMData(SLKCallBack callBack) {
        // Sends nothing unless isDM. When it is true, both requests receive the same callback.
        if (isDM()) {
            Manager.getInstance().requestDMBeanData(this, callBack);
            Manager.getInstance().requestDMWaterLevel(this, callBack);
        }
    }

    public void queryDMData() {
        queryDMData(null);
    }

    /**
     * 上传DM数据到服务器
     */
    public void updateDMData(SLKCallBack callBack) {
        // Like the queries, the upload is skipped unless isDM.
        if (isDM()) {
            Manager.getInstance().updateDmDataToServer(this, callBack);
        }
    }

    public void updateDMData() {
        updateDMData(null);
    }


    /**
     * Omits the listeners, B0/B1, firmware, express and DM fields.
     */
    @Override
    public String toString() {
        return "Device{" +
                "mApplianceInfo=" + mApplianceInfo +
                ", deviceId='" + deviceId + '\'' +
                ", sn='" + sn + '\'' +
                ", isOnline=" + isOnline +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isActive=" + isActive +
                ", isOwner=" + isOwner +
                ", mB5=" + mB5 +
                ", mStatus=" + mStatus +
                '}';
    }


    /**
     * 设置监听
     */
    public void addStatusChangeListener(OnStatusChangeListener listener) {
        // The contains check keeps a listener from being registered twice, which would notify it
        // twice per change.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeStatusChangeListener(OnStatusChangeListener listener) {
        mListenerList.remove(listener);
    }


    private Express mExpress;

    public Express getExpress() {
        return mExpress;
    }

    public void setExpress(Express mExpress) {
        this.mExpress = mExpress;
    }

    private Firmware mFirmware;

    public Firmware getFirmware() {
        return mFirmware;
    }

    public void setFirmware(Firmware mFirmware) {
        // The field is set before isFirmwareCanUpdate runs, because that check reads getFirmware.
        // The same result is then copied into both ApplianceInfo flags, which is skipped when
        // there is no ApplianceInfo.
        this.mFirmware = mFirmware;
        if(getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareCanUpdate=" + isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareCanUpdate(isFirmwareCanUpdate());
            getApplianceInfo().setFirmwareUpdateNeedRemind(isFirmwareCanUpdate());
        }
    }

    public boolean isFirmwareUpdateNeedRemind() {
        // False when no ApplianceInfo is attached.
        if (getApplianceInfo() != null) {
            L.i("JUNE", "deviceId= " + getDeviceId() + "  isFirmwareUpdateNeedRemind=" + getApplianceInfo().isFirmwareUpdateNeedRemind());
            return getApplianceInfo().isFirmwareUpdateNeedRemind();
        }
        return false;
    }
    private boolean isFirmwareCanUpdate() {
        // Needs the device online, a firmware record present and that record's status equal to 1.
        return isOnline() && getFirmware() != null && getFirmware().getStatus() == 1;
    }



    public void queryFirmwareVersion(SLKCallBack callBack) {
        Manager.getInstance().requestFirmwareVersion(this, callBack);
    }

    public void queryFirmwareVersion() {
        queryFirmwareVersion(null);
    }

    /**
     * Set by the Device(boolean) constructor.
     */
    public boolean isAdd;


    private DMBean mDMBean;

    public DMBean getDMBean() {
        return mDMBean;
    }

    public void setDMBean(DMBean dmBean) {
        this.mDMBean = dmBean;
    }

    private DMWaterLevel mDMWaterLevel;

    public DMWaterLevel getDMWaterLevel() {
        return mDMWaterLevel;
    }

    public void setDMWaterLevel(DMWaterLevel dmWaterLevel) {
        this.mDMWaterLevel = dmWaterLevel;
    }


    public boolean isDM() {
        // Needs a DeHumiFunctions B5 with hasWaterFullAdjust set. This gates queryDMData,
        // updateDMData and the adapter's choice of dm icons.
        return getB5() != null && getB5() instanceof DeHumiFunctions && ((DeHumiFunctions) getB5()).hasWaterFullAdjust;
    }
}
