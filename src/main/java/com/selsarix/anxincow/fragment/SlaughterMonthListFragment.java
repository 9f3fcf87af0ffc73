/*
 * Shows one slaughterhouse's slaughter entries as a paged pull-to-refresh list, loading page 1 the
 * first time the fragment becomes visible and further pages on pull-up. Every request goes through
 * requestData, and replies come back through the SimpleRequest callbacks onStart, then onSuccess
 * or onFailure, then onFinish. The isRefreshing and isLoadMoreing flags are set before a request
 * and cleared in onFinish, so a new pull is ignored while one is in flight. isOver blocks
 * load-more once the last page has arrived. Tapping a row opens the detail screen for that entry's
 * date.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterExcelActivity;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterHouseDetailActivity;
import com.selsarix.anxincow.adapter.SlaughterExcelAdapter;
import com.selsarix.anxincow.model.SlaughterExcelModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 屠场-本月屠宰的列表
 */
public class SlaughterMonthListFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {
    /**
     * Cast from the host in beforeViewData, so the fragment must sit in a SlaughterExcelActivity
     * or the cast throws; used only for the loading view.
     */
    private SlaughterExcelActivity mActivity;
    private EmptyView mEvHint;

    private int mCurrPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * isRefreshing marks a pull-down in flight, isLoadMoreing a pull-up, and isOver that the
     * reply's page count has been reached.
     */
    private boolean isRefreshing, isLoadMoreing, isOver;
    private XListView mXlvAll;
    private SlaughterExcelAdapter mAdapter;
    private String mSlaughterId; //屠宰场id
    /**
     * Rows gathered across pages; cleared on a page-1 reply and handed to the adapter after every
     * success.
     */
    private ArrayList<SlaughterExcelModel.SlaughterExcelInfo> mData;

    @Override
    public void beforeViewData() {
        mActivity = (SlaughterExcelActivity) getActivity();
        mData = new ArrayList<>();
        // getArguments() is null when no Bundle was set, so the fragment must be created with
        // arguments carrying slaughterId.
        mSlaughterId = getArguments().getString("slaughterId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_slaughter_list_layout;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无数据");

        mXlvAll = (XListView) view.findViewById(R.id.xlv_all);
        mAdapter = new SlaughterExcelAdapter(getActivity(), 2);
        mXlvAll.setAdapter(mAdapter);
        mXlvAll.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull during a request only stops the refresh animation, so at most one request
                // runs at a time.
                if (isRefreshing || isLoadMoreing) {
                    mXlvAll.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh. Only a page-1 success that returns rows
                // turns it back on, or in onFailure when the refresh fails.
                mXlvAll.setPullLoadEnable(false);
                isOver = false;
                isRefreshing = true;
                onFirstUserVisible();
            }

            @Override
            public void onLoadMore() {
                if (isRefreshing || isLoadMoreing || isOver) {
                    // Once every page is loaded, the footer switches to its no-more hint instead
                    // of stopping the spinner.
                    if (isOver) {
                        mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        mXlvAll.stopLoadMore();
                    }
                    return;
                }
                // Raised before the request; onFailure lowers it again. Example: with page 2
                // shown, a pull-up asks for 3, and a failure puts mCurrPage back to 2.
                mCurrPage++;
                isLoadMoreing = true;
                requestData();
            }
        });
        mXlvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // With no rows only header rows are showing, so the tap is ignored.
                if (mData == null || mData.size() <= 0) {
                    return;
                }
                // position counts one header row, so tapping position 1 reads mData.get(0).
                SlaughterExcelModel.SlaughterExcelInfo slaughterExcelInfo = mData.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("slaughterId", mSlaughterId);
                bundle.putString("chooseDate", slaughterExcelInfo.getSlauDate());
                bundle.putString("day", "1");
                intentTo(SlaughterHouseDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * 获取分页列表数据
     */
    private void requestData() {
        // Page and slauId are both sent as strings; request id 0 reaches the callbacks, which
        // don't check it.
        ArrayMap<String, String> dateMap = new ArrayMap<>();
        dateMap.put("page", mCurrPage + "");
        dateMap.put("slauId", mSlaughterId);

        SimpleRequest.requestPost("/v1/slaughterDetail/slaughterMonthList", dateMap, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The full loading view is only for loads not started by a pull; pulls use the list's own
        // indicators.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        SlaughterExcelModel slaughterExcelModel = JsonUtil.fromJson(result, SlaughterExcelModel.class);
        SlaughterExcelModel.SlaughterExcelBean data = slaughterExcelModel.getData();
        ArrayList<SlaughterExcelModel.SlaughterExcelInfo> listBean = data.getList();
        // The page number in the reply, not mCurrPage, decides whether the list starts over.
        if (1 == data.getPage().getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            // More than one header is taken to mean mEvHint is attached, so it is removed before
            // deciding again whether to show it.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            if (listBean.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }
        // Example: countPage 3 with mCurrPage 3 sets isOver, so onLoadMore shows the no-more hint
        // instead of asking for page 4.
        if (mCurrPage >= data.getPage().getCountPage()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(listBean);
        // Set only after success, so onFailure can return to the last page that reached the list.
        shownPage = mCurrPage;
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        if (mCurrPage == 1) {
            mXlvAll.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment from onLoadMore so the same page is asked for again; page 1 is
        // never lowered.
        if (mCurrPage > 1) {
            mCurrPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: pages 1 to 3 shown, a refresh sets mCurrPage to 1 and fails; it becomes 3
            // again and the next pull-up asks for page 4.
            mCurrPage = shownPage;
            mXlvAll.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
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
        // Both flags are false by this point, so the loading view is dismissed whenever mActivity
        // is set.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.dismissLoadingView();
        }
    }
}
