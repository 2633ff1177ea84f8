/*
 * Lets the user review the devices handed over in the intent, edit one through a dialog, remove
 * entries after a confirmation and send the named scene as a create request. initView copies the
 * intent extra into deviceList. The grid adapter, the delete loop and the request builder all read
 * that one list. The create button turns on only for names longer than three characters, and its
 * click rejects names over 30. The request is sent with this activity as listener, so onSucceed or
 * onError hides the loading state and shows the outcome; only errCode "0" posts an event and
 * finishes the screen.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.adapter.SetSceneGridAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.view.SetDeviceDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 命名场景
 */

public class SetSceneActivity extends JBaseActivity {
    /**
     * Grid of the scene's devices, backed by nameTheSceneGridAdapter.
     */
    private GridView layout_container;
    /**
     * Holds the latest delete confirmation; each showDialogToDelect call replaces it.
     */
    private CustomDialog mDialog;//删除确认的dialog

    private TextView tv_create;//创建按钮
    private TextView et_name;//场景名称
    /**
     * Built on the same deviceList instance, so removing from the list and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    SetSceneGridAdapter nameTheSceneGridAdapter;//对应设备

    /**
     * Filled once in initView; the grid, the delete loop and the create request all use it.
     */
    private List<Device> deviceList = new ArrayList<>();

    @Override
    public int setLayout() {
        return R.layout.activity_name_the_scene;
    }

    @Override
    public void initBar() {
        initTitle(R.string.str_set_scene);
        initTopLeft(true, R.drawable.icon_back);
    }
    @Override
    public void loadData() {

    }
    @Override
    public void initView() {
        //初始化数据
        // The extra is copied into the field list, and the grid and the delete loop both work on
        // that list. If the "deviceList" extra is missing, addAll receives null and throws
        // NullPointerException.
        this.deviceList.addAll((List<Device>) getIntent().getSerializableExtra("deviceList"));

        et_name = findViewById(R.id.et_name);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_root_layout);
        // Both pull gestures are switched off, so the layout gives no refresh or load-more on this
        // screen.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        layout_container = findViewById(R.id.layout_container);

        nameTheSceneGridAdapter = new SetSceneGridAdapter(this, this.deviceList);
        nameTheSceneGridAdapter.setOnDelectBtnClickListener(new SetSceneGridAdapter.OnDelectBtnClickListener() {
            @Override
            public void OnDelectBtnClick(Device device) {
                showDialogToDelect(device);
            }
        });
        layout_container.setAdapter(nameTheSceneGridAdapter);
        // Confirming the dialog only redraws the grid and replaces no list entry, so any edit has
        // to be made on the Device handed to setDevice to reach the request.
        layout_container.setOnItemClickListener((adapterView, view, position, l) -> {
            Device device = (Device) adapterView.getItemAtPosition(position);

            SetDeviceDialog setDeviceDialog = new SetDeviceDialog.Builder(SetSceneActivity.this).create();
            setDeviceDialog.setDevice(device);
            setDeviceDialog.setOnConfirmClickListener(new SetDeviceDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    nameTheSceneGridAdapter.notifyDataSetChanged();
                }
            });
            setDeviceDialog.show();
        });

        tv_create = findViewById(R.id.tv_create);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The button is enabled only above three characters: "abc" leaves it disabled and
                // "abcd" enables it. Before the first edit this listener has not run, so the
                // layout sets the starting state.
                if (s.length() > 3) {
                    tv_create.setEnabled(true);
                } else {
                    tv_create.setEnabled(false);
                }

            }
        });

        tv_create.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                String scenarioName = et_name.getText().toString();
                // Only the upper limit is checked here, because the watcher already covers the
                // lower one. A 31-character name shows the error and sends nothing. The name is
                // not trimmed, so spaces count.
                if (scenarioName.length() > 30) {
                    Utils.showErrorDialog(SetSceneActivity.this, SetSceneActivity.this.getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), view -> {
                    });
                    return;
                }
                //生成请求参数
                HashMap map = new HashMap<String, Object>();
                map.put("appId", Constant.APPID);
                map.put("userId", Content.userInfo.getId());
                map.put("scenarioName", scenarioName);
                // Devices are converted in grid order, and an empty grid still sends the request
                // with an empty list.
                List<DeviceModel> deviceModelList = new ArrayList<>();
                for (int i = 0; i < SetSceneActivity.this.deviceList.size(); i++) {
                    deviceModelList.add(DeviceModel.DeviceChangeToDeviceModel(SetSceneActivity.this.deviceList.get(i)));
                }
                // fastjson turns the converted list into a JSON structure before it goes into the
                // parameter map.
                map.put("deviceList", JSON.toJSON(deviceModelList));
                // The loading state shown here is hidden again in onSucceed or in onError.
                SetSceneActivity.this.showLoad();
                RequestUtils.request("/scenario/oversea/app/scenario/create", map, SetSceneActivity.this);
            }
        });
    }

    @Override
    public void onSucceed(String method, ResultModel result) {
        // The method argument is not checked, so every success callback is handled as the create
        // result.
        super.onSucceed(method, result);
        hideLoad();
        // A null or empty errCode is handled first, because the equals calls below would otherwise
        // throw on null.
        if (TextUtils.isEmpty(result.getErrCode())) {
            Utils.showErrorDialog(SetSceneActivity.this, "http error!", view -> {
            });
            return;
        }
        // On "0" the success dialog waits for the user. Its click posts MessageEvent(10010) on the
        // default EventBus before finish, so subscribers are told before the screen closes.
        if (result.getErrCode().equals("0")) {
            Utils.showSuccessDialog(SetSceneActivity.this, getString(R.string.please_press_execute_to_trigger_this_action), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new MessageEvent(10010));
                    finish();
                }
            });
        } else if (result.getErrCode().equals("8403")) {
            Utils.showErrorDialog(SetSceneActivity.this, getString(R.string.name_existed_please_change_name), view -> {
            });
        } else {
            // Any other code shows the server's errMsg text.
            Utils.showErrorDialog(SetSceneActivity.this, result.getErrMsg(), view -> {
            });
        }

        Log.e("zxh", "zxh");
        Log.e("zxh", "zxh");
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        hideLoad();
        Utils.showErrorDialog(SetSceneActivity.this, errorMessage.errorMessage, view -> {
        });

        Log.e("zxh", "zxh");
        Log.e("zxh", "zxh");
    }

    /**
     * Builds a yes/no confirmation. Yes removes the device from deviceList and redraws the grid;
     * no only dismisses.
     */
    public void showDialogToDelect(Device d) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_to_delete));
        builder.setPositiveButton(R.string.yes_but, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Matches by deviceId, not by reference, so every entry sharing d's ID is removed.
                // iterator.remove is used because removing through the list during iteration would
                // throw ConcurrentModificationException. An entry with a null deviceId throws
                // NullPointerException.
                for (Iterator iterator = deviceList.iterator(); iterator.hasNext(); ) {
                    Device device = (Device) iterator.next();
                    if (device.getDeviceId().equals(d.getDeviceId())) {
                        iterator.remove();
                        continue;
                    }
                }
                nameTheSceneGridAdapter.notifyDataSetChanged();
            }
        });

        builder.setNegativeButton(R.string.no_but, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        // The back key and outside taps cannot close it; the user has to answer yes or no.
        mDialog.setCancelable(false);
        // The activity must not be finishing, because showing a dialog on a finishing activity's
        // window can fail.
        if (!mDialog.isShowing() && !SetSceneActivity.this.isFinishing())
            mDialog.show();
    }

}
