/*
 * Drives a pull-to-refresh, paged list of supply deals that share the deal list endpoint with a
 * type and search keyword, shown through a CowSupplyAdapter. Tapping a row opens the deal detail
 * screen. The builder setters come before build(), which creates the adapter, shows any list
 * handed over and attaches the list view. reload, onRefresh and onLoadMore set the page and the
 * initialLoad, refreshing and loadingMore flags, and the callbacks read them to decide whether a
 * reply replaces or extends the rows and which indicator to stop. The context is cast to
 * CowDealSearchResultActivity for the loading view and toasts.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowdeal.CowDealDetailActivity;
import com.selsarix.anxincow.activity.cowdeal.CowDealSearchResultActivity;
import com.selsarix.anxincow.adapter.CowSupplyAdapter;
import com.selsarix.anxincow.model.SupplyModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖牛列表Presenter
 */
public class CowSupplyListPresenter implements SimpleRequest.ResponseHandlerListener, XListView.XListViewListener {
    /**
     * Starts the detail screen and, when non-null, is cast to CowDealSearchResultActivity in every
     * callback.
     */
    private Context context;

    private XListView listView;                            // 列表
    private CowSupplyAdapter adapter;                      // 列表适配器
    /**
     * Not final: appendData rebinds it to each list shown, so it and the adapter hold the same
     * list.
     */
    private List<SupplyModel.DataList> dataList = new ArrayList<SupplyModel.DataList>();           // 列表数据

    private EmptyView emptyView;                        // 空布局
    private int type;                                   // 列表类别
    private String searchData;                          // 搜索关键字
    /**
     * Updated only from replies that carry rows; 0 means no page count is known yet, and
     * onLoadMore then requests without a limit.
     */
    private int totalPages;                             // 总共页数

    private int currentPage;                            // 当前加载的页数
    /**
     * Raised by onLoadMore before requesting and lowered again on an empty or failed reply, never
     * below 1.
     */
    private int page = 1;                               // 默认第一页
    /**
     * Only reload() sets it; onStart uses it once to show the full loading view and then clears
     * it.
     */
    private boolean initialLoad;                        // 是否初始加载
    private boolean refreshing;                         // 是否正在刷新
    private boolean loadingMore;                        // 是否正在加载

    public CowSupplyListPresenter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表类别
     */
    public CowSupplyListPresenter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * 设置搜索关键字
     *
     * @param searchData 搜索关键字
     */
    public CowSupplyListPresenter setSearchData(String searchData) {
        this.searchData = searchData;
        return this;
    }

