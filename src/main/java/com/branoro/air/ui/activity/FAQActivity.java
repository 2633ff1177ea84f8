/*
 * Shows the FAQ string resource, converted from HTML to styled text, in the plain page under a
 * titled bar with a back button. Only the markup that Html.fromHtml handles is rendered.
 */
package com.branoro.air.ui.activity;

import android.text.Html;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class FAQActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_plain_page;
    }

    @Override
    public void initBar() {
        initTitle(R.string.faq);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_plain_content)).setText(Html.fromHtml(getString(R.string.faq_html)));
    }
}
