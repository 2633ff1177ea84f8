package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.DeviceModel;

/**
 * Bottom dialog choosing on or off for a DeviceModel of a saved scene; confirm sets cmd.run to
 * "1" or "0" and calls the listener.
 */
public class SetPowerDialogV2 extends Dialog {

    private TextView tv_on;
    private TextView tv_off;
    private boolean isOn;
    private DeviceModel mDeviceModel;
    private OnConfirmClickListener onConfirmClickListener;

    public SetPowerDialogV2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        mDeviceModel = deviceModel;
        isOn = "1".equals(deviceModel.cmd.run);
        refresh();
    }

    private void init(View root) {
        tv_on = root.findViewById(R.id.tv_power_on);
        tv_off = root.findViewById(R.id.tv_power_off);
        tv_on.setOnClickListener(v -> {
            isOn = true;
            refresh();
        });
        tv_off.setOnClickListener(v -> {
            isOn = false;
            refresh();
        });
        root.findViewById(R.id.tv_power_confirm).setOnClickListener(v -> {
            dismiss();
            mDeviceModel.cmd.run = isOn ? "1" : "0";
            if (onConfirmClickListener != null) onConfirmClickListener.onConfirmClick();
        });
    }

    private void refresh() {
        tv_on.setTextColor(isOn ? Color.parseColor("#649AFF") : Color.GRAY);
        tv_off.setTextColor(isOn ? Color.GRAY : Color.parseColor("#649AFF"));
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SetPowerDialogV2 create() {
            SetPowerDialogV2 dialog = new SetPowerDialogV2(mContext, R.style.ConfigNetDialogStyle);
            View root = LayoutInflater.from(mContext).inflate(R.layout.h7_dialog_set_power, null);
            SetPowerDialog.place(dialog, root);
            dialog.init(root);
            return dialog;
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
