/*
 * Runs the market-management home screen: it fetches the markets the user manages, settles on a
 * current market and opens the trade statistics report or the deal query screen for it. On a
 * non-empty response, the market stored in preferences is kept if its id is still in the list, and
 * otherwise the first market is used. The right title button opens ChooseMyMarketActivity with the
 * list and the current name. Its result replaces the current market and writes it back to
 * preferences, so the choice is restored on the next load. The two item rows forward mMarketId and
 * do nothing until it has been set.
 */
package com.selsarix.anxincow.activity.marketadmin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MakeStatisticsListActivity;
import com.selsarix.anxincow.activity.marketadmin.dealquery.DealDetailQueryActivity;
import com.selsarix.anxincow.model.MarketAdminModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonItemView;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 市场管理
 */
public class MarketAdminActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvMarketName;
    private TextView mTvRight;
    private CommonItemView mCommExcel;
    private CommonItemView mCommSearch;
    /**
     * Id of the market currently shown; it stays null until a non-empty list arrives, which is why
     * both item rows check it before navigating.
     */
    private String mMarketId;
    private String mMarketName;
    /**
     * Made visible only when the response contains at least one market.
     */
    private View mMarketView;
    /**
     * Market list from the last successful response, handed to the chooser.
     */
    private ArrayList<MarketAdminModel.DataList> mList;
    /**
     * Shown with a message only when the response has no markets.
     */
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        mMarketName = PrefsUtil.getString("marketName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_market_admin_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvMarketName = (TextView) findViewById(R.id.id_tv_market_name);
        mCommExcel = (CommonItemView) findViewById(R.id.id_comm_excel);
        mCommSearch = (CommonItemView) findViewById(R.id.id_comm_search);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mMarketView = (View) findViewById(R.id.id_include_market_view);
        mEmptyView = (EmptyView) findViewById(R.id.id_empty_view);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("市场管理");
        (mCommExcel).setIconResource(R.mipmap.ic_excel);
        mCommExcel.setTitle("成交统计报表");
        mCommSearch.setIconResource(R.mipmap.ic_market_search);
        mCommSearch.setTitle("交易明细查询");
        mCommSearch.hideCutLine(true);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mCommExcel.setOnClickListener(this);
        mCommSearch.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // No parameters are sent; the server decides the list, and request id 0 is unused by the
        // callbacks.
        SimpleRequest.requestPost("/v1/tradeMarket/marketList", null, 0, this);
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
                // The switch text is set only for more than one market, but the button listens
                // either way; with one market the chooser removes the current name and shows no
                // rows.
                if (mList != null && mList.size() > 0) {
                    setShowContent(mList);
                }
                break;
            case R.id.id_comm_excel:
                if (!TextUtils.isEmpty(mMarketId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("marketId", mMarketId);
                    intentTo(MakeStatisticsListActivity.class, bundle);
                }
                break;
            case R.id.id_comm_search:
                if (!TextUtils.isEmpty(mMarketId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("marketId", mMarketId);
                    intentTo(DealDetailQueryActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Paired with dismissLoadingView in onFinish.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("市场管理------>" + result);
        MarketAdminModel mMarketAdminModel = JsonUtil.fromJson(result,
                MarketAdminModel.class);
        mList = mMarketAdminModel.getData().getList();
        if (mList != null && mList.size() > 0) {
            // The "切换市场" (switch market) label appears only when there is something to switch to.
            if (mList.size() > 1) {
                mTvRight.setText("切换市场");
            }
            mMarketView.setVisibility(View.VISIBLE);
            // Both stored values are required, because the id is matched against the list and the
            // stored name is what gets displayed.
            if (!TextUtils.isEmpty(PrefsUtil.getString("marketId"))
                    && !TextUtils.isEmpty(PrefsUtil.getString("marketName"))) {
                judgeMarketExists(mList);
            } else {
                mMarketId = mList.get(0).getId();
                mTvMarketName.setText(mList.get(0).getName());
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText("暂无市场管理");
        }
    }

    /**
     * 判断已选市场 是否存在
     */
    private void judgeMarketExists(ArrayList<MarketAdminModel.DataList> mList) {
        String marketId = PrefsUtil.getString("marketId");
        boolean isMarketExists = false;
        for (int i = 0; i < mList.size(); i++) {
            // For example, stored id "7" and list ids ["3", "7"] keep market 7 and show the stored
            // name, not the name from the list.
            if (marketId.equals(mList.get(i).getId())) {
                isMarketExists = true;
                mMarketId = marketId;
                mTvMarketName.setText(PrefsUtil.getString("marketName"));
                break;
            }
        }
        // A stored market no longer in the list falls back to the first entry; preferences are not
        // changed here.
        if (!isMarketExists) {
            mMarketId = mList.get(0).getId();
            mTvMarketName.setText(mList.get(0).getName());
        }
    }

    /**
     * 查看全部
     */
    private void setShowContent(ArrayList<MarketAdminModel.DataList> mList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("market", mList);
        // Passing the displayed name lets the chooser hide the current market.
        bundle.putString("chooseName", mTvMarketName.getText().toString().trim());
        // Request code 1001 is the one onActivityResult matches.
        intentToForResult(ChooseMyMarketActivity.class, 1001, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, which the chooser sets only when a row is tapped.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1001:
                    String name = intent.getStringExtra("chooseName");
                    // An empty name leaves the current market and preferences unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        mMarketId = intent.getStringExtra("chooseId");
                        mTvMarketName.setText(name);
                        // Persisting the choice makes judgeMarketExists restore it after the next
                        // list load.
                        PrefsUtil.putString("marketId", mMarketId);
                        PrefsUtil.putString("marketName", name);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error,
                          int requestId) {
        // Shows the error text, not the raw response.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Closes the loading view opened in onStart.
        dismissLoadingView();
    }
}
