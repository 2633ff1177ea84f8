package com.branoro.air.ui.version4.activity.dehu;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;

import java.util.List;

/** Shows the appliance opened from the device list (DEVICE_INDEX_KEY: its place in the list). */
public class DMActivity extends JBaseActivity {

    private Device mDevice;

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
        else initTitle(R.string.air_device_dehum_dm);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        String text = mDevice == null ? "" : getString(mDevice.isOnline() ? R.string.device_online : R.string.device_offline);
        ((TextView) findViewById(R.id.tv_plain_content)).setText(text);
    }
}
