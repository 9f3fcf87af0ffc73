/*
 * Loads the user's paged sale list from the sale order endpoint into a caller-supplied
 * CowSaleAdapter on an XListView with pull-to-refresh and load-more. build() requests page 1 and
 * then installs a list listener whose refresh and load-more handlers set a flag and the page
 * before requesting. The request callbacks read those flags to clear or extend the rows, to pick
 * between the full loading view and the list's own indicators, and to mark when no pages remain.
 * The constructor casts the context to CowSaleListActivity, and release() drops every held
 * reference.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowsell.cowsale.CowSaleListActivity;
import com.selsarix.anxincow.adapter.CowSaleAdapter;
import com.selsarix.anxincow.model.CowSaleModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;

import java.util.ArrayList;

/**
 * 卖牛列表Presenter
 */
public class CowSaleListPresenter implements SimpleRequest.ResponseHandlerListener {
    private Context context;
    private CowSaleListActivity activity;
    private XListView listView;
    private CowSaleAdapter adapter;
    /**
     * Created by the first reply for page 1, so getDataList() returns null before that.
     */
    private ArrayList<CowSaleModel.CowSaleInfo> dataList;
    private int page = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Set when the page just loaded is at or past the reply's page count and cleared by reload();
     * while it is set, onLoadMore sends nothing.
     */
    private boolean noMoreData;
    private EmptyView emptyView;

    public CowSaleListPresenter(Context context) {
        this.context = context;
        activity = (CowSaleListActivity) context;
    }

    public CowSaleListPresenter setListView(XListView listView) {
        this.listView = listView;
        return this;
    }

    public CowSaleListPresenter setAdapter(CowSaleAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public CowSaleListPresenter setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    public CowSaleListPresenter build() {
        // The first request goes out before the pull listener is installed. listView, adapter and
        // emptyView must already be set, because the reply uses them.
        reload();
        setupListListener();
        return this;
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only build() and plain reload() calls open the full loading view; pulls rely on the
        // list's own header or footer.
        if (!refreshing && !loadingMore) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        CowSaleModel saleModel = JsonUtil.fromJson(result, CowSaleModel.class);
        CowSaleModel.CowSaleBean bean = saleModel.getData();
        CowSaleModel.Counts pages = bean.getPages();
        ArrayList<CowSaleModel.CowSaleInfo> pageList = bean.getList();

        //第一页时清空列表
        if (1 == pages.getPage()) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.clear();

            // A header count above one means emptyView is still attached from an earlier reply; it
            // is removed so the check below can decide again.
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(emptyView);
            }

            // The empty view shows only when both the reported count and this page's rows are
            // empty, and load-more is switched off with it.
            if (pages.getCount() == 0 && pageList.size() == 0) {
                listView.addHeaderView(emptyView, null, false);
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }

        // Example: with a page count of 3, the reply for page 3 sets noMoreData and the no-more
        // hint; a reported count of 0 does the same, since page is at least 1.
        if (page >= pages.getCountPage()) {
            listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
            noMoreData = true;
        }

        dataList.addAll(pageList);
        shownPage = page;
        adapter.setData(dataList);
        // A first-page load scrolls back to the top.
        if (1 == page) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        if (page > 1) {
            page--;
        }
        activity.showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        if (page > 1) {
            page--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (refreshing && dataList != null && dataList.size() > 0) {
            page = shownPage;
            listView.setPullLoadEnable(true);
        }
        activity.showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Each flag is cleared before the last check, so by then both are false and the loading
        // view is dismissed after every request.
        if (refreshing) {
            refreshing = false;
            listView.stopRefresh();
        }

        if (loadingMore) {
            loadingMore = false;
            if (!noMoreData) { // 当列表加载完毕后，就没有必要设置加载更多了
                listView.stopLoadMore();
            }
        }

        if (!refreshing && !loadingMore) {
            activity.dismissLoadingView();
        }
    }

    private void setupListListener() {
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull made while another request is running is dropped, and its indicator is
                // stopped at once.
                if (refreshing || loadingMore) {
                    // 停止操作
                    listView.stopRefresh();
                    return;
                }

                // Stays off until the first page arrives and onSuccess turns it back on, or in
                // onFailure when the refresh fails.
                listView.setPullLoadEnable(false); // 禁用加载更多

                refreshing = true;

                reload();
            }

            @Override
            public void onLoadMore() {
                // Once no data remains, the hint is set again instead of stopping the footer.
                if (refreshing || loadingMore || noMoreData) {
                    // 停止操作
                    if (noMoreData) {
                        listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        listView.stopLoadMore();
                    }
                    return;
                }

                // Raised before the request; onSuccessEmpty and onFailure lower it if the page
                // does not load.
                page++;
                loadingMore = true;

                requestList();
            }
        });
    }

    /**
     * 重新刷新列表数据
     */
    public void reload() {
        page = 1;
        noMoreData = false;
        requestList();
    }

    /**
     * 请求我的卖牛列表
     */
    private void requestList() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("page", page + "");
        SimpleRequest.requestPost("/v1/iSaleOrder/list", param, 0, this);
    }

    /**
     * Returns the presenter's own list; it is null before the first page-1 reply and after
     * release().
     */
    public ArrayList<CowSaleModel.CowSaleInfo> getDataList() {
        return dataList;
    }

    public void release() {
        context = null;
        activity = null;
        adapter = null;
        dataList = null;
        listView = null;
        emptyView = null;
    }
}
