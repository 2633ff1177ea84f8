/*
 * Builds one row per supported appliance type at runtime and, on a tap, records that type and
 * sub-type in Content.mNetBean before opening ConfigNet2. The four static arrays are read by the
 * same index, so the row at index i shows ICONS[i] and NAMES[i] and stores TYPES[i] with
 * SUB_TYPES[i].
 */
package com.branoro.air.ui.activity.net;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

/**
 * First step of network setup: the user picks the appliance type. Type and sub-type go into
 * Content.mNetBean, which the later steps branch on, and ConfigNet2 opens.
 */
public class ChooseMethodActivity extends JBaseActivity {

    /**
     * TYPES, SUB_TYPES, NAMES and ICONS must keep the same length and order, since the row loop
     * runs over TYPES.length and indexes the others with it. Example: index 5 stores "0xA1" with
     * sub-type 1 under the air_device_dehum_dm label.
     */
    private static final String[] TYPES = {"0xAC", "0xAC", "0xAC", "0xAC", "0xA1", "0xA1", "0xC3", "0xFD"};
    private static final int[] SUB_TYPES = {1, 2, 3, 4, 0, 1, 0, 0};
    private static final int[] NAMES = {R.string.air_device_split_type_ac, R.string.air_device_portable_ac,
            R.string.air_device_window_ac, R.string.air_device_humidifier, R.string.air_device_dehum,
            R.string.air_device_dehum_dm, R.string.air_to_water, R.string.h6_device_type_humidifier_fd};
    private static final int[] ICONS = {R.drawable.air_add_device_ac, R.drawable.air_add_device_portable_ac,
            R.drawable.air_add_device_window_ac, R.drawable.humi_new, R.drawable.air_add_device_dehum1,
            R.drawable.air_add_device_dm1, R.drawable.air_add_device_air2water_connect, R.drawable.air_add_device_hum};

    @Override
    public int setLayout() {
        return R.layout.h6_activity_choose_method;
    }

    @Override
    public void loadData() {
        // Registered under ConfigNet1's name (this step and ConfigNet1 are one), which the home
        // screen closes on return.
        ActivityUtils.getInstance().addActivity(ConfigNet1.class.getSimpleName(), this);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Please_choose_the_device_type);
    }

    @Override
    public void initView() {
        LinearLayout list = findViewById(R.id.device_type_list);
        for (int i = 0; i < TYPES.length; i++) {
            // Inflated with attachToRoot false so the list's layout params apply, then added by
            // hand below.
            View row = getLayoutInflater().inflate(R.layout.h6_item_device_type, list, false);
            ((ImageView) row.findViewById(R.id.device_type_icon)).setImageResource(ICONS[i]);
            ((TextView) row.findViewById(R.id.device_type_name)).setText(NAMES[i]);
            // A copy for each pass, since the lambda needs an effectively final value.
            final int index = i;
            row.setOnClickListener(v -> choose(index));
            list.addView(row);
        }
    }

    private void choose(int index) {
        Content.mNetBean.setDeviceType(TYPES[index]);
        Content.mNetBean.setDeviceSubType(SUB_TYPES[index]);
        navigate(ConfigNet2.class);
    }
}
