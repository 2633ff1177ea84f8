/*
 * Reads the appliance handed over by network setup, labels it by type and offers its current name
 * for editing. If the trimmed name is empty or unchanged, the button returns home at once.
 * Otherwise it sends a rename request and returns home once the cloud confirms it. On failure the
 * screen stays open with an error toast so the user can try again. Back also goes home rather than
 * to the previous setup step.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Last step of network setup: shows the new appliance ("ApplianceInfo_key"), keeps or changes its
 * name, and returns to the device list.
 */
public class DeviceNameListActivity extends JBaseActivity {

    private ApplianceInfo mApplianceInfo;
    private EditText mNameEdit;

    @Override
    public int setLayout() {
        return R.layout.h6_activity_device_name;
    }

    @Override
    public void loadData() {
        // There is no null check, and initView dereferences this value, so the screen requires the
        // extra to be present.
        mApplianceInfo = (ApplianceInfo) getIntent().getSerializableExtra("ApplianceInfo_key");
    }

    @Override
    public void initBar() {
        initTitle(R.string.h6_device_name_title);
    }

    @Override
    public void initView() {
        String type = mApplianceInfo.getApplianceType();
        // Type codes are compared case-insensitively, so "0xa1" means dehumidifier and "0xC3"
        // means air-to-water. Any other value, null included, falls back to air conditioner.
        int typeName = "0xA1".equalsIgnoreCase(type) ? R.string.air_device_dehum
                : "0xC3".equalsIgnoreCase(type) ? R.string.air_to_water : R.string.air_device_ac;
        setText((TextView) findViewById(R.id.device_type), typeName);
        mNameEdit = findViewById(R.id.device_name);
        mNameEdit.setText(mApplianceInfo.getName());
        findViewById(R.id.button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.button) return;
        String name = mNameEdit.getText().toString().trim();
        // An empty name, or the same name, skips the cloud call. Clearing the field therefore
        // keeps the current name instead of sending an empty one.
        if (StringUtils.isNullOrEmpty(name) || name.equals(mApplianceInfo.getName())) {
            goHome();
            return;
        }
        showLoadDialog();
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceName(mApplianceInfo.getApplianceId(), name, new MSmartCallback() {
            @Override
            public void onComplete() {
                dismissLoadDialog();
                goHome();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // The loading dialog is closed before the toast so the user can edit the name and
                // press the button again.
                dismissLoadDialog();
                showToast(StringUtils.handleErrorMessage(errorMessage));
            }
        });
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP drops any screens above an existing HomeActivity, and the intent passes
        // index_page "0" to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_page", "0");
        startActivity(intent);
        finish();
    }
}
