package com.branoro.air.ui.version4.activity.dehu;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;

/** Shows the appliance opened from the device list with its auto-dehumidify capability (AutoDehumi extra). */
public class DehumidifierActivity extends JBaseActivity {

    private Device mDevice;

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
    }

    @Override
    public void initBar() {
        if (mDevice != null && mDevice.getName() != null) initTitle(mDevice.getName());
        else initTitle(R.string.air_device_dehum);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        String text = mDevice == null ? "" : getString(mDevice.isOnline() ? R.string.device_online : R.string.device_offline);
        if (getIntent().hasExtra("AutoDehumi")) text += "\n" + getString(R.string.auto_dehumi, getIntent().getExtras().get("AutoDehumi"));
        ((TextView) findViewById(R.id.tv_plain_content)).setText(text);
    }
}
