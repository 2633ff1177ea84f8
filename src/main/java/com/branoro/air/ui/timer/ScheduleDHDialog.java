/*
 * Reuses ScheduleDialog with a humidity range and its own mode and wind tables. The constructors
 * fill the mode labels in NAMES order, and modeOf maps each label's index to the code at the same
 * index of MODES, so the fifth label gives 7.
 */
package com.branoro.air.ui.timer;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;

/**
 * The setting dialog for dehumidifiers and other non-AC devices: mode, target humidity and wind.
 */
public class ScheduleDHDialog extends ScheduleDialog {
    private static final int[] MODES = {1, 2, 3, 4, 7, 8};
    private static final int[] NAMES = {R.string.schedule_dh_dehumidify, R.string.schedule_dh_continuous,
            R.string.schedule_dh_smart, R.string.schedule_dh_dry_clothes, R.string.schedule_dh_air_purifier,
            R.string.schedule_dh_anti_mould};

    public ScheduleDHDialog(Context context, Device device) {
        this(context, device.getName());
    }

    public ScheduleDHDialog(Context context, DeviceModel deviceModel) {
        this(context, deviceModel.applianceName);
    }

    private ScheduleDHDialog(Context context, String title) {
        // No DeviceStatus is passed, so the base unit check reads Celsius; the overrides below
        // replace every use of that check.
        super(context, null);
        mTitle = title;
        for (int name : NAMES) {
            getModeList().add(context.getString(name));
        }
    }

    @Override
    protected int modeOf(int index) {
        return MODES[index];
    }

    @Override
    protected int[] range() {
        // 35 to 85 percent in steps of 5; builderDialog clamps the stored value into this range,
        // so 30 opens as 35.
        return new int[]{35, 85, 5};
    }

    @Override
    protected String unit() {
        return "%";
    }

    @Override
    protected int[] winds() {
        return new int[]{1, 2, 3};
    }

    @Override
    protected String[] windNames() {
        return new String[]{"Low", "Med", "High"};
    }

    @Override
    protected boolean showValue() {
        return mMode != 2 && mMode != 3;
    }

    @Override
    protected boolean showWind() {
        return true;
    }

    /**
     * Left empty so a stored humidity is not run through the temperature conversion.
     */
    @Override
    protected void prepare() {
    }
}
