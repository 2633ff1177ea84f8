/*
 * Shows the About screen. It displays the installed version name and routes taps to FAQ,
 * introduction, contact email, and terms screens. JBaseActivity drives setup through initBar,
 * setLayout and initView. Taps arrive in onClick by view id, except the FAQ row, which gets its
 * own lambda.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprWebActivity;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class AboutActivity extends JBaseActivity {

    private TextView mVersionName;

    @Override
    public void initBar() {
        initTitle(R.string.about);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_about;
    }


    @Override
    public void initView() {
        mVersionName = findViewById(R.id.version);
        // The version text comes from the installed package info rather than a constant. If the
        // package lookup throws, the stack trace is printed and the view keeps its layout text.
        PackageManager manager = this.getPackageManager();
        String packageName = this.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            mVersionName.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.layout_faq).setOnClickListener(view -> navigate(FAQWebActivity.class));

    }


    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bot_txt_parent:
                JumpUtils.gotoEmail(this, getString(R.string.contact_us_email));
                break;
            case R.id.layout_top_left:
                finish();
                break;
            case R.id.layout_introduction:
                navigate(IntroductionActivity.class);
                break;
            case R.id.terms_and_privacy:
                // Two resource flags pick the screen. With GDPR enabled, isGDPRUseH5Version
                // chooses the web or the native GDPR activity, and both extras are passed as true.
                // Otherwise the plain terms screen opens.
                if (getResources().getBoolean(R.bool.isGdprEnable)) {
                    Intent intent = new Intent(this, getResources().getBoolean(R.bool.isGDPRUseH5Version) ? GdprWebActivity.class : GdprActivity.class);
                    intent.putExtra("has_login", true);
                    intent.putExtra("has_accept", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, TermsAndPrivacyActivity.class));
                }
                break;
            default:
                break;
        }

    }
}
