/*
 * Lists all sale orders page by page from /v1/iSaleOrder/list in an XListView, with
 * pull-to-refresh, load-more and a tap that opens the order's detail screen. requestNetData and
 * firstRequestData restart at page 1. A "refresh_sale" broadcast does the same through
 * RefreshDataReceiver, which is registered in beforeViewData and unregistered in onDestroyView.
 * The list listener and the SimpleRequest callbacks share currentPage and the isRefreshing,
 * isLoadMoreing and isOver flags; these keep refresh and load-more from overlapping, rebuild the
 * list on page 1 and stop paging at the last page. The host activity must be a
 * CowSaleListActivity.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleListActivity;
import com.selsarix.anxincow.adapter.CowSaleAdapter;
import com.selsarix.anxincow.model.CowSaleModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * @功能 全部
 */
public class CowAllSaleListFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener {

    private RefreshDataReceiver mRefreshDataReceiver;
    private XListView mXlvCowSale;
    private CowSaleAdapter mAdapter;
    private EmptyView mEvHint;
    /**
     * Page being requested; onLoadMore raises it before requestData and onFailure lowers it back.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * Refresh and load-more flags are cleared in onFinish; isOver blocks load-more once the last
     * page has arrived.
     */
    private boolean isRefreshing, isLoadMoreing, isOver;
    private CowSaleListActivity mCowSaleListActivity;
    /**
     * All rows shown so far across pages; the item click indexes it.
     */
    private ArrayList<CowSaleModel.CowSaleInfo> mData;

    @Override
    public void beforeViewData() {
        // 广播接收
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter refreshDataFilter = new IntentFilter();
        refreshDataFilter.addAction("refresh_sale");
        // Pairs with the unregister in onDestroyView; while registered, a "refresh_sale" broadcast
        // reloads page 1 through refreshDataChangeReceive.
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, refreshDataFilter);
        mData = new ArrayList<>();
        // The cast ties the host to CowSaleListActivity, whose loading view onStart and onFinish
        // show and hide.
        mCowSaleListActivity = (CowSaleListActivity) getActivity();
    }

    @Override
    public View initLayout(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        return mInflater.inflate(R.layout.fragment_cow_all_list_layout, null);
    }

    @Override
    public void initView(View mContentView, Bundle mSavedInstanceState) {
        initView(mContentView);
        initData();
        lvPullLoadListener();
        lvItemClickListener();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    private void initView(View mContentView) {
        mXlvCowSale = (XListView) mContentView.findViewById(R.id.xlv_cow_sale);
        mEvHint = new EmptyView(getActivity());
    }

    private void initData() {
        mAdapter = new CowSaleAdapter(getActivity());
        mXlvCowSale.setAdapter(mAdapter);
        mEvHint.setEmptyText("\u6682\u65e0\u9500\u552e\u5355\u4fe1\u606f");

    }

    private void lvPullLoadListener() {
        // 设置刷新、加载模式
        mXlvCowSale.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while another request runs only ends the refresh
                // animation, so no second request is started.
                if (isRefreshing || isLoadMoreing) {
                    mXlvCowSale.stopRefresh();
                    return;
                }
                // Load-more is disabled during a refresh and re-enabled by onSuccess for a
                // non-empty page 1, or in onFailure when the refresh fails.
                mXlvCowSale.setPullLoadEnable(false);
                isRefreshing = true;
                requestNetData();
            }

            @Override
            public void onLoadMore() {
                // With isOver set the footer keeps its no-more hint; otherwise a busy list just
                // ends the load-more animation.
                if (isRefreshing || isLoadMoreing
                        || isOver) {
                    if (isOver) {
                        mXlvCowSale.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        mXlvCowSale.stopLoadMore();
                    }
                    return;
                }
                // Example: with pages 1 and 2 shown, currentPage goes to 3 and requestData asks
                // for page 3.
                currentPage++;
                isLoadMoreing = true;
                requestData();
            }
        });
    }

    private void lvItemClickListener() {
        mXlvCowSale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mData == null || mData.size() <= 0) {
                    return;
                }
                // Subtracts 1 to skip the header row ahead of the data; the size check above stops
                // a tap when there are no rows.
                CowSaleModel.CowSaleInfo item = mData.get(position - 1);
                Intent intent = new Intent(getActivity(), CowSaleDetailActivity.class);
                intent.putExtra("saleId", item.getSaleId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void requestNetData() {
        // Same reset as firstRequestData; pull-to-refresh and the broadcast receiver both come
        // through here.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    public void firstRequestData() {
        currentPage = 1;
        isOver = false;
        requestData();
    }

    /**
     * 网络请求方法
     */
    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap();
        // The page comes from currentPage and the list type is always "all", so each caller sets
        // currentPage first.
        params.put("page", "" + currentPage);
        params.put("listType", "all");
        SimpleRequest.requestPost("/v1/iSaleOrder/list", params, 0, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (!isRefreshing && !isLoadMoreing) {
            // 显示加载对话框
            mCowSaleListActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        CowSaleModel mModel = JsonUtil.fromJson(result, CowSaleModel.class);
        CowSaleModel.CowSaleBean mCowSaleBean = mModel.getData();
        CowSaleModel.Counts mCounts = mCowSaleBean.getPages();
        // 数据列表赋值给适配器
        ArrayList<CowSaleModel.CowSaleInfo> mCowSaleList = mCowSaleBean
                .getList();
        // Page 1 rebuilds the list: old rows are cleared, the empty-view header is removed if
        // present, and it goes back with load-more off only when both the total count and this
        // page are empty.
        if (1 == mCounts.getPage()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.clear();
            if (mXlvCowSale.getHeaderViewsCount() > 1) {
                mXlvCowSale.removeHeaderView(mEvHint);
            }
            // 如果新查询的是空数据
            if (mCounts.getCount() == 0 && mCowSaleList.size() == 0) {
                mXlvCowSale.addHeaderView(mEvHint, null, false);
                mXlvCowSale.setPullLoadEnable(false);
            } else {
                mXlvCowSale.setPullLoadEnable(true);
            }
        }
        // E.g. a page total of 3 with currentPage 3 sets isOver, so the next load-more only shows
        // the no-more hint.
        if (currentPage >= mCounts.getCountPage()) {
            mXlvCowSale.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mData.addAll(mCowSaleList);
        // Records the page now on screen so onFailure can return to it after a failed refresh.
        shownPage = currentPage;
        mAdapter.setData(mData);
        // A fresh first page scrolls the list back to the top.
        if (currentPage == 1) {
            mXlvCowSale.setSelection(0);
        }

    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // 自定义错误码提示
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error,
                          int requestId) {
        // A failed load-more undoes its page step, e.g. a failed request for page 3 leaves
        // currentPage at 2.
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreshing && mData != null && mData.size() > 0) {
            currentPage = shownPage;
            mXlvCowSale.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {

        if (isRefreshing) {
            isRefreshing = false;
            mXlvCowSale.stopRefresh();
        }
        if (isLoadMoreing) {
            isLoadMoreing = false;
            // Skipped once isOver is set so the footer keeps its no-more hint.
            if (!isOver) {
                mXlvCowSale.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the loading view is dismissed after every
        // request.
        if (!isRefreshing && !isLoadMoreing) {
            // 关闭加载对话框
            mCowSaleListActivity.dismissLoadingView();
        }

    }

    /**
     * 刷新页面数据接口
     */
    @Override
    public void refreshDataChangeReceive(Intent intent) {
        requestNetData();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in beforeViewData.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroyView();
    }
}
