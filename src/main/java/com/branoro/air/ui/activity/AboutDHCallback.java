/*
 * Callback that turns an SDK call's outcome into messages on AboutDHActivity's mHandler. An error
 * posts what 0 with readable text, and completion posts what 99. Both paths first dismiss the
 * loading dialog.
 */
package com.branoro.air.ui.activity;

import com.branoro.air.ui.tools.StringUtils;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

class AboutDHCallback implements MSmartCallback {
    final AboutDHActivity activity;

    AboutDHCallback(AboutDHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        this.activity.dismissLoadDialog();
        int subErrorCode = errorMessage.getSubErrorCode();
        // The error text is posted before the sign-in check, so it is queued even when the
        // activity then finishes.
        this.activity.mHandler.obtainMessage(0, StringUtils.handleErrorMessage(errorMessage)).sendToTarget();
        // token invalid or not existing: sign in again
        if (subErrorCode == 3106 || subErrorCode == 3205) {
            LoginActivity.toSignInActivity(this.activity);
            this.activity.finish();
        }
    }

    @Override
    public void onComplete() {
        this.activity.dismissLoadDialog();
        this.activity.mHandler.sendEmptyMessage(99);

    }
}
