/*
 * Shows the privacy text and, for a signed-in user who has not yet accepted, sends the acceptance
 * to the cloud. initView renders the text through showText, which GdprWebActivity overrides to use
 * a web view, and decides whether the agree button shows. A tap posts to /privacy/agree with this
 * activity as the callback, and onSucceed or onError then ends the loading dialog.
 */
package com.branoro.air.ui.activity.gdpr;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.GDPR;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/** Privacy consent: the text, and unless already accepted (has_accept) an agree button that records it. */
public class GdprActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_gdpr;
    }

    @Override
    public void initBar() {
        initTitle(R.string.privacy_policy_title);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        showText(getString(R.string.gdpr_content));
        View agree = findViewById(R.id.btn_agree);
        // Both extras default to false, so a caller that sets neither hides the button; it shows
        // only for has_login true with has_accept false.
        boolean canAgree = getIntent().getBooleanExtra("has_login", false) && !getIntent().getBooleanExtra("has_accept", false);
        agree.setVisibility(canAgree ? View.VISIBLE : View.GONE);
        agree.setOnClickListener(this);
    }

    protected void showText(String html) {
        ((TextView) findViewById(R.id.tv_plain_content)).setText(Html.fromHtml(html));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_agree) {
            GDPR gdpr = new GDPR();
            // The account name saved under "userLogin", or "0" when none is stored.
            gdpr.setUserName(SharedPreferencesTool.getStringBySharedPreferences(getApplicationContext(), "userLogin", "0"));
            gdpr.setAppId(Constant.APPID);
            gdpr.setPrivacyVersion("2.0");
            gdpr.setIsAgree("1");
            // The loading dialog opened here is closed in both onSucceed and onError.
            showLoadDialog();
            RequestUtils.request("/privacy/agree", gdpr, this);
        }
    }

    @Override
    public void onSucceed(String method, ResultModel result) {
        super.onSucceed(method, result);
        dismissLoadDialog();
        // Error code "0" closes the screen; any other code keeps it open and shows the server
        // message.
        if ("0".equals(result.getErrCode())) {
            finish();
        } else {
            showToast(result.getMsg());
        }
    }

    @Override
    public void onError(MSmartErrorMessage errorMessage) {
        super.onError(errorMessage);
        dismissLoadDialog();
        showToast(errorMessage.getErrorMessage());
    }
}
