/*
 * Runs the home screen: a grid of the user's appliances, a weather panel and a popup for adding
 * devices. The grid data is App's device list plus one trailing "add" tile, rebuilt on each
 * getDeviceList call. A runnable re-posts itself through the fragment handler so a refresh message
 * arrives every second until onDestroy. Taps pick a control screen from the device type string and
 * its cached capability object. The weather panel chains location permission, getLocation, a token
 * cached in shared preferences and the weather request. EventBus geofence events trigger
 * per-device queries and a pull-to-refresh.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.LbsExecuteEvent;
import com.branoro.air.ui.activity.net.ChooseMethodActivity;
import com.branoro.air.ui.activity.net.ConfigNet3_1;
import com.branoro.air.ui.beans.Machine;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.DeviceConnectUtil;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.tools.LocationUtil;
import com.branoro.air.ui.tools.OfflineReminderDialog;
import com.branoro.air.ui.tools.PermissionPageUtils;
import com.branoro.air.ui.tools.ReminderDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TokenNetworkHelper;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.activity.dehu.DMActivity;
import com.branoro.air.ui.version4.activity.dehu.DehumidifierActivity;
import com.branoro.air.ui.version4.activity.weather.WeatherNetworkHelper;
import com.branoro.air.ui.version4.activity.weather.WeatherWebActivity;
import com.branoro.air.ui.version4.activity.weather.WeatherWindowView;
import com.branoro.air.ui.version4.adapter.MainAdapter;
import com.branoro.air.ui.version4.beans.AccessTokenBean;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.view.DmBasicInformationDialog;
import com.branoro.api.BusinessApi;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends JBaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Public message code; handleMsg answers it by hiding the weather panel, so other classes can
     * send it to this fragment's handler.
     */
    public static final int ACTION_GONE_WEATHERVIEW = 2000;
    private static final int ACTION_REFRESH = 101;
    /**
     * Delay in milliseconds between runs of mRunnable, so the grid is redrawn about once a second
     * while the loop is running.
     */
    private static final int ACTION_REFRESH_PER_TIME = 1000;
    private static final int GET_DEVICE_LIST = 102;
    public WeatherWindowView weather_window_view;
    GridView mGridView;
    View mNoDeviceView;
    View mHasDeviceView;
    private MainAdapter mMainAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Buffer that getDeviceList clears and refills on every call. The adapter is built with this
     * same list reference, so a rebuild followed by notifyDataSetChanged changes what the grid
     * shows.
     */
    private List<Device> deviceList = new ArrayList<Device>();
    PermissionPageUtils permissionPageUtils;
    private Dialog mFunctionDialog;
    private ImageView function_iv_cool;
    private ImageView function_iv_heat;
    private ImageView function_iv_cool_heat;
    private ImageView function_iv_cool_fan;
    private SmartRefreshLayout mRefreshView;

    /**
     * Dispatches handler messages by code; it returns at once when the fragment is detached,
     * because every branch needs the activity.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (getActivity() == null) return;
        switch (msg.what) {
            case 1: {
                // Code 1 expects a BaseMessage in obj. The three listed codes open sign-in but,
                // unlike code -1, leave the current activity running.
                BaseMessage baseMessage = ((BaseMessage) msg.obj);
                Toast.makeText(getActivity(), baseMessage.toString(), Toast.LENGTH_SHORT).show();
                if (baseMessage.getCode() == 3106
                        || baseMessage.getCode() == 3205
                        || baseMessage.getCode() == 4103) {
                    LoginActivity.toSignInActivity(getActivity());
                }
                break;
            }
            case 2: {
                // Code 2 needs Content.currDevice to be set beforehand; its appliance type picks
                // the page through the one-argument jumpToDevicePage.
                jumpToDevicePage(Content.currDevice.getApplianceType());
                break;
            }
            case -1: {
                BaseMessage baseMessage = ((BaseMessage) msg.obj);
                // Code -1 maps the code to readable text. For the same three codes it opens
                // sign-in and also finishes the hosting activity.
                Toast.makeText(getActivity(), StringUtils.errorCodeToString(baseMessage.getCode()), Toast.LENGTH_SHORT).show();
                if (baseMessage.getCode() == 3106
                        || baseMessage.getCode() == 3205
                        || baseMessage.getCode() == 4103) {
                    LoginActivity.toSignInActivity(getActivity());
                    getActivity().finish();
                }
                break;
            }
            case -2: //请求超时，跳转登录页面
                Toast.makeText(getActivity(), R.string.The_request_is_over_time_Please_Login, Toast.LENGTH_SHORT).show();
                LoginActivity.toSignInActivity(getActivity());
                getActivity().finish();
                break;
            // Sent by mRunnable every second while the loop is running.
            case ACTION_REFRESH:
                refresh();
                break;
            case GET_DEVICE_LIST:
                queryDeviceList();
                break;
            case ACTION_GONE_WEATHERVIEW:
                dealGoneWeatherWindowView();
                break;
        }
    }

    /**
     * Removing pending callbacks first keeps a single chain. onResume calls this on every resume,
     * and without the removal each resume would add another chain and raise the refresh rate.
     */
    private void startTimerToRefreshUI() {
        stopTimerToRefreshUI();
        if (getHandler() != null) {
            getHandler().post(mRunnable);
        }
    }

    private void stopTimerToRefreshUI() {
        if (getHandler() != null) {
            getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Schedules the next run of mRunnable; mRunnable calls this first, which makes the
     * once-a-second loop.
     */
    private void refreshUI() {
        if (getHandler() != null) {
            getHandler().postDelayed(mRunnable, ACTION_REFRESH_PER_TIME);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy; the two @Subscribe methods at
        // the bottom receive events between these points.
        EventBus.getDefault().register(this);
        // Runs before any view exists, so loadData only triggers the list query and touches no
        // views.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is refreshed on each resume because the weather page URL appends
        // Content.language.
        Content.language = Machine.getLanguage(getContext());
        refreshDeviceList();
        // getDeviceList rebuilds the list, including the add tile. Each online device gets a
        // status query, a B1 query only when needQueryB1 is true, and a B5 query only when no
        // capability object is cached yet.
        for (Device device : getDeviceList()) {
            if (device != null && device.isOnline()) {
                device.queryStatusData();
                if(device.needQueryB1())
                    device.queryStatusDataB1();
                if(device.getB5() == null) {
                    device.queryB5Data();
                }
            }
        }
        // Restarts the refresh loop; it is only stopped in onDestroy.
        startTimerToRefreshUI();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a fragment that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        stopTimerToRefreshUI();
        super.onDestroy();
    }

    /**
     * Re-schedules itself before asking for the refresh, so the chain keeps going until
     * stopTimerToRefreshUI removes it.
     */
    Runnable mRunnable = () -> {
        refreshUI();
        getHandler().sendEmptyMessage(ACTION_REFRESH);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across onCreateView calls, but initView still
        // runs each time and re-binds listeners and the adapter.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.fragment_main, container, false));
        }
        initView();
        return getRtView();
    }

    @Override
    public void loadData() {
        super.loadData();
        printLog("isLogin=" + App.getInstance().isLogin());
        queryDeviceList();
    }

    @Override
    public void initView() {
        super.initView();
        // For one specific application package name, the title view is made invisible while
        // keeping its layout space.
        if (getContext() != null && getContext().getPackageName().contains("com.ch.air")) {
            getRtView().findViewById(R.id.wlc_title).setVisibility(View.INVISIBLE);
        }

        weather_window_view = getRtView().findViewById(R.id.weather_window_view);
        weather_window_view.setOnWeatherWindowViewClickListener(new WeatherWindowView.OnWeatherWindowViewClickListener() {
            @Override
            public void onWeatherWindowViewClick() {
                showGetLocationWindow(true);
            }

            @Override
            public void onWeatherWindowViewCloseClick() {
                // A close tap with no loaded weather location asks for confirmation first; with
                // location data present, the panel is hidden straight away.
                if ((weather_window_view != null && weather_window_view.weatherDataBean == null)
                        || weather_window_view.weatherDataBean.location == null) {
                    showCloseWeatherDialog();
                } else {
                    dealGoneWeatherWindowView();
                }
            }
        });

        mRefreshView = getRtView().findViewById(R.id.refresh_root_layout);
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        // A pull gesture reloads the SDK device list; the spinner is stopped in that request's
        // callbacks.
        mRefreshView.setOnRefreshListener(refreshLayout -> {
            refreshDeviceList();
        });

        mGridView = getRtView().findViewById(R.id.layout_container);
        // onClick's switcher case reads a Device from the clicked view's tag, so views that route
        // clicks to this fragment must carry that tag.
        setMainAdapter(new MainAdapter(this, getDeviceList(), this));
        mGridView.setAdapter(getMainAdapter());
        mGridView.setOnItemClickListener((parent, view, position, id) -> {

            Device currentDevice = null;
            try {
                // A position outside the rebuilt list throws, which is caught here and leaves
                // currentDevice null so the tap is ignored.
                currentDevice = getDeviceList().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentDevice == null) {
                return;
            }

            // 列表末尾的添加项不做处理
            if (currentDevice.isAdd) {
                return;
            }
            if (currentDevice.isOnline()) { //在线
                // A tap fetches one missing piece at a time: status first, then B5, then B1 if
                // needed. For example, with status present but B5 null, it queries B5 and shows
                // the wait toast; with status null, it queries status and shows no toast.
                if (currentDevice.getB5() == null || currentDevice.getStatus() == null) { //没有能力集或状态就去获取
                    if (currentDevice.getStatus() == null) {
                        currentDevice.queryStatusData();
                        L.i("query1", "query1");
                    } else {
                        if(currentDevice.getB5() == null) {
                            currentDevice.queryB5Data();
                            L.i("query2", "query2");
                        } else if (currentDevice.getB1() == null) {
                            if(currentDevice.needQueryB1()) {
                                currentDevice.queryStatusDataB1();
                                L.i("query3", "query3");
                            }
                        }

                        showToast(R.string.please_waite_for_a_moment);
                    }
                } else {
                    // These global selections are set before any navigation or dialog, because the
                    // device pages and the capability dialog's OK handler read them.
                    Content.currDevice = currentDevice.getApplianceInfo();
                    Content.mCurrentDevice = currentDevice;
                    App.getInstance().setCurrentDevice(currentDevice);
                    // The type is compared without regard to case, so "0xa1" also matches.
                    if ("0xA1".toUpperCase().equals(currentDevice.getType().toUpperCase())) {
                        // For A1 devices, the tap does something only when the cached capability
                        // is a DeHumiFunctions instance.
                        if (currentDevice.getB5() instanceof DeHumiFunctions) {
                            // DM devices open only when the capability code is 0; with no DM data
                            // yet, the basic-information dialog comes first.
                            if (currentDevice.isDM()) {
                                if (currentDevice.getB5().getCode() == 0) {
                                    if (currentDevice.getDMBean() == null) {
                                        showDmBasicInformationDialog(position);
                                    } else {
                                        jumpToDevicePage(currentDevice, position);
                                    }
                                }
                            } else {
                                // For one specific package name, non-DM dehumidifiers also go
                                // through the information dialog; otherwise DehumidifierActivity
                                // opens with the capability object and its AutoDehumi value as
                                // extras.
                                if (getContext()!=null&&getContext().getPackageName().contains("com.pohl.schmitt")) {
                                    if (currentDevice.getDMBean() == null) {
                                        showDmBasicInformationDialog(position);
                                    } else {
                                        jumpToDevicePage(currentDevice, position);
                                    }
                                } else {
                                    Intent dehumidifierIntent = new Intent(getActivity(), DehumidifierActivity.class);
                                    dehumidifierIntent.putExtra("AutoDehumi", ((DeHumiFunctions) currentDevice.getB5()).AutoDehumi);
                                    dehumidifierIntent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) currentDevice.getB5());
                                    navigate(dehumidifierIntent);
                                }
                            }
                        }
                    } else if ("0xAC".toUpperCase().equals(currentDevice.getType().toUpperCase())) { //空调
                        // Only codes 0 and -99 are handled; any other capability code makes the
                        // tap do nothing.
                        if (currentDevice.getB5().getCode() == 0) {// 获取能力机集成功，跳转到设备页面
                            Content.currFuncs = (CmdB5) currentDevice.getB5();
                            Content.funcs = (CmdB5) currentDevice.getB5();
                            jumpToDevicePage(currentDevice, position);
                        } else if (currentDevice.getB5().getCode() == -99) {// 获取能力机失败 -99, 弹框让用户输入
                            // Kept so the dialog's OK handler in onClick knows which device gets
                            // the chosen capability.
                            mDevice = currentDevice;
                            showFunctionDialog();
                        }
                    } else if ("0xC3".toUpperCase().equals(currentDevice.getType().toUpperCase())) {
                        if (currentDevice.getB5().getCode() == 0) {// 获取能力机集成功，跳转到设备页面
                            Content.currFuncs = (CmdB5) currentDevice.getB5();
                            Content.funcs = (CmdB5) currentDevice.getB5();
                            // C3 devices open through JumpUtils instead of jumpToDevicePage, so no
                            // device index is passed.
                            JumpUtils.goToC3ControlPage(getContext());
                        } else if (currentDevice.getB5().getCode() == -99) {// 获取能力机失败 -99, 弹框让用户输入
                            mDevice = currentDevice;
                            showFunctionDialog();
                        }
                    }

                }

            } else {// 设备离线
                showOfflineReminderDialog();
            }
        });

        // Returning true consumes the long press, so the item click listener does not also fire.
        mGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            Device currentDevice = null;
            try {
                currentDevice = getDeviceList().get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (currentDevice == null) {
                return true;
            }
            showDeleteDialog(currentDevice.getDeviceId());
            return true;
        });

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The plus button and the popup rows all route to onClick, which tells them apart by view
        // id.
        getRtView().findViewById(R.id.add_device).setOnClickListener(this);

        mNoDeviceView = getRtView().findViewById(R.id.bot_part_no_devices);
        mHasDeviceView = getRtView().findViewById(R.id.bot_part_devices);

        // The weather panel starts shown; closing it or refusing location hides it.
        dealVisiableWeatherWindowView();
    }

    /**
     * Defaults showDialog to true, so a missing permission leads to the explanation dialog.
     */
    private void showGetLocationWindow(boolean openWeatherPage) {
        showGetLocationWindow(openWeatherPage, true);
    }

    private void showGetLocationWindow(boolean openWeatherPage, boolean showDialog) {
        // checkLocationPermission returns true when permission is missing. In that case the close
        // button is shown, and the panel either explains via a dialog or is hidden.
        if (checkLocationPermission()) {
            weather_window_view.setRlCloseVisiable();
            if (showDialog){
                showLocationDialog();
            }
            if (!showDialog){
                dealGoneWeatherWindowView();
            }
        } else {
            //已有定位权限
            weather_window_view.setRlCloseInvisiable();

            // Without loaded location data, it fetches the location, which chains to the token and
            // the weather request. With data loaded, it opens the web page or refetches.
            if ((weather_window_view != null && weather_window_view.weatherDataBean == null)
                    || weather_window_view.weatherDataBean.location == null) {
                getLocation();
            } else {
                if (openWeatherPage) {
                    if ((weather_window_view != null && weather_window_view.weatherDataBean == null)
                            || weather_window_view.weatherDataBean.location == null) {
                        return;
                    }
                    // The query values come from globals that getLocation and getAccessToken set,
                    // plus the English place names from the loaded weather data.
                    String weatherUrl = WeatherNetworkHelper.getBaseUrl()
                            + "?accessToken=" + Content.AccessToken
                            + "&location=" + Content.longitudeAndLatitude
                            + "&country=" + weather_window_view.weatherDataBean.location.countryEn
                            + "&province=" + weather_window_view.weatherDataBean.location.provinceEn
                            + "&city=" + weather_window_view.weatherDataBean.location.cityEn
                            + "&lang=" + Content.language;
                    getContext().startActivity(new Intent(getContext(), WeatherWebActivity.class).putExtra("weatherUrl", weatherUrl));
                } else {
                    getLocation();
                }
            }

        }
    }

    /**
     * Collapses the header to a fixed height (200 converted by DensityUtil.dip2px), centers the
     * title vertically and hides the panel; dealVisiableWeatherWindowView undoes all three.
     */
    public void dealGoneWeatherWindowView() {
        TextView tv = getRtView().findViewById(R.id.wlc_title);
        RelativeLayout rl_top_part = getRtView().findViewById(R.id.top_part);
        RelativeLayout.LayoutParams top_params = (RelativeLayout.LayoutParams) rl_top_part.getLayoutParams();
        top_params.height = DensityUtil.dip2px(getContext(), 200);
        rl_top_part.setLayoutParams(top_params);
        RelativeLayout.LayoutParams tv_params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        tv_params.addRule(RelativeLayout.CENTER_VERTICAL);//属性值 这里是  centerVertical="true"
        tv.setLayoutParams(tv_params);
        weather_window_view.setVisibility(View.GONE);
    }

    /**
     * Restores a wrap-content header, drops the centering rule and shows the panel; initView calls
     * this so each view setup starts with the panel visible.
     */
    private void dealVisiableWeatherWindowView() {
        TextView tv = getRtView().findViewById(R.id.wlc_title);
        RelativeLayout rl_top_part = getRtView().findViewById(R.id.top_part);
        // This replaces the header's existing params instead of editing them, so rules the old
        // params held are not carried over.
        RelativeLayout.LayoutParams top_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_top_part.setLayoutParams(top_params);
        RelativeLayout.LayoutParams tv_params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        tv_params.removeRule(RelativeLayout.CENTER_VERTICAL);//属性值 这里是  centerVertical="true"
        tv.setLayoutParams(tv_params);
        weather_window_view.setVisibility(View.VISIBLE);
    }

    /**
     * Asks App to update its device list from the SDK. Success and error both stop the pull
     * spinner and redraw through the handler, but only success goes on to the geofence queries.
     */
    private void refreshDeviceList() {
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {

            @Override
            public void onComplete(List<Bundle> bundles) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                                if (mRefreshView != null) {
                                    mRefreshView.finishRefresh();
                                }
                                if (getMainAdapter() != null) {
                                    refresh();
                                }
                            }
                    );
                }
                // Runs outside the handler post, on whatever thread delivers this callback.
                getLbsConfig();
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {

                if (getHandler() != null) {
                    getHandler().post(() -> {
                                if (mRefreshView != null) {
                                    mRefreshView.finishRefresh();
                                }
                                if (getMainAdapter() != null) {
                                    refresh();
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * 查询设备的围栏配置
     */
    private void getLbsConfig() {
        if ((getDeviceList() != null || !getDeviceList().isEmpty())) {
            queryAllDeviceLbsConfig();
        }
    }

    /**
     * 能力集获取失败时，弹框让用户选择功能类型
     */
    private void showFunctionDialog() {
        // The dialog is built on first need and then kept. The selection flags are not reset, so a
        // later showing keeps the previous choice in the flags even though no mark is drawn until
        // an option is tapped.
        if (mFunctionDialog == null) {
            initFunctionDialog();
        }
        if (mFunctionDialog != null && !mFunctionDialog.isShowing()) {
            mFunctionDialog.show();
        }
    }

    private Device mDevice;//dialog 用到
    /**
     * All false until the first option tap; after any option tap in onClick, exactly one is true.
     */
    boolean is_function_iv_cool, is_function_iv_heat, is_function_iv_cool_heat, is_function_iv_cool_fan;

    /**
     * 功能类型选择弹框
     */
    private void initFunctionDialog() {
        //加载布局文件
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.myfunctiondialog, null);

        // requireNonNull throws NullPointerException if the fragment is detached, before any
        // dialog is built.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        mFunctionDialog = new Dialog(activity, R.style.my_loading_dialog);
        // Touches outside the dialog do not close it; only the back key cancels it.
        mFunctionDialog.setCanceledOnTouchOutside(false);//点击外部无效
        mFunctionDialog.setCancelable(true);//点击后退参数 true使有效
        mFunctionDialog.setContentView(view);

        function_iv_cool = view.findViewById(R.id.function_iv_cool);
        function_iv_heat = view.findViewById(R.id.function_iv_heat);
        function_iv_cool_heat = view.findViewById(R.id.function_iv_cool_heat);
        function_iv_cool_fan = view.findViewById(R.id.function_iv_cool_fan);
        RelativeLayout function_only_cool = view.findViewById(R.id.function_only_cool);
        RelativeLayout function_only_heat = view.findViewById(R.id.function_only_heat);
        RelativeLayout function_cool_heat = view.findViewById(R.id.function_cool_heat);
        RelativeLayout function_cool_fan = view.findViewById(R.id.function_cool_fan);
        // The four option rows and the OK button are told apart in onClick by view id.
        function_cool_fan.setOnClickListener(this);
        function_only_cool.setOnClickListener(this);
        function_only_heat.setOnClickListener(this);
        function_cool_heat.setOnClickListener(this);

        view.findViewById(R.id.function_bt_ok).setOnClickListener(this);
    }

    /**
     * 显示所选功能类型的标记
     */
    public void updateFunctionDialog() {
        // The first true flag wins. onClick sets exactly one, so exactly one mark ends up visible.
        if (is_function_iv_cool) {
            function_iv_cool.setVisibility(View.VISIBLE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.VISIBLE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_heat) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.VISIBLE);
            function_iv_cool_fan.setVisibility(View.GONE);
        } else if (is_function_iv_cool_fan) {
            function_iv_cool.setVisibility(View.GONE);
            function_iv_heat.setVisibility(View.GONE);
            function_iv_cool_heat.setVisibility(View.GONE);
            function_iv_cool_fan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (mNoDeviceView != null && mHasDeviceView != null) {
            if (getDeviceList() == null || App.getInstance().getDeviceList().isEmpty()) {
                mNoDeviceView.setVisibility(View.VISIBLE);
                mHasDeviceView.setVisibility(View.GONE);
            } else {
                mNoDeviceView.setVisibility(View.GONE);
                mHasDeviceView.setVisibility(View.VISIBLE);
            }
        }
        if (getMainAdapter() != null) {
            getMainAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once detached, because several branches need a context.
        if (getContext() == null) return;
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_device://点击加号，弹出Popwindow
                showPopWindow(v);
                break;
            case R.id.layout_add_device://手动选择设备进行配网
                dismissPopWindow();
                // 进行地址赋权弹框并跳转到配网界面
                if (SharedPreferencesTool.getBooleanBySharedPreferences(getContext(), "isRemindered", "0")) {
                    // Missing permission triggers the system request; the result goes to the
                    // activity's callback for this request code. With permission granted, the flow
                    // goes straight to network setup.
                    if (checkLocationPermission()) {//检查地址权限
                        requestLocationPermission();
                    } else {
                        jumpToConfigNetPage();
                    }
                } else
                    showReminderDialog();
                break;
            case R.id.layout_add_shared_device://添加共享设备
                dismissPopWindow();
                Intent addDeviceByCode = new Intent(getActivity(), ConfigNet3_1.class);
                addDeviceByCode.putExtra("SCALE_TYPE", 1);
                navigate(addDeviceByCode);
                break;
            case R.id.switcher: //设备上/下电
                // The tag must hold the Device. A null tag or an offline device shows the offline
                // dialog instead of toggling power.
                Device device = (Device) v.getTag();
                if (device == null || !device.isOnline()) {
                    showOfflineReminderDialog();
                    break;
                }
                // The adapter is notified at once so the tile redraws after the toggle call.
                device.switchPowerStatus();
                if (getMainAdapter() != null) {
                    getMainAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.function_only_cool:
                is_function_iv_cool = true;
                is_function_iv_heat = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_only_heat:
                is_function_iv_heat = true;
                is_function_iv_cool = false;
                is_function_iv_cool_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_heat:
                is_function_iv_cool_heat = true;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = false;
                updateFunctionDialog();
                break;
            case R.id.function_cool_fan:
                is_function_iv_cool_heat = false;
                is_function_iv_cool = false;
                is_function_iv_heat = false;
                is_function_iv_cool_fan = true;
                updateFunctionDialog();
                break;
            case R.id.function_bt_ok:
                if (!is_function_iv_cool && !is_function_iv_heat && !is_function_iv_cool_heat && !is_function_iv_cool_fan) {//弹框四个选项是否全都没有选择
                    Toast.makeText(getActivity(), R.string.Please_choose_the_device_type, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Maps the choice to a value: cool only gives 0, heat only 2, cool+heat 1, and
                // cool+fan, the remaining case, 3. For example, ticking cool+heat sends 1.
                int function_value;
                if (is_function_iv_cool) {
                    function_value = 0;
                } else if (is_function_iv_heat) {
                    function_value = 2;
                } else if (is_function_iv_cool_heat) {
                    function_value = 1;
                } else
                    function_value = 3;

                // Content.currDevice was set in the item click before the dialog opened; the
                // result becomes both global capability slots and the device's own B5.
                CmdB5 cmdfuncs = BusinessApi.getInstance().setFunctions(Content.currDevice, function_value, MideaSharePreference.getInstance(getActivity()));
                Content.funcs = cmdfuncs;
                Content.currFuncs = cmdfuncs;
                mFunctionDialog.dismiss();
                if (mDevice != null && getDeviceList() != null) {
                    mDevice.setB5(cmdfuncs);
                    // indexOf searches the freshly rebuilt list for the device's position and
                    // gives -1 when it is not found.
                    jumpToDevicePage(mDevice, getDeviceList().indexOf(mDevice));
                }
                break;
        }
    }

    /**
     * The popup is built once and reused. Focusable plus outside-touchable lets a tap outside
     * dismiss it.
     */
    private void initPopWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getContext());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_add_device, null);
            mPopupWindow.setContentView(contentView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);

            mPopupWindow.setOnDismissListener(() -> {

            });
            mPopupWindow.getContentView().findViewById(R.id.layout_add_device).setOnClickListener(this);
            mPopupWindow.getContentView().findViewById(R.id.layout_add_shared_device).setOnClickListener(this);
        }
    }

    /**
     * Builds the popup if needed, so mPopupWindow is never null when isShowing is called.
     */
    private void dismissPopWindow() {
        if (mPopupWindow == null) {
            initPopWindow();
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns early if the popup is already showing, so a second tap on the plus button does not
     * show it again.
     */
    private void showPopWindow(View parent) {
        if (mPopupWindow == null) {
            initPopWindow();
        }
        if (mPopupWindow.isShowing()) {
            return;
        }
        mPopupWindow.showAsDropDown(parent);
    }

    @Override
    public void onStop() {
        // The popup is dismissed on stop and on view destruction so it is not left attached to a
        // view that is going away.
        dismissPopWindow();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        dismissPopWindow();
        super.onDestroyView();
    }

    /**
     * 查询设备列表
     */
    public void queryDeviceList() {
        printLog("--------------DeviceList  begin -------------");
        // A server query is made only when the app's list is empty; the result is read later
        // through App.getInstance().getDeviceList().
        if (getDeviceList() == null || App.getInstance().getDeviceList().isEmpty())
            App.getInstance().queryDeviceList();
    }

    /**
     * 删除设备弹框
     *
     * @param applianceId
     */
    public void showDeleteDialog(final String applianceId) {
        // Confirming deletes through the SDK. On success, the stored entry and App's list entry
        // are removed, and the grid catches up on the next timer refresh, since nothing here calls
        // refresh.
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle(R.string.Delete_device);
        builder.setMessage(R.string.delete_device_content);
        builder.setNegativeButton(R.string.no_but, null);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            //需要删除设备的ID
            MSmartSDKHelper.getUserDeviceManager().deleteDevice(applianceId, new MSmartCallback() {

                @Override
                public void onError(MSmartErrorMessage errorMessage) {
                    // Only the error path checks for a detached fragment before showing a toast.
                    if (getActivity() == null) return;
                    showToast(StringUtils.handleErrorMessage(errorMessage));
                }

                @Override
                public void onComplete() {
                    MideaSharePreference.getInstance(getContext()).delete(applianceId);
                    App.getInstance().removeDeviceById(applianceId);
                    showToast(R.string.delete_device_successful);
                }

            });
            // The dialog closes right after the request starts, without waiting for its result.
            dialog.cancel();
        });
        builder.create().show();
    }

    /**
     * 条款弹框
     */
    public void showReminderDialog() {
        // Tapping the agree image toggles its selected state. OK saves that state as the reminder
        // flag and continues either way, so without agreement the dialog appears again next time.
        ReminderDialog.Builder builder = new ReminderDialog.Builder(getActivity());
        builder.setOnClickListener(v -> {
            ImageView imageView = v.findViewById(R.id.iv_agree);
            imageView.setSelected(!imageView.isSelected());
        });

        builder.setOnOkClickListener(v -> {
            SharedPreferencesTool.saveBooleanBySharedPreferences(getContext(), "isRemindered", builder.getAgreeImg().isSelected());
            builder.getDialog().dismiss();
            if (checkLocationPermission()) {//检查地址权限
                requestLocationPermission();
            } else {
                jumpToConfigNetPage();
            }
        });
        builder.create().show();
    }

    /**
     * OK requests permission with the weather request code, so the result can be told apart from
     * the network-setup request; if permission is already granted, it fetches the location
     * directly.
     */
    private void showLocationDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(getString(R.string.notification));
        builder.setMessage(getString(R.string.we_want_to_have_your_location));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setCancelTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        builder.setPositiveButton(getString(R.string.ok_2), (dialog, which) -> {
            if (checkLocationPermission()) {//检查地址权限
                requestWeatherLocationPermission();
            } else {
                getLocation();
            }
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.cancel_2), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Only an OK button is set, and only OK hides the panel.
     */
    private void showCloseWeatherDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(getString(R.string.notification));
        builder.setMessage(getString(R.string.if_you_want_this_weather));
        builder.setMessageTextColor(R.color.grey_8a8a8f);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        builder.setPositiveButton(getString(R.string.ok_2), (dialog, which) -> {
            dealGoneWeatherWindowView();
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Stores the returned location string globally, for the weather URL, and then starts the token
     * step.
     */
    public void getLocation() {
        LocationUtil.getLocationLongitudeLatitude(getContext(), new LocationUtil.LocationRequest() {
            @Override
            public void onResult(String longitudeAndLatitude) {
                Content.longitudeAndLatitude = longitudeAndLatitude;
                getAccessToken();
            }
        });
    }

    private void getAccessToken() {
        // Cached weather from an earlier complete response is shown first, while the network
        // request runs.
        String weatherDataBeanjson = SharedPreferencesTool.get(getContext(), "WEATHER_DATA_BEAN");
        if (!TextUtils.isEmpty(weatherDataBeanjson)) {
            WeatherDataBean oldWeatherDataBean = JSON.parseObject(weatherDataBeanjson, WeatherDataBean.class);
            if (oldWeatherDataBean != null) {
                //先显示缓存的天气数据，等待网络请求更新
                weather_window_view.setData(oldWeatherDataBean);
            }
        }
        // An empty stored token triggers a fetch that saves the new token both to preferences and
        // to the globals before requesting weather; a null result or an error shows the panel's
        // error state.
        Content.AccessToken = SharedPreferencesTool.get(getContext(), "ACCESS_TOKEN");
        if (TextUtils.isEmpty(Content.AccessToken)) {
            TokenNetworkHelper.getAccessToken(new TokenNetworkHelper.OnTokenResult() {

                @Override
                public void getTokenResult(AccessTokenBean accessTokenBean) {
                    if (accessTokenBean != null) {
                        Content.accessTokenBean = accessTokenBean;
                        if (Content.accessTokenBean != null) {
                            SharedPreferencesTool.put(App.getInstance().getApplicationContext(), "ACCESS_TOKEN", accessTokenBean.access_token);
                            Content.AccessToken = Content.accessTokenBean.access_token;
                            getWeatherInfo();
                        }
                    } else {
                        weather_window_view.setDataError();
                    }
                }

                @Override
                public void getTokenError(Throwable throwable) {
                    weather_window_view.setDataError();
                }
            });
        } else {
            getWeatherInfo();
        }
    }

    /**
     * The result is always displayed but is cached only when every listed field is present. If
     * data is null, reading location throws NullPointerException, which the catch turns into the
     * error state.
     */
    private void getWeatherInfo() {
        WeatherNetworkHelper.getWeatherInfo(new WeatherNetworkHelper.OnWeatherInfoResult() {
            @Override
            public void getWeatherInfoResult(HttpResult<WeatherDataBean> weatherInfoResult) {
                if (weatherInfoResult != null) {
                    try {
                        WeatherDataBean weatherDataBean = weatherInfoResult.data;
                        // 数据完整时才缓存
                        if (weatherDataBean.location != null
                                && weatherDataBean.location.cityEn != null
                                && weatherDataBean.observe != null
                                && weatherDataBean.observe.temperature != null
                                && weatherDataBean.observe.wetness != null
                                && weatherDataBean.observe.weatherText != null
                                && weatherDataBean.days != null
                                && weatherDataBean.days.size() > 0
                                && !TextUtils.isEmpty(weatherDataBean.observe.weatherStatusIcon)) {
                            SharedPreferencesTool.put(getContext(), "WEATHER_DATA_BEAN", JSON.toJSONString(weatherDataBean));
                        }
                        weather_window_view.setData(weatherDataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        weather_window_view.setDataError();
                    }
                } else {
                    weather_window_view.setDataError();
                }
            }

            @Override
            public void getWeatherInfoError(Throwable error) {
                weather_window_view.setDataError();
            }

            // Clears the token in memory and in preferences, so getAccessToken finds it empty,
            // fetches a new one and then repeats the weather request.
            @Override
            public void getTokenAgain() {
                Content.AccessToken = "";
                Content.accessTokenBean = null;
                SharedPreferencesTool.put(getContext(), "ACCESS_TOKEN", "");
                getAccessToken();
            }
        });
    }

    /**
     * 离线提示弹框
     */
    public void showOfflineReminderDialog() {
        // The OK button only dismisses the dialog.
        OfflineReminderDialog.Builder builder = new OfflineReminderDialog.Builder(getActivity());
        builder.setOnOkClickListener(v -> {
            builder.getDialog().dismiss();
        });
        builder.create().show();
    }

    /**
     * 基础信息弹框
     */
    public void showDmBasicInformationDialog(int deviceIndex) {
        // The click uses App's current device, which the item click set before opening this
        // dialog, together with the saved index.
        DmBasicInformationDialog builder = new DmBasicInformationDialog(getContext());
        builder.setOnClickListener(v -> {
                    jumpToDevicePage(App.getInstance().getCurrentDevice(), deviceIndex);

                }
        );
        builder.builder().show();
    }

    /**
     * 跳转配网页面
     */
    public void jumpToConfigNetPage() {
        // Returns early when detached, because the SSID checks need a context.
        if (getContext() == null) return;
        // The current SSID is saved as the router SSID only when this check on it returns false;
        // otherwise the stored router SSID is kept.
        if (!DeviceConnectUtil.isMideaAP(DeviceConnectUtil.getCurrentSSID(getContext()))) {
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID(DeviceConnectUtil.getCurrentSSID(getContext()));
        }
        Content.FAMiLY_SSID = DataBase.getInstance().getDeviceConfigBean().getRouterSSID();
        Content.isFamilyId5G = DeviceConnectUtil.isWifi5G(getContext());
        // When isWifi5G reports true, the SSID is cleared both globally and in the config bean, so
        // setup starts without a router name.
        if (Content.isFamilyId5G) {
            Content.FAMiLY_SSID = "";
            DataBase.getInstance().getDeviceConfigBean().setRouterSSID("");
        }
        navigate(ChooseMethodActivity.class);
    }

    /**
     * 根据设备类型，跳转到设备详情界面
     *
     * @param applianceType
     */

    private void jumpToDevicePage(String applianceType) {
        // A null or empty type defaults to 0xAC and opens AirConditionActivity; any other type,
        // for example "0xA1", opens DehumidifierActivity.
        String applianceTypeNew = StringUtils.isNullOrEmpty(applianceType) ? "0xAC" : applianceType;
        navigate(new Intent(getActivity(), "0xAC".toUpperCase().equals(applianceTypeNew.toUpperCase()) ? AirConditionActivity.class : DehumidifierActivity.class));
    }

    private void jumpToDevicePage(Device device, int deviceIndex) {
        App.getInstance().setCurrentDevice(device);
        // Unlike the one-argument version, any type other than 0xAC goes to DMActivity; the list
        // position travels as the DEVICE_INDEX_KEY extra.
        Intent intent = new Intent(getActivity(), "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? AirConditionActivity.class : DMActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", deviceIndex);
        navigate(intent);
    }

    /**
     * 获取设备列表
     *
     * @return
     */
    public List<Device> getDeviceList() {
        // Copies App's list and appends one add tile, so the size is the device count plus one.
        // For example, two devices give three items, with the add tile at index 2. Positions
        // always match the latest App list.
        deviceList.clear();
        deviceList.addAll(App.getInstance().getDeviceList());
        deviceList.add(new Device(true));
        return deviceList;
    }

    public MainAdapter getMainAdapter() {
        return mMainAdapter;
    }

    public void setMainAdapter(MainAdapter mMainAdapter) {
        this.mMainAdapter = mMainAdapter;
    }

    /**
     * 返回 true 表示尚未获得定位权限
     */
    public boolean checkLocationPermission() {
        Context context = getContext();
        Objects.requireNonNull(context);
        // Only fine location is checked, and it is the only permission requested.
        int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck != PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        // Both request methods pass the activity, so the system delivers the result to the
        // activity with the given request code.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                HomeActivity.LOCATION_PERMISSION_REQUEST_CODE);
    }

    public void requestWeatherLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_WEATHER);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch. The go button creates
     * PermissionPageUtils on first use and opens its permission page.
     */
    private void showLocationPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle(R.string.location_permission_request_title);
        builder.setMessage(getString(R.string.location_permission_request_content, getString(R.string.app_name), getString(R.string.app_name)));
        builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
        builder.setPositiveButton(R.string.location_permission_request_btn_go, (dialog, which) -> {
            if (permissionPageUtils == null) {
                permissionPageUtils = new PermissionPageUtils(getContext());
            }
            permissionPageUtils.jumpToPermissionPage();
            dialog.dismiss();
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Runs a geofence query for each device whose type is exactly "0xAC" (case-sensitive here,
     * unlike the click routing) and that is both owned and online. An exception is logged and ends
     * the loop.
     */
    private void queryAllDeviceLbsConfig() {
        try {
            for (Device device : App.getInstance().getDeviceList()) {
                if ("0xAC".equals(device.getType())) {
                    if (device.isOwner() && device.isOnline()) {
                        queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(), false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Geofence", e);
        }
    }

    private void queryDeviceLbsConfig(String applianceId, boolean showResultToast) {
        // The tag string is passed to GeoHelper along with the id; the flag controls whether the
        // result shows a toast.
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence", applianceId, showResultToast);
    }

    /**
     * Queries the event's appliance with a result toast, then posts LbsExecuteEvent. This fragment
     * also receives that event below, which starts a pull refresh and, on success, re-queries all
     * eligible devices without toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGeoData(GeoEvent event) {
        queryDeviceLbsConfig(event.getApplianceId(), true);
        EventBus.getDefault().post(new LbsExecuteEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent event) {
        if (mRefreshView != null) {
            // autoRefresh runs the refresh listener set in initView, which calls
            // refreshDeviceList.
            mRefreshView.autoRefresh();
        }
    }
}
