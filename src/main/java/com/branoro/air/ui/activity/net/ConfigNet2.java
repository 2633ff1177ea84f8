/*
 * Second step of device network setup: loadData copies the device type and subtype from the shared
 * Content.mNetBean, and initBar uses them to pick the title, caution text, instructions and top
 * image, so loadData must run first. The button and the nextStep view start a ten-second countdown
 * that disables the button and then opens ConfigNet3. preStep and a rightward drag go back, and a
 * leftward drag opens ConfigNet3 at once. onPause cancels any countdown and restores the button.
 */
package com.branoro.air.ui.activity.net;

import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.cons.Content;

public class ConfigNet2 extends JBaseActivity {

    View mRootLayout;

    TextView mContentTxt;

    ImageView mTopImg;

    TextView mCautionTxt;

    private Button mNextBtn;

    private CountDownTimer mCountDownTimer;

    private GestureDetector mGestureDetector;

    /** Set once a drag has moved a step, so the rest of that gesture does nothing; onDown clears it. */
    private boolean mStepDone;

    String mType;

    /**
     * Compared with 1 under type "0xA1", and with 3, 2 and 4 when no type string matches.
     */
    int mSubType;

    /**
     * Cancelling here keeps onFinish from opening ConfigNet3 after the user has left, and resetBtn
     * clears the countdown label.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        resetBtn();
    }

    /**
     * Fills mType and mSubType, which initBar reads to choose every resource on the screen.
     */
    @Override
    public void loadData() {
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        ActivityUtils.getInstance().addActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        mTopImg = findViewById(R.id.top_img);
        // Every branch below assigns all three ids, so they are definitely assigned after the
        // chain.
        int cauId, conId, resId;
        boolean isAir2Water = false;
        // Type strings are tested first with exact, case-sensitive equals, and subtype alone after
        // that, so subtypes 3 and 2 matter only when mType matches none of them; a null mType also
        // falls through. Example: type "0xAC" with subtype 2 reaches the subtype 2 branch.
        if("0xFD".equals(mType)) {// 加湿器
            initTitle(R.string.air_device_humidifier);
            cauId = R.string.net_caution_humidifier_2;
            conId = R.string.net_content_humidifier_2;
            resId = R.drawable.add_device_config_humi_two;
        } else if("0xA1".equals(mType)) {
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
            cauId = mSubType == 1 ? R.string.net_caution_split_2 : R.string.net_caution_dehumidifier_2;
            resId = mSubType == 1 ? R.drawable.add_device_config_dm_two : R.drawable.add_device_config_dehu_two;
            conId = mSubType == 1 ? R.string.net_content_dm_2 : R.string.net_content_dehumidifier_2;
        } else if("0xC3".equals(mType)) {
            initTitle(R.string.air_to_water);
            isAir2Water = true;
            cauId = R.string.net_caution_window_2;
            conId = R.string.net_content_air2water_2;
            resId = R.drawable.add_device_config_air2water_two;

            // This branch builds the content text with three inline drawables and sets the caution
            // text itself; isAir2Water keeps the shared setText below from overwriting both.
            mContentTxt.setText(StringUtils.formatStrImage(this,getResources().getString(R.string.net_content_air2water_2),
                    R.drawable.ic_air2water_config_net_function,R.drawable.ic_air2water_config_net_wifi,R.drawable.ic_air2water_config_net_confirm));
            setText(mCautionTxt, cauId);
        } else if(mSubType == 3) {// 窗机
            initTitle(R.string.air_device_window_ac);
            cauId = R.string.net_caution_window_2;
            conId = R.string.net_content_window_2;
            resId = R.drawable.add_device_config_window_airc_two;
        } else if(mSubType == 2) {// 移动空调
            initTitle(R.string.air_device_portable_ac);
            cauId = R.string.net_caution_portable_2;
            conId = R.string.net_content_portable_2;
            resId = R.drawable.add_device_config_portable_airc_two;
        } else {// 分体机 new air-conditioner
            // Catch-all branch: subtype 4 takes the humidifier title but keeps the split
            // resources.
            initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
            cauId = R.string.net_caution_split_2;
            conId = R.string.net_content_split_2;
            resId = R.drawable.add_device_config_split_two;
        }

        if(!isAir2Water){
            setText(mCautionTxt, cauId);
            setText(mContentTxt, conId);
        }
        // Only type "0xAC" with subtype 1 is loaded as an animated GIF decoded as ARGB_8888. That
        // pair lands in the catch-all branch, so the GIF source is the split drawable.
        if("0xAC".equals(mType) && mSubType == 1) { // 背景图片为动图
            Glide.with(this)
                    .asGif()
                    .load(resId)
                    .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                    .into(mTopImg);
        } else {
            Glide.with(this).load(resId).into(mTopImg);
        }
    }

    @Override
    public void initView() {
        // 初始化点击事件
        mNextBtn = findViewById(R.id.button);
        mNextBtn.setOnClickListener(this);
        findViewById(R.id.nextStep).setOnClickListener(this);
        findViewById(R.id.preStep).setOnClickListener(this);
        mRootLayout = findViewById(R.id.rootLayout);
        initGestureDetector();
        // Being clickable makes the view's own handling consume ACTION_DOWN even though onDown
        // returns false, so the detector keeps receiving the moves that drive onScroll.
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
        return R.layout.activity_config_layout_2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.button:
            case R.id.nextStep:
                // A second press cancels the countdown and restarts it from ten seconds.
                initCountDownTime();
                break;

            case R.id.preStep:
                doPreStepAction();
                break;
            case R.id.layout_top_right_text:
                doQuitAction();
                break;
        }
    }

    private void resetBtn() {
        if(mNextBtn == null) return;
        mNextBtn.setEnabled(true);
        mNextBtn.setText(getString(R.string.next));
    }

    /**
     * 10s 自动跳转
     */
    private void initCountDownTime() {
        // 有Timer先取消
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 10000 ms in total with 1000 ms ticks. The label shows whole seconds by integer division,
        // so 9400 ms left reads (9s). The button stays disabled until onFinish resets it and opens
        // ConfigNet3.
        mCountDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(mNextBtn != null) {
                    mNextBtn.setEnabled(false);
                }
                mNextBtn.setText(String.format("%s(%ss)", getString(R.string.next), millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                resetBtn();
                doNextStepAction();
            }
        };
        mCountDownTimer.start();
    }

    private void doQuitAction() {
        navigate(HomeActivity.class);
        finish();
    }

    /**
     * Going through onBackPressed makes preStep and a rightward drag act like the system back key.
     */
    private void doPreStepAction() {
        onBackPressed();
    }

    private void doNextStepAction() {
        navigate(ConfigNet3.class);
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
                // distanceX is the previous X minus the current X. A leftward drag gives positive
                // values and goes forward; a rightward drag goes back. Movements within 20 px
                // either way do nothing, and one drag moves one step at most.
                if (mStepDone) return true;
                // Only a move over 20 px marks the drag as used; smaller moves leave it open, so a
                // later event in the same drag can still step. Example: distanceX 12 does nothing,
                // then 25 opens ConfigNet3, and the drag's remaining events return early.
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

            @Override
            public boolean onFling(MotionEvent event, MotionEvent secondEvent, float velocityX, float velocityY) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Each new touch starts a fresh drag; returning false leaves ACTION_DOWN to the
                // view.
                mStepDone = false;
                return false;
            }

        });
    }
}
