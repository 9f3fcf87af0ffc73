/*
 * Shows a paged list of out-stock orders, fetched from the order-list endpoint with status 2, in
 * an XListView that supports pull-to-refresh and load-more. The first load starts when the lazy
 * base class reports first visibility, and refresh and load-more both go through requestData. For
 * each request SimpleRequest calls back onStart, then onSuccess, onSuccessEmpty or onFailure, then
 * onFinish. The flags isRefreash and isLoad mark which gesture is in flight so that a second
 * gesture is refused, and isOver stops load-more once the server's page count is reached. Row
 * buttons open detail screens keyed by the order's outId.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.CowOutStockMenuActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeCowInfoActivity;
import com.selsarix.anxincow.adapter.TakeGoodsAdapter;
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
 * 已出库
 */
public class AlreadyHarvestFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {
    /**
     * Host activity, cast in onAttach and used only to show and dismiss the loading view.
     */
    private CowOutStockMenuActivity activity;
    private EmptyView mEvHint;
    private XListView lv;
    private TakeGoodsAdapter mAdapter;
    /**
     * Page number sent with the next request: loadData resets it to 1, onLoadMore raises it before
     * the request, and onFailure steps it back.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * Null until the first page-1 response; the adapter shows it and the row buttons index into
     * it.
     */
    private ArrayList<TransportingModel.TransportingList> mAdapterList;

    /**
     * True once the last server page has arrived; refresh and loadData clear it.
     */
    private boolean isOver;
    /**
     * Each flag is set when its gesture starts a request and cleared in onFinish.
     */
    private boolean isRefreash;
    private boolean isLoad;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so attaching to any other activity throws ClassCastException.
        this.activity = (CowOutStockMenuActivity) this.getActivity();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_take_goods_layout;
    }

    @Override
    protected void initViewsAndEvents(View v) {
        findView(v);
        initListener();
        itemClickListener();
    }

    @Override
    protected void onFirstUserVisible() {
        loadData();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    private void findView(View v) {
        lv = (XListView) v.findViewById(R.id.xlv_ques);
        mAdapter = new TakeGoodsAdapter(getActivity());
        lv.setAdapter(mAdapter);

        mEvHint = (EmptyView) v.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无出库单信息");
    }

    private void itemClickListener() {
        mAdapter.setOnBtnClickListener(new TakeGoodsAdapter.OnBtnClickListener() {
            @Override
            public void onLeftClick(int orderNo) {
                // orderNo is used directly as an index into mAdapterList.
                Logger.logMessage("position---->" + orderNo + "   " + mAdapterList.size());
                if (mAdapterList != null && mAdapterList.size() > 0) {
                    Logger.logMessage("outId---->" + mAdapterList.get(orderNo).getOutId());
                    Bundle bundle = new Bundle();
                    bundle.putString("outId", mAdapterList.get(orderNo).getOutId());
                    intentTo(OutStockDetailActivity.class, bundle);
                } else {
                    Logger.logMessage("Is empty");
                }
            }

            @Override
            public void onRightClick(int orderNo) {
                if (mAdapterList != null && mAdapterList.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets the same outId, here under the key takeId.
                    bundle.putString("takeId", mAdapterList.get(orderNo).getOutId());
                    intentTo(TakeCowInfoActivity.class, bundle);
                }
            }
        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh while another request is in flight is refused, and its header is
                // closed at once.
                if (isRefreash || isLoad) {
                    lv.stopRefresh();
                } else {
                    // Load-more stays off until page 1 arrives. onSuccess turns it back on, or in
                    // onFailure when the refresh fails.
                    lv.setPullLoadEnable(false);
                    isOver = false;
                    isRefreash = true;
                    loadData();
                }
            }

            @Override
            public void onLoadMore() {
                if (isRefreash || isLoad || isOver) {
                    // At the end of the list the footer keeps the no-more hint instead of being
                    // stopped.
                    if (isOver) {
                        lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        lv.stopLoadMore();
                    }
                } else {
                    isLoad = true;
                    // The page is advanced before the request. If page 3 fails, onFailure sets it
                    // back to 2, so the next pull asks for page 3 again.
                    currentPage++;
                    requestData();
                }
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    public void loadData() {
        // Starting from page 1 makes onSuccess clear the old rows when the response comes back.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", "" + currentPage);
        params.put("status", "2");
        SimpleRequest.requestPost("/v1/iOutOrder/orderList", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only a plain first load shows the activity's loading view; refresh and load-more use the
        // list's own header and footer indicators.
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result---->" + result);
        TransportingModel model = JsonUtil.fromJson(result, TransportingModel.class);
        TransportingModel.Data data = model.getData();
        ArrayList<TransportingModel.TransportingList> list = data.getList();
        // The page is read from the response, not from currentPage, so only a page-1 response
        // replaces the list.
        if (1 == TextUtil.parseInt(data.getCounts().getPage())) {//第一页
            if (null == mAdapterList) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();
            lv.setPullLoadEnable(true);
        }
        // Example: with countPage "3", once page 3 arrives currentPage is 3, so the footer shows
        // no more and isOver blocks load-more until a refresh.
        if (currentPage >= TextUtil.parseInt(data.getCounts().getCountPage())) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mAdapterList.addAll(list);
        shownPage = currentPage;
        mAdapter.setList(mAdapterList);
        // The empty view is attached only after a success, so it does not show while the first
        // page is loading.
        lv.setEmptyView(mEvHint);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Only shows the server message; the flags are reset in onFinish.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment from onLoadMore; page 1 never drops below 1.
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mAdapterList != null && mAdapterList.size() > 0) {
            // Example: with pages 1 to 3 shown, a failed refresh sets currentPage back to 3, so
            // the next load-more asks for page 4.
            currentPage = shownPage;
            lv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Runs after success and failure alike, closing whichever indicator the gesture opened.
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            // When the last page has arrived, stopLoadMore is skipped so the no-more footer hint
            // stays.
            if (!isOver) {
                lv.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the loading view is dismissed after every
        // request.
        if (!isRefreash && !isLoad) {
            activity.dismissLoadingView();
        }
    }
}
