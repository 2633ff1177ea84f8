/*
 * Lets the user choose a setup method: scan_code opens ConfigNet3_1 and manual_setup opens
 * ConfigNet3_2, each carrying over any extras from this screen's intent. Both first check
 * GPSUtils.isOpen, and when it reports false they show a dialog offering the location settings
 * instead of navigating.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.GPSUtils;

public class ConfigNet3 extends JBaseActivity {

    /**
     * Created the first time it is needed and reused for later taps.
     */
    CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so it already exists while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_config_layout_3);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.choose_method);
    }

    @Override
    public void initView() {
        findViewById(R.id.scan_code).setOnClickListener(this);
        findViewById(R.id.manual_setup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.manual_setup:
                if(!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                } else {
                    Intent intent = new Intent(ConfigNet3.this,ConfigNet3_2.class);
                    if(getIntent()!=null&&getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
                    navigate(intent);
                }
                break;

            case R.id.scan_code:
                if(!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                } else {
                    Intent intent = new Intent(ConfigNet3.this,ConfigNet3_1.class);
                    // Forwarded extras are where ConfigNet3_1 looks for SCALE_TYPE; without them
                    // it reads 0.
                    if(getIntent()!=null&&getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
                    navigate(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Builds the dialog only once. setCancelable(false) keeps back and outside taps from closing
     * it, and the positive button opens the location settings page through GPSUtils.jumpToOpenPage
     * before dismissing. The isShowing check keeps a repeat tap from showing it twice.
     */
    public void showDialogToOpenLocation() {
        if(mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialogInterface, i) -> {
                GPSUtils.jumpToOpenPage(this);
                dialogInterface.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
