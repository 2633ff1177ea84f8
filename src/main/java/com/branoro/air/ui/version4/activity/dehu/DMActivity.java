package com.branoro.air.ui.version4.activity.dehu;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;

/** Shows the DM dehumidifier opened from the device list. */
public class DMActivity extends AirConditionActivity {

    @Override
    protected int defaultTitle() {
        return R.string.air_device_dehum_dm;
    }
}
