/*
 * Hosts the home screen: a swipeable pager of fragments with a bottom tab bar whose icons and
 * labels track the visible page. Three lists built in initView hold the fragments, tab icons and
 * tab labels at matching indexes, and both page changes and tab clicks go through those indexes.
 * On creation it may query the privacy-agreement status, refetch an empty device list, start a
 * polling session and ask for fine location. Permission results are routed by request code, either
 * into the network-configuration flow, a follow-up background-location prompt, or the first
 * fragment's weather handling. On resume and on a new intent it drops any registered
 * network-configuration activities, and a red-point broadcast refreshes every fragment.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.meisdk.common.MideaMeiSDK;
import com.branoro.ac.meisdk.model.FamilyBean;
import com.branoro.ac.meisdk.model.UserBean;
import com.branoro.ac.meisdk.ui.ChatActivityNew;
import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseFragmentActivity;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.air.ui.activity.net.ConfigNet1;
import com.branoro.air.ui.activity.net.ConfigNet2;
import com.branoro.air.ui.activity.net.ConfigNet3;
import com.branoro.air.ui.activity.net.ConfigNet3_1;
import com.branoro.air.ui.activity.net.ConfigNet3_2;
import com.branoro.air.ui.activity.net.ConfigNet4;
import com.branoro.air.ui.adapter.FragmentPagerAdapterOfMideaActivity;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.fragment.MeFragment;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.tools.ActivityUtils;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.fragment.home.DiscoverFragment;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.air.ui.version4.fragment.home.SceneFragment;
import com.branoro.air.ui.view.ViewPagerSlide;
import com.branoro.cons.Content;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends JBaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code for the network-configuration path: once fine and, where needed, background
     * location are granted, the result handler calls jumpToConfigNetPage.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 103;
    /**
     * Request code whose result is forwarded to the first page's fragment, which either fetches a
     * location or hides its weather view.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE_WEATHER = 104;
    /**
     * Request code for the prompts raised from this screen; its result only leads to further
     * permission prompts, never to navigation.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE_HOME = 105;
    /**
     * This is a static field, so it refers to the layout of the most recently created
     * HomeActivity, and is cleared when that one is destroyed.
     */
    public static RelativeLayout rl_root;
    /**
     * Pager showing mFragments; its page index is the shared index into the three lists below.
     */
    private ViewPagerSlide mViewPager;
    PermissionPageUtils permissionPageUtils;
    /**
     * mFragments, imageViewList and textViewList are kept the same length and order, so index i in
     * each describes the same tab.
     */
    private List<JBaseFragment> mFragments = new ArrayList<JBaseFragment>();
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private List<TextView> textViewList = new ArrayList<TextView>();

    private ImageView iv_conditioner, iv_scene, iv_discover, iv_me;
    private TextView tv_conditioner, tv_scene, tv_discover, tv_me;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_midea);
        loadData();
        initView();
        new Utils(this).getMetric();
        PollingUtils.startUpdateSession(HomeActivity.this);

        // checkLocationPermission returns true when fine location is not yet granted, so the
        // explanation dialog appears only while the permission is missing.
        if (checkLocationPermission()) {
            showLocationDialog();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The agreement check runs only in builds where the GDPR flag resource is true.
        if (getResources().getBoolean(R.bool.isGdprEnable)) {
            queryPrivacyStatus();
        }
        // 设备列表为空时重新获取
        if (App.getInstance().getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
            App.getInstance().queryDeviceList();
        }
    }

    private void queryPrivacyStatus() {
        // The username is read from preferences under "userLogin", with "0" returned when nothing
        // is stored.
        String username = SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0");
        printLog("mGdpr.username=" + username);
        if (StringUtils.isNotEmpty(username)) {
            GDPR mGdpr = new GDPR();
            mGdpr.setUserName(username);
            mGdpr.setAppId(Constant.APPID);
            mGdpr.setPrivacyVersion("2.0");
            // This activity is passed as the callback, so the server reply comes back through
            // onSucceed.
            RequestUtils.request("/privacy/queryAgree", mGdpr, this);
        }
    }

    @Override
    public void onSucceed(String method, ResultModel result) {
        super.onSucceed(method, result);
        GDPR gdpr = JSON.parseObject(result.getResult(), GDPR.class);
        if (gdpr != null) {
            printLog("mGdpr.getIsAgree()=" + gdpr.getIsAgree());
            if (!"1".equals(gdpr.getIsAgree())) {
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    // The boolean resource picks the web-based or the native agreement screen; the
                    // extras mark the user as logged in but not yet accepting.
                    Intent intent = new Intent(HomeActivity.this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                    intent.putExtra("has_login", true);
                    intent.putExtra("has_accept", false);
                    startActivity(intent);
                } else {
                    // Without GDPR enabled, a missing agreement leads to the general terms and
                    // privacy screen.
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A numeric index_page extra switches the pager to that page; a non-numeric value makes
        // Integer.parseInt throw here, since there is no catch as in initView.
        if (intent.getStringExtra("index_page") != null) {
            int index = Integer.parseInt(intent.getStringExtra("index_page"));
            mViewPager.setCurrentItem(index);
        }
        // Removes any network-configuration activities registered in ActivityUtils by simple class
        // name, so returning here ends that flow.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

    @Override
    public void initView() {
        boolean isDiscoverPageEnable = getResources().getBoolean(R.bool.isDiscoverPageEnable);
        rl_root = findViewById(R.id.rl_root);
        iv_conditioner = findViewById(R.id.iv_conditioner);
        iv_scene = findViewById(R.id.iv_scene);
        iv_discover = findViewById(R.id.iv_discover);
        iv_me = findViewById(R.id.iv_me);
        tv_conditioner = findViewById(R.id.tv_conditioner);
        tv_scene = findViewById(R.id.tv_scene);
        tv_discover = findViewById(R.id.tv_discover);
        tv_me = findViewById(R.id.tv_me);
        mViewPager = findViewById(R.id.vp);
        mFragments = new ArrayList<JBaseFragment>();
        // Packages containing either of these names get the MainFragment from the ui.fragment
        // package; all others get the version4 one.
        if (getPackageName().contains("com.branoro.toshiba") ||
                getPackageName().contains("com.arcticking.ac")) {
            mFragments.add(new com.branoro.air.ui.fragment.MainFragment());
        } else {
            mFragments.add(new MainFragment());
        }

        // The first tab is always the appliance tab, matching the MainFragment at index 0.
        imageViewList.add(iv_conditioner);
        textViewList.add(tv_conditioner);
        // With Discover enabled the lists hold Main, Scene, Discover, Me; without it they hold
        // Main, Scene, Me.
        if (isDiscoverPageEnable) {
            mFragments.add(new SceneFragment());
            mFragments.add(new DiscoverFragment());
            mFragments.add(new MeFragment());
            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_discover);
            textViewList.add(tv_discover);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        } else {
            mFragments.add(new SceneFragment());
            mFragments.add(new MeFragment());
            imageViewList.add(iv_scene);
            textViewList.add(tv_scene);
            imageViewList.add(iv_me);
            textViewList.add(tv_me);
        }
        // 隐藏场景页
        mFragments.remove(1);
        // Index 1 is the Scene entry in both branches, so removing it from all three lists keeps
        // them aligned; the result is Main, Discover, Me or Main, Me.
        imageViewList.remove(1);
        textViewList.remove(1);
        findViewById(R.id.layout_scene).setVisibility(View.GONE);
        // The adapter receives the trimmed list, so the pager's pages match the remaining tabs.
        mViewPager.setAdapter(new FragmentPagerAdapterOfMideaActivity(getSupportFragmentManager(), mFragments));
        mViewPager.setSlide(true);
        int target = 0;
        // A missing extra makes parseInt(null) throw NumberFormatException, which is caught and
        // leaves target at 0. Example: index_page "1" with Discover enabled opens the Discover
        // page.
        try {
            target = Integer.parseInt(getIntent().getStringExtra("index_page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mViewPager.setCurrentItem(target);
        // Called directly because the page-change listener is registered only below, so the
        // initial setCurrentItem cannot highlight a tab through it.
        onBottomTabChange(target);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every swipe or programmatic page change re-highlights the tab at the same list
                // index.
                onBottomTabChange(position);
            }
        });

        LinearLayout layout_conditioner = findViewById(R.id.layout_conditioner);
        LinearLayout layout_scene = findViewById(R.id.layout_scene);
        LinearLayout layout_discover = findViewById(R.id.layout_discover);
        LinearLayout layout_me = findViewById(R.id.layout_me);
        layout_conditioner.setOnClickListener(this);
        layout_scene.setOnClickListener(this);
        layout_me.setOnClickListener(this);
        // With Discover disabled its tab gets no click listener and is hidden.
        layout_discover.setOnClickListener(isDiscoverPageEnable ? this : null);
        layout_discover.setVisibility(isDiscoverPageEnable ? View.VISIBLE : View.GONE);

        // The voice entry is shown and clickable only when the chat feature flag is on.
        if (getResources().getBoolean(R.bool.isMeiChatEnable)) {
            findViewById(R.id.layout_voice).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_voice).setOnClickListener(this);
        }
    }

    /**
     * Resets all four tabs to their normal icon and colour, then highlights the tab whose icon
     * sits at the given index in imageViewList. Example: position 1 with Discover enabled finds
     * iv_discover. An index beyond the list leaves every tab unhighlighted.
     */
    private void onBottomTabChange(int position) {
        iv_conditioner.setImageResource(R.drawable.ac_tab_bar_appliance);
        iv_scene.setImageResource(R.drawable.ac_tab_bar_scene);
        iv_discover.setImageResource(R.drawable.ac_tab_bar_discover);
        iv_me.setImageResource(R.drawable.ac_tab_bar_me);
        tv_conditioner.setTextColor(this.getResources().getColor(R.color.home_tab_btn_normal));
        tv_scene.setTextColor(this.getResources().getColor(R.color.home_tab_btn_normal));
        tv_discover.setTextColor(this.getResources().getColor(R.color.home_tab_btn_normal));
        tv_me.setTextColor(this.getResources().getColor(R.color.home_tab_btn_normal));
        for (int i = 0; i < imageViewList.size(); i++) {
            if (i == position) {
                if (imageViewList.get(i).getId() == R.id.iv_conditioner) {
                    iv_conditioner.setImageResource(R.drawable.ac_tab_bar_appliance_on);
                    tv_conditioner.setTextColor(this.getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(i).getId() == R.id.iv_scene) {
                    iv_scene.setImageResource(R.drawable.ac_tab_bar_scene_on);
                    tv_scene.setTextColor(this.getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(i).getId() == R.id.iv_discover) {
                    iv_discover.setImageResource(R.drawable.ac_tab_bar_discover_on);
                    tv_discover.setTextColor(this.getResources().getColor(R.color.home_tab_btn_select));
                } else if (imageViewList.get(i).getId() == R.id.iv_me) {
                    iv_me.setImageResource(R.drawable.ac_tab_bar_me_on);
                    tv_me.setTextColor(this.getResources().getColor(R.color.home_tab_btn_select));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_conditioner:
            case R.id.layout_scene:
            case R.id.layout_discover:
            case R.id.layout_me:
                int id = -1;
                if (v.getId() == R.id.layout_conditioner) {
                    id = R.id.iv_conditioner;
                } else if (v.getId() == R.id.layout_scene) {
                    id = R.id.iv_scene;
                } else if (v.getId() == R.id.layout_discover) {
                    id = R.id.iv_discover;
                } else if (v.getId() == R.id.layout_me) {
                    id = R.id.iv_me;
                }

                for (int i = 0; i < imageViewList.size(); i++) {
                    if (id == imageViewList.get(i).getId()) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
                break;
            case R.id.layout_voice:
                startVoiceActivity();
                break;
            default:
                break;
        }
    }

    private void startVoiceActivity() {
        // Without logged-in user info nothing happens.
        if (Content.userInfo != null) {
            UserBean userBean = new UserBean();
            userBean.setUserId(Content.userInfo.getId());
            userBean.setUserPicUrl(Content.userInfo.getProfilePicUrl());
            FamilyBean familyBean = new FamilyBean();
            // The chat SDK is set up with the user's id and picture URL, a family id of "0" and a
            // fixed location string before the chat screen opens.
            familyBean.setFamilyId("0");
            MideaMeiSDK.getInstance().setupWithUserInfo(userBean, familyBean, "佛山");
            navigate(ChatActivityNew.class);
        }
    }

    /**
     * Returns true when fine location is NOT granted; every caller treats true as still having to
     * ask.
     */
    private boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shown after a location request comes back denied; the positive button opens the system
     * permission page through a lazily created PermissionPageUtils.
     */
    private void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(this);
            }
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void jumpToConfigNetPage() {
        // 进入配网流程
        String currentSSID = DeviceConnectUtil.getCurrentSSID(this);
        boolean isMideaAp = DeviceConnectUtil.isMideaAP(currentSSID);
        // When the phone is on a device access point, the router SSID saved earlier is kept
        // instead of being replaced by the access point's name.
        if (!isMideaAp) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(this));
        }
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(this);
        // On a 5 GHz network the SSID is cleared in both Content and the config bean, so the next
        // steps start with no router name.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }

        navigate(ChooseMethodActivity.class);
    }

    /**
     * Asks for background location with the network-configuration code, so a grant continues into
     * jumpToConfigNetPage.
     */
    private void showBackgroundLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View backgroundLocationInfoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView info2 = backgroundLocationInfoView.findViewById(R.id.background_info2);
        info2.setText(getString(R.string.location_background_info2, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(backgroundLocationInfoView);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same dialog as showBackgroundLocationPermissionDialog, but the request uses the home code,
     * so a grant leads to no navigation.
     */
    private void showBackgroundLocationPermissionDialogHome() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View backgroundLocationInfoView = LayoutInflater.from(this).inflate(R.layout.dialog_content_background_location, null);
        TextView info2 = backgroundLocationInfoView.findViewById(R.id.background_info2);
        info2.setText(getString(R.string.location_background_info2, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setContentView(backgroundLocationInfoView);
        builder.setTitle(R.string.location_permission_request_title);
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE_HOME);
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns true, meaning nothing is missing, below API 30 (SDK_INT must exceed Q) or when the
     * geo function is off; only on API 30+ with geo enabled does it report the actual
     * background-location grant.
     */
    private boolean checkBackgroundLocationPermissionAPI30() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 只有启用GEO功能才需要后台定位权限
            if (GeoHelper.hasEnableGeoFunction()) {
                return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return true;
    }

    /**
     * 弹框请求定位权限
     */
    private void showLocationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View content;
        // The dialog content depends on whether the geo function is enabled.
        if (GeoHelper.hasEnableGeoFunction()) {
            content = LayoutInflater.from(this).inflate(R.layout.dialog_content_location, null);
        } else {
            content = LayoutInflater.from(this).inflate(R.layout.dialog_content_location_2, null);
        }
        TextView title = content.findViewById(R.id.title);
        title.setText(getString(R.string.location_title_content, this.getString(R.string.app_name)));
        builder.setContentView(content);

        builder.setNegativeButton(R.string.cancle, null);
        builder.setPositiveButton(R.string.agree, (dialog, which) -> {
            // 申请定位权限
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE_HOME);
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        // Unlike the other dialogs, setCancelable(false) is not called here, so the dialog can be
        // dismissed without choosing.
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity directly instead of running the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance destroyed after a newer one was created from
        // clearing the newer instance's layout reference.
        if (rl_root == findViewById(R.id.rl_root)) {
            rl_root = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the cleanup from onNewIntent so network-configuration activities are dropped
        // whenever this screen comes back to the front.
        ActivityUtils.getInstance().delActivity(ConfigNet1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
        // Shows or hides the red point according to whether the app reports a firmware update.
        displayReadPoint(App.getInstance().isHaveFirmwareUpdateVersion());
    }

    @Override
    public void refresh() {
        super.refresh();
        displayReadPoint(App.getInstance().isHaveFirmwareUpdateVersion());
        if (mFragments != null) {
            for (JBaseFragment fragment : mFragments) {
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }

    }

    @Override
    protected void handleAction(String action, Intent intent) {
        super.handleAction(action, intent);
        // Compares intent.getAction() instead of the action parameter; the red-point action
        // triggers a full refresh, and SDK_UPDATE is only logged.
        if ("ACTION_RED_POINT_UPDATE".equals(intent.getAction())) {
            refresh();
        } else if (PollingService.SDK_UPDATE.equals(intent.getAction())) {
            printLog("SDK_UPDATE");
        }
    }

    @Override
    protected IntentFilter makeIntentFilter() {
        IntentFilter intentFilter = super.makeIntentFilter();
        // Adds the red-point action to the base filter so that broadcast reaches handleAction.
        intentFilter.addAction("ACTION_RED_POINT_UPDATE");
        return intentFilter;
    }

    /**
     * 获取手机定位权限请求结果
     **/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Network-configuration path: denied fine location leads to the settings dialog; otherwise
        // the flow continues when background location is sufficient, or asks for it with the same
        // code so the next result comes back through this branch.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                if (checkBackgroundLocationPermissionAPI30()) {
                    jumpToConfigNetPage();
                } else {
                    showBackgroundLocationPermissionDialog();
                }
            }
        } else if (requestCode == LOCATION_PERMISSION_REQUEST_CODE_HOME) {
            // Home path: denied fine location leads to the settings dialog; with it granted, a
            // missing background permission (API 30+ with geo) leads to the home background
            // prompt, otherwise nothing further happens.
            if (checkLocationPermission()) {
                showLocationPermissionDialog();
            } else {
                if (!checkBackgroundLocationPermissionAPI30()) {
                    showBackgroundLocationPermissionDialogHome();
                }
            }
        } else if (requestCode == LOCATION_PERMISSION_REQUEST_CODE_WEATHER) {
            // Forwards only when the first fragment is the version4 MainFragment and the result
            // array is non-empty; grantResults[0] is the decisive entry.
            if (mFragments != null && (mFragments.get(0) != null) && mFragments.get(0) instanceof MainFragment && (grantResults != null && grantResults.length > 0)) {
                MainFragment homeFragment = (MainFragment) mFragments.get(0);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户授权定位权限
                    homeFragment.getLocation();
                } else {
                    // On denial the weather view is hidden through the fragment's handler, but
                    // only when the fragment has created that view.
                    if (homeFragment.weather_window_view != null) {
                        // 没有开启位置权限
                        homeFragment.getHandler().sendEmptyMessage(MainFragment.ACTION_GONE_WEATHERVIEW);
                    }
                }
            }
        }
    }
}
