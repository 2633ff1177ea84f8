/*
 * Base fragment that gives its subclasses a cached root view, a main-thread handler, one lazily
 * built loading dialog, toasts, navigation and logging. Messages posted to getHandler() run on the
 * main looper and go to handleMsg, which subclasses override. loadData, initView, refresh and
 * onClick are empty hooks. As an SDK data callback it only logs errors and ignores results.
 * onDestroy closes the dialog and drops pending handler work before the fragment goes away.
 */
package com.branoro.air.ui.version4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class JBaseFragment extends Fragment implements View.OnClickListener, MSmartDataCallback<Object> {

    private View mRtView;
    /**
     * Returning true marks every message as handled, so the Handler never falls through to its own
     * handleMessage.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMsg(msg);
        return true;
    });
    private ProgressDialog mLoadDialog;

    public Handler getHandler() {
        return mUIHandler;
    }

    public void handleMsg(Message msg) {
    }

    public View getRtView() {
        return mRtView;
    }

    public void setRtView(View view) {
        mRtView = view;
    }

    public void loadData() {
    }

    public void initView() {
    }

    public void refresh() {
    }

    @Override
    public void onDestroy() {
        hideLoad();
        // A null token removes every queued message and runnable, so no handleMsg runs after the
        // fragment is destroyed.
        if (mUIHandler != null) mUIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void navigate(Class<?> cls) {
        if (getActivity() != null) startActivity(new Intent(getActivity(), cls));
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    public void showToast(String text) {
        if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        if (getActivity() != null) Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showLoadDialog() {
        // No dialog is built or shown while the fragment has no activity or its activity is
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The dialog is built once and reused. Because it can't be cancelled, only hideLoad, which
        // onDestroy also calls, closes it.
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(getActivity());
            mLoadDialog.setMessage(getString(R.string.loading_wait));
            mLoadDialog.setCancelable(false);
        }
        if (!mLoadDialog.isShowing()) mLoadDialog.show();
    }

    public void hideLoad() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) mLoadDialog.dismiss();
    }

    public void printLog(String msg) {
        Log.i(getClass().getSimpleName(), msg);
    }

    public void onSucceed(String method, ResultModel result) {
        printLog(method + " -> " + (result == null ? null : result.getResult()));
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        printLog("onError " + (errorMessage == null ? null : errorMessage.getErrorMessage()));
    }

    @Override
    public void onComplete(Object o) {
    }
}
