/*
 * Plain page titled Introduction, with a back button, that shows the introduction text resource as
 * it is, without HTML conversion, in the shared plain-page layout.
 */
package com.branoro.air.ui.activity;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class IntroductionActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void initBar() {
        initTitle(R.string.introduction);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_plain_content)).setText(R.string.introduction_content);
    }
}
