/*
 * Lets the user pick more devices for a scene being edited and hands them back to the caller.
 * initView builds deviceList from the app-wide device list, leaving out any device whose id equals
 * an applianceId in the "deviceModelList" extra, and shows it in a grid where only online devices
 * can be toggled. After each change judgeIsAllSelect resets the select-all label and the next
 * button. Next converts the picks to DeviceModel objects and returns them as "addDeviceModelList"
 * with RESULT_OK. Pull-to-refresh reloads the SDK device list and then asks GeoHelper for LBS
 * settings. The EventBus subscription runs from initView until onDestroy.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.geo.GeoHelper;
import com.branoro.air.ui.activity.geo.LbsExecuteEvent;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.adapter.SelectDeviceAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditSelectDeviceActivity extends JBaseActivity {

    private TextView tv_select_status;
    private TextView tv_next;
    private GridView layout_container;
    /**
     * Filtered view of the app-wide list that holds the same Device objects rather than new ones,
     * so a select flag set here is also set in App's list.
     */
    private List<Device> deviceList=new ArrayList<>();
    private SelectDeviceAdapter mSelectDeviceAdapter;
    /*-- 下拉刷新---*/
    private SmartRefreshLayout mRefreshView;
    /**
     * Devices the scene already has, read from the launching intent and used only to filter
     * deviceList.
     */
    private List<DeviceModel> deviceModelList;
    public static final int ON_EDITSELECTDEVICEACTIVITY_FINISH = 100;

    /**
     * Closes the screen when a MessageEvent with code 10010 arrives; null events and other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.msg == 10010) {
                finish();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_select_device;
    }

    @Override
    public void initBar() {
        initTitle(R.string.select_device);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        /**获取已添加过的设备信息*/
        deviceModelList= (List<DeviceModel>) getIntent().getSerializableExtra("deviceModelList");

        //设备编辑界面，选择设备时排除该场景已添加的设备
        for(int i=0;i<getDeviceList().size();i++){
            boolean isContain=false;
            // The caller must pass the "deviceModelList" extra: a null list throws here as soon as
            // App has any device. A device is left out only when its id equals an applianceId
            // exactly.
            for(int j=0;j<deviceModelList.size();j++){
                if(getDeviceList().get(i).getDeviceId().equals(deviceModelList.get(j).applianceId)){
                    isContain=true;
                    break;
                }
            }
            if(!isContain) {
                deviceList.add(getDeviceList().get(i));
            }
        }
        if(deviceList!=null&&deviceList.size()>0){
            // Clears selection left on the shared Device objects so the screen opens with nothing
            // picked.
            for(int i=0;i<deviceList.size();i++){
                deviceList.get(i).setSelect(false);
            }
        }
        if(mSelectDeviceAdapter!=null){
            refreshView();
        }

        /**刷新控件*/
        mRefreshView =
                findViewById(R.id.refresh_root_layout);
        mRefreshView.setEnableAutoLoadMore(false);
        mRefreshView.setEnableLoadMore(false);
        mRefreshView.setOnRefreshListener(refreshLayout -> refreshDeviceList());

        /**全选、反选*/
        tv_select_status = findViewById(R.id.tv_select_status);
        tv_select_status.setOnClickListener((v)->{
            // The action is chosen by the button's current text: if it reads the select-all
            // string, every online device is selected; otherwise every online device is cleared.
            // Offline devices keep whatever flag they had.
            if(getResources().getString(R.string.str_select_all).equals(tv_select_status.getText().toString())){//点击全选
                for(int i=0;i<deviceList.size();i++){
                    if(deviceList.get(i).isOnline()) //若设备处于离线状态，则点击全选时，不选中
                        deviceList.get(i).setSelect(true);
                }
                tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
            }else{//点击全不选
                for(int i=0;i<deviceList.size();i++){
                    if(deviceList.get(i).isOnline())
                        deviceList.get(i).setSelect(false);
                }
                tv_select_status.setText(getResources().getString(R.string.str_select_all));
            }

            /** 判断是否全选定*/
            judgeIsAllSelect();

            refreshView();
        });

        /**选择设备*/
        layout_container = findViewById(R.id.layout_container);
        mSelectDeviceAdapter = new SelectDeviceAdapter(this,deviceList);
        layout_container.setAdapter(mSelectDeviceAdapter);
        layout_container.setOnItemClickListener((parent,view,pos,id)->{
            Device selectDevice = (Device) parent.getItemAtPosition(pos);
            // Taps on offline devices do nothing, so they cannot be toggled from the grid.
            if(!selectDevice.isOnline()) return;
            selectDevice.setSelect(!selectDevice.isSelect());
            refreshView();

            /** 判断是否全选定*/
            judgeIsAllSelect();
        });

        /**下一步*/
       tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener((v)-> {
                //把选中的设备取出
            List<Device> selectedDevices = new ArrayList<>();
            // Collects the picked devices and clears their flag at once; since the objects are
            // shared with App's list, clearing here keeps the pick from showing as selected
            // wherever that list is read next.
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).isSelect()) {
                    selectedDevices.add(deviceList.get(i));
                    deviceList.get(i).setSelect(false);
                }
            }
            List<DeviceModel> addDeviceModelList=new ArrayList<>();
            for(int i=0;i<selectedDevices.size();i++){
                // Each pick is turned into a DeviceModel in grid order.
                addDeviceModelList.add(DeviceModel.DeviceChangeToDeviceModel(selectedDevices.get(i)));
            }
            // 数据是使用Intent返回
            Intent intent = getIntent();

            // 把返回数据存入Intent
            Bundle bundle=new Bundle();
            // The cast holds because addDeviceModelList is an ArrayList, which is Serializable.
            bundle.putSerializable("addDeviceModelList", (Serializable) addDeviceModelList);

            // The launching intent is reused, so its "deviceModelList" extra travels back
            // alongside the new list.
            intent.putExtras(bundle);

            // 设置返回数据
            this.setResult(Activity.RESULT_OK, intent);

             finish();

            });

    }

    /**
     * Counts online devices only. Example: three devices, two online and one of those selected,
     * leave both flags false, so the label reads select-all and next is enabled. With no online
     * device both flags stay true, giving the cancel label and a disabled next button.
     */
    private void judgeIsAllSelect() {
        boolean isAllSelect = true;
        boolean isAllNotSelect=true;
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).isOnline()){
                if(!deviceList.get(i).isSelect()){
                    isAllSelect=false;
                }else{
                    isAllNotSelect=false;
                }
            }
        }
        if(isAllSelect){
            tv_select_status.setText(getResources().getString(R.string.str_cancel_select_all));
        }else{
            tv_select_status.setText(getResources().getString(R.string.str_select_all));
        }
        if(isAllNotSelect){
            tv_next.setEnabled(false);
        }else{
            tv_next.setEnabled(true);

        }
    }

    @Override
    public void loadData() {

    }

    /**获取设备列表*/
    public List<Device> getDeviceList() {
        // Reads App's device list afresh on every call.
        return App.getInstance().
                getDeviceList();
    }


    /** 刷新设备列表*/
    private void refreshDeviceList() {
        // Asks App to reload the device list from the SDK. Both callbacks post their UI work
        // through getHandler, and skip it when there is no handler; only a successful reload goes
        // on to query LBS settings, and that call runs outside the posted block.
        App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {//刷新同时，更新设备属性，如在线情况等。

            @Override
            public void onComplete(List<Bundle> data) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceAdapter!= null) {
                            refreshView();
                        }
                    });
                }
                getLbsConfig();
            }

            @Override
            public void onError(MSmartErrorMessage errorMsg) {
                if (getHandler() != null) {
                    getHandler().post(() -> {
                        if (mRefreshView != null) {
                            mRefreshView.finishRefresh();
                        }
                        if (mSelectDeviceAdapter != null) {
                            refreshView();
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新页面
     */
    public void refreshView() {
        // Redraws the grid from deviceList; callers check the adapter first because it is only
        // created in initView.
        mSelectDeviceAdapter.notifyDataSetChanged();
    }


    /**
     * 请求LBS配置
     */
    private void getLbsConfig() {

        // Skips the LBS query when App has no devices.
        if(getDeviceList()!=null&&!getDeviceList().isEmpty()){
            //查询所有设备LBS配置
            queryAllDeviceLbsConfig();
        }
    }

    private void queryAllDeviceLbsConfig(){
        try {
            List<Device> devices=App.getInstance().getDeviceList();
            // Only devices whose type string equals "0xAC", that the user owns and that are online
            // are queried, each with executeTask false. Any exception is logged under "Geofence"
            // and ends the loop, so later devices are not queried.
            for(Device device:devices){
                // TODO:The current version only supports AC
                if("0xAC".equals(device.getType())){
                    if(device.isOwner() && device.isOnline()){
                        queryDeviceLbsConfig(device.getApplianceInfo().getApplianceId(),false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Geofence",e);
        }
    }

    private void queryDeviceLbsConfig(String applianceId,boolean executeTask) {
        // Passes a fixed tag string to GeoHelper with the appliance id and flag.
        GeoHelper.queryDeviceLbsConfig("MainFragment Geofence",applianceId,executeTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void responseLbsExecuteEvent(LbsExecuteEvent executeEvent){
        // Restarts the pull-to-refresh, which calls refreshDeviceList through the listener set in
        // initView.
        if (mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
