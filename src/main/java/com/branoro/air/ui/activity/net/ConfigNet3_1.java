/*
 * Scan step of network setup on top of BaseCaptureActivity: the title follows SCALE_TYPE from the
 * intent or, for other values, the device type and subtype in Content.mNetBean. A result delivered
 * to jumpSuc is stored as the device SSID and ConfigNet4 opens, while jumpFai shows a toast and
 * closes the screen. onNewIntent reloads these values and rebuilds the bar and view for a reused
 * instance.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.BaseCaptureActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.cons.Content;

public class ConfigNet3_1 extends BaseCaptureActivity {

    String mType;

    int mSubType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    /**
     * mScaleType belongs to the base class; a missing SCALE_TYPE extra reads as 0, which selects
     * the device-based title.
     */
    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        Intent intent = getIntent();
        if (intent!=null){
            mScaleType = intent.getIntExtra("SCALE_TYPE",0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the old intent here, so the new values are read from the
        // argument.
        super.onNewIntent(intent);
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        if (intent!=null){
            mScaleType = intent.getIntExtra("SCALE_TYPE",0);
            initBar();
            initView();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);

        // SCALE_TYPE 1 always uses the scan title. Otherwise the subtype branches apply only under
        // type "0xAC", and an unmatched type sets no title here.
        if (mScaleType == 1){
            initTitle(R.string.scan_);
        }else {
            if("0xFD".equals(mType)) {
                initTitle(R.string.air_device_humidifier);
            } else if("0xA1".equals(mType)) {
                initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
            } else if("0xC3".equals(mType)) {
                initTitle(R.string.air_to_water);
            } else if ("0xAC".equals(mType)){
                if(mSubType == 3) {// 窗机
                    initTitle(R.string.air_device_window_ac);
                } else if(mSubType == 2) {// 移动空调
                    initTitle(R.string.air_device_portable_ac);
                } else {
                    initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                }
            }
        }

    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.layout_top_right_text:
                navigate(HomeActivity.class);
                finish();
                break;
        }
    }

    /**
     * ConfigNet3_2 shows this SSID in its caution and content text.
     */
    @Override
    public void jumpSuc(String result) {
        Content.mNetBean.setDeviceSSID(result);
        navigate(ConfigNet4.class);
    }

    @Override
    public void jumpFai() {
        postShowToast(R.string.the_device_is_not_in_ap_mode);
        finish();
    }
}
