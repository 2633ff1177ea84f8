/*
 * Manual-setup step that shows caution and content text filled with the device SSID from
 * Content.mNetBean, then moves on to ConfigNet4 or a Wi-Fi list. isDeviceWifiOk checks the SSID
 * held by DataBase's device config bean against a prefix chosen from its device type. The button
 * label, refreshed in onResume, and the next action both follow that check. Quit, preStep and
 * horizontal drags work as in ConfigNet2 but without a countdown, and tapping the caution text
 * restarts setup at ConfigNet1.
 */
package com.branoro.air.ui.activity.net;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class ConfigNet3_2 extends JBaseActivity {

    View mRootLayout;

    Button mButton;

    TextView mCautionTxt;

    TextView mContentTxt;

    private GestureDetector mGestureDetector;

    /** Set once a drag has moved a step, so the rest of that gesture does nothing; onDown clears it. */
    private boolean mStepDone;

    String mType;

    int mSubType;

    /**
     * Fills mType and mSubType, which initBar reads to pick the title.
     */
    @Override
    public void loadData() {
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
    }

    /**
     * Title rules match ConfigNet2. The caution and content texts are format strings filled with
     * Content.mNetBean's SSID, the value ConfigNet3_1 stores after a scan.
     */
    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);

        if("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
        } else if("0xA1".equals(mType)) {
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
        } else if("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
        } else if(mSubType == 3) {
            initTitle(R.string.air_device_window_ac);
        } else if(mSubType == 2) {
            initTitle(R.string.air_device_portable_ac);
        } else {
            initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
        }

        setText(mCautionTxt, String.format(getString(R.string.net_caution_common_device_3), Content.mNetBean.getDeviceSSID()));
        setText(mContentTxt, String.format(getString(R.string.net_content_common_device_3), Content.mNetBean.getDeviceSSID()));
    }

    /**
     * Running here relabels the button each time the screen returns to the foreground, for example
     * back from WifiListActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNextStepText();
    }

    @Override
    public void initView() {
        mButton = findViewById(R.id.button);
        mButton.setOnClickListener(this);
        // The caution text is clickable too, and onClick sends it back to ConfigNet1.
        mCautionTxt.setOnClickListener(this);

        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);

        mRootLayout = findViewById(R.id.rootLayout);
        initGestureDetector();
        mRootLayout.setClickable(true);
        mRootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(mGestureDetector == null) return false;
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_config_layout_3_2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.layout_top_right_text:
                doQuitAction();
                break;
            case R.id.preStep:
                doPreStepAction();
                break;
            case R.id.nextStep:
            case R.id.button:
                doNextStepAction();
                break;
            // Restarts setup at ConfigNet1 and closes this step.
            case R.id.caution:
                navigate(ConfigNet1.class);
                finish();
        }
    }

    /**
     * The prefix defaults to net_ac_; type "0xA1" gives net_a1_ and "0xC3" gives net_c3_, compared
     * ignoring case. Returns true only when the SSID and type are non-empty and the SSID does not
     * end in XXXX but starts with the prefix, all ignoring case. Example: type "0xa1" with SSID
     * "NET_A1_5F2C" passes, while "net_a1_XXXX" and "net_ac_5F2C" fail.
     */
    private boolean isDeviceWifiOk() {
        String deviceWifi = DataBase.getInstance().getDeviceConfigBean().getDeviceSSID();
        String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
        String typePrefix = "net_ac_";

        // An exception while choosing the prefix is printed and leaves net_ac_ in place.
        try {
            if(StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                typePrefix = "net_a1_";
            } else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())){
                typePrefix = "net_c3_";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(StringUtils.isNotEmpty(deviceWifi)
                && StringUtils.isNotEmpty(deviceType)
                && (!deviceWifi.toUpperCase().endsWith("XXXX".toUpperCase()))
                && deviceWifi.toUpperCase().startsWith(typePrefix.toUpperCase())) {// 以typePrefix开头
            return true;
        }
        return false;
    }

    private void updateNextStepText() {
        // Starts as true, so if the check throws, the button shows the plain next label.
        boolean isDeviceWifiOk = true;
        try {
            isDeviceWifiOk = isDeviceWifiOk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns before initView has set mButton.
        if(mButton == null) return;
        if(isDeviceWifiOk) {
            mButton.setText(R.string.next);
        } else {
            mButton.setText(R.string.go_to_wifi_list);
        }
    }

    private void doQuitAction() {
        navigate(HomeActivity.class);
        finish();
    }

    private void doPreStepAction() {
        onBackPressed();
    }

    /**
     * The check is repeated at press time instead of relying on the label. On failure,
     * WifiListActivity gets a fixed type extra and a sub_type holding the prefix, chosen by the
     * same rules as in isDeviceWifiOk.
     */
    private void doNextStepAction() {
        try {
            if(isDeviceWifiOk()) {
                navigate(ConfigNet4.class);
            } else {
                Intent intent = new Intent(this, WifiListActivity.class);
                intent.putExtra("type", "MIDEA");
                String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
                String typePrefix = "net_ac_";
                if(StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                    typePrefix = "net_a1_";
                }else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())){
                    typePrefix = "net_c3_";
                }
                intent.putExtra("sub_type", typePrefix);
                navigate(intent);
            }
        } catch (Exception e) {
            // Any exception from the check or the navigation is printed, and the press has no
            // further effect.
            e.printStackTrace();
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {
            }

            @Override
            public boolean onScroll(MotionEvent event, MotionEvent secondEvent, float distanceX, float distanceY) {
                // Same direction rule as ConfigNet2: a leftward drag over 20 px per event goes
                // forward, a rightward one goes back, once per drag.
                if (mStepDone) return true;
                // As in ConfigNet2, a move of 20 px or less leaves the drag unused so a later
                // event can still step; the first larger move uses it up.
                mStepDone = Math.abs(distanceX) > 20;
                if(distanceX > 20) {
                    doNextStepAction();
                }
                if (distanceX < -20){
                    doPreStepAction();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
            }

            // Flings are consumed with no action; direction is read only in onScroll.
            @Override
            public boolean onFling(MotionEvent event, MotionEvent secondEvent, float velocityX, float velocityY) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Each new touch starts a fresh drag.
                mStepDone = false;
                return false;
            }

        });
    }
}
