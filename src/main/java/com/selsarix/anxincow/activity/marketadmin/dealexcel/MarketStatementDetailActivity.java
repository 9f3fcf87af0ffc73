/*
 * Shows a day or month market statement in a WebView and lets the user share its link. The date,
 * market id and mode arrive as string extras. initLayoutView binds the views, passes the WebView
 * and loading image to setWebView, and sets the title from the mode. requestNetData hands all of
 * these, plus the share button and empty view, to MarketStatementDetailPresenter, whose getUrl
 * supplies the link when the title bar's right button is tapped.
 */
package com.selsarix.anxincow.activity.marketadmin.dealexcel;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.web.BaseH5Activity;
import com.selsarix.anxincow.presenter.MarketStatementDetailPresenter;
import com.selsarix.anxincow.widget.CommonSharePop;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 描述 ：交易市场-市场管理-交易报表 - 月报表详情，日报表详情
 */
public class MarketStatementDetailActivity extends BaseH5Activity {

    private TextView mTvTitle;
    private WebView mWv;
    private MarketStatementDetailPresenter mPresenter;
    //所选择的时间
    private String mChooseDate;
    private String mMarketId;
    //0为日报表 1为月报表
    private String mType;
    private CommonSharePop mSharePop;
    private TextView mTvRight;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        mChooseDate = getIntent().getStringExtra("chooseDate");
        mMarketId = getIntent().getStringExtra("marketId");
        mType = getIntent().getStringExtra("day");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_market_statement_detail_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mWv = (WebView) findViewById(R.id.wv_content);
        ImageView ivLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mEmptyView = (EmptyView) findViewById(R.id.ev_hint);
        // Registers the WebView and the loading image with BaseH5Activity's setWebView.
        setWebView(mWv, ivLoading);
    }

    private void initData() {
        if ("0".equals(mType)) {
            mTvTitle.setText("交易市场日报表");
        } else if ("1".equals(mType)) {
            mTvTitle.setText("交易市场月报表");
        }
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // mPresenter is assigned only here. The share button calls mPresenter.getUrl(), so
        // sharing depends on this having run first.
        mPresenter = new MarketStatementDetailPresenter(this)
                .setMId(mMarketId)
                .setTradeDate(mChooseDate)
                .setShareType(mType)
                .setShareButton(mTvRight)
                .setWebView(mWv)
                .setEmptyView(mEmptyView)
                .execute();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                sharePop(mPresenter.getUrl());
                break;
        }
    }

    /**
     * Left empty, so calls to this hook do nothing on this screen.
     */
    @Override
    protected void intentToUrl(String url) {

    }

    /**
     * 分享
     */
    private void sharePop(String shareUrl) {
        // The popup is created on the first share and reused after that; its texts and URL are set
        // again on every call, so each share uses the presenter's current URL.
        if (mSharePop == null) {
            mSharePop = new CommonSharePop(this);
        }
        mSharePop.setShare("云上牛，点开农牧新时“技”！",
                "交易市场数据报表，月报表，日报表，交易明细尽收眼底！", shareUrl);
        mSharePop.setShareContent("云上牛，点开农牧新时“技”！交易市场数据报表，尽收眼底！");
        // Shown anchored on the window's decor view.
        mSharePop.show(getWindow().getDecorView());
    }
}