    /**
     * 设置空布局
     */
    public CowSupplyListPresenter setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
        return this;
    }

    /**
     * 设置列表
     */
    public CowSupplyListPresenter setListView(XListView listView) {
        this.listView = listView;
        return this;
    }

    /**
     * 列表数据
     */
    public CowSupplyListPresenter setDataList(ArrayList<SupplyModel.DataList> list) {
        // The caller's list is kept as is, so a later first-page reply clears it; set it before
        // build() for it to be shown.
        dataList = list;
        return this;
    }

    /**
     * setListView must come first because initListView uses it; the adapter is built here and
     * shown dataList before being attached.
     */
    public CowSupplyListPresenter build() {
        adapter = new CowSupplyAdapter(context);
        adapter.setMargin(false);
        appendData(dataList);
        initListView();
        return this;
    }

    /**
     * 第一次加载数据的时候，用作初始化
     */
    private void initListView() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        setItemClickListener();
    }

    /**
     * 重新加载列表数据
     */
    public void reload() {
        // Both flags are false, so onFinish leaves the pull indicators alone and only dismisses
        // the loading view.
        refreshing = false;
        loadingMore = false;
        initialLoad = true;
        page = 1;
        requestList(type, page);
    }

    /**
     * 请求列表
     *
     * @param type 类型
     */
    private void requestList(int type, int page) {
        // searchData is added even when null; request id 0 is shared by all calls.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", String.valueOf(type));
        map.put("page", String.valueOf(page));
        map.put("searchData", searchData);
        SimpleRequest.requestPost("/v1/deal/list", map, 0, this);
    }

    @Override
    public void onRefresh() {
        //如果请求更多数据没有结束，就先结束请求更多数据
        if (loadingMore) {
            listView.stopLoadMore();
        }

        //标记刷新动作
        refreshing = true;
        loadingMore = false;
        // Going back to page 1 makes onSuccess empty the rows and re-enable load-more.
        page = 1;
        initialLoad = false;
        requestList(type, page);
    }

    @Override
    public void onLoadMore() {
        //如果刷新数据没有结束，就先结束刷新数据
        if (refreshing) {
            listView.stopRefresh();
        }

        //标记加载更多数据的动作
        refreshing = false;
        initialLoad = false;
        // page is raised before it is compared. totalPages is 0 until the presenter loads a
        // non-empty page itself (a search hands over its first page), so the next page is asked
        // for then. Example: with totalPages 2, a pull from page 2 makes page 3 and stops.
        page++;
        if (totalPages == 0 || page <= totalPages) {
            loadingMore = true;
            requestList(type, page);
        } else {
            // Past the last known page: the footer is stopped and set to the no-more hint, and no
            // request is sent.
            listView.stopLoadMore();
            listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        //如果是第一次加载数据，显示加载中界面
        if (initialLoad) {
            if (context != null)
                ((CowDealSearchResultActivity) context).showLoadingView();
            initialLoad = false;
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result------------>" + result);

        // A null parse leaves the rows untouched, but the empty view is still set at the end.
        SupplyModel model = JsonUtil.fromJson(result, SupplyModel.class);

        // Any page-1 reply first empties the shown rows, so a refresh with no rows leaves the list
        // empty.
        if (page == 1) {
            if (dataList != null) {
                dataList.clear();
                listView.setPullLoadEnable(true);
            }
        }

        if (model != null) {
            List<SupplyModel.DataList> temp = model.getData().getList();

            if (temp != null && temp.size() > 0) {
                // Taken only from replies with rows, so an empty page keeps the previous page
                // count.
                currentPage = model.getData().getPage();
                totalPages = model.getData().getPages();

                Logger.logMessage("currPage------->" + currentPage);
                Logger.logMessage("mTotalPage------->" + totalPages);

                // During load-more the new page is added to the current rows; otherwise the
                // reply's list takes their place. Example: 15 rows plus a page of 15 gives 30 on
                // load-more, but 15 on refresh.
                if (loadingMore) {
                    dataList.addAll(model.getData().getList());
                    appendData(dataList);
                } else
                    appendData(model.getData().getList());
            } else {
                listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
            }
        }

        // Set after every successful reply.
        listView.setEmptyView(emptyView);
    }

    /**
     * Rebinds dataList to the given list and passes that same list to the adapter, replacing what
     * was shown.
     */
    private void appendData(List<SupplyModel.DataList> data) {
        dataList = data;
        adapter.setList(dataList);
    }

    /**
     * 点击项
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Position is lowered by one to index dataList, so position 1 is the first entry;
                // the deal id is sent as text under "dealId".
                if (dataList != null && dataList.size() > 0) {
                    Intent intent = new Intent(context, CowDealDetailActivity.class);
                    intent.putExtra("dealId", String.valueOf(dataList.get(position - 1).getDealId()));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Undoes onLoadMore's raise so the same page is asked for on the next pull.
        if (page > 1) {
            page--;
        }

        if (context != null)
            ((CowDealSearchResultActivity) context).showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // The same page rollback as for an empty reply, so the failed page is asked for again.
        if (page > 1) {
            page--;
        }

        if (context != null)
            ((CowDealSearchResultActivity) context).showShortToast(error);
    }

    /**
     * Called after every request. The flags stay as they are until the next reload, refresh or
     * load-more sets them.
     */
    @Override
    public void onFinish(int requestId) {
        //取消加载中界面显示
        if (context != null)
            ((CowDealSearchResultActivity) context).dismissLoadingView();

        //结束正在加载更多的动作
        if (loadingMore) {
            listView.stopLoadMore();
        }

        //结束正在刷新数据的动作
        if (refreshing) {
            listView.stopRefresh();
        }
    }
}
