/*
 * Bottom-of-screen dialog listing the per-device results of running a scene, split into a success
 * list and a fail list. Builder.create must be used: it inflates and adds the layout, makes the
 * window full-width at the bottom, then calls init to bind the lists and the next button.
 * setDeviceModelList depends on those bound views, so it is called after create. It copies device
 * names from App's device list, splits by errorCode, drops unnamed entries and sets one adapter
 * per list.
 */
package com.branoro.air.ui.version4.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.adapter.OperationListAdapter;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.DeviceModel;
import com.branoro.air.ui.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OperationResultDialog extends Dialog {

    /**
     * Context given to both list adapters.
     */
    private Context mContext;
    private View mRootLayout;
    private OnConfirmClickListener onConfirmClickListener;
    private MyListView lv_fail;
    private MyListView lv_success;
    private List<DeviceModel> deviceModelList;
    private TextView tv_success_title;
    private TextView tv_fail_title;
    private TextView tv_next;

    public List<DeviceModel> getDeviceModelList() {
        return deviceModelList;
    }

    /**
     * The passed DeviceModel objects are changed in place by setting applianceName. Example: A
     * (errorCode "0"), B ("5050") and C ("3"), where only A and C match a known device and B has
     * no name, end as success [A] and fail [C].
     */
    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;
        List<DeviceModel> failList = new ArrayList<>();
        List<DeviceModel> successList = new ArrayList<>();
        if (deviceModelList != null && !deviceModelList.isEmpty()) {
            for (int i = 0; i < deviceModelList.size(); i++) {
                // Linear search over the known devices; the first deviceId match wins, and a model
                // with no match keeps its current applianceName.
                for (int a = 0; a < App.getInstance().getDeviceList().size(); a++) {
                    if (deviceModelList.get(i).applianceId.equals(App.getInstance().getDeviceList().get(a).getDeviceId())) {
                        deviceModelList.get(i).applianceName = App.getInstance().getDeviceList().get(a).getName();
                        break;
                    }
                }
                // "0" and "5050" both go to the success list; every other code, including an empty
                // one, goes to the fail list.
                if (deviceModelList.get(i).errorCode.equals("0") || deviceModelList.get(i).errorCode.equals("5050")) {
                    successList.add(deviceModelList.get(i));
                } else {
                    failList.add(deviceModelList.get(i));
                }
            }
        }
        //去除名字为空的deviceModel
        Iterator<DeviceModel> successIterator = successList.iterator();
        // Iterator.remove is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        while (successIterator.hasNext()){
            DeviceModel model = successIterator.next();
            if (TextUtils.isEmpty(model.applianceName)){
                successIterator.remove();
            }
        }

        Iterator<DeviceModel> failIterator = failList.iterator();
        while (failIterator.hasNext()){
            DeviceModel model = failIterator.next();
            if (TextUtils.isEmpty(model.applianceName)){
                failIterator.remove();
            }
        }

        // The third argument is true only for the success adapter.
        OperationListAdapter deviceModelListAdapterFail = new OperationListAdapter(mContext, failList, false);
        OperationListAdapter deviceModelListAdapterSuccess = new OperationListAdapter(mContext, successList, true);
        lv_fail.setAdapter(deviceModelListAdapterFail);
        lv_success.setAdapter(deviceModelListAdapterSuccess);
        // Success hidden when empty; fail hidden only when success has entries and fail has none.
        // With both empty, the fail title stays visible above an empty list.
        if (successList.size() == 0) {
            lv_success.setVisibility(View.GONE);
            tv_success_title.setVisibility(View.GONE);
        } else {
            if (failList.size() == 0) {
                lv_fail.setVisibility(View.GONE);
                tv_fail_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the context; views are bound later by init from Builder.create.
     */
    public OperationResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * loadData and initBar have empty bodies; initView finds the views inside the dialog content,
     * so it must run after the layout is added.
     */
    private void init() {
        loadData();
        initBar();
        initView();
    }

    private void initBar() {

    }

    private void loadData() {

    }

    private void initView() {
        lv_fail = findViewById(R.id.lv_fail);
        lv_success = findViewById(R.id.lv_success);
        tv_success_title = findViewById(R.id.tv_success_title);
        tv_fail_title = findViewById(R.id.tv_fail_title);
        tv_next = findViewById(R.id.tv_next);
        // The next button only dismisses the dialog.
        tv_next.setOnClickListener(v -> {
            this.dismiss();
        });

    }


    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public OperationResultDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OperationResultDialog dialog = new OperationResultDialog(mContext, R.style.ConfigNetDialogStyle);
            // The layout is inflated with no parent, so its root layout params are ignored;
            // explicit MATCH_PARENT and WRAP_CONTENT are given when adding it.
            View layout = inflater.inflate(R.layout.dialog_operation_failed, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Zero decor padding plus MATCH_PARENT width lets the dialog span the screen edge to
            // edge, anchored at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            dialog.setRootLayout(layout);
            // Runs after addContentView so the lists and titles can be found.
            dialog.init();
            return dialog;
        }
    }

    public void setRootLayout(View mRootLayout) {
        this.mRootLayout = mRootLayout;
    }

    public OnConfirmClickListener getOnConfirmClickListener() {
        return onConfirmClickListener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }


    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
