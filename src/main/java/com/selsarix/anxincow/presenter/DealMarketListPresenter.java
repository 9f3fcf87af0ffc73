/*
 * Loads a paged list of trade markets into a caller-supplied DealMarketListAdapter on an
 * XListView, and opens a market's detail screen with its id and name when it is tapped. build()
 * requests page 1, then installs the pull listener and the item click listener. The pull handlers
 * set the refreshing or loadingMore flag and the page before requesting, and the request callbacks
 * read those flags to clear or extend the rows, to choose between the full loading view and the
 * list's indicators, and to stop paging once the last page has arrived. The constructor casts the
 * context to DealMarketListActivity.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.marketdeal.DealDetailActivity;
import com.selsarix.anxincow.activity.marketdeal.DealMarketListActivity;
import com.selsarix.anxincow.adapter.DealMarketListAdapter;
import com.selsarix.anxincow.model.DealMarketListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 交易市场列表Presenter
 */
public class DealMarketListPresenter implements SimpleRequest.ResponseHandlerListener {
    private Context context;
    private DealMarketListActivity activity;
    private XListView listView;
    private DealMarketListAdapter adapter;
    /**
     * Created by the first page-1 reply, so it stays null until then and getDataList() returns
     * null.
     */
    private ArrayList<DealMarketListModel.DataList> dataList;
    private int page = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Set once the loaded page reaches the reply's page count and cleared by reload(); while it is
     * set, load-more only shows the hint.
     */
    private boolean noMoreData;
    private EmptyView emptyView;

    public DealMarketListPresenter(Context context) {
        this.context = context;
        activity = (DealMarketListActivity) context;
    }

    public DealMarketListPresenter setListView(XListView listView) {
        this.listView = listView;
        return this;
    }

    public DealMarketListPresenter setAdapter(DealMarketListAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public DealMarketListPresenter setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    public DealMarketListPresenter build() {
        // The first request is sent before the listeners are installed, so listView, adapter and
        // emptyView must be set beforehand.
        reload();
        setupListListener();
        setupItemClickListener();
        return this;
    }

    /**
     * listview点击监听事件
     */
    private void setupItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Both extras come from the row at position minus one, so position 1 opens the
                // first market.
                if (dataList != null && dataList.size() > 0) {
                    Intent intent = new Intent(context, DealDetailActivity.class);
                    intent.putExtra("marketId", dataList.get(position - 1).getId());
                    intent.putExtra("marketName", dataList.get(position - 1).getSName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only build() and direct reload() calls show the full loading view; pulls use the list's
        // own indicators.
        if (!refreshing && !loadingMore) {
            if (activity != null)
                activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("交易市场list------->" + result);

        DealMarketListModel marketListModel = JsonUtil.fromJson(result, DealMarketListModel.class);

        DealMarketListModel.Data data = marketListModel.getData();
        ArrayList<DealMarketListModel.DataList> pageList = data.getList();

        //第一页时清空列表
        if (1 == data.getPage()) {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.clear();

            // More than one header means emptyView is left from an earlier reply, so it is removed
            // before the check below.
            if (listView.getHeaderViewsCount() > 1) {
                listView.removeHeaderView(emptyView);
            }

            // The count arrives as text and is parsed first. The empty view needs both a zero
            // count and an empty page, and load-more goes off with it.
            if (TextUtil.parseInt(data.getCount()) == 0 && pageList.size() == 0) {
                listView.addHeaderView(emptyView, null, false);
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }

        // Example: with 4 pages, the reply for page 4 sets noMoreData and the no-more hint; a
        // reported count of 0 does too, since page is at least 1.
        if (page >= data.getPages()) {
            listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
            noMoreData = true;
        }

        dataList.addAll(pageList);
        shownPage = page;
        adapter.setList(dataList);
        // A first-page load returns the list to the top.
        if (page == 1) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Takes back the raise from load-more so the same page is requested next time.
        if (page > 1) {
            page--;
        }
        if (activity != null)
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
        if (activity != null)
            activity.showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Both flags are cleared before the last check, so the loading view is dismissed after
        // every request.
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
            if (activity != null)
                activity.dismissLoadingView();
        }
    }

    private void setupListListener() {
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Pulling while a request is running is ignored and the header is stopped at once.
                if (refreshing || loadingMore) {
                    // 停止操作
                    listView.stopRefresh();
                    return;
                }

                // Turned back on by onSuccess when the first page arrives, or in onFailure when
                // the refresh fails.
                listView.setPullLoadEnable(false); // 禁用加载更多

                refreshing = true;

                reload();
            }

            @Override
            public void onLoadMore() {
                // When nothing remains, the no-more hint is shown again; otherwise the busy pull
                // is only stopped.
                if (refreshing || loadingMore || noMoreData) {
                    // 停止操作
                    if (noMoreData) {
                        listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        listView.stopLoadMore();
                    }
                    return;
                }

                // Raised before requesting; an empty or failed reply lowers it again.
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
     * 发送list请求
     */
    private void requestList() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("page", page + "");
        SimpleRequest.requestPost("/v1/trade/marketList", param, 0, this);
    }

    /**
     * Returns the presenter's own list, which is null until the first page-1 reply arrives.
     */
    public ArrayList<DealMarketListModel.DataList> getDataList() {
        return dataList;
    }
}
