/*
 * Shows the list of trading markets under a fixed title, with an empty-state view whose text says
 * no market is available yet.
 */
package com.selsarix.anxincow.activity.marketdeal;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.DealMarketListAdapter;
import com.selsarix.anxincow.presenter.DealMarketListPresenter;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DealMarketListActivity extends BaseActivity {
    private XListView mLv;
    private TextView mTvTitle;
    private DealMarketListAdapter mAdapter;
    private DealMarketListPresenter mPresenter;
    private EmptyView mEvHint;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_market_list_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mLv = (XListView) findViewById(R.id.id_lv);
        // Created in code rather than found in the layout; it is handed to the presenter in
        // requestNetData.
        mEvHint = new EmptyView(this);
    }

    private void initData() {
        mTvTitle.setText("交易市场");
        mAdapter = new DealMarketListAdapter(this);
        mLv.setAdapter(mAdapter);
        mEvHint.setEmptyText("暂无交易市场");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // Fetching and filling the list are left to the presenter, which receives the list view,
        // adapter and empty view set up in initData. The activity keeps the presenter in a field
        // but calls nothing else on it.
        mPresenter = new DealMarketListPresenter(this)
                .setListView(mLv)
                .setAdapter(mAdapter)
                .setEmptyView(mEvHint)
                .build();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // The back button in the title bar closes the screen.
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
