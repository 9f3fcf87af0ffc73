/*
 * Displays a slaughterhouse day or month report in a WebView and lets the user share it. The
 * launching intent supplies the chosen date, the slaughterhouse id and the report type as the
 * string "0" or "1". initLayoutView binds the views and picks the title from the type.
 * requestNetData then hands these values, plus the WebView, share button and empty view, to
 * SlaughterHouseDetailPresenter, and the share action later reads its URL back from that
 * presenter.
 */
package com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.web.BaseH5Activity;
import com.selsarix.anxincow.presenter.SlaughterHouseDetailPresenter;
import com.selsarix.anxincow.widget.CommonSharePop;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SlaughterHouseDetailActivity extends BaseH5Activity {

    private WebView mWv;
    private TextView mTvTitle, mTvRight;
    private String mChooseDate, mSlaughterId;
    private CommonSharePop mSharePop;
    private SlaughterHouseDetailPresenter mPresenter;
    private String mType;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        mChooseDate = getIntent().getStringExtra("chooseDate");
        mSlaughterId = getIntent().getStringExtra("slaughterId");
        // Read as a String, unlike the int "day" extra used by the excel and filter screens; the
        // filter screen converts it before launching this one.
        mType = getIntent().getStringExtra("day");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_slaughter_house_detail_layout);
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
        setWebView(mWv, ivLoading);
    }

    private void initData() {

        // Any other type, including a missing extra, leaves the title as the layout set it.
        if ("0".equals(mType)) {
            mTvTitle.setText("屠宰牛日报表");
        } else if ("1".equals(mType)) {
            mTvTitle.setText("屠宰牛月报表");
        }

    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // The builder chain ends in execute(), and mPresenter keeps the object it returns so
        // onClick can later ask it for the URL.
        mPresenter = new SlaughterHouseDetailPresenter(this)
                .setSlaughterId(mSlaughterId)
                .setSlaughterDate(mChooseDate)
                .setShareType(mType)
                .setShareButton(mTvRight)
                .setWebView(mWv)
                .setEmptyView(mEmptyView)
                .execute();
    }

    @Override
    protected void intentToUrl(String url) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn://返回键
                finish();
                break;
            case R.id.title_right_btn://右上角的更多按钮
                // Relies on requestNetData having created mPresenter before this button is
                // pressed.
                sharePop(mPresenter.getUrl());
                break;
        }
    }

    private void sharePop(String shareUrl) {
        // The popup is created on first use and then reused. Title, content and URL are set again
        // on every call, so the latest URL is the one shared.
        if (mSharePop == null) {
            mSharePop = new CommonSharePop(this);
        }
        String shareTitle = "云上牛，点开农牧新时“技”！";
        String shareContent = "屠宰场数据报表，月报表，日报表尽收眼底！";
        mSharePop.setShare(shareTitle, shareContent, shareUrl);
        mSharePop.setShareContent("云上牛，点开农牧新时“技”！屠宰场数据报表，尽收眼底！");
        mSharePop.show(getWindow().getDecorView());
    }

}
