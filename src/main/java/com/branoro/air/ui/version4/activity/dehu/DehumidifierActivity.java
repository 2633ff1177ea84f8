package com.branoro.air.ui.version4.activity.dehu;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;

/** Shows the dehumidifier opened from the device list with its auto-dehumidify capability (AutoDehumi extra). */
public class DehumidifierActivity extends AirConditionActivity {

    @Override
    protected int defaultTitle() {
        return R.string.air_device_dehum;
    }

    @Override
    protected String describe() {
        String text = super.describe();
        if (getIntent().hasExtra("AutoDehumi")) text += "\n" + getString(R.string.auto_dehumi, getIntent().getExtras().get("AutoDehumi"));
        return text;
    }
}
