/*
 * Base screen for the app's activities. It supplies empty hooks (loadData, initBar, initView,
 * handleMsg, handleAction, refresh) for subclasses, a main-thread handler that routes messages to
 * handleMsg, and a local broadcast receiver that is registered only while the screen is resumed.
 * The title bar helpers find the bar in the layout; if it has none, they wrap the page in a
 * vertical box with the shared bar on top. It also keeps one reusable, non-cancelable loading
 * dialog, shows toasts, and serves as both a click listener and an SDK data callback whose default
 * replies only log.
 */
package com.branoro.air.ui.activity.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.air.ui.R;
import com.branoro.air.ui.service.PollingService;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class JBaseFragmentActivity extends FragmentActivity implements View.OnClickListener, MSmartDataCallback<Object> {

    /** Main-thread handler whose messages reach handleMsg. */
    protected final Handler UIHandler = new Handler(Looper.getMainLooper(), msg -> {
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        handleMsg(msg);
        return true;
    });
    private ProgressDialog mLoadDialog;
    /**
     * Forwards every received action to handleAction; which actions arrive is decided by
     * makeIntentFilter.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(intent.getAction(), intent);
        }
    };

    public Handler getHandler() {
        return UIHandler;
    }

    public void handleMsg(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and removal in onPause mean that SDK_UPDATE broadcasts reach only a
        // resumed screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, makeIntentFilter());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so that it does not outlive the window. Pending handler messages
        // are dropped so that handleMsg does not run after destruction.
        dismissLoadDialog();
        UIHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Subclasses may override this to listen for more actions and should call super to keep
     * SDK_UPDATE.
     */
    protected IntentFilter makeIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PollingService.SDK_UPDATE);
        return filter;
    }

    protected void handleAction(String action, Intent intent) {
    }

    public void loadData() {
    }

    public void initView() {
    }

    public void initBar() {
    }

    public void refresh() {
    }

    public void navigate(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    /** Adds the title bar above the content when the layout has none. */
    private View titleBar() {
        View title = findViewById(R.id.layout_top_title);
        // A layout that already holds the bar is used as it is. A second call after wrapping finds
        // the added bar and does not wrap again.
        if (title != null) return title;
        ViewGroup content = findViewById(android.R.id.content);
        // With no content view set yet, no bar is added and the init helpers do nothing, so the
        // content view must be set before they are called.
        if (content == null || content.getChildCount() == 0) return null;
        View page = content.getChildAt(0);
        content.removeView(page);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this).inflate(R.layout.h3_title_bar, box, true);
        // A height of 0 with weight 1 lets the page fill whatever space the bar leaves.
        box.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(box);
        return findViewById(R.id.layout_top_title);
    }

    public void initTitle(int resId) {
        initTitle(getString(resId));
    }

    public void initTitle(String title) {
        View view = titleBar();
        // The title text is set only when the bar's view is itself a TextView; otherwise it is
        // left unchanged.
        if (view instanceof TextView) ((TextView) view).setText(title);
    }

    public void initTopLeft(boolean show, int imgRes) {
        titleBar();
        View left = findViewById(R.id.layout_top_left);
        if (left == null) return;
        // INVISIBLE keeps the left button's space, so the title does not shift when the button is
        // hidden. The right button uses GONE instead.
        left.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Clicks go to onClick, whose default finishes the screen.
        left.setOnClickListener(this);
        if (left instanceof TextView) ((TextView) left).setCompoundDrawablesWithIntrinsicBounds(imgRes, 0, 0, 0);
    }

    /** type 1 (the only one used): res is the text of the right button. */
    public void initTopRight(boolean show, int type, int res) {
        titleBar();
        TextView right = findViewById(R.id.layout_top_right_text);
        if (right == null) return;
        right.setVisibility(show ? View.VISIBLE : View.GONE);
        right.setOnClickListener(this);
        right.setText(res);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_top_left) finish();
    }

    public void setText(TextView view, int resId) {
        if (view != null) view.setText(resId);
    }

    public void setText(TextView view, String text) {
        if (view != null) view.setText(text);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void postShowToast(int resId) {
        // Posts to the main-thread handler, so this method can be called from any thread.
        getHandler().post(() -> showToast(resId));
    }

    public void showLoad() {
        showLoadDialog();
    }

    public void hideLoad() {
        dismissLoadDialog();
    }

    public void showLoadDialog() {
        // Skipped while the activity is finishing, since its window is going away.
        if (isFinishing()) return;
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setMessage(getString(R.string.loading_wait));
            mLoadDialog.setCancelable(false);
        }
        // The dialog is created once and reused. Repeated calls leave a single visible dialog, and
        // one dismissLoadDialog hides it however many shows came before.
        if (!mLoadDialog.isShowing()) mLoadDialog.show();
    }

    public void dismissLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) mLoadDialog.dismiss();
    }

    public void printLog(String msg) {
        Log.i(getClass().getSimpleName(), msg);
    }

    /** Shows or hides the red point of the "me" tab (firmware update to remind). */
    public void displayReadPoint(boolean show) {
        View point = findViewById(R.id.iv_red_point);
        if (point != null) point.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSucceed(String method, ResultModel result) {
        // Default for RequestUtils replies: it logs the path and the raw result, or null when no
        // model was parsed.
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
