/*
 * Shows the signed-in user's scenes in a pull-to-refresh grid and lets the user run or edit them.
 * The list request passes this fragment as its callback, so replies arrive in onSucceed or
 * onError; these stop the loader and refresh header, then fill the grid or show the empty view. A
 * reload comes from autoRefresh when the view is set up, from a pull gesture, or from MessageEvent
 * codes 10010 to 10012 on the EventBus. Running a scene uses its own anonymous callback and shows
 * per-device results in an OperationResultDialog.
 */
package com.branoro.air.ui.version4.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.scene.EditSceneActivity;
import com.branoro.air.ui.version4.activity.scene.SelectDeviceActivity;
import com.branoro.air.ui.version4.adapter.SceneAdapter;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.version4.beans.SceneModel;
import com.branoro.air.ui.version4.fragment.JBaseFragment;
import com.branoro.air.ui.version4.view.OperationResultDialog;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneFragment extends JBaseFragment implements View.OnClickListener {

    private LinearLayout ll_no_scene;
    private GridView layout_container;
    private SmartRefreshLayout refresh_root_layout;
    /**
     * Last value given to setUserVisibleHint; it starts false, so a fetch before the first hint
     * runs without the loading dialog.
     */
    private boolean isVisibleToUser;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null) {
            // scene list changed elsewhere: reload
            switch (event.msg) {
                // Only these three codes reload; any other msg value is ignored.
                case 10010:
                case 10011:
                case 10012:
                    getData();
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view kept by the base class is inflated once per fragment instance, but
        // initView still runs on every call to rebind fields and listeners and start a new
        // refresh.
        if (getRtView() == null) {
            setRtView(inflater.inflate(R.layout.fragment_scene, container, false));
        }
        initView(getRtView());
        return getRtView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    private void initView(View v) {
        // Paired with the unregister in onDestroy. initView also runs when only the view is
        // rebuilt, and the fragment is then registered already.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        v.findViewById(R.id.tv_create_scene).setOnClickListener(this);
        ll_no_scene = v.findViewById(R.id.ll_no_scene);
        refresh_root_layout = v.findViewById(R.id.refresh_root_layout);
        // The list request carries no paging parameters, so only pull-down refresh is offered.
        refresh_root_layout.setEnableAutoLoadMore(false);
        refresh_root_layout.setEnableLoadMore(false);
        refresh_root_layout.setOnRefreshListener(refreshLayout -> {
            getData();
        });
        layout_container = v.findViewById(R.id.layout_container);

        // autoRefresh shows the header and fires the listener above, so getData runs each time the
        // view is initialized.
        refresh_root_layout.autoRefresh();
    }

    /**
     * Sends the user id to the scene list endpoint; the reply is handled in onSucceed or onError
     * because this fragment is the callback. Exceptions thrown while building or sending are
     * printed and not rethrown.
     */
    private void getData() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", Content.userInfo.getId());
            if (isVisibleToUser)
                showLoadDialog();
            RequestUtils.request("/scenario/oversea/app/scenario/list", params, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one scene on the server. Its own callback means the reply skips onSucceed, so the grid
     * is not reloaded after a run.
     */
    private void doStartScene(String sceneId) {
        Map<String, Object> params = new HashMap<>();
        params.put("scenarioId", sceneId);
        params.put("userId", Content.userInfo.getId());
        showLoadDialog();
        RequestUtils.request("/scenario/oversea/app/scenario/action", params, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                hideLoad();
                for (String key : bundle.keySet()) {
                    printLog("Key=" + key + ", content=" + bundle.getString(key));
                }
                // A reply without "data" only hides the loader. With "data", the wrapped
                // ResultModel's result is parsed as a JSON array of per-device outcomes and passed
                // to the dialog, which sorts them.
                if (bundle.containsKey("data")) {
                    ResultModel resultModel = JSON.parseObject(bundle.getString("data"), ResultModel.class);
                    String result = resultModel.getResult();
                    List<DeviceModel> deviceModelList = JSONArray.parseArray(result, DeviceModel.class);
                    OperationResultDialog operationResultDialog = new OperationResultDialog.Builder(getContext()).create();
                    operationResultDialog.setDeviceModelList(deviceModelList);
                    operationResultDialog.show();
                    Log.e("zxh","zxh");
                }
                Log.e("zxh","zxh");
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
                hideLoad();
                // The empty listener means clicking the error dialog does nothing beyond its own
                // handling.
                Utils.showErrorDialog(getContext(), msmartErrorMessage.getErrorMessage(), (View view) -> {
                });
                Log.e("zxh","zxh");
            }
        });
    }


    @Override
    public void onSucceed(String url, ResultModel resultModel) {
        // The loader and refresh header are stopped before errCode is checked, so they end
        // whatever the outcome.
        super.onSucceed(url, resultModel);
        hideLoad();
        refresh_root_layout.finishRefresh();
        // Only errCode "0" is treated as success; any other code shows the empty view and leaves
        // the adapter as it was.
        if (resultModel.getErrCode().equals("0")) {
            String result = resultModel.getResult();
            if (TextUtils.isEmpty(result)) {
                ll_no_scene.setVisibility(View.VISIBLE);
                layout_container.setVisibility(View.GONE);
                return;
            }
            List<SceneModel> list = JSON.parseArray(result, SceneModel.class);

            // Example: result "[]" parses to an empty list, so the empty view shows but the code
            // goes on and the adapter holds only the add tile while the grid stays hidden. A null
            // parse result returns here.
            if (list == null || list.size() == 0) {
                ll_no_scene.setVisibility(View.VISIBLE);
                layout_container.setVisibility(View.GONE);
                if (list == null) return;
            } else {
                ll_no_scene.setVisibility(View.GONE);
                layout_container.setVisibility(View.VISIBLE);
            }
            // A placeholder SceneModel(true) is appended as the last cell; its isAdd flag sends
            // clicks to SelectDeviceActivity instead of the detail screen. Three scenes give four
            // cells.
            list.add(new SceneModel(true));
            // A new adapter replaces the previous one on every successful load; both listeners get
            // the SceneModel from the clicked view's tag.
            SceneAdapter sceneAdapter=new SceneAdapter(App.getInstance().getApplicationContext(), list, (View view) -> {
                SceneModel sceneModel = (SceneModel) view.getTag();
                if (sceneModel.isAdd) {
                    navigate(SelectDeviceActivity.class);
                } else {
                    openDetails(sceneModel);
                }
            });
            sceneAdapter.setOnExecuteBtnClickListener(new SceneAdapter.OnExecuteBtnClickListener() {
                @Override
                public void OnExecuteBtnClick(View view) {
                    SceneModel sceneModel = (SceneModel) view.getTag();
                    // A scene with no devices is not sent; the user gets an error dialog instead.
                    if (sceneModel.deviceList.size() == 0) {
                        Utils.showErrorDialog(getContext(), "Device is empty, please add device", (View view1) -> {
                        });
                    } else {
                        doStartScene(sceneModel.scenarioId);
                    }
                }
            });
            layout_container.setAdapter(sceneAdapter);
            sceneAdapter.notifyDataSetChanged();
        } else {
            ll_no_scene.setVisibility(View.VISIBLE);
            layout_container.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the whole SceneModel as the Serializable extra "sceneModel"; starting through the
     * fragment runs the activity from its host.
     */
    private void openDetails(SceneModel sceneModel) {
        Intent intent = new Intent(App.getInstance().getApplicationContext(), EditSceneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sceneModel", sceneModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onError(MSmartErrorMessage msmartErrorMessage) {
        // Stops the loader and refresh header; the grid and empty view keep whatever they showed
        // before.
        super.onError(msmartErrorMessage);
        hideLoad();
        refresh_root_layout.finishRefresh();
        Log.e("zxh","zxh");
        Log.e("zxh","zxh");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Goes to the same screen as the add tile in the grid.
        if (v.getId() == R.id.tv_create_scene) {
            navigate(SelectDeviceActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register in initView, which runs on each view creation but registers only
        // once, so the subscription lasts for the fragment's whole life.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
