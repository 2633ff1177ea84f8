package com.branoro.air.ui.activity.gdpr;

import android.webkit.WebView;

import com.branoro.air.ui.R;

/** The same consent screen with the text in a web view. */
public class GdprWebActivity extends GdprActivity {

    @Override
    public int setLayout() {
        return R.layout.h3_web_page;
    }

    @Override
    protected void showText(String html) {
        ((WebView) findViewById(R.id.h3_web_view)).loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
