/*
 * Shows a weather web page whose address comes from the "weatherUrl" intent extra. initView reads
 * the extra and finds the WebView, and initWeb then applies zoom, storage and cache settings,
 * attaches clients and loads the address. The client pairs showLoad and hideLoad with page start
 * and finish, and it keeps followed links inside the same view.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

public class WeatherWebActivity extends JBaseActivity {
    private WebView mWebView;
    /**
     * Null when the intent has no "weatherUrl" extra.
     */
    private String weatherUrl;

    @Override
    public int setLayout() {
        return R.layout.activity_weather_web;
    }

    @Override
    public void initBar() {
        initTitle(R.string.weather);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        // Must be read before initWeb, which loads this address.
        weatherUrl = getIntent().getStringExtra("weatherUrl");
        mWebView = findViewById(R.id.web_view);
        initWeb();
    }

    @Override
    public void loadData() {

    }

    private void initWeb() {
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setDatabaseEnabled(true);
            webSettings.setSavePassword(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // The value is a percentage, so the page starts at 25% before wide-viewport and
            // overview mode adjust it.
            mWebView.setInitialScale(25);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
            webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
            webSettings.setSupportZoom(true); //是否可以缩放，默认true
            webSettings.setBuiltInZoomControls(true); //是否使用内置的缩放机制，默认false
            webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
            webSettings.setAllowFileAccess(false); //不允许访问本地文件
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
            webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
            webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
            //设置 缓存模式
            webSettings.setDomStorageEnabled(true);    // 开启 DOM storage API 功能
            // 1024 * 1024 * 8 = 8,388,608 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);  // 设置缓存大小
            String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath); //设置缓存路径
            webSettings.setAppCacheEnabled(true); // 开启 Application Caches 功能
            // LOAD_NO_CACHE loads every page from the network, although DOM storage and the app
            // cache path are still set up above.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setWebViewClient(new WebViewClient() {//设置WebViewClient，而不是WebChromeClient
                //设置在webView点击打开的新链接在当前的Webview显示,不跳转到浏览器
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Runs for each page load, including links followed inside the view;
                    // onPageFinished hides it again.
                    showLoad();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoad();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps the link in this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default WebViewClient handling cancels the request, so a page with a
                    // certificate error does not load.
                    super.onReceivedSslError(view, handler, error);
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() { //接下来设置WebChromeClient：
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                }
            });
        }
        mWebView.loadUrl(weatherUrl);
    }
}
