/*
 * Lists outbound orders, requested with status "1", for the host TakeGoodsActivity, one page per
 * request, with pull-to-refresh and load-more. isRefreash and isLoad mark a pull in progress, so a
 * second pull is refused and the blocking loading view appears only for other requests. isOver
 * marks that the last page has been reached. onSuccess clears the list when the server reports
 * page 1, appends each page to mAdapterList and records it in shownPage; onFailure uses shownPage
 * to restore the page after a failed refresh. The row buttons read mAdapterList by position to
 * open the detail or receiving screens.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.MyTakeCowActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeGoodsActivity;
import com.selsarix.anxincow.adapter.NoTakeGoodsAdapter;
import com.selsarix.anxincow.model.TransportingModel;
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
 * 未收货Fragment
 */

public class NoTakeGoodsFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {

    /**
     * isLoad and isRefreash are set when a pull starts and cleared in onFinish; isOver is set once
     * currentPage reaches the server's page count.
     */
    private boolean isLoad, isRefreash, isOver;
    private int currentPage = 1;// 默认第一页为当前页
    private int shownPage = 1;// 列表已显示到的页
    private XListView lv;
    private EmptyView mEvHint;
    private TakeGoodsActivity activity;
    private NoTakeGoodsAdapter mAdapter;
    /**
     * Stays null until the first page-1 response arrives; the click handlers check for that.
     */
    private ArrayList<TransportingModel.TransportingList> mAdapterList;// 数据

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TakeGoodsActivity, or this cast throws; the loading view calls go
        // through it.
        this.activity = (TakeGoodsActivity) getActivity();
    }

    @Override
    public void beforeViewData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_take_goods_layout, null);
    }

    @Override
    public void initView(View childRootView, Bundle savedInstanceState) {
        findView(childRootView);
        initListener();
        itemClickListener();

        // The first load runs with no pull flag set, so onStart shows the loading view.
        loadData();
    }

    private void findView(View childRootView) {
        lv = (XListView) childRootView.findViewById(R.id.xlv_ques);
        mAdapter = new NoTakeGoodsAdapter(getActivity());
        lv.setAdapter(mAdapter);

        mEvHint = (EmptyView) childRootView.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无收货信息");
    }

    private void itemClickListener() {
        mAdapter.setOnBtnClickListener(new NoTakeGoodsAdapter.OnBtnClickListener() {
            @Override
            public void onLeftClick(int position) {
                Logger.logMessage("position---->" + position + "   " + mAdapterList.size());

                // Clicks are ignored while nothing is loaded; position indexes mAdapterList
                // directly.
                if (mAdapterList != null && mAdapterList.size() > 0) {
                    Logger.logMessage("outId---->" + mAdapterList.get(position).getOutId());

                    Bundle bundle = new Bundle();
                    bundle.putString("outId", mAdapterList.get(position).getOutId());

                    intentTo(OutStockDetailActivity.class, bundle);
                } else {
                    Logger.logMessage("Is empty");
                }
            }

            @Override
            public void onRightClick(int position) {
                if (mAdapterList != null && mAdapterList.size() > 0) {
                    TransportingModel.TransportingList entity = mAdapterList.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("outId", entity.getOutId());
                    bundle.putString("orderId", entity.getOrderId());
                    // The cow count is passed on as the string the server sent.
                    bundle.putString("cowCount", entity.getCowNum());

                    intentTo(MyTakeCowActivity.class, bundle);
                }
            }
        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull made while another request is running only stops the refresh animation,
                // so these gestures never start overlapping requests.
                if (isRefreash || isLoad) {
                    lv.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh and is enabled again when the page-1
                // response arrives in onSuccess, or in onFailure when the refresh fails.
                lv.setPullLoadEnable(false);
                isOver = false;
                isRefreash = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // When isOver is set the footer shows "no more" and nothing is sent; while a
                // refresh or load runs, the load-more animation is simply stopped.
                if (!isRefreash && !isLoad && !isOver) {
                    isLoad = true;
                    currentPage++;
                    requestData();
                } else if (isOver) {
                    lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                } else {
                    lv.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    public void loadData() {
        // Starts again at page 1 with isOver cleared; onSuccess then clears the old list because
        // the server reports page 1.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", "" + currentPage);
        map.put("status", "1");

        // Every call uses request id 0; the callbacks rely on the flags and page fields instead.
        SimpleRequest.requestPost("/v1/iOutOrder/orderList", map, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Pull gestures have their own list animation, so the blocking loading view is kept for
        // other requests, such as the first load.
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result---->" + result);

        TransportingModel model = JsonUtil.fromJson(result, TransportingModel.class);
        TransportingModel.Data dataModel = model.getData();
        ArrayList<TransportingModel.TransportingList> list = dataModel.getList();
        // The page number comes from the response, not from currentPage, when deciding whether to
        // start a fresh list.
        if (1 == TextUtil.parseInt(dataModel.getCounts().getPage())) {
            if (mAdapterList == null) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();

            lv.setPullLoadEnable(true);
        }

        // 判断数据是否已经全部加载完成
        if (currentPage >= TextUtil.parseInt(dataModel.getCounts().getCountPage())) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }

        mAdapterList.addAll(list);
        shownPage = currentPage;

        mAdapter.setList(mAdapterList);

        // The list shows mEvHint when the adapter has no rows.
        lv.setEmptyView(mEvHint);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment made in onLoadMore, so the same page is asked for next time.
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed refresh turns load-more back on if a list has already been loaded; it goes on
        // after the last page shown.
        if (isRefreash && mAdapterList != null) {
            // Example: pages 1 to 3 are shown and a refresh sets currentPage to 1 and then fails;
            // currentPage becomes 3, so the next load-more asks for page 4.
            currentPage = shownPage;
            lv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Clearing the flags after every response or failure lets the next pull start.
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }

        if (isLoad) {
            isLoad = false;
            // stopLoadMore is skipped once isOver is set, which leaves the "no more" footer set in
            // onSuccess.
            if (!isOver) {
                lv.stopLoadMore();
            }
        }

        // Both flags are cleared just above, so the loading view is dismissed after every request.
        if (isRefreash || isLoad) {
            return;
        }

        activity.dismissLoadingView();
    }
}
