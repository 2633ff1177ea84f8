/*
 * Prefills the router SSID and password from the shared DeviceConfigBean, saves the typed password
 * back to it and moves on to ConfigNet5V2; the quit text instead returns to HomeActivity. The
 * router SSID is filled from the phone's current network only when Content.FAMiLY_SSID is still
 * empty.
 */
package com.branoro.air.ui.activity.net;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

/**
 * Router step: shows the home Wi-Fi the phone is on and takes its password, which ConfigNet5V2
 * hands to the appliance.
 */
public class ConfigNet4 extends JBaseActivity {

    private EditText mPasswordEdit;

    @Override
    public int setLayout() {
        return R.layout.h6_activity_config_layout_4;
    }

    @Override
    public void loadData() {
        // Registered in ActivityUtils under its own class name, as the type step is registered
        // under ConfigNet1's.
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        initTitle(R.string.h6_router_title);
    }

    @Override
    public void initView() {
        // The shared-device QR path comes here without jumpToConfigNetPage: take the phone's router as it does.
        String current = DeviceConnectUtil.getCurrentSSID(this);
        // Taken only when no router SSID is set yet and no DeviceConnectUtil check rejects the
        // current network. Content.FAMiLY_SSID and the bean's routerSSID are written together so
        // later steps see the same name.
        if (StringUtils.isNullOrEmpty(Content.FAMiLY_SSID) && !DeviceConnectUtil.isMideaAP(current) && !DeviceConnectUtil.isWifi5G(this)) {
            Content.FAMiLY_SSID = current;
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(current);
        }
        setText((TextView) findViewById(R.id.router_ssid), Content.FAMiLY_SSID);
        mPasswordEdit = findViewById(R.id.router_password);
        // Prefilled from the bean, so coming back to this step keeps the password typed earlier.
        mPasswordEdit.setText(DataBase.getInstance().getDeviceConfigBean().getWifiPd());
        findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button:
                // Stored exactly as typed, an empty string included, before the next step opens.
                DataBase.getInstance().getDeviceConfigBean().setWifiPd(mPasswordEdit.getText().toString());
                navigate(ConfigNet5V2.class);
                break;
            case R.id.layout_top_right_text:
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }
}
