/*
 * Plain page titled Change password, with a back button, that fills the reset instructions string
 * with the last e-mail saved at sign-in, or with an empty string when none has been saved.
 */
package com.branoro.air.ui.activity;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class ResetPasswordActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void initBar() {
        initTitle(R.string.change_password);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_plain_content)).setText(getString(R.string.reset_password_content, SharedPreferencesTool.getStringBySharedPreferences(this, "userLogin", "")));
    }
}
