/*
 * Lists one slaughterhouse's records day by day in a pull-to-refresh, paged XListView, posting the
 * page and the slaughterhouse id from the fragment arguments to the day-list endpoint. Loading
 * starts as soon as the view is built. Refresh restarts from page 1 through firstRequestData,
 * while load-more raises mCurrPage first. isRefreshing, isLoadMoreing and isOver keep requests to
 * one at a time, and the SimpleRequest callbacks rebuild or extend mData and reset those flags.
 * Tapping a row opens the detail screen for that day.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SlaughterDayListFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {
    private SlaughterExcelActivity mActivity;
    private XListView mXlvAll;
    private EmptyView mEvHint;

    private SlaughterExcelAdapter mAdapter;

    /**
     * Page sent with the next request: 1 after firstRequestData, raised per load-more, and lowered
     * back when that request fails.
     */
    private int mCurrPage;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * Set when mCurrPage reaches the page count in a response; it stops load-more until paging
     * restarts.
     */
    private boolean isOver;
    private boolean isRefreshing;
    private boolean isLoadMoreing;

    private ArrayList<SlaughterExcelModel.SlaughterExcelInfo> mData;
    private String mSlaughterId;

    @Override
    public void beforeViewData() {
        mActivity = (SlaughterExcelActivity) getActivity();
        // Created here so mData is non-null before any response or item click arrives.
        mData = new ArrayList<>();
        // The arguments must carry slaughterId; it goes into every request and every detail screen
        // opened from a row.
        mSlaughterId = getArguments().getString("slaughterId");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slaughter_list_layout, null);
    }

    @Override
    public void initView(View layoutView, Bundle savedInstanceState) {
        mEvHint = new EmptyView(mActivity);
        mEvHint.setEmptyText("暂无数据");
        mXlvAll = (XListView) layoutView.findViewById(R.id.xlv_all);
        mAdapter = new SlaughterExcelAdapter(getActivity(), 1);//1.按日
        mXlvAll.setAdapter(mAdapter);
        mXlvAll.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing && !isLoadMoreing) {
                    // Load-more stays off until a first-page response with rows, or a failed
                    // refresh over a non-empty list, turns it back on.
                    mXlvAll.setPullLoadEnable(false);
                    isOver = false;
                    isRefreshing = true;
                    firstRequestData();
                } else {
                    mXlvAll.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // Example: mCurrPage 1 becomes 2 before the request; once isOver is set, the
                // gesture only reshows the no-more hint.
                if (!isRefreshing && !isLoadMoreing && !isOver) {
                    mCurrPage++;
                    isLoadMoreing = true;
                    requestData();
                } else if(isOver){
                    mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
                } else {
                    mXlvAll.stopLoadMore();
                }
            }
        });
        mXlvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The position counts the list's header, so row n of mData sits at position n+1;
                // the non-empty check blocks taps while only the empty hint is shown.
                if (mData != null && mData.size() > 0) {
                    //点击打开页面
                    SlaughterExcelModel.SlaughterExcelInfo info = mData.get(position - 1);
                    Bundle localBundle = new Bundle();
                    localBundle.putString("slaughterId", mSlaughterId);
                    localBundle.putString("chooseDate", info.getSlauDate());    //日期
                    localBundle.putString("day", "0");
                    intentTo(SlaughterHouseDetailActivity.class, localBundle);
                }
            }
        });
        //开始请求数据
        firstRequestData();
    }

    @Override
    public void requestNetData() {

    }

    public void firstRequestData() {
        mCurrPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> tmpArray = new ArrayMap<>();
        tmpArray.put("page", "" + mCurrPage);
        tmpArray.put("slauId", mSlaughterId);
        SimpleRequest.requestPost("/v1/slaughterDetail/slaughterDayList", tmpArray, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only a plain first load shows the full-screen loading view; refresh and load-more rely
        // on the list's own indicators.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        SlaughterExcelModel listModel = JsonUtil.fromJson(result, SlaughterExcelModel.class);
        SlaughterExcelModel.SlaughterExcelBean data = listModel.getData();
        ArrayList<SlaughterExcelModel.SlaughterExcelInfo> list = data.getList();
        // The nested page object carries both the current page and the page count, and page 1
        // replaces the rows rather than appending.
        if (1 == data.getPage().getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            // A header count above one is taken as the empty hint being attached, so it is removed
            // before the first page is laid out.
            if (mXlvAll.getHeaderViewsCount() > 1) {
                mXlvAll.removeHeaderView(mEvHint);
            }
            // Only an empty first page shows the hint as a non-selectable header and turns
            // load-more off.
            if (list.size() == 0) {
                mXlvAll.addHeaderView(mEvHint, null, false);
                mXlvAll.setPullLoadEnable(false);
            } else {
                mXlvAll.setPullLoadEnable(true);
            }
        }
        // Example: countPage 2 with mCurrPage 2 ends paging, showing the no-more hint and blocking
        // onLoadMore.
        if (mCurrPage >= data.getPage().getCountPage()) {
            mXlvAll.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(list);
        shownPage = mCurrPage;
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top after a first page so a refresh starts from the top of the list.
        if (mCurrPage == 1) {
            mXlvAll.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server message is shown; the rows and page counter are left unchanged.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes onLoadMore's increment so the failed page is requested again; page 1 is never
        // lowered.
        if (mCurrPage > 1) {
            mCurrPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            // Example: shownPage 2, a refresh sets mCurrPage to 1 and fails, so mCurrPage returns
            // to 2 and the next load-more asks for page 3.
            mCurrPage = shownPage;
            mXlvAll.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // The load footer is left alone once isOver is set, so the no-more hint stays visible.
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
        // Both flags are cleared above, so the loading view is dismissed whenever the host
        // activity is set.
        if (mActivity != null && !isRefreshing && !isLoadMoreing) {
            mActivity.dismissLoadingView();
        }
    }
}
