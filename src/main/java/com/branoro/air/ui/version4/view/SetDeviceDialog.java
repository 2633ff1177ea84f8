/*
 * Shows one Device in a bottom sheet with its name, power state and current setting, and lets the
 * user change power and schedule before confirming. Builder.create inflates the layout, sizes the
 * window and runs init, which binds views and click handlers; setDevice must follow, because every
 * handler and label reads mDevice. The power row opens SetPowerDialog on the same Device. The
 * setting row opens a schedule dialog whose confirm writes back into the Device's Express or its
 * DeHumidification status, then refreshes the labels here. Type strings are compared
 * case-insensitively: "0xA1" uses a DeHumidification status cached in deHumidification, "0xAC"
 * uses a DeviceStatus plus the Device's Express, and "0xC3" only shows power.
 */
package com.branoro.air.ui.version4.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.timer.ScheduleDHDialog;
import com.branoro.air.ui.timer.ScheduleDialog;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;

public class SetDeviceDialog extends Dialog {

    Context mContext;
    private View mRootLayout;//Dialog布局
    private ImageView iv_icon;
    private TextView tv_name;
    TextView tv_power;
    private TextView tv_setting;

    private TextView tv_next;
    private LinearLayout ll_power;
    private LinearLayout ll_setting;
    /**
     * Device being shown. It is set by setDevice and read and mutated by every click handler, so
     * it must be set before the dialog is used.
     */
    Device mDevice;
    /**
     * Cached DeHumidification status of an 0xA1 device, filled by initDEHUData. The dehumidifier
     * label and schedule handler read and write it directly, so edits land on the Device's own
     * status object.
     */
    private DeHumidification deHumidification;
    private OnConfirmClickListener onConfirmClickListener;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Builder.create is the path that inflates the layout and calls init; a dialog made with this
     * constructor alone has no views bound.
     */
    public SetDeviceDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
    }

    /**
     * Called once by Builder.create after the content view is added, since findViewById only finds
     * views once the layout is attached to the window.
     */
    private void init() {
        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);
        tv_power = findViewById(R.id.tv_power);
        tv_setting = findViewById(R.id.tv_setting);

        tv_next = findViewById(R.id.tv_next);
        // Dismisses first, then normalises the Device so the listener gets a type and a status; an
        // empty or null type becomes "0xAC". The listener must be set beforehand, as it is called
        // without a null check.
        tv_next.setOnClickListener(view -> {
            dismiss();
            if (TextUtils.isEmpty(mDevice.getType())) {
                mDevice.setType("0xAC");
            }
            // Guarantees the listener sees a non-null status object; a dehumidifier gets its own
            // status type below.
            if (mDevice.getStatus() == null && !"0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                mDevice.setStatus(new DeviceStatus());
            }
            // For an 0xA1 device without a status this stores a DeHumidification with powerMode 0,
            // so the listener sees a powered-off dehumidifier. Case is ignored: "0xa1" also
            // matches.
            if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                if (mDevice.getStatus() == null) {
                    mDevice.setStatus(new DeHumidification());
                    ((DeHumidification) mDevice.getStatus()).powerMode = 0;
                }
            } else {
                if (mDevice.getStatus() == null) {
                    mDevice.setStatus(new DeviceStatus());
                    ((DeviceStatus) mDevice.getStatus()).powerStatus = 0;
                }
            }
            onConfirmClickListener.onConfirmClick();
        });

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
        });

        ll_power = findViewById(R.id.ll_power);
        ll_power.setOnClickListener((view) -> {
            // The power dialog works on the same Device. On confirm the power label is re-derived
            // from the status, creating an empty one of the matching type if still missing, and
            // judgeIsShowSetting then shows or hides the setting row. Example: powerMode 1 on an
            // 0xA1 device shows the open string and the setting row.
            SetPowerDialog dialog = new SetPowerDialog.Builder(mContext).create();
            dialog.setDevice(mDevice);
            dialog.setOnConfirmClickListener(new SetPowerDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeHumidification());
                        }
                        if (((DeHumidification) mDevice.getStatus()).powerMode == 0) {
                            tv_power.setText(mContext.getResources().getString(R.string.close));
                        } else {
                            tv_power.setText(mContext.getResources().getString(R.string.open));
                        }
                    } else {
                        if (mDevice.getStatus() == null) {
                            mDevice.setStatus(new DeviceStatus());
                        }
                        if (((DeviceStatus) mDevice.getStatus()).powerStatus == 0) {
                            tv_power.setText(mContext.getResources().getString(R.string.close));
                        } else {
                            tv_power.setText(mContext.getResources().getString(R.string.open));
                        }
                    }
                    judgeIsShowSetting();
                }
            });
            dialog.show();
        });
        ll_setting = findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener((view) -> {

            // Only 0xAC opens the AC schedule dialog. The row shows for 0xA1 otherwise, which gets the
            // dehumidifier dialog, reading the deHumidification field filled by setDevice.
            if ("0xAC".toUpperCase().equals(mDevice.getType().toUpperCase())) {
                // A new ScheduleDialog is built on each tap and given these five modes in this
                // order. The Express read below is non-null, because setACSettingText, run from
                // setDevice for 0xAC, creates one when missing. On confirm the chosen schedule
                // goes back through Express.update and the label is rebuilt.
                ScheduleDialog dialog = new ScheduleDialog(mContext, (DeviceStatus) mDevice.getStatus());
                dialog.getModeList().add(getContext().getResources().getString(R.string.dry_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.auto_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.cool_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.heat_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.fan_));
                dialog.setSchedule(new Schedule(mDevice.getExpress()));
                dialog.setOnClickListener(view1 -> {
                    mDevice.getExpress().update(dialog.getSchedule());
                    setACSettingText(mDevice);
                    dialog.getDialog().dismiss();
                });
                dialog.builderDialog();
            } else {
                // The handler writes into the cached deHumidification, which is the Device's own
                // status object, so the confirmed mode, humidity target and wind speed change the
                // Device before the label is rebuilt. The Schedule's temperature slot carries
                // humidity_set in both directions.
                ScheduleDHDialog dialog = new ScheduleDHDialog(mContext, mDevice);
                dialog.setOnClickListener(view1 -> {
                    Schedule schedule = dialog.getSchedule();
                    deHumidification.setMode = schedule.getMode();
                    deHumidification.humidity_set = schedule.getTemperature();
                    //参数本地化
                    deHumidification.windSpeed = Utils.changeWindValueLocal(schedule.getWind());
                    setAESettingText();
                    dialog.getDialog().dismiss();
                });
                //参数远程化
                dialog.setSchedule(new Schedule(deHumidification.humidity_set, deHumidification.setMode, Utils.changeLocalWindValue(deHumidification.windSpeed)));
                dialog.builderDialog();
            }
        });
    }

    /**
     * Shows the settings row only when the device is powered on, meaning powerMode or powerStatus
     * equals 1. Other types (0xC3 too: the dehumidifier dialog needs data setDevice fills only for
     * 0xA1) and a missing or mistyped status hide it.
     */
    final void judgeIsShowSetting() {
        boolean isShow;
        if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
            // Refreshes the cache first because setAESettingText below reads it.
            initDEHUData();
            DeHumidification deHumidification = mDevice.getStatus() != null && mDevice.getStatus() instanceof DeHumidification ? (DeHumidification) mDevice.getStatus() : null;
            isShow = deHumidification != null && deHumidification.powerMode == 1;
            // The label is rebuilt even when the row ends up hidden.
            setAESettingText();
        } else if ("0xAC".toUpperCase().equals(mDevice.getType().toUpperCase())) {
            DeviceStatus deviceStatus = mDevice.getStatus() != null && mDevice.getStatus() instanceof DeviceStatus ? (DeviceStatus) mDevice.getStatus() : null;
            isShow = deviceStatus != null && deviceStatus.powerStatus == 1;
            setACSettingText(mDevice);
        } else {
            isShow = false;
        }
        if (isShow) {
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    public void setRootLayout(View rootLayout) {
        mRootLayout = rootLayout;
    }

    /**
     * Needs Builder.create to have run, since it writes to views bound in init. The name label is
     * replaced only by a non-empty name; otherwise the layout's text stays.
     */
    public void setDevice(Device device) {
        this.mDevice = device;
        if (!TextUtils.isEmpty(device.getName())) {
            tv_name.setText(device.getName());
        }
        boolean isOpen = false;
        // For 0xA1 the power label and icon are set only when the status is a DeHumidification;
        // otherwise they keep whatever they showed.
        if ("0xA1".toUpperCase().equals(mDevice.getType().toUpperCase())) {
            initDEHUData();
            DeHumidification deHumidification = mDevice.getStatus() instanceof DeHumidification ? (DeHumidification) mDevice.getStatus() : null;
            if (deHumidification != null) {
                isOpen = deHumidification.powerMode == 1;
                tv_power.setText(isOpen ? "On" : "Off");
                // The dehumidifier icon needs getB5() to be a DeHumiFunctions, with isDM() picking
                // between the two icon pairs; any other getB5() value clears the icon.
                if (mDevice.getB5() != null && mDevice.getB5() instanceof DeHumiFunctions) {
                    if (mDevice.isDM()) {
                        iv_icon.setImageResource(isOpen ? R.drawable.main_icon_dm_on : R.drawable.main_icon_dm_off);
                    } else {
                        iv_icon.setImageResource(isOpen ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
                    }
                } else {
                    iv_icon.setImageDrawable(null);
                }
            }
            setAESettingText();
        } else if ("0xAC".toUpperCase().equals(mDevice.getType().toUpperCase())) {
            DeviceStatus deviceStatus = mDevice.getStatus() instanceof DeviceStatus ? (DeviceStatus) mDevice.getStatus() : null;
            if (deviceStatus != null) {
                isOpen = deviceStatus.powerStatus == 1;
                tv_power.setText(isOpen ? "On" : "Off");
                iv_icon.setImageResource(isOpen ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
            }
            setACSettingText(mDevice);
        } else if ("0xC3".toUpperCase().equals(mDevice.getType().toUpperCase())) {
            DeviceStatus deviceStatus = mDevice.getStatus() instanceof DeviceStatus ? (DeviceStatus) mDevice.getStatus() : null;
            if (deviceStatus != null) {
                isOpen = deviceStatus.powerStatus == 1;
                tv_power.setText(isOpen ? "On" : "Off");
                iv_icon.setImageResource(isOpen ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
            }
        }
        // Called last so the row visibility matches the power state just read. For 0xA1 and 0xAC
        // it also rebuilds the setting label a second time.
        judgeIsShowSetting();
    }

    /**
     * Replaces the cache only when the status is a DeHumidification; otherwise the previous value,
     * possibly null, stays.
     */
    private void initDEHUData() {
        if (mDevice.getStatus() != null && mDevice.getStatus() instanceof DeHumidification) {
            this.deHumidification = (DeHumidification) mDevice.getStatus();
        }
    }

    /**
     * Builds "<mode> <humidity>% <wind>" from the cached deHumidification. If the cache is still
     * null, the NullPointerException is caught and printed, and the label keeps its old text.
     */
    private void setAESettingText() {
        try {
            // setMode 8, 7, 4, 3 and 2 each pick their own string; any other value, e.g. 1 or 5,
            // falls back to the plain dehumidify string.
            String mode = deHumidification.setMode == 8 ? getContext().getResources().getString(R.string.schedule_dh_anti_mould) :
                    deHumidification.setMode == 7 ? getContext().getResources().getString(R.string.schedule_dh_air_purifier) :
                            deHumidification.setMode == 4 ? getContext().getResources().getString(R.string.schedule_dh_dry_clothes) :
                                    deHumidification.setMode == 3 ? getContext().getResources().getString(R.string.schedule_dh_smart) :
                                            deHumidification.setMode == 2 ? getContext().getResources().getString(R.string.schedule_dh_continuous) :
                                                    getContext().getResources().getString(R.string.schedule_dh_dehumidify);
            String humidity = deHumidification.humidity_set + "%";
            String windLabel = "";
            // Only 40, 60 and 80 have labels; any other speed leaves windLabel empty, so the text
            // ends in a space. Example: setMode 3, humidity_set 55, windSpeed 60 gives the smart
            // string followed by " 55% Med".
            if (deHumidification.windSpeed == 40) {
                windLabel = "Low";
            } else if (deHumidification.windSpeed == 60) {
                windLabel = "Med";
            } else if (deHumidification.windSpeed == 80) {
                windLabel = "High";
            }
            tv_setting.setText(mode + " " + humidity + " " + windLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and stores an empty Express when the Device has none, so later readers, including
     * the AC schedule handler, can rely on it. Mode, temperature and wind are turned into text by
     * Utils, and the mode is compared as a localized string.
     */
    private void setACSettingText(Device device) {
        if (device.getExpress() == null) {
            device.setExpress(new Express());
        }
        String mode = Utils.intModeToStrMode(mContext, device.getExpress().getMode());
        String temp = Utils.intTemperatureToStrTemperature(device.getExpress().getTemperature());
        String windLabel = Utils.intWindToStrWind(mContext, device.getExpress().getWind());
        // Fan shows mode and wind only, auto and dry show mode and temperature only, and every
        // other mode shows all three.
        if (mode.equals(mContext.getResources().getString(R.string.fan_))) {
            tv_setting.setText(mode + " " + windLabel);
        } else if (mode.equals(mContext.getResources().getString(R.string.auto_)) || mode.equals(mContext.getResources().getString(R.string.dry_))) {
            tv_setting.setText(mode + " " + temp);
        } else {
            tv_setting.setText(mode + " " + temp + " " + windLabel);
        }
    }


    public static class Builder {

        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Builds a fully wired dialog; the caller still has to call setDevice and
         * setOnConfirmClickListener before the user interacts with it.
         */
        @SuppressLint("RestrictedApi")
        public SetDeviceDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SetDeviceDialog dialog = new SetDeviceDialog(mContext, R.style.ConfigNetDialogStyle);

            // Inflated without a parent, so the layout parameters are supplied in addContentView:
            // full width, height wrapped.
            View rootLayout = inflater.inflate(R.layout.dialog_set_device, null);
            dialog.addContentView(rootLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            // Anchors the window to the bottom, removes the decor padding and stretches it to the
            // screen width.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            dialog.setRootLayout(rootLayout);

            dialog.init();
            return dialog;
        }

    }

    /**
     * Called by the Next button after the dialog is dismissed and the Device has been given a type
     * and a status.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
