/*
 * Edits one saved scene passed in as the "sceneModel" extra: its name and the list of devices with
 * their settings. The device grid is backed by mList, which holds the scene's devices followed by
 * one placeholder entry that opens EditSelectDeviceActivity; new devices come back through
 * onActivityResult. Save and delete send requests through RequestUtils with this activity as the
 * callback, and onSucceed tells them apart by the request path.
 */
package com.branoro.air.ui.version4.activity.scene;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.DebouncingOnClickListener;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.adapter.EditSceneAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.version4.view.SetDeviceModelDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits a saved scene (extra "sceneModel"): name, device settings, devices added through
 * EditSelectDeviceActivity or removed; saves it (event 10011) or deletes it (event 10012).
 */
public class EditSceneActivity extends JBaseActivity {
    /**
     * Request paths, also used in onSucceed to tell which request answered.
     */
    private static final String UPDATE = "/scenario/oversea/app/scenario/update";
    private static final String DELETE = "/scenario/oversea/app/scenario/delete";

    private SceneModel mSceneModel;
    /**
     * The last entry is the isAdd placeholder; devices() and the insert in onActivityResult rely
     * on that.
     */
    private final List<DeviceModel> mList = new ArrayList<>();
    private EditSceneAdapter mAdapter;
    private EditText et_name;
    private TextView tv_save;

    @Override
    public int setLayout() {
        return R.layout.h7_activity_edit_scene;
    }

    @Override
    public void initBar() {
        initTitle(R.string.h7_edit_scene);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // The extra is required, and each appliance id must resolve to a device in the app's list,
        // whose online state and name fill the model.
        mSceneModel = (SceneModel) getIntent().getSerializableExtra("sceneModel");
        for (DeviceModel model : mSceneModel.deviceList) {
            Device device = App.getInstance().getDeviceById(model.applianceId);
            model.isOnline = device.isOnline();
            if (TextUtils.isEmpty(model.applianceName)) model.applianceName = device.getName();
            mList.add(model);
        }
        DeviceModel add = new DeviceModel();
        add.isAdd = true;
        mList.add(add);

        et_name = findViewById(R.id.et_name);
        tv_save = findViewById(R.id.tv_save);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save turns on only for names over three characters: "Home" enables it, "Bed"
                // does not.
                tv_save.setEnabled(s.length() > 3);
            }
        });
        // Set after the watcher is attached so the loaded name also sets the save button.
        et_name.setText(mSceneModel.scenarioName);

        GridView layout_container = findViewById(R.id.layout_container);
        mAdapter = new EditSceneAdapter(this, mList);
        mAdapter.setOnDelectBtnClickListener(this::showDialogToDelete);
        layout_container.setAdapter(mAdapter);
        layout_container.setOnItemClickListener((parent, view, position, id) -> {
            DeviceModel model = mList.get(position);
            if (model.isAdd) {
                Intent intent = new Intent(this, EditSelectDeviceActivity.class);
                // Copied into an ArrayList so the current devices, without the placeholder, go
                // into the Intent as Serializable.
                intent.putExtra("deviceModelList", new ArrayList<>(devices()));
                startActivityForResult(intent, EditSelectDeviceActivity.ON_EDITSELECTDEVICEACTIVITY_FINISH);
                return;
            }
            SetDeviceModelDialog dialog = new SetDeviceModelDialog.Builder(this).create();
            dialog.setDeviceModel(model);
            // Redraws the grid after the dialog's confirm so the tile shows the model's settings.
            dialog.setOnConfirmClickListener(() -> mAdapter.notifyDataSetChanged());
            dialog.show();
        });

        tv_save.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View v) {
                String name = et_name.getText().toString();
                // Together with the enable rule above, only names of 4 to 30 characters reach the
                // server.
                if (name.length() > 30) {
                    Utils.showErrorDialog(EditSceneActivity.this, getString(R.string.please_input_less_than_30_characters_for_the_scenario_name), view -> {
                    });
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("appId", Constant.APPID);
                map.put("userId", Content.userInfo.getId());
                map.put("scenarioId", mSceneModel.scenarioId);
                map.put("scenarioName", name);
                // Serializes without isAdd and isOnline, which DeviceModel marks serialize =
                // false.
                map.put("deviceList", JSON.toJSON(devices()));
                showLoad();
                // The reply arrives in onSucceed or onError, with UPDATE as the method.
                RequestUtils.request(UPDATE, map, EditSceneActivity.this);
            }
        });
        // The whole scene is deleted only after the user answers yes.
        findViewById(R.id.tv_delete).setOnClickListener(v -> confirm(getString(R.string.h7_delete_scene_confirm), () -> {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", Content.userInfo.getId());
            map.put("scenarioId", mSceneModel.scenarioId);
            showLoad();
            RequestUtils.request(DELETE, map, EditSceneActivity.this);
        }));
    }

    /**
     * Returns a live view of mList without the trailing placeholder, not a copy; callers copy or
     * serialize it at once.
     */
    private List<DeviceModel> devices() {
        return mList.subList(0, mList.size() - 1);
    }

    /**
     * Removes one device tile after confirmation; the scene on the server changes only on save.
     */
    private void showDialogToDelete(DeviceModel model) {
        confirm(getString(R.string.are_you_sure_to_delete), () -> {
            mList.remove(model);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Non-cancelable yes/no dialog; both buttons dismiss it, and only yes runs onYes.
     */
    private void confirm(String message, Runnable onYes) {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.yes_but, (DialogInterface d, int which) -> {
                    d.dismiss();
                    onYes.run();
                })
                .setNegativeButton(R.string.no_but, (DialogInterface d, int which) -> d.dismiss())
                .create();
        dialog.setCancelable(false);
        // Skips showing when the activity is finishing, since its window is going away.
        if (!isFinishing()) dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EditSelectDeviceActivity.ON_EDITSELECTDEVICEACTIVITY_FINISH && resultCode == Activity.RESULT_OK && data != null) {
            List<DeviceModel> added = (List<DeviceModel>) data.getSerializableExtra("addDeviceModelList");
            if (added != null) {
                // Inserted before the placeholder so the placeholder stays last.
                mList.addAll(mList.size() - 1, added);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSucceed(String method, ResultModel result) {
        super.onSucceed(method, result);
        hideLoad();
        // An empty error code is reported as an HTTP error; "0" means success.
        if (TextUtils.isEmpty(result.getErrCode())) {
            Utils.showErrorDialog(this, "http error!", view -> {
            });
        } else if (result.getErrCode().equals("0")) {
            // Delete success posts event 10012 and closes at once; update success waits for OK on
            // the success dialog, then posts 10011 and closes.
            if (DELETE.equals(method)) {
                EventBus.getDefault().post(new MessageEvent(10012));
                finish();
            } else {
                Utils.showSuccessDialog(this, getString(R.string.UpdateSuccess), view -> {
                    EventBus.getDefault().post(new MessageEvent(10011));
                    finish();
                });
            }
        } else if (UPDATE.equals(method) && result.getErrCode().equals("8403")) {
            // Code 8403 on an update means the scene name is taken.
            Utils.showErrorDialog(this, getString(R.string.name_existed_please_change_name), view -> {
            });
        } else {
            // Any other code shows the server's message.
            Utils.showErrorDialog(this, result.getErrMsg(), view -> {
            });
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        // Clears the loading indicator shown before either request.
        hideLoad();
        Utils.showErrorDialog(this, errorMessage.errorMessage, view -> {
        });
    }
}
