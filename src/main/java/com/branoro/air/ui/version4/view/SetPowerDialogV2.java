package com.branoro.air.ui.version4.view;

import android.content.Context;

import com.branoro.air.ui.version4.beans.DeviceModel;

/**
 * Bottom dialog choosing on or off for a DeviceModel of a saved scene; confirm sets cmd.run to
 * "1" or "0" and calls the listener.
 */
public class SetPowerDialogV2 extends SetPowerDialog {

    private DeviceModel mDeviceModel;

    private SetPowerDialogV2(Context context) {
        super(context);
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        mDeviceModel = deviceModel;
        isOn = "1".equals(deviceModel.cmd.run);
        refresh();
    }

    @Override
    void confirm() {
        mDeviceModel.cmd.run = isOn ? "1" : "0";
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SetPowerDialogV2 create() {
            return new SetPowerDialogV2(mContext);
        }
    }
}
