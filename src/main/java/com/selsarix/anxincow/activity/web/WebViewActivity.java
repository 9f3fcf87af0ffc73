/*
 * Shows one web page under a title bar, with an error view for when there is no network.
 * startActivity writes the URL and title as intent extras. beforeViewData reads them back, passing
 * the URL through NetRequestUtil.spliceUrl. initLayoutView then binds the views and calls
 * setWebView. requestNetData either syncs cookies and loads the page or, when offline, shows the
 * error view, whose button retries the load. Both back paths walk the WebView's history before
 * closing the screen.
 */
package com.selsarix.anxincow.activity.web;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.NetErrorView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WebViewActivity extends BaseH5Activity implements NetErrorView.OnBtnClickListener {

    private TextView mTitleText;
    private ImageView mIvLoading;
    private WebView mWvContent;
    private NetErrorView mNetErrorView;
    private String mTitle;
    private String mUrl;

    /**
     * The "url" and "title" keys must match the ones beforeViewData reads.
     */
    public static void startActivity(Context mContext, String url, String title) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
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
        findView();
        initParams();
        initListener();
        // Runs after findView, so the WebView and loading image passed in are already bound.
        setWebView(mWvContent, mIvLoading);
    }

    private void findView() {
        setLeftCloseVisibility(findViewById(R.id.title_left_close));
        mTitleText = (TextView) findViewById(R.id.title_middle_text);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mWvContent = (WebView) findViewById(R.id.wv_content);
        mNetErrorView = (NetErrorView) findViewById(R.id.id_net_error);
    }

    private void initListener() {
        mNetErrorView.setBtnClickListener(this);
    }

    private void initParams() {
        // Only the exact title "牛大夫" is set as fixed text; any other value, null included, leaves
        // the text view to setReceivedTitle.
        if ("牛大夫".equals(mTitle)) {
            mTitleText.setText(mTitle);
        } else {
            setReceivedTitle(mTitleText);
        }
    }

    @Override
    public void requestNetData() {
        // When offline nothing is loaded, and the page appears only after a later BtnClick
        // succeeds.
        if (NetworkUtil.isNetworkConnected(this)) {
            NetRequestUtil.synCookies(mUrl);
            mWvContent.loadUrl(mUrl);
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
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
        // The title-bar back button does nothing while mIvLoading is visible.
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
        // Hardware back is not gated on the loading image, unlike goBack.
        if (mWvContent.canGoBack()) {
            mWvContent.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void intentToUrl(String s) {
        String type = TextUtil.getUrlParam(s, "type");
        // For type "loan" or "insureOrder" the screen closes and reopens on its own mUrl, not on
        // s, which is only logged. The empty title makes initParams fall through to
        // setReceivedTitle. Any other type is ignored.
        if ("loan".equals(type) || "insureOrder".equals(type)) {
            finish();
            WebViewActivity.startActivity(WebViewActivity.this, mUrl, "");
            Logger.logMessage("子类-------------" + s);
        }
    }

    @Override
    public void BtnClick() {
        // Stays on the error view if still offline; when connected it reloads mUrl without the
        // cookie sync that requestNetData does.
        if (NetworkUtil.isNetworkConnected(this)) {
            mNetErrorView.setVisibility(View.GONE);
            mWvContent.loadUrl(mUrl);
        }
    }

}
