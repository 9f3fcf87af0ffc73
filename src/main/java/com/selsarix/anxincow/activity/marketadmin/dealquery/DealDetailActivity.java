/*
 * Shows one trade's details. The id comes from the launching intent under "id", which
 * DealDetailQueryActivity and DealQueryResultActivity put there. requestNetData hands that id, the
 * list view and the trade date view to DealDetailPresenter, which fills them. The title's back
 * button closes the screen.
 */
package com.selsarix.anxincow.activity.marketadmin.dealquery;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.presenter.DealDetailPresenter;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 交易明细详情
 */

public class DealDetailActivity extends BaseActivity {
    private ListViewForScrollView mLv;
    private DealDetailPresenter mPresenter;
    private String mId;
    private TextView mTvDate;

    @Override
    public void beforeViewData() {
        // This is null when the intent carries no "id"; requestNetData passes it on unchanged.
        mId = getIntent().getStringExtra("id");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detaill_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLv = (ListViewForScrollView) findViewById(R.id.id_lv);
        mTvDate = (TextView) findViewById(R.id.id_tv_trade_date);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("交易明细详情");
    }


    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // This reads mId from beforeViewData and the views found in initView, so it must run after
        // both; the built presenter keeps them to fill the list and the trade date.
        mPresenter = new DealDetailPresenter(this)
                .setDealId(mId)
                .setListView(mLv)
                .setTradeDateView(mTvDate)
                .build();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

}
