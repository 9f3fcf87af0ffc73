/*
 * Lists a market's trades page by page in a pull-to-refresh XListView and opens DealDetailActivity
 * for a tapped row. requestNetData starts again from page 1, while load-more raises currentPage;
 * both send the request through requestData. The SimpleRequest callbacks then fill mData, swap an
 * empty-state header in or out and clear the busy flags. isRefreshing and isLoadMoreing are set
 * before a request and cleared in onFinish, and new pulls are turned away while either is true.
 * The title's right button opens DealDetailChooseActivity for a filtered search.
 */
package com.selsarix.anxincow.activity.marketadmin.dealquery;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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
 * 交易明细查询
 */

public class DealDetailQueryActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{
    private XListView mXlvDealQuery;
    private ArrayList<DealQueryModel.DealQueryInfo> mData;
    private EmptyView mEvHint;
    private DealQueryAdapter mAdapter;
    /**
     * isOver is set once the last page has loaded and cleared by requestNetData; while it is true,
     * load-more only shows the no-more hint.
     */
    private boolean isLoadMoreing,isRefreshing,isOver;
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private String mMarketId;

    @Override
    public void beforeViewData() {
        mData = new ArrayList<>();
        mMarketId = getIntent().getStringExtra("marketId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detail_query_layout);
        ((TextView) findViewById(R.id.title_middle_text)).setText("交易明细查询");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvRight = (TextView) findViewById(R.id.title_right_btn);
        tvRight.setOnClickListener(this);
        tvRight.setText("筛选");
        mXlvDealQuery = (XListView) findViewById(R.id.xlv_deal_query);
        mAdapter = new DealQueryAdapter(this);
        mXlvDealQuery.setAdapter(mAdapter);
        mEvHint = new EmptyView(this);
        mEvHint.setEmptyText("暂无销交易明细信息");
        mXlvDealQuery.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // No second request starts while one is in flight; stopping the refresh here only
                // hides the pull indicator.
                if (isRefreshing || isLoadMoreing) {
                    mXlvDealQuery.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh; onSuccess turns it back on for a non-empty
                // first page, or in onFailure when the refresh fails.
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
                // The page is raised before the request, and onFailure lowers it again: a failed
                // load of page 3 leaves currentPage at 2.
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
                    // Item positions count the list's header ahead of the rows, so position 1 is
                    // mData index 0. While the empty-state header is showing, mData is empty and
                    // the guard skips the tap.
                    bundle.putString("id",mData.get(position-1).getId());
                    intentTo(DealDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    public void requestNetData() {
        // The same method serves both the first load and pull-to-refresh.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData(){
        ArrayMap<String,String> params = new ArrayMap<>();
        // The page goes into the POST parameters as a string. Every request uses request id 0, and
        // no callback looks at the id.
        params.put("p",currentPage+"");
        params.put("mId",mMarketId);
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
            case R.id.title_right_btn:
                Bundle bundle = new Bundle();
                bundle.putString("marketId",mMarketId);
                intentTo(DealDetailChooseActivity.class,bundle);
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Refresh and load-more have their own list indicators, so the full-screen loading view
        // appears only for a plain load.
        if (!isRefreshing && !isLoadMoreing)
            showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        DealQueryModel.DealQueryBean bean = JsonUtil.fromJson(result, DealQueryModel.class)
                .getData();
        ArrayList<DealQueryModel.DealQueryInfo> list = bean.getList();
        // The page number is taken from the response, not from currentPage; page 1 replaces the
        // old rows instead of appending to them.
        if (1 == bean.getP()) {
            if (mData == null)
                mData = new ArrayList<>();
            mData.clear();
            // More than one header means mEvHint is still attached from an earlier empty result,
            // so it is removed before the empty check decides again.
            if (mXlvDealQuery.getHeaderViewsCount() > 1){
                mXlvDealQuery.removeHeaderView(mEvHint);
            }
            if (bean.getCount() == 0 && list.size() == 0){
                // The empty view is added as a non-selectable header, and load-more is switched
                // off because there is nothing to page.
                mXlvDealQuery.addHeaderView(mEvHint,null,false);
                mXlvDealQuery.setPullLoadEnable(false);
            }else {
                mXlvDealQuery.setPullLoadEnable(true);
            }
        }
        // Once currentPage reaches getPages(), paging stops. For example, with getPages() 3, pages 1
        // and 2 keep load-more and page 3 sets isOver.
        if (currentPage >= bean.getPages()){
            mXlvDealQuery.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(list);
        // This is recorded only after a page has loaded, so onFailure can return to it.
        shownPage = currentPage;
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        if (currentPage == 1){
            // After page 1 loads, the list jumps back to its top.
            mXlvDealQuery.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server's message is shown, and the list is left unchanged.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if (currentPage > 1)
            currentPage--;
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // For example, with three pages shown, a failed refresh sets currentPage back to 3, so
            // the next load-more asks for page 4.
            currentPage = shownPage;
            mXlvDealQuery.setPullLoadEnable(true);
        }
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
            // While isOver holds, stopLoadMore is skipped so the footer keeps the no-more hint set
            // in onSuccess.
            if (!isOver)
                mXlvDealQuery.stopLoadMore();
        }
        // Both flags are false by this point, so the loading view is dismissed after every
        // request.
        if (!isRefreshing && !isLoadMoreing)
            dismissLoadingView();
    }
}
