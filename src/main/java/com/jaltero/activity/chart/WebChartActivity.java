package com.jaltero.activity.chart;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltero.activity.AbsBaseActivity;
import com.jaltero.ncbase.auth.CookieHelperKt;
import com.jaltero.newcore.R;
import com.jaltero.widgets.ProgressView;

/**
 * A statistic page of the web client, such as the daily production report, opened on the url its
 * tile carries (endpoint + uri). The page comes from the same host, which knows the user by the
 * app's session cookie, so the cookie is handed to the WebView first.
 */
public class WebChartActivity extends AbsBaseActivity {

    private ProgressView mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_chart);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");

        mProgress = findViewById(R.id.layout_progress);
        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgress.hide();
            }
        });

        // The stored cookie reads "a=1;b=2;"; the WebView takes one cookie per call.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : CookieHelperKt.getCookie(this).split(";")) {
            if (!cookie.trim().isEmpty()) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }

        mProgress.show();
        webView.loadUrl(url);
    }
}
