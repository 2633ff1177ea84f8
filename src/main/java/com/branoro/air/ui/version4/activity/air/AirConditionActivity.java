package com.branoro.air.ui.version4.activity.air;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;

import java.util.List;

/** Shows the appliance opened from the device list (DEVICE_INDEX_KEY: its place in the list, else the current device). */
public class AirConditionActivity extends JBaseActivity {

    protected Device mDevice;

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void loadData() {
        int index = getIntent().getIntExtra("DEVICE_INDEX_KEY", -1);
        List<Device> list = App.getInstance().getDeviceList();
        mDevice = index >= 0 && index < list.size() ? list.get(index) : App.getInstance().getCurrentDevice();
    }

    @Override
    public void initBar() {
        if (mDevice != null && mDevice.getName() != null) initTitle(mDevice.getName());
        else initTitle(defaultTitle());
        initTopLeft(true, R.drawable.icon_back);
    }

    /** The title when the appliance has no name; the pages of the other types give their own. */
    protected int defaultTitle() {
        return R.string.air_device_ac;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_plain_content)).setText(describe());
    }

    protected String describe() {
        return mDevice == null ? "" : getString(mDevice.isOnline() ? R.string.device_online : R.string.device_offline);
    }
}
