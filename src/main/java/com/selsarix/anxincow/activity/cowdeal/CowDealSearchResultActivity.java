/*
 * Displays search results handed over by CowDealSearchActivity and wires them to a list presenter.
 * beforeViewData reads the result list, type and query from the intent; initLayoutView then finds
 * the list and empty views, sets the title from the type, and builds the presenter. Type 1 gets a
 * CowSupplyListPresenter and type 2 a CowBuyListPresenter, each given the query, the initial list,
 * the type, the empty view and the list view; any other type leaves the title unchanged and builds
 * no presenter.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.anxincow.presenter.CowBuyListPresenter;
import com.selsarix.anxincow.presenter.CowSupplyListPresenter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowDealSearchResultActivity extends BaseActivity{

    private XListView mLv;
    private EmptyView mEvHint;
    /**
     * Results parcelled by the search screen under "searchresult"; it is used as the presenter's
     * starting data.
     */
    private ArrayList<SupplyModel.DataList> mSearchResult;
    private int mType;
    private CowSupplyListPresenter mSupPresenter;
    private String mSearchData;
    private CowBuyListPresenter mBuyPresenter;

    @Override
    public void beforeViewData() {
        mType = getIntent().getIntExtra("type",-1);
        mSearchResult = getIntent().getParcelableArrayListExtra("searchresult");
        mSearchData = getIntent().getStringExtra("searchdata");

        // Logs each item's price display and title.
        for (int i = 0; i < mSearchResult.size(); i++) {
            Logger.logMessage("-------->"+mSearchResult.get(i).getPriceDisplay()+"   --->"+mSearchResult.get(i).getTitle());
        }
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_deal_search_result_layout);
        // initView must run before initData, because the presenters are given mLv and mEvHint,
        // which stay null until it runs.
        initView();
        setTitleName(mType);
        initData();
    }

    private void initView() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mLv = (XListView) findViewById(R.id.id_lv_search_result);
        mEvHint = (EmptyView) findViewById(R.id.ev_hint);
        // Text the empty view shows when the list has nothing to display.
        mEvHint.setEmptyText("暂无数据");
    }

    private void initData() {
        // Only one of the two presenter fields is ever set; the other stays null for the life of
        // the activity.
        if (mType == 1) {
            mSupPresenter = new CowSupplyListPresenter(this)
                    .setSearchData(mSearchData).
                            setDataList(mSearchResult)
                    .setType(1)
                    .setEmptyView(mEvHint)
                    .setListView(mLv)
                    .build();
        } else if (mType == 2) {
            mBuyPresenter = new CowBuyListPresenter(this)
                    .setSearchData(mSearchData)
                    .setDataList(mSearchResult)
                    .setType(2)
                    .setEmptyView(mEvHint)
                    .setListView(mLv)
                    .build();
        }
    }

    /**
     * Maps type 1 to the supply title and 2 to the buy title; other values keep the layout's
     * default title.
     */
    private void setTitleName(int type) {
        if (type == 1) {
            ((TextView) findViewById(R.id.title_middle_text)).setText("供应信息");
        } else if (type == 2) {
            ((TextView) findViewById(R.id.title_middle_text)).setText("求购信息");
        }
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the GrowingIO agent before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
