/*
 * Builds a bottom dialog whose option rows, value stepper and confirm button edit mMode, mValue
 * and mWind, which setSchedule seeds. builderDialog converts and clamps the value, and adds one
 * tappable TextView per mode and wind with its code as the tag. After each change it calls refresh
 * to recolour the picks and to show or hide the value and wind rows. Subclasses reshape the dialog
 * through the protected hooks. Confirm builds a new Schedule, which the caller's listener reads
 * through getSchedule().
 */
package com.branoro.air.ui.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Utils;
import com.branoro.api.command.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog to pick an AC setting (mode, temperature, wind) for a Schedule. The caller fills
 * getModeList() with mode labels, calls setSchedule, setOnClickListener (confirm) and builderDialog.
 */
public class ScheduleDialog {
    protected Context mContext;
    protected String mTitle = "";
    private DeviceStatus mStatus;
    private List<String> mModeList = new ArrayList<>();
    private Schedule mSchedule;
    private View.OnClickListener mOnClickListener;
    private Dialog mDialog;
    /**
     * The working selection: taps change it and confirm copies it; without setSchedule all three
     * start at 0.
     */
    int mMode, mValue, mWind;
    private View mRoot;

    public ScheduleDialog(Context context, DeviceStatus status) {
        mContext = context;
        mStatus = status;
    }

    public List<String> getModeList() {
        return mModeList;
    }

    /**
     * Must run before builderDialog, which converts and clamps the value once when the dialog is
     * built.
     */
    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
        mValue = schedule.getTemperature();
        mMode = schedule.getMode();
        mWind = schedule.getWind();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Maps a label's index to a mode code by comparing the label with Utils.intModeToStrMode for
     * codes 1 to 5 and taking the first equal one; a label that matches none gives 1.
     */
    protected int modeOf(int index) {
        for (int v = 1; v <= 5; v++) {
            if (mModeList.get(index).equals(Utils.intModeToStrMode(mContext, v))) return v;
        }
        return 1;
    }

    private boolean isFahrenheit() {
        return mStatus != null && mStatus.tempUnit != 0;
    }

    protected int[] range() {
        return isFahrenheit() ? new int[]{62, 86, 1} : new int[]{17, 30, 1};
    }

    protected String unit() {
        return isFahrenheit() ? "°F" : "°C";
    }

    protected int[] winds() {
        return new int[]{0, 1, 2, 3};
    }

    protected String[] windNames() {
        return new String[]{"Auto", "Low", "Medium", "High"};
    }

    protected boolean showValue() {
        return mMode != 5;
    }

    protected boolean showWind() {
        return mMode != 1 && mMode != 3;
    }

    protected void prepare() {
        // Values below 50 are taken as Celsius and values of 50 and up as Fahrenheit. In
        // Fahrenheit, 24 becomes round(24 * 9 / 5 + 32) = 75; in Celsius, 77 becomes round(45 * 5
        // / 9) = 25.
        if (isFahrenheit() && mValue < 50) mValue = Math.round(mValue * 9 / 5f + 32);
        if (!isFahrenheit() && mValue >= 50) mValue = Math.round((mValue - 32) * 5 / 9f);
    }

    public void builderDialog() {
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.h7_dialog_schedule, null);
        mDialog = new Dialog(mContext, R.style.ConfigNetDialogStyle);
        mDialog.setContentView(mRoot);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) mRoot.findViewById(R.id.tv_schedule_title)).setText(mTitle);
        // prepare must come before the clamp; otherwise a Celsius 24 shown in Fahrenheit would be
        // clamped to 62 instead of converted to 75.
        prepare();
        int[] r = range();
        mValue = Math.max(r[0], Math.min(r[1], mValue));
        LinearLayout llMode = mRoot.findViewById(R.id.ll_schedule_mode);
        for (int i = 0; i < mModeList.size(); i++) {
            int mode = modeOf(i);
            addOption(llMode, mModeList.get(i), mode, v -> mMode = mode);
        }
        LinearLayout llWind = mRoot.findViewById(R.id.ll_schedule_wind);
        for (int i = 0; i < winds().length; i++) {
            int wind = winds()[i];
            addOption(llWind, windNames()[i], wind, v -> mWind = wind);
        }
        mRoot.findViewById(R.id.tv_schedule_minus).setOnClickListener(v -> {
            // Each step moves by r[2] and stops at the ends: in Celsius, 30 plus stays 30 and 17
            // minus stays 17.
            mValue = Math.max(r[0], mValue - r[2]);
            refresh();
        });
        mRoot.findViewById(R.id.tv_schedule_plus).setOnClickListener(v -> {
            mValue = Math.min(r[1], mValue + r[2]);
            refresh();
        });
        mRoot.findViewById(R.id.tv_schedule_confirm).setOnClickListener(v -> {
            // A new Schedule replaces mSchedule, leaving the one given to setSchedule unchanged;
            // the listener runs afterwards.
            mSchedule = new Schedule(mValue, mMode, mWind);
            if (mOnClickListener != null) mOnClickListener.onClick(v);
        });
        refresh();
        mDialog.show();
    }

    private void addOption(LinearLayout parent, String label, int value, View.OnClickListener onPick) {
        TextView tv = new TextView(mContext);
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        tv.setTag(value);
        tv.setOnClickListener(v -> {
            onPick.onClick(v);
            refresh();
        });
        parent.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void refresh() {
        mark(mRoot.findViewById(R.id.ll_schedule_mode), mMode);
        mark(mRoot.findViewById(R.id.ll_schedule_wind), mWind);
        ((TextView) mRoot.findViewById(R.id.tv_schedule_value)).setText(mValue + unit());
        // Recomputed on every refresh because it depends on the mode: here mode 5 hides the value
        // row, and modes 1 and 3 hide the wind row.
        mRoot.findViewById(R.id.ll_schedule_value).setVisibility(showValue() ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.ll_schedule_wind).setVisibility(showWind() ? View.VISIBLE : View.GONE);
    }

    /**
     * Every child must be a TextView whose tag is an Integer, as addOption sets it; a code that
     * matches no option leaves all of them grey.
     */
    private void mark(LinearLayout parent, int selected) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView tv = (TextView) parent.getChildAt(i);
            tv.setTextColor((int) tv.getTag() == selected ? Color.parseColor("#649AFF") : Color.GRAY);
        }
    }
}
