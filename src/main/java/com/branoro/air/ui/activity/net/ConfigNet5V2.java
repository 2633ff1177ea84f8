/*
 * Provisions one appliance onto the home Wi-Fi and shows the progress as four stages. After a
 * reminder dialog, startAPConnect scans for the network named Content.FAMiLY_SSID and posts it as
 * CONFIG_DEVICE. handleMsg then calls preConnect and connect, which start MSmartUserDeviceManager
 * configuration with the router SSID, password and device SSID. The SDK callback maps its step
 * numbers onto mAddDeviceStepsList, while a ValueAnimator fills one quarter of the bar per stage.
 * mCurrentStep, mOperation and mScanResultSuc are shared by that callback, a 35 s restart timer
 * and onResume, which resumes configuration after the user switches Wi-Fi by hand.
 */
package com.branoro.air.ui.activity.net;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.DeviceNameListActivity;
import com.branoro.air.ui.activity.FAQActivity;
import com.branoro.air.ui.activity.FAQWebActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.air.ui.activity.net.ble.ProgressBar;
import com.branoro.air.ui.adapter.MyWifiScanResult;
import com.branoro.air.ui.config.AddDeviceBean;
import com.branoro.air.ui.config.fragment.ActionBarBackFragment;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.config.fragment.DeviceConfigBean;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.WifiSearcher;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfigNet5V2 extends JBaseFragmentActivity{

    private TextView                     tv_step_1;
    private TextView                     tv_step_2;
    private TextView                     tv_step_3;
    private TextView                     tv_step_4;
    private View                         v_step_1;
    private View                         v_step_2;
    private View                         v_step_3;
    private View                         v_step_4;
    private View                         v_step_5;
    private TextView                     tv_progress;
    private ProgressBar                  progress_bar;
    public static final int              REQUEST_CODE_SEARCH_DEVICE = 1;

    // 步骤状态
    public static final int              WAITING                    = 0;
    public static final int              CONNECTING                 = 1;
    public static final int              FAILURE                    = 2;
    public static final int              DONE                       = 3;

    /**
     * Message codes matched against msg.what in handleMsg. They are separate from the stage states
     * above, so SUCCEED and CONNECTING both being 1 causes no clash.
     */
    private static final int             SUCCEED                    = 1;
    private static final int             ERROR                      = 0;
    private static final int				 CONFIG_DEVICE              = 2;
    private static final int				CONFIG_WIFI_SIGN			= 3;
    /**
     * Request code 3 is equal to CONFIG_WIFI_SIGN, but the two never meet: this one is matched
     * only in onActivityResult, and that one only as a msg.what in handleMsg.
     */
    private static final int REQUEST_CODE_EDIT_DEVICE             = 3;
    private static final int			 CONFIG_RESUME				= 4;
    private ImageView					 mDeviceImage;
    private TextView					 mTvDeviceConnecting;
    private ActionBarBackFragment		 barFragment;
    /**
     * Home-network scan result found by startAPConnect, with the stored password in PSD. It is
     * kept so the 35 s timer can re-post CONFIG_DEVICE for the same router.
     */
    private MyWifiScanResult             mScanResultSuc;

    /**
     * Drives the percent shown in tv_progress. Its update listener reads mCurrentStep on every
     * frame to decide which stage, and which quarter of the bar, to paint.
     */
    private ValueAnimator mAnimator;
    private DeviceConfigBean             mBean;
    /**
     * mDialog is shared by both FAQ dialogs. Whichever is built first is reused by the other and
     * keeps its first message and target screen.
     */
    CustomDialog                         mDialog;
    CustomDialog                         mDialogAp;
    CustomDialog                         mDialogRouter;

    /**
     * Router SSID of the running configuration. connect sets it, and the switch-to-home-Wi-Fi
     * dialog shows it.
     */
    private String                       selectRouterSSID;
    boolean                              isDevScaled                = false;
    /**
     * Set from the SDK error's manualOperation extra. When it is true, onResume posts
     * CONFIG_RESUME once and then clears it.
     */
    boolean                              mOperation                 = false;

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case ERROR:
                // msg.obj must be an Integer string resource id; the toast shows that string and
                // the screen closes.
                Toast.makeText(getApplicationContext(), (Integer)msg.obj, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case SUCCEED:
                // Marks the last stage done and fills the bar before opening HomeActivity.
                // FLAG_ACTIVITY_CLEAR_TOP clears activities stacked above an existing HomeActivity
                // instance.
                mAddDeviceStepsList.get(3).setDeviceAddState(DONE);
                tv_progress.setText(mAddDeviceStepsList.get(3).getDeviceAddStep() + mAddDeviceStepsList.get(3).getDeviceAddState());
                progress_bar.setProgress(100);

                View toastRoot = View.inflate(this, R.layout.toast_sucess, null);
                Toast toast = Toast.makeText(getApplicationContext(), R.string.AddedsuccessfullyYoucanstartcontrol, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0, 0);
                toast.setView(toastRoot);
                toast.show();

                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);


                break;
            case CONFIG_DEVICE:

                // msg.obj is the MyWifiScanResult built in startAPConnect or re-sent by the timer.
                // Its PSD holds the stored password, while the device SSID comes from
                // Content.mNetBean.
                MyWifiScanResult routerScanResult = (MyWifiScanResult) msg.obj;
                String deviceSSID = Content.mNetBean.getDeviceSSID();
                String routerPsd = routerScanResult.PSD;
                String capabilities = routerScanResult.capabilities;//密码类型
                preConnect(routerScanResult.SSID, routerPsd, deviceSSID,capabilities,routerScanResult.BSSID);

                break;
            case CONFIG_WIFI_SIGN:
                // Sent when the scan found no network named Content.FAMiLY_SSID; the toast appends
                // that SSID in brackets.
                String tip = getResources().getString(R.string.config_four_content2);
                showToast(tip +"("+ Content.FAMiLY_SSID+")");
                break;
            case CONFIG_RESUME:
                //激活Activity后恢复正在进行的WiFi配置动作,对原先挂起的动作进行处理。
                ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager"))
                        .resumeConfigureDevice();
                // The 35 s timer is restarted only for SDK steps 4 to 8, the same range in which
                // onStepChanged starts it. onError cancelled it when the manual-switch dialog
                // appeared.
                if (mCurrentStep >= 4 && mCurrentStep < 9) {
                    startTimer();
                }
                //如果异常弹框弹出后则关闭
                if (mDialogAp != null && mDialogAp.isShowing()) {
                    mDialogAp.dismiss();
                }
                if (mDialogRouter != null && mDialogRouter.isShowing()) {
                    mDialogRouter.dismiss();
                }
                break;
            default:
                break;
        }

    }


    /**
     * One text per UI stage. Its length sets how many stages init builds, and the rest of the code
     * reads stage indexes 0 to 3, so it must hold at least four entries.
     */
    private int[] apStepTextIds = { R.string.air_add_device_tip_ap_1, R.string.air_add_device_tip_ap_2, R.string.air_add_device_tip_ap_3, R.string.air_add_device_tip_ap_4 };

    /**
     * The UI stages. Each holds its text, its state (WAITING, CONNECTING, FAILURE or DONE) and its
     * retry listener.
     */
    private List<AddDeviceBean> mAddDeviceStepsList = new ArrayList<>();
    /**
     * The last SDK step number accepted, not a stage index. SDK steps 0 to 3 map to stage 0, 4 to
     * 8 to stage 1, 9 to stage 2, and anything else to stage 3. connect and startAPConnect reset
     * it to 0.
     */
    private int mCurrentStep = 0;
    private List<View.OnClickListener> mTryAgainListeners  = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PermissionUtils.requestNetWorkPermission(this);

        setContentView(R.layout.activity_add_device_connect_end_v2);

        initActionBar();

        // Falls back to the DataBase singleton's config bean when none was set. That bean's router
        // SSID becomes the SSID the scan looks for.
        if (getBean() == null) {
            setBean(DataBase.getInstance().getDeviceConfigBean());
        }

        Content.FAMiLY_SSID = getBean().getRouterSSID();

        // initListeners must run before init. init attaches mTryAgainListeners.get(i) to a stage
        // only while i is below the list size, so in the reverse order no stage would get a retry
        // listener.
        initListeners();

        init();

        // Nothing is scanned or configured until the user taps OK in this dialog.
        showReminderDialog();
    }

    private void initActionBar() {
        // Styles the action bar for the dark page: white back button and title, quit text hidden,
        // bottom line hidden. Back only finishes, and onDestroy then stops the configuration.
        barFragment = (ActionBarBackFragment) getSupportFragmentManager().findFragmentById(R.id.bar_fragment);
        barFragment.getBackButton().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.setBackLeftIcon(R.drawable.air_action_bar_left_white);
        barFragment.getTvTitle().setText(R.string.air_add_device_connecting);
        barFragment.getTvTitle().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.getBotLine().setVisibility(View.GONE);
        barFragment.getTvBarRight().setText(R.string.action_bar_quit);
        barFragment.getTvBarRight().setVisibility(View.GONE);
        barFragment.getTvBarRight().setTextColor(getResources().getColor(R.color.common_white));
        barFragment.getBarFullLayout().setBackgroundColor(getResources().getColor(R.color.common_bar_bg));
        barFragment.getBackButton().setOnClickListener(v -> {
            finish();
        });
    }

    private void initListeners() {

        // Builds one retry listener per stage, in stage order. Each one restarts the whole flow
        // from stage 0 with a fresh scan, whichever stage failed. clear runs first so that a
        // repeat call does not leave eight listeners.
        mTryAgainListeners.clear();

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });

        mTryAgainListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain(0);
                startAPConnect();
            }
        });
    }

    /**
     * Resets every stage from start onward to WAITING, empties the bar, lights only the first
     * circle and shows the start stage's text with its state. Stages before start keep their
     * state. For example, tryAgain(2) leaves stages 0 and 1 alone but still resets the circles to
     * stage 0.
     */
    private void tryAgain(int start) {
        for (int i = start; i < mAddDeviceStepsList.size(); i++) {
            mAddDeviceStepsList.get(i).setDeviceAddState(WAITING);
        }
        progress_bar.setProgress(0);
        changeStepViewStatus(0);
        tv_progress.setText(mAddDeviceStepsList.get(start).getDeviceAddStep() + mAddDeviceStepsList.get(start).getDeviceAddState());
    }

    public void init() {
        // 大圆
        v_step_1 = findViewById(R.id.v_step_1);
        v_step_2 = findViewById(R.id.v_step_2);
        v_step_3 = findViewById(R.id.v_step_3);
        v_step_4 = findViewById(R.id.v_step_4);
        v_step_5 = findViewById(R.id.v_step_5);
        // 小圆点
        tv_step_1 = findViewById(R.id.tv_step_1);
        tv_step_2 = findViewById(R.id.tv_step_2);
        tv_step_3 = findViewById(R.id.tv_step_3);
        tv_step_4 = findViewById(R.id.tv_step_4);
        // 进度条
        progress_bar = findViewById(R.id.progress_bar);
        // 进度
        tv_progress = findViewById(R.id.tv_progress);
        // 设备图标
        mDeviceImage = findViewById(R.id.iv_device_icon);
        // 正在连接
        mTvDeviceConnecting = findViewById(R.id.tv_device_connecting);
        // 按钮
        TextView btn = findViewById(R.id.add_device_connect_btn);
        // The bottom button only closes the screen; onDestroy then stops the timer and the SDK
        // configuration.
        btn.setOnClickListener((v) -> {finish();});

        // Without a bean, init returns here, before the stage list and the animator are built, so
        // neither exists afterwards.
        if (getBean() == null) return;

        // 设备分类
        String deviceType = getBean().getDeviceType();
        // 设备子类型
        int deviceSubType = getBean().getDeviceSubType();
        // Chooses the picture and the connecting label from the device type string and subtype. A
        // type that matches none of the four branches keeps the layout's default image and text.
        if ("0xAC".equals(deviceType)) {// AC
            if (deviceSubType == 1) {// 单冷 或 冷暖
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_ac).into(mDeviceImage);
            }else if (deviceSubType == 2) {// 移动空调
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_portable_ac).into(mDeviceImage);
            }else if (deviceSubType == 3) {// 窗机
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_window_ac).into(mDeviceImage);
            }else {
                Glide.with(getBaseContext()).load(R.drawable.humi_new).into(mDeviceImage);
            }
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_ac));

        } else if ("0xFD".equals(deviceType)) {
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_hum).into(mDeviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_hum));

        }else if ("0xA1".equals(deviceType)) {// A1
            if (deviceSubType == 1) {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_dm1).into(mDeviceImage);
            }else {
                Glide.with(getBaseContext()).load(R.drawable.air_add_device_dehum1).into(mDeviceImage);
            }
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_device_dehum));

        } else if ("0xC3".equals(deviceType)) {// C3
            Glide.with(getBaseContext()).load(R.drawable.air_add_device_air2water_connect).into(mDeviceImage);
            mTvDeviceConnecting.setText(getString(R.string.air_add_device_connecting) + getString(R.string.air_to_water));
        }

        // Cleared before refilling, so a second init call does not leave eight stages.
        mAddDeviceStepsList.clear();

        for (int i = 0; i < apStepTextIds.length; i++) {
            AddDeviceBean bean = new AddDeviceBean();
            bean.setDeviceAddStep(getResources().getString(apStepTextIds[i]));
            bean.setDeviceAddState(WAITING);
            bean.setDeviceAddRetry(getString(R.string.net_config_retry));
            // Guards against having fewer listeners than stages; a stage without a listener gets
            // no retry handler.
            if (i < mTryAgainListeners.size()) {
                bean.setRetryListener(mTryAgainListeners.get(i));

            }
            mAddDeviceStepsList.add(bean);
        }

        // ofInt(0, 100) is only the initial range. startAPConnect narrows it to 0..99, and each
        // stage sets its own duration.
        mAnimator = ValueAnimator.ofInt(0, 100);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each stage owns a quarter of the bar: progress = percent*25/100 + 25*stage,
                // using integer division. For example, in stage 1 at 60%, 60*25/100 = 15, plus 25
                // gives 40. At 99% the bar reaches 24 + 25 = 49, never the next stage's 50.
                int percent = (int) animation.getAnimatedValue();
                if (mCurrentStep >= 0 && mCurrentStep < 4) {
                    // changeStepViewStatus(0) also sets the bar to 0, but the setProgress two
                    // lines below overwrites that in the same frame.
                    changeStepViewStatus(0);
                    tv_progress.setText(mAddDeviceStepsList.get(0).getDeviceAddStep() + percent + "%");
                    progress_bar.setProgress(percent * 25 / 100);
                } else if (mCurrentStep >= 4 && mCurrentStep < 9) {
                    changeStepViewStatus(1);
                    tv_progress.setText(mAddDeviceStepsList.get(1).getDeviceAddStep() + percent + "%");
                    progress_bar.setProgress((percent * 25) / 100 + 25);
                } else if (mCurrentStep == 9) {
                    changeStepViewStatus(2);
                    tv_progress.setText(mAddDeviceStepsList.get(2).getDeviceAddStep() + percent + "%");
                    progress_bar.setProgress((percent * 25) / 100 + 50);
                } else {
                    // changeStepViewStatus has no case 3, so in the last stage the circles stay as
                    // stage 2 left them, all filled.
                    changeStepViewStatus(3);
                    tv_progress.setText(mAddDeviceStepsList.get(3).getDeviceAddStep() + percent + "%");
                    progress_bar.setProgress((percent * 25) / 100 + 75);
                }
            }
        });
    }

    /**
     * The no-argument form, used by the reminder dialog, only starts the scan. The five-argument
     * overload is the one that starts SDK configuration.
     */
    private void preConnect() {
        startAPConnect();
    }

    /**
     * Stops the animation, removes every pending UIHandler callback and message, and tells the SDK
     * to stop configuring.
     */
    private void stopConfigure() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        stopAPConnect();
    }

    private void stopAPConnect() {
        // cancelTimer empties UIHandler's whole queue, not only the 35 s runnable, so a pending
        // CONFIG_DEVICE or CONFIG_RESUME message is dropped as well.
        cancelTimer();
        ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).stopConfigureDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        // Emptying the handler queue before stopping keeps a late CONFIG_DEVICE or timer runnable
        // from starting configuration on a destroyed screen.
        stopConfigure();
    }

    private void startAPConnect() {

        PermissionUtils.requestLocationPermission(this);

        // Puts stage 0 in progress and stage 1 back to waiting. Setting mCurrentStep to 0 makes
        // the animator paint stage 0 and lets onStepChanged accept any step from 1 up.
        mAddDeviceStepsList.get(0).setDeviceAddState(CONNECTING);
        mAddDeviceStepsList.get(1).setDeviceAddState(WAITING);
        mCurrentStep = 0;

        // Stage 0 animates to 99% over 20 s and stays there until step 4 arrives or an error
        // cancels it.
        mAnimator.setIntValues(0, 99);
        mAnimator.setDuration(20000);
        mAnimator.start();

        L.i("JUNE","S路由器的SSID="+ mBean.getRouterSSID());
        L.i("JUNE","S设备的SSID=" + mBean.getDeviceSSID());

        WifiSearcher wifiSearcher = new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiSuccess(List<android.net.wifi.ScanResult> results) {
                int sucCount = 0;
                if (results != null && results.size() > 0) {
                    // Takes the first result whose SSID equals Content.FAMiLY_SSID and stops,
                    // after skipping device hotspots. The match is posted as CONFIG_DEVICE, so
                    // configuration starts from handleMsg rather than inside this callback.
                    for (android.net.wifi.ScanResult r : results) {
                        String ssid = r.SSID ;
                        // 跳过设备的AP热点
                        if (isMideaSSID(ssid)){
                            continue;
                        }
                        try {
                            // If Content.FAMiLY_SSID is null, equals throws. The catch logs it and
                            // the loop goes on; with no match, CONFIG_WIFI_SIGN is sent.
                            if (Content.FAMiLY_SSID.equals(ssid)) {
                                sucCount++;
                                mScanResultSuc = new MyWifiScanResult();
                                mScanResultSuc.SSID = r.SSID;
                                mScanResultSuc.BSSID = r.BSSID;
                                mScanResultSuc.capabilities = r.capabilities;
                                mScanResultSuc.level = r.level;
                                mScanResultSuc.frequency = r.frequency;
                                // The password comes from the DataBase config bean, not from the
                                // scan.
                                mScanResultSuc.PSD = DataBase.getInstance().getDeviceConfigBean().getWifiPd();
                                Message msg = new Message();
                                msg.obj = mScanResultSuc;
                                msg.what = CONFIG_DEVICE;
                                UIHandler.sendMessage(msg);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only SSIDs that did not match reach this log, because a match breaks out
                        // of the loop first.
                        L.i("WIFI", "获取路由器热点列表 成功： key= " + ssid);
                    }
                }
                if (sucCount <= 0) {
                    UIHandler.sendEmptyMessage(CONFIG_WIFI_SIGN);
                }
            }

            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                // A failed scan only shows a toast. The stage-0 animation keeps running, and no
                // configuration starts from this attempt.
                if (WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType) {
                    ToastUtil.show(ConfigNet5V2.this, getString(R.string.no_wifi_info_is_scanned));
                } else {
                    ToastUtil.show(ConfigNet5V2.this, getString(R.string.scan_wifi_timeout));
                }

                L.i("JUNE", "获取路由器热点列表 失败： errorType= " + errorType);
            }
        });

        wifiSearcher.search();
    }

    //检查SSID是否为设备的AP名称。
    private boolean isMideaSSID(String ssid) {
        // Uppercases and trims the SSID, then checks it for the NET_AC_ or NET_A1_ prefix. For
        // example, "net_ac_1a2b" becomes "NET_AC_1A2B" and returns true, while "Home_5G" returns
        // false. Any exception is logged and yields false.
        try {
            if (StringUtils.isNotEmpty(ssid)) {
                if (ssid.toUpperCase().trim().startsWith("net_ac_".toUpperCase()) || ssid.toUpperCase().trim().startsWith("net_a1_".toUpperCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //提示查看设备
    private void showCheckDeviceStatusDlg(String title) {
        // Shows the title as a short toast and closes the screen, with no dialog.
        Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showConfirmRouterPswDlg(String msg) {
        // Works like showCheckDeviceStatusDlg: a short toast of msg, then finish.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void setResultMsg(String title, String msg, int errorCode) {
        // Only cancels the animation, which freezes the bar where the failure happened.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public DeviceConfigBean getBean() {
        return mBean;
    }

    public void setBean(DeviceConfigBean bean) {
        this.mBean = bean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the search request, result code 2 closes this screen with no result set. A cancel is
        // passed upward as RESULT_OK, and any other code is passed on as 4.
        if (requestCode == REQUEST_CODE_SEARCH_DEVICE) {
            if (resultCode == 2) {
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_OK);
                finish();
            } else {
                setResult(4);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_EDIT_DEVICE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void startTimer() {
        // After 35 s, stops the current attempt and, if a router was found, re-posts CONFIG_DEVICE
        // with it, so connect runs again from SDK step 0. stopConfigure empties UIHandler first,
        // so the new message is queued after that purge and survives it.
        UIHandler.postDelayed(() -> {
            stopConfigure();
            if (mScanResultSuc != null) {
                Message msg = new Message();
                msg.obj = mScanResultSuc;
                msg.what = CONFIG_DEVICE;
                UIHandler.sendMessage(msg);
            }
        }, 35000);
    }

    private void cancelTimer() {
        // removeCallbacksAndMessages(null) clears UIHandler's entire queue, including any pending
        // timer runnable and any CONFIG_* message.
        UIHandler.removeCallbacksAndMessages(null);
    }


    //探测到路由器后，激活配网流程。
    private void preConnect(final String routerSSID,final String psd,final String deviceSSID,final String capabilities,String bssid) {
        // Resets isDevScaled and calls connect with the fixed port 6116.
        isDevScaled = false;
        final int port = 6116;
        connect(routerSSID, psd, capabilities, port,  deviceSSID);
    }


    //激活WiFi配网动作的流程
    private void connect( String routerSSID, String psd, String capabilities, int port, String deviceSSID) {

        // Saved for showDialogToSwitchHomeWifi, which names this SSID in its message.
        selectRouterSSID = routerSSID;

        L.i("JUNE","select设备的SSID=" + routerSSID);
        L.i("JUNE","C路由器的SSID="+ mBean.getRouterSSID());
        L.i("JUNE","C设备的SSID=" + mBean.getDeviceSSID());

        // Both resets matter on a restart. mCurrentStep 0 lets onStepChanged accept the new run's
        // steps; after a run that reached step 9, step 4 would otherwise be ignored. mOperation
        // false keeps onResume from resuming an old attempt.
        mOperation = false;
        mCurrentStep = 0;

        try {
            String deviceName = Utils.obtainDeviceName(this, deviceSSID);

            MSmartStepDataCallback<Bundle> bundleMSmartStepDataCallback = new MSmartStepDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle successBundle) {
                    printLog("onComplete");
                    printLog(successBundle.toString());
                    dismissLoadDialog();
                    // Builds an ApplianceInfo from the bundle's deviceID, deviceSN, deviceName,
                    // isOnline and deviceType keys.
                    String deviceId = successBundle.getString("deviceID");
                    String deviceSN = successBundle.getString("deviceSN");
                    String deviceName = successBundle.getString("deviceName");
                    ApplianceInfo applianceInfo = new ApplianceInfo();
                    applianceInfo.setApplianceId(deviceId);
                    applianceInfo.setName(deviceName);
                    applianceInfo.setOnlineStatus(successBundle.getBoolean("isOnline"));
                    applianceInfo.setApplianceType(successBundle.getString("deviceType"));
                    applianceInfo.setApplianceSN(deviceSN);

                    // Types 0xC3, 0xAC and 0xA1, compared case-insensitively, go to
                    // DeviceNameListActivity with the ApplianceInfo and config_key set to true.
                    // Any other type, or a null type, returns to HomeActivity with index_page "0".
                    if (applianceInfo.getApplianceType() != null && ("0xC3".toUpperCase().equals(applianceInfo.getApplianceType().
                            toUpperCase()) || "0xAC".toUpperCase().equals(applianceInfo.getApplianceType().toUpperCase()) || "0xA1".toUpperCase()
                            .equals(applianceInfo.getApplianceType().toUpperCase()))) {
                        Intent intent = new Intent(ConfigNet5V2.this, DeviceNameListActivity.class);
                        intent.putExtra("ApplianceInfo_key", applianceInfo);
                        intent.putExtra("config_key",true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ConfigNet5V2.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("index_page", "0");
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    String errMsg = errorMessage.getErrorMessage();
                    int errCode = errorMessage.getErrorCode();
                    printLog("errCode: " + errCode + " Msg: " + errMsg);
                    try{
                        // If the extras are missing or the read throws, the exception is logged
                        // and mOperation keeps its earlier value, which connect set to false at
                        // the start of the run.
                        mOperation = errorMessage.getExtras().getBoolean("manualOperation");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    L.i("JUNE","mOperation: " + mOperation);
                    L.i("JUNE","errCode: " + errCode + " Msg: " + errMsg);
                    // An error ends the 35 s timer, so it can't restart configuration behind the
                    // dialog; CONFIG_RESUME starts it again for steps 4 to 8.
                    cancelTimer();

                    // For manual-switch errors, the listed codes pick the dialog first and the
                    // step range decides otherwise; an unlisted code during SDK steps 4 to 8 shows
                    // no dialog. The return leaves the animation running and the stages unmarked,
                    // and onResume resumes the SDK when the user comes back.
                    if (mOperation) {
                        // 需要用户手动切换网络
                        if (errCode == 12800 || errCode == 12804 || errCode == 14848||errCode == 14852) {
                            showDialogToSwitchHomeWifi();
                        }else if (errCode == 13056||errCode == 13058) {
                            showDialogToSwitchAP();
                        }else if (mCurrentStep >= 0 && mCurrentStep < 4) {
                            showDialogToSwitchAP();
                        }else if( mCurrentStep > 8){//连接服务器
                            showDialogToSwitchHomeWifi();
                        }
                        return;
                    }

                    // Any other error ends the attempt: the animation stops, a FAQ dialog or a
                    // jump to the manual setup screen follows, and the current stage is marked
                    // FAILURE.
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    if (errCode == 15104){
                        showDialogToWebFAQ(errMsg);
                    }else if (errCode == 13312){
                        showDialogToNativeFAQ(errMsg);
                    }else{
                        setResultMsg(getString(R.string.other_error), errMsg, errCode);
                        showErrorJumpToManual(errMsg);
                    }

                    // Uses the same mapping as the animator: mCurrentStep 0 to 3 fails stage 0, 4
                    // to 8 stage 1, 9 stage 2, and anything else stage 3.
                    if (mCurrentStep >= 0 && mCurrentStep < 4) {
                        mAddDeviceStepsList.get(0).setDeviceAddState(FAILURE);
                        tv_progress.setText(mAddDeviceStepsList.get(0).getDeviceAddStep() + mAddDeviceStepsList.get(0).getDeviceAddState());

                    } else if (ConfigNet5V2.this.mCurrentStep >= 4 && mCurrentStep < 9) {
                        mAddDeviceStepsList.get(1).setDeviceAddState(FAILURE);
                        tv_progress.setText(mAddDeviceStepsList.get(1).getDeviceAddStep() + mAddDeviceStepsList.get(1).getDeviceAddState());

                    } else if (mCurrentStep == 9) {
                        mAddDeviceStepsList.get(2).setDeviceAddState(FAILURE);
                        tv_progress.setText(mAddDeviceStepsList.get(2).getDeviceAddStep() + mAddDeviceStepsList.get(2).getDeviceAddState());

                    } else {
                        mAddDeviceStepsList.get(3).setDeviceAddState(FAILURE);
                        tv_progress.setText(mAddDeviceStepsList.get(3).getDeviceAddStep() + mAddDeviceStepsList.get(3).getDeviceAddState());
                    }
                }

                @Override
                public void onStepChanged(int netType, int stepType, Bundle stepBundle) {
                    // totalStep and currentStep are cast to Integer, so a missing key or another
                    // type throws here. manualOperation is read as a String and only logged.
                    int total = ((Integer) stepBundle.get("totalStep")).intValue();
                    int curr = ((Integer) stepBundle.get("currentStep")).intValue();
                    String des = (String) stepBundle.get("manualOperation");
                    L.i("JUNE","total=" + total);
                    L.i("JUNE","curr=" + curr);
                    L.i("JUNE","des=" + des);
                    L.i("JUNE","mCurrentStep=" + mCurrentStep);

                    // 忽略未前进的步骤
                    if (curr <= mCurrentStep) return;

                    // Only steps 4, 9 and 10 change stage; any other value just updates
                    // mCurrentStep, which the animator reads. For example, steps 5 to 8 keep stage
                    // 1 animating.
                    mCurrentStep = curr;

                    switch (curr) {
                        case 4:
                            // end() jumps to 99 and fires one last update. Since mCurrentStep
                            // already holds 4, that frame is painted as stage 1 at bar 49, before
                            // start() restarts it from 0, which puts the bar at 25.
                            mAnimator.end();
                            mAddDeviceStepsList.get(0).setDeviceAddState(DONE);
                            tv_progress.setText(mAddDeviceStepsList.get(0).getDeviceAddStep() + mAddDeviceStepsList.get(0).getDeviceAddState());

                            mAddDeviceStepsList.get(1).setDeviceAddState(CONNECTING);
                            // Stage 1 animates over 30 s. If step 9 has not arrived within 35 s,
                            // the timer restarts the attempt.
                            mAnimator.setDuration(30000);
                            mAnimator.start();
                            // The 35 s timer only runs while steps 4 to 8 are in progress.
                            // Reaching step 9 or 10, or an error, cancels it.
                            startTimer();
                            break;
                        case 9:
                            mAnimator.end();
                            mAddDeviceStepsList.get(1).setDeviceAddState(DONE);
                            tv_progress.setText(mAddDeviceStepsList.get(1).getDeviceAddStep() + mAddDeviceStepsList.get(1).getDeviceAddState());

                            mAddDeviceStepsList.get(2).setDeviceAddState(CONNECTING);
                            // Stage 2 gets 20 s and stage 3 gets 60 s. Neither is timed, so only a
                            // later SDK step or an error moves them on.
                            mAnimator.setDuration(20000);
                            mAnimator.start();
                            cancelTimer();
                            break;
                        case 10:
                            mAnimator.end();
                            mAddDeviceStepsList.get(2).setDeviceAddState(DONE);
                            tv_progress.setText(mAddDeviceStepsList.get(2).getDeviceAddStep() + mAddDeviceStepsList.get(2).getDeviceAddState());

                            mAddDeviceStepsList.get(3).setDeviceAddState(CONNECTING);
                            mAnimator.setDuration(60000);
                            mAnimator.start();
                            cancelTimer();
                            break;
                    }
                }
            };

            // Anonymous HashMap subclass that carries the name from Utils.obtainDeviceName as the
            // deviceName user parameter.
            final HashMap<String, String> userParams = new HashMap<String, String>() {
                {
                    put("deviceName", deviceName);
                }
            };

            ((MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager")).startConfigureDevice(routerSSID,
                    psd,
                    capabilities,
                    port,
                    deviceSSID,
                    bundleMSmartStepDataCallback,
                    userParams);
        } catch (Exception e) {
            // Any exception while building or starting the configuration closes the screen.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Fills the circles up to the given stage: 0 lights the first and empties the bar, 1 lights
     * the first two, and 2 lights all of them. Any other value, such as 3, changes nothing.
     */
    private void changeStepViewStatus(int step) {
        switch (step) {
            case 0:
                v_step_1.setBackgroundResource(R.drawable.cricle_bg);
                v_step_2.setBackgroundResource(R.drawable.cricle_unselect_bg);
                v_step_3.setBackgroundResource(R.drawable.cricle_unselect_bg);
                v_step_4.setBackgroundResource(R.drawable.cricle_unselect_bg);
                v_step_5.setBackgroundResource(R.drawable.cricle_unselect_bg);

                tv_step_1.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_2.setBackgroundResource(R.drawable.cricle_unselect_bg);
                tv_step_3.setBackgroundResource(R.drawable.cricle_unselect_bg);
                tv_step_4.setBackgroundResource(R.drawable.cricle_unselect_bg);
                progress_bar.setProgress(0);
                break;
            case 1:
                v_step_1.setBackgroundResource(R.drawable.cricle_bg);
                v_step_2.setBackgroundResource(R.drawable.cricle_bg);
                v_step_3.setBackgroundResource(R.drawable.cricle_unselect_bg);
                v_step_4.setBackgroundResource(R.drawable.cricle_unselect_bg);
                v_step_5.setBackgroundResource(R.drawable.cricle_unselect_bg);

                tv_step_1.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_2.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_3.setBackgroundResource(R.drawable.cricle_unselect_bg);
                tv_step_4.setBackgroundResource(R.drawable.cricle_unselect_bg);

                break;
            case 2:
                v_step_1.setBackgroundResource(R.drawable.cricle_bg);
                v_step_2.setBackgroundResource(R.drawable.cricle_bg);
                v_step_3.setBackgroundResource(R.drawable.cricle_bg);
                v_step_4.setBackgroundResource(R.drawable.cricle_bg);
                v_step_5.setBackgroundResource(R.drawable.cricle_bg);

                tv_step_1.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_2.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_3.setBackgroundResource(R.drawable.cricle_bg);
                tv_step_4.setBackgroundResource(R.drawable.cricle_bg);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //激活Activity后恢复正在进行的WiFi配置动作,对原先挂起的动作进行处理。
        if (mOperation) {
            Message msg = new Message();
            msg.obj = mScanResultSuc;
            msg.what = CONFIG_RESUME;
            UIHandler.sendMessage(msg);
            mOperation = false;//重新打开Activity时，将发送信号复位。
        }

        // Returning from Wi-Fi settings closes any switch dialog that is still open.
        if (mDialogAp != null && mDialogAp.isShowing()) {
            mDialogAp.dismiss();
        }
        if (mDialogRouter != null && mDialogRouter.isShowing()) {
            mDialogRouter.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way forward; OK starts the scan through
     * preConnect().
     */
    public void showReminderDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.config_reminder_content);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            preConnect();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

    }

    public void showDialogToNativeFAQ(String message) {
        // Built on first use and then reused, keeping the first call's message and FAQ screen. It
        // is shown only when it is not already showing and the activity is not finishing.
        if (mDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.go_to_faq, (dialog, which) -> {
                navigate(FAQActivity.class);
                dialog.dismiss();
            });
            mDialog = builder.create();
            mDialog.setCancelable(false);
        }

        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    public void showDialogToWebFAQ(String message) {
        // Shares the mDialog field with showDialogToNativeFAQ. If that method built it first, this
        // call shows its message and opens FAQActivity rather than FAQWebActivity.
        if (mDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.go_to_faq, (dialog, which) -> {
                navigate(FAQWebActivity.class);
                dialog.dismiss();
            });
            mDialog = builder.create();
            mDialog.setCancelable(false);
        }

        if (!mDialog.isShowing() && !isFinishing()) {
            mDialog.show();
        }
    }

    public void showDialogToSwitchAP() {
        // Built once, so the device SSID in the message is read from the bean only on first use.
        if (mDialogAp == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.config_reminder_switch_to_ap,getBean().getDeviceSSID()));
            builder.setPositiveButton(R.string.go_to_wifi_settings, (dialog, which) -> {
                navigate(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            });
            mDialogAp = builder.create();
            mDialogAp.setCancelable(false);
        }

        if (!mDialogAp.isShowing() && ! isFinishing()) {
            mDialogAp.show();
        }
    }

    public void showDialogToSwitchHomeWifi() {
        // Built once, so the message keeps the selectRouterSSID value from the first error even
        // after a later connect changes it.
        if (mDialogRouter == null) {

            L.i("JUNE","select设备的SSID=" + selectRouterSSID);
            L.i("JUNE","W路由器的SSID="+ mBean.getRouterSSID());
            L.i("JUNE","W设备的SSID=" + mBean.getDeviceSSID());

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.config_reminder_switch_to_home_wifi,selectRouterSSID));
            builder.setPositiveButton(R.string.go_to_wifi_settings, (dialog, which) -> {
                navigate(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dialog.dismiss();
            });
            mDialogRouter = builder.create();
            mDialogRouter.setCancelable(false);
        }

        if (!mDialogRouter.isShowing() && !isFinishing()) {
            mDialogRouter.show();
        }
    }

    private void showErrorJumpToManual(String message) {
        // The message argument is not displayed. A fixed English toast appears, ConfigNet3_2
        // opens, and this screen closes.
        showToast("Please keep the device on AP mode. and try again.");
        navigate(ConfigNet3_2.class);
        finish();
    }
    /**
     * Empty override of the base-class callback; configuration results arrive through the callback
     * built in connect.
     */
    @Override
    public void onError(MSmartErrorMessage msmartErrorMessage) {

    }
    @Override
    public void onComplete(Object o) {

    }


}
