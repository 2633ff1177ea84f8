/*
 * Shows one DeviceModel in a bottom sheet with its name, power state and current setting, and
 * edits the model's string command fields in place. Builder.create inflates the shared
 * dialog_set_device layout, sizes the window and runs init to bind views and handlers;
 * setDeviceModel must follow, since the handlers and labels read mDeviceModel. The power row hands
 * the model to SetPowerDialogV2 and then refreshes the power label and setting-row visibility from
 * cmd.run. The setting row opens ScheduleDialog for AC appliances and ScheduleDHDialog for the
 * rest, writing the confirmed mode, set value and wind back into cmd as decimal strings.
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

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.timer.ScheduleDHDialog;
import com.branoro.air.ui.timer.ScheduleDialog;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.api.command.DeviceStatus;

public class SetDeviceModelDialog extends Dialog {

    private Context mContext;
    private View mRootLayout;//Dialog布局
    private ImageView iv_icon;
    private TextView tv_name;
    TextView tv_power;
    private TextView tv_setting;

    private TextView tv_next;
    private LinearLayout ll_power;
    private LinearLayout ll_setting;
    /**
     * The model being edited. Its cmd string fields run, mode, tempSet and wind are read by the
     * labels and overwritten by the schedule dialogs, so changes reach the caller's object
     * directly.
     */
    DeviceModel mDeviceModel;
    private OnConfirmClickListener onConfirmClickListener;

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public SetDeviceModelDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
    }

    /**
     * Called once by Builder.create after the layout is attached, so findViewById can find the
     * views.
     */
    private void init() {
        iv_icon = findViewById(R.id.iv_icon);
        tv_name = findViewById(R.id.tv_name);
        tv_power = findViewById(R.id.tv_power);
        tv_setting = findViewById(R.id.tv_setting);

        tv_next = findViewById(R.id.tv_next);
        // Dismisses and calls the listener without touching the model; the listener must be set
        // before Next is tapped.
        tv_next.setOnClickListener(view -> {
            dismiss();
            onConfirmClickListener.onConfirmClick();
        });

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
        });

        ll_power = findViewById(R.id.ll_power);
        ll_power.setOnClickListener((view) -> {
            // The power dialog works on the same model. On confirm the label follows cmd.run, with
            // "1" showing On and anything else Off, and the setting row visibility is updated to
            // match.
            SetPowerDialogV2 dialog = new SetPowerDialogV2.Builder(mContext).create();
            dialog.setDeviceModel(mDeviceModel);
            dialog.setOnConfirmClickListener(new SetPowerDialogV2.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    if(mDeviceModel.cmd.run.equals("1")){
                        tv_power.setText("On");
                    }else{
                        tv_power.setText("Off");
                    }
                    judgeIsShowSetting();
                }
            });
            dialog.show();
        });
        ll_setting = findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener((view) -> {

            // This type match ignores case, and every type other than AC, including A1 and C3,
            // opens the dehumidifier dialog.
            if ("AC".equals(mDeviceModel.applianceType.toUpperCase())) {
                ScheduleDialog dialog;
                // ScheduleDialog needs a DeviceStatus, so the matching Device is looked up in the
                // app-wide list by applianceId. With no match, an empty Device with a fresh
                // DeviceStatus is used.
                Device device = new Device();
                // The first entry in the app-wide device list with the same id wins.
                for(int i=0;i<App.getInstance().getDeviceList().size();i++){
                    if(mDeviceModel.applianceId.equals(App.getInstance().getDeviceList().get(i).getDeviceId())){
                        device = App.getInstance().getDeviceList().get(i);
                        break;
                    }
                }
                // A matched Device without a status gets a DeviceStatus stored on it, so the
                // shared list entry changes too.
                if(device.getStatus()==null){
                    device.setStatus(new DeviceStatus());
                }
                dialog = new ScheduleDialog(mContext, (DeviceStatus)device.getStatus());
                dialog.getModeList().add(getContext().getResources().getString(R.string.dry_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.auto_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.cool_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.heat_));
                dialog.getModeList().add(getContext().getResources().getString(R.string.fan_));
                // All three cmd fields must hold decimal integers, as Integer.valueOf throws
                // otherwise. Wind goes in through intWindTointWindV2 and comes back through
                // intWindTointWind on confirm.
                dialog.setSchedule(new Schedule(Integer.valueOf(mDeviceModel.cmd.tempSet),Integer.valueOf(mDeviceModel.cmd.mode),Utils.intWindTointWindV2(Integer.valueOf(mDeviceModel.cmd.wind))));
                dialog.setOnClickListener(view1 -> {
                    mDeviceModel.cmd.tempSet = "" + dialog.getSchedule().getTemperature();
                    mDeviceModel.cmd.mode = "" + dialog.getSchedule().getMode();
                    mDeviceModel.cmd.wind = "" + Utils.intWindTointWind(dialog.getSchedule().getWind());
                    setACSettingText();
                    dialog.getDialog().dismiss();
                });
                dialog.builderDialog();
            } else {
                // The Schedule's temperature slot carries cmd.tempSet, which setAESettingText
                // shows with a percent sign as the humidity target.
                ScheduleDHDialog dialog = new ScheduleDHDialog(mContext, mDeviceModel);
                dialog.setOnClickListener(view1 -> {
                    Schedule schedule = dialog.getSchedule();
                    mDeviceModel.cmd.mode = "" + schedule.getMode();
                    mDeviceModel.cmd.tempSet = "" + schedule.getTemperature();
                    //参数本地化
                    mDeviceModel.cmd.wind = "" + Utils.changeWindValueLocal(schedule.getWind());
                    setAESettingText();
                    dialog.getDialog().dismiss();
                });
                //参数远程化
                dialog.setSchedule(new Schedule(Integer.valueOf(mDeviceModel.cmd.tempSet), Integer.valueOf(mDeviceModel.cmd.mode), Utils.changeLocalWindValue(Integer.valueOf(mDeviceModel.cmd.wind))));
                dialog.builderDialog();
            }
        });
    }

    /**
     * Depends only on cmd.run: "1" shows the settings row, and any other value, e.g. "0" or "",
     * hides it, whatever the appliance type.
     */
    final void judgeIsShowSetting() {
        boolean isShow;
        if(mDeviceModel.cmd.run.equals("1")){
            isShow = true;
        }else{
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
     * Needs Builder.create to have run, because it writes to views bound by init. The name label
     * is replaced only by a non-empty applianceName.
     */
    public void setDeviceModel(DeviceModel deviceModel) {
        this.mDeviceModel = deviceModel;
        if (!TextUtils.isEmpty(mDeviceModel.applianceName)) {
            tv_name.setText(mDeviceModel.applianceName);
        }
        boolean isOpen = mDeviceModel.cmd.run.equals("1")?true:false;
        tv_power.setText(isOpen ? "On" : "Off");
        // These type checks are case-sensitive. C3 uses the same humidity-style text as A1, and
        // any other type keeps the layout's icon and setting text.
        if (mDeviceModel.applianceType.equals("AC")) {
            iv_icon.setImageResource(isOpen ? R.drawable.main_icon_air_on : R.drawable.main_icon_air_off);
            setACSettingText();
        } else if (mDeviceModel.applianceType.equals("A1")) {
            iv_icon.setImageResource(isOpen ? R.drawable.main_icon_dehu_on : R.drawable.main_icon_dehu_off);
            setAESettingText();
        } else if (mDeviceModel.applianceType.equals("C3")) {
            iv_icon.setImageResource(isOpen ? R.drawable.main_icon_atw_on : R.drawable.main_icon_atw_off);
            setAESettingText();
        }
        judgeIsShowSetting();
    }

    /**
     * Re-parses cmd.mode for each comparison: modes 8, 7, 4, 3 and 2 get their own strings, and
     * any other number gets the plain dehumidify string.
     */
    private void setAESettingText() {
        String mode = Integer.valueOf(mDeviceModel.cmd.mode) == 8 ? getContext().getResources().getString(R.string.schedule_dh_anti_mould) :
                Integer.valueOf(mDeviceModel.cmd.mode) == 7 ? getContext().getResources().getString(R.string.schedule_dh_air_purifier) :
                        Integer.valueOf(mDeviceModel.cmd.mode) == 4 ? getContext().getResources().getString(R.string.schedule_dh_dry_clothes) :
                                Integer.valueOf(mDeviceModel.cmd.mode) == 3 ? getContext().getResources().getString(R.string.schedule_dh_smart) :
                                        Integer.valueOf(mDeviceModel.cmd.mode) == 2 ? getContext().getResources().getString(R.string.schedule_dh_continuous) :
                                                getContext().getResources().getString(R.string.schedule_dh_dehumidify);
        String humidity = mDeviceModel.cmd.tempSet + "%";
        String windLabel = "";
        // Only 40, 60 and 80 have labels. Example: mode "4", tempSet "50", wind "80" gives the
        // dry-clothes string followed by " 50% High"; wind "50" would leave a trailing space
        // instead.
        if (Integer.valueOf(mDeviceModel.cmd.wind) == 40) {
            windLabel = "Low";
        } else if (Integer.valueOf(mDeviceModel.cmd.wind) == 60) {
            windLabel = "Med";
        } else if (Integer.valueOf(mDeviceModel.cmd.wind) == 80) {
            windLabel = "High";
        }
        tv_setting.setText(mode + " " + humidity + " " + windLabel);
    }

    /**
     * Wind text comes from intWindToStrWindV2 on the stored cmd.wind. Fan shows mode and wind,
     * auto and dry show mode and temperature, and all other modes show all three.
     */
    private void setACSettingText() {
        String mode = Utils.intModeToStrMode(mContext, Integer.valueOf(mDeviceModel.cmd.mode));
        String temp = Utils.intTemperatureToStrTemperature(Integer.valueOf(mDeviceModel.cmd.tempSet));
        String windLabel = Utils.intWindToStrWindV2(mContext,Integer.valueOf(mDeviceModel.cmd.wind));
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
         * Builds a fully wired dialog; the caller must then call setDeviceModel and
         * setOnConfirmClickListener.
         */
        @SuppressLint("RestrictedApi")
        public SetDeviceModelDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SetDeviceModelDialog dialog = new SetDeviceModelDialog(mContext, R.style.ConfigNetDialogStyle);

            // Inflated without a parent, so width and height come from addContentView and the
            // window attributes below.
            View rootLayout = inflater.inflate(R.layout.dialog_set_device, null);
            dialog.addContentView(rootLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            // Anchors the window to the bottom, removes the decor padding and stretches it to full
            // width.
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
     * Called by Next after the dialog is dismissed; by then the model already holds any power or
     * schedule edits.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

}
