/*
 * General web page screen. It reads an address from the EXTRAS_URL Intent extra, loads it in a
 * WebView with JavaScript on, and keeps every followed link inside that WebView. The title bar
 * shows each page's title as it arrives, and its left button closes the screen.
 */
package com.landalia.pluginmain.commonui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landalia.plugincommonbase.BaseActivity;
import com.landalia.pluginmain.R;
import com.landalia.pluginmain.commonui.view.CustomTitle;

/**
 * 通用网页界面，加载 EXTRAS_URL 传入的地址，链接都在本页面内打开
 */
public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * The Intent extra key that callers use to pass the address to open.
     */
    public static final String EXTRAS_URL = "extras_url";

    private Activity activity;
    private CustomTitle customTitle;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        activity = this;
        // initView has to run first because initData loads into the webView that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        customTitle = (CustomTitle) findViewById(R.id.custom_title);
        customTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript is off by default in a WebView, so pages that rely on scripts would not work
        // without this.
        settings.setJavaScriptEnabled(true);
        // 链接在当前 WebView 中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view instead
                // of handing the address to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // 标题显示网页标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs again for each page loaded, so the title follows the current page rather
                // than the first one.
                customTitle.setTitleText(title);
            }
        });
    }

    private void initData() {
        url = getIntent().getStringExtra(EXTRAS_URL);
        // With no extra, nothing is loaded: the page stays blank and the title keeps its layout
        // default.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
