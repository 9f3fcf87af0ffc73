/*
 * Web screen variant with WebView storage and caching turned on: DOM storage, plus a database
 * directory and an app-cache directory that are private to the app. The cache mode is chosen once,
 * while the layout is built: LOAD_DEFAULT when online, and LOAD_CACHE_ELSE_NETWORK when offline so
 * cached pages can still show. The URL and title flow in through intent extras the same way as in
 * the uncached screen. There is no error view, so requestNetData always syncs cookies and loads.
 */
package com.selsarix.anxincow.activity.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WebViewCacheActivity extends BaseH5Activity {

    private ImageView mIvLoading;
    private WebView mWvContent;
    private String mTitle;
    private String mUrl;

    /**
     * The "url" and "title" keys must match the ones beforeViewData reads.
     */
    public static void startActivity(Context mContext, String url, String title) {
        Intent intent = new Intent(mContext, WebViewCacheActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    @Override
    public void beforeViewData() {
        Intent intent = getIntent();
        mUrl = NetRequestUtil.spliceUrl(intent.getStringExtra("url"));
        mTitle = intent.getStringExtra("title");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_webview_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        setLeftCloseVisibility(findViewById(R.id.title_left_close));
        TextView titleText = (TextView) findViewById(R.id.title_middle_text);
        // The title extra is shown first, and the same view is then handed to setReceivedTitle.
        titleText.setText(mTitle);
        setReceivedTitle(titleText);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mWvContent = (WebView) findViewById(R.id.wv_content);
        setWebView(mWvContent, mIvLoading);
        // These settings are applied after setWebView, so they take effect on top of whatever it
        // configured.
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.getSettings().setDatabaseEnabled(true);
        // Context.getDir creates the directory if it is missing; MODE_PRIVATE keeps it inside the
        // app's own storage.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWvContent.getSettings().setDatabasePath(dir);
        //WebView内置缓存开启
        mWvContent.getSettings().setAppCacheEnabled(true);
        mWvContent.getSettings().setAllowFileAccess(true);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWvContent.getSettings().setAppCachePath(appCachePath);
        // Connectivity is checked only here, so the cache mode stays fixed even if the network
        // changes while the screen is open.
        if (NetworkUtil.isNetworkConnected(this)) {
            //根据cache-control决定是否从网络上取数据。
            mWvContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWvContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            //没网，则从本地获取，即离线加载
        }
    }

    @Override
    public void requestNetData() {
        // There is no connectivity check; when offline, the load relies on the cache mode chosen
        // in initLayoutView.
        NetRequestUtil.synCookies(mUrl);
        mWvContent.loadUrl(mUrl);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                goBack();
                break;
        }
    }

    private void goBack() {
        // The title-bar back button does nothing while mIvLoading is visible; hardware back has no
        // such gate.
        if (mIvLoading.getVisibility() != View.VISIBLE) {
            if (mWvContent.canGoBack()) {
                mWvContent.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void intentToUrl(String s) {
        String type = TextUtil.getUrlParam(s, "type");
        // For "loan" or "insureOrder" the screen reopens on its own mUrl, not on s; any other type
        // is ignored.
        if ("loan".equals(type) || "insureOrder".equals(type)) {
            finish();
            WebViewCacheActivity.startActivity(WebViewCacheActivity.this, mUrl, "");
            Logger.logMessage("子类-------------" + s);
        }
    }

}
