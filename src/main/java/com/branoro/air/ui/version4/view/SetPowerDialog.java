/*
 * Bottom dialog with on and off choices. The current pick is held in isOn and shown by colouring
 * the two labels. setDevice seeds isOn from the device's stored status, and tapping on or off only
 * changes isOn and recolours the labels. The confirm button closes the dialog, writes isOn through
 * the overridable confirm, then tells the listener. Instances come from Builder, and
 * SetPowerDialogV2 reuses the same view and flow with its own confirm.
 */
package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

/**
 * Bottom dialog choosing on or off for a Device of a new scene; confirm writes the choice into the
 * device's status (powerMode for 0xA1, powerStatus otherwise) and calls the listener.
 */
public class SetPowerDialog extends Dialog {

    private TextView tv_on;
    private TextView tv_off;
    boolean isOn;
    private Device mDevice;
    private OnConfirmClickListener onConfirmClickListener;

    /** Inflates the dialog's view at the bottom of the screen and wires its buttons. */
    SetPowerDialog(Context context) {
        super(context, R.style.ConfigNetDialogStyle);
        View root = LayoutInflater.from(context).inflate(R.layout.h7_dialog_set_power, null);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window is as wide as the screen and only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            // The write happens after dismiss but before the listener, so the listener sees the
            // device with the new power value.
            dismiss();
            confirm();
            if (onConfirmClickListener != null) onConfirmClickListener.onConfirmClick();
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setDevice(Device device) {
        mDevice = device;
        // A status of neither class leaves isOn as it was, which is false on a new dialog.
        if (device.getStatus() instanceof DeHumidification) {
            isOn = ((DeHumidification) device.getStatus()).powerMode == 1;
        } else if (device.getStatus() instanceof DeviceStatus) {
            isOn = ((DeviceStatus) device.getStatus()).powerStatus == 1;
        }
        refresh();
    }

    void confirm() {
        if ("0xA1".equalsIgnoreCase(mDevice.getType())) {
            // A missing status, or one of the wrong class, is replaced by a new default object
            // before its power field is set. Only power is chosen on that object.
            if (!(mDevice.getStatus() instanceof DeHumidification)) mDevice.setStatus(new DeHumidification());
            ((DeHumidification) mDevice.getStatus()).powerMode = isOn ? 1 : 0;
        } else {
            if (!(mDevice.getStatus() instanceof DeviceStatus)) mDevice.setStatus(new DeviceStatus());
            ((DeviceStatus) mDevice.getStatus()).powerStatus = isOn ? 1 : 0;
        }
    }

    void refresh() {
        // The chosen label takes the highlight colour and the other turns grey. Example: isOn
        // false greys the on label and highlights off.
        tv_on.setTextColor(isOn ? Color.parseColor("#649AFF") : Color.GRAY);
        tv_off.setTextColor(isOn ? Color.GRAY : Color.parseColor("#649AFF"));
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public SetPowerDialog create() {
            return new SetPowerDialog(mContext);
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
