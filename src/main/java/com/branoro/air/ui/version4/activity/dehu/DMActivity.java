package com.branoro.air.ui.version4.activity.dehu;

import android.widget.EditText;

import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;

/** Shows the DM dehumidifier opened from the device list, with its basic information (room area) to fill in and save to the cloud. */
public class DMActivity extends AirConditionActivity {

    private EditText mRoomArea;

    @Override
    public int setLayout() {
        return R.layout.h4_activity_dm;
    }

    @Override
    protected int defaultTitle() {
        return R.string.air_device_dehum_dm;
    }

    @Override
    public void initView() {
        super.initView();
        mRoomArea = findViewById(R.id.et_room_area);
        if (mDevice != null && mDevice.getDMBean() != null) {
            mRoomArea.setText(String.valueOf(mDevice.getDMBean().getRoomArea()));
        }
        findViewById(R.id.btn_dm_save).setOnClickListener(v -> save());
    }

    /** Sets the device's DMBean and uploads it; an empty room area is not sent. */
    private void save() {
        String area = mRoomArea.getText().toString().trim();
        if (area.isEmpty()) {
            showToast(R.string.h4_dm_room_area_empty);
            return;
        }
        DMBean bean = new DMBean();
        bean.setRoomArea(Integer.parseInt(area));
        mDevice.setDMBean(bean);
        mDevice.updateDMData(new SLKCallBack() {
            @Override
            public void onSuccess(Object data) {
                showToast(R.string.UpdateSuccess);
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
