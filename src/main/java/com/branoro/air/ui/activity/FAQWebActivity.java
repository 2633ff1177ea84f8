/*
 * Shows the same FAQ HTML string in a WebView, so it is rendered as a full page. Because the base
 * URL is null, relative links or images in it have no location to resolve against.
 */
package com.branoro.air.ui.activity;

import android.webkit.WebView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class FAQWebActivity extends JBaseActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_web_page;
    }

    @Override
    public void initBar() {
        initTitle(R.string.faq);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        ((WebView) findViewById(R.id.h3_web_view)).loadDataWithBaseURL(null, getString(R.string.faq_html), "text/html", "utf-8", null);
    }
}
