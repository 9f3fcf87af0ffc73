/*
 * Shows the trades that match the filters chosen in DealDetailChooseActivity. The market id, date
 * range and optional buyer come from the launching intent; they are summed up in a header at the
 * top of the list and sent with every page request. Paging, pull-to-refresh, the busy flags and
 * the loading view work largely as in DealDetailQueryActivity. The one addition is that the filter
 * header is swapped for an empty-state header when nothing matches. Tapping a row opens
 * DealDetailActivity with that trade's id.
 */
package com.selsarix.anxincow.activity.marketadmin.dealquery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.DealQueryAdapter;
import com.selsarix.anxincow.model.DealQueryModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 *交易明细筛选结果
 */

public class DealQueryResultActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{
    private XListView mXlvDealQuery;
    private ArrayList<DealQueryModel.DealQueryInfo> mData;
    private EmptyView mEvHint;
    private DealQueryAdapter mAdapter;
    private boolean isLoadMoreing,isRefreshing,isOver;
    private int currentPage = 1;
    /**
     * This filter summary header and mEvHint take turns as the list's second header.
     */
    private View mHeaderView;

    @Override
    public void beforeViewData() {
        mData = new ArrayList<>();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detail_query_layout);
        ((TextView) findViewById(R.id.title_middle_text)).setText("筛选结果");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mHeaderView = getLayoutInflater().inflate(R.layout.deal_query_result_header_view,null);
        TextView tvDate = (TextView) mHeaderView.findViewById(R.id.tv_date);
        TextView tvBuyer = (TextView) mHeaderView.findViewById(R.id.tv_buyer);
        Intent intent = getIntent();
        tvDate.setText("时间范围："+intent.getStringExtra("start")+"~"+intent.getStringExtra("end"));
        String buyer = intent.getStringExtra("buyer");
        // TextUtils.isEmpty is true for both null and an empty string, so a buyer left blank on
        // the filter screen shows the fixed "no limit" label.
        if (!TextUtils.isEmpty(buyer)){
            tvBuyer.setText("购买方："+buyer);
        }else {
            tvBuyer.setText("购买方：不限");
        }
        mXlvDealQuery = (XListView) findViewById(R.id.xlv_deal_query);
        // The summary header is added before setAdapter, so it sits below the list's own header
        // and counts in item positions.
        mXlvDealQuery.addHeaderView(mHeaderView);
        mAdapter = new DealQueryAdapter(this,true);
        mXlvDealQuery.setAdapter(mAdapter);
        mEvHint = new EmptyView(this);
        mEvHint.setEmptyText("无筛选结果");
        mXlvDealQuery.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                if (isRefreshing || isLoadMoreing) {
                    mXlvDealQuery.stopRefresh();
                    return;
                }
                mXlvDealQuery.setPullLoadEnable(false);
                isRefreshing = true;
                requestNetData();
            }

            @Override
            public void onLoadMore() {
                if (isRefreshing || isLoadMoreing || isOver) {
                    if (isOver) {
                        mXlvDealQuery.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        mXlvDealQuery.stopLoadMore();
                    }
                    return;
                }
                // The page is raised before the request and lowered again in onFailure if the
                // request fails.
                currentPage++;
                isLoadMoreing = true;
                requestData();
            }
        });
        mXlvDealQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                VdsAgent.onItemClick(this, adapterView, view, position, l);
                if (mData != null && mData.size() > 0){
                    Bundle bundle = new Bundle();
                    // Two headers come before the rows, so position 2 maps to mData index 0. When
                    // the empty view has replaced the summary, mData is empty and the guard skips
                    // the tap.
                    bundle.putString("id",mData.get(position-2).getId());
                    intentTo(DealDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    public void requestNetData() {
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData(){
        // The filters are read from the intent on every request, so a refresh and each later page
        // send the same filters as the first load.
        Intent intent = getIntent();
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("p",currentPage+"");
        params.put("mId",intent.getStringExtra("marketId"));
        params.put("startDate",intent.getStringExtra("start"));
        params.put("endDate",intent.getStringExtra("end"));
        String buyer = intent.getStringExtra("buyer");
        // The buyer parameter is left out entirely when no name was given.
        if (!TextUtils.isEmpty(buyer)){
            params.put("buyer",buyer);
        }
        SimpleRequest.requestPost("/v1/tradeMarket/tradeList",params,0,this);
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

    @Override
    public void onStart(String tag, int requestId) {
        if (!isRefreshing && !isLoadMoreing)
            showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        DealQueryModel.DealQueryBean bean = JsonUtil.fromJson(result, DealQueryModel.class)
                .getData();
        ArrayList<DealQueryModel.DealQueryInfo> list = bean.getList();
        // Page 1, as the server reports it, replaces the old rows.
        if (1 == bean.getP()) {
            if (mData == null)
                mData = new ArrayList<>();
            mData.clear();
            // removeHeaderView returns true only if mEvHint was attached, and only then is the
            // summary put back. A refresh after an empty result therefore restores the summary
            // without adding it twice.
            if (mXlvDealQuery.getHeaderViewsCount() > 1){
                if (mXlvDealQuery.removeHeaderView(mEvHint))
                    mXlvDealQuery.addHeaderView(mHeaderView);
            }
            if (bean.getCount() == 0 && list.size() == 0){
                // With no results the summary is dropped and the empty view takes its place as a
                // non-selectable header, so the header count stays at two.
                mXlvDealQuery.removeHeaderView(mHeaderView);
                mXlvDealQuery.addHeaderView(mEvHint,null,false);
                mXlvDealQuery.setPullLoadEnable(false);
            }else {
                mXlvDealQuery.setPullLoadEnable(true);
            }
        }
        // Once currentPage reaches getPages(), paging stops and the footer shows "no more".
        if (currentPage >= bean.getPages()){
            mXlvDealQuery.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(list);
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        if (currentPage == 1){
            mXlvDealQuery.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // This undoes the page raise from onLoadMore; a failed refresh is already at page 1 and
        // stays there.
        if (currentPage > 1)
            currentPage--;
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (isRefreshing) {
            isRefreshing = false;
            mXlvDealQuery.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            // While isOver holds, stopLoadMore is skipped so the no-more footer hint stays.
            if (!isOver)
                mXlvDealQuery.stopLoadMore();
        }
        // Both flags are false by this point, so every request ends with the loading view
        // dismissed.
        if (!isRefreshing && !isLoadMoreing)
            dismissLoadingView();
    }
}
