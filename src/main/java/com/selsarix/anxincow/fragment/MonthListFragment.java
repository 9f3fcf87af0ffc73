/*
 * Shows one market's monthly trade records as a paged list fetched from
 * /v1/tradeMarket/tradeMonthList by page number and market id. A pull-down refresh restarts at
 * page 1 through onFirstUserVisible, a load-more raises mCurrPage, and onSuccess appends each page
 * to mData, clearing it first for page 1. The isRefreshing and isLoadMoreing flags let only one
 * list request run at a time and decide whether the host activity's loading view is shown. isOver
 * blocks load-more once the last page has arrived, and tapping a row opens that month's statement
 * detail.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MakeStatisticsListActivity;
import com.selsarix.anxincow.activity.marketadmin.dealexcel.MarketStatementDetailActivity;
import com.selsarix.anxincow.adapter.DayMonthListAdapter;
import com.selsarix.anxincow.model.DayMonthModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MonthListFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {
    private XListView mXlvAll;
    private DayMonthListAdapter mAdapter;
    private boolean isRefreshing;
    private boolean isLoadMoreing;
    private boolean isOver;
    private int mCurrPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private ArrayList<DayMonthModel.DayMonthInfo> mData;
    private MakeStatisticsListActivity mActivity;
    private EmptyView mEvHint;
    private String mMarketId;

    @Override
    public void beforeViewData() {
        mActivity = (MakeStatisticsListActivity) getActivity();
        mData = new ArrayList<>();
        // getArguments() returns null when the fragment was made without arguments, so it must be
        // given a bundle holding "marketId".
        mMarketId = getArguments().getString("marketId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_statistics_list_layout;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // The empty hint is used as a non-selectable list header that onSuccess adds and removes,
        // not as the list's empty view.
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无数据");

        mXlvAll = (XListView) rootView.findViewById(R.id.xlv_all);
        mAdapter = new DayMonthListAdapter(getActivity(), 2);
        mXlvAll.setAdapter(mAdapter);

        mXlvAll.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Ignoring a pull while any request runs keeps two responses from writing into
                // mData at once.
                if (isRefreshing || isLoadMoreing) {
                    mXlvAll.stopRefresh();
                    return;
                }
                // Load-more stays off until a page-1 response turns it back on, or in onFailure
                // when the refresh fails.
                mXlvAll.setPullLoadEnable(false);
                isOver = false;
                isRefreshing = true;
                onFirstUserVisible();
            }

            @Override
            public void onLoadMore() {
                if (isRefreshing || isLoadMoreing || isOver) {
                    if (isOver)
                        mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    else
                        mXlvAll.stopLoadMore();
                    return;
                }
                // The page is raised before the request and stepped back in onFailure, so a failed
                // load-more from page 3 asks for page 4 and returns to 3.
                mCurrPage++;
                isLoadMoreing = true;
                requestData();
            }
        });

        //item点击事件
        mXlvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                if (mData != null && mData.size() > 0) {
                    Bundle bundle = new Bundle();
                    // Row positions count one leading row before the data, so position 1 reads
                    // mData index 0.
                    bundle.putString("chooseDate", mData.get(position - 1).getMonths());
                    bundle.putString("marketId", mMarketId);
                    bundle.putString("day", "1");
                    intentTo(MarketStatementDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", mCurrPage + "");
        map.put("mId", mMarketId);
        SimpleRequest.requestPost("/v1/tradeMarket/tradeMonthList", map, 0, this);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The full loading view is shown only for a load not started by a pull gesture, since the
        // list shows its own indicator for those.
        if (mActivity != null && !isRefreshing && !isLoadMoreing)
            mActivity.showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        DayMonthModel.DayMonthBean bean = JsonUtil.fromJson(result, DayMonthModel.class).getData();
        ArrayList<DayMonthModel.DayMonthInfo> list = bean.getList();

        // The page number the server echoes back, not mCurrPage, decides when the old rows are
        // replaced.
        if (1 == bean.getPage().getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            // More than one header means the empty hint from an earlier response is still
            // attached, so it is removed before being judged again.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            // An empty market shows the hint and keeps load-more off; any row or a nonzero count
            // turns load-more on.
            if (bean.getPage().getCount() == 0 && list.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }

        // With pages = 3, reaching mCurrPage 3 marks the list over and shows the no-more footer;
        // an empty result with pages = 0 ends it at page 1.
        if (mCurrPage >= bean.getPage().getPages()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }

        mData.addAll(list);
        // shownPage moves only after a successful response, so it names a page whose rows are in
        // mData.
        shownPage = mCurrPage;

        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        if (mCurrPage == 1)
            mXlvAll.setSelection(0);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if (mCurrPage > 1)
            mCurrPage--;
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: pages 1 to 3 are shown and a refresh fails, so mCurrPage goes from 1 to 3
            // and the next load-more asks for page 4; with no rows, load-more stays off.
            mCurrPage = shownPage;
            mXlvAll.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // onFinish clears the flags after each response; when isOver is set, stopLoadMore is
        // skipped so the footer keeps its no-more hint.
        if (isRefreshing) {
            isRefreshing = false;
            mXlvAll.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            if (!isOver) {
                mXlvAll.stopLoadMore();
            }
        }
        // Both flags were just cleared, so the loading view is dismissed whenever the activity is
        // set.
        if (mActivity != null && !isRefreshing && !isLoadMoreing)
            mActivity.dismissLoadingView();
    }
}
