package com.branoro.air.ui.version4.activity.c3;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;

/** Shows the air-to-water unit opened from the device list. */
public class AirToWaterActivity extends AirConditionActivity {

    @Override
    protected int defaultTitle() {
        return R.string.air_to_water;
    }
}
