/*
 * Signs a user in with e-mail and password through the SDK user manager. It then stores the user
 * info and the e-mail, loads the device list through App and opens home. Home opens whether the
 * device list loads or not, so a list failure does not block sign-in. logout is the reverse path:
 * it asks the SDK to sign out, clears the stored user and the device cache, stops polling and
 * starts sign-in in a fresh task.
 */
package com.branoro.air.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.PollingUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.ArrayList;
import java.util.List;

/** Sign-in by e-mail and password; on success the device list is loaded and home opens. */
public class LoginActivity extends JBaseActivity {

    /** login_type of an e-mail and password account (AboutMeActivity offers the password row for it). */
    static final String LOGIN_TYPE_EMAIL = "99";

    private EditText mEmail;
    private EditText mPassword;

    public static void toSignInActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** Signs out, empties the device cache and opens sign-in as the only screen. */
    public static void logout(Activity activity) {
        // The reply is ignored, and local state is cleared right after the call is made. The app
        // is therefore signed out locally whatever the cloud answers.
        MSmartSDKHelper.getUserManager().logout(new MSmartCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        Content.userInfo = null;
        App.getInstance().updateDeviceList(new ArrayList<>());
        PollingUtils.stopUpdateSession(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every other screen, so pressing back on
        // sign-in leaves the app instead of returning to signed-in pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.h3_activity_login;
    }

    @Override
    public void initBar() {
        initTitle(R.string.login_sign_in);
    }

    @Override
    public void initView() {
        mEmail = findViewById(R.id.et_email);
        mPassword = findViewById(R.id.et_password);
        // Prefills the last e-mail saved by a successful sign-in; the field is empty the first
        // time.
        String last = SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "");
        mEmail.setText(last);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) login();
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        final String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showToast(R.string.login_input_empty);
            return;
        }
        // The dialog stays up through both the sign-in and the device list load. It is dismissed
        // in openHome, or in onError when sign-in fails.
        showLoadDialog();
        MSmartSDKHelper.getUserManager().login(email, password, new MSmartDataCallback<UserInfo>() {
            @Override
            public void onComplete(UserInfo userInfo) {
                Content.userInfo = userInfo;
                // These values are saved only after the SDK accepts the sign-in, so a failed
                // attempt keeps the previous e-mail.
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "userLogin", email);
                SharedPreferencesTool.saveStringBySharedPreferences(LoginActivity.this, "login_type", LOGIN_TYPE_EMAIL);
                App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                    @Override
                    public void onComplete(List<Bundle> data) {
                        openHome();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // A failed device list load still opens home, leaving the cache as it was
                        // before.
                        openHome();
                    }
                });
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                showToast(StringUtils.handleErrorMessage(errorMessage));
            }
        });
    }

    private void openHome() {
        dismissLoadDialog();
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and drops the screens above
        // it. finish then removes sign-in so that back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
