/*
 * Plain page titled About, with a back button, that shows the current device's name. The name is
 * empty when App holds no current device. handleMsg turns message 0 into a toast of its String obj
 * and message 99 into a success toast.
 */
package com.branoro.air.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;

/** About the current dehumidifier; AboutDHCallback reports its SDK calls through mHandler. */
public class AboutDHActivity extends JBaseActivity {

    /**
     * This is the same main-thread handler the base class routes to handleMsg, so messages sent to
     * it are handled on the main thread.
     */
    final Handler mHandler = getHandler();

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void initBar() {
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        Device device = App.getInstance().getCurrentDevice();
        ((TextView) findViewById(R.id.tv_plain_content)).setText(device == null ? "" : device.getName());
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg.what == 0) {
            showToast((String) msg.obj);
        } else if (msg.what == 99) {
            showToast(R.string.succeed);
        }
    }
}
