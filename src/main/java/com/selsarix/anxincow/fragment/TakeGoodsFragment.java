/*
 * Lists outgoing orders with status 2 as a paged pull-to-refresh list, fetching page 1 when the
 * fragment first becomes visible. requestData posts the page and status, and replies come back
 * through onStart, then onSuccess or onFailure, then onFinish, which clears the isRefreash and
 * isLoad flags that keep requests from overlapping. Each row has two buttons reported through the
 * adapter's callback: one opens the order's out-stock detail, the other the take-cow screen, both
 * keyed by the row's outId. An empty result is shown through the list's empty view.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeCowInfoActivity;
import com.selsarix.anxincow.activity.cowsell.cowtake.TakeGoodsActivity;
import com.selsarix.anxincow.adapter.TakeGoodsAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.TransportingModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.listview.XListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 待收货
 */

public class TakeGoodsFragment extends BaseLazyFragment implements SimpleRequest.ResponseHandlerListener {

    private XListView lv;
    /**
     * Page being requested; loadData resets it to 1, onLoadMore raises it and onFailure lowers it.
     */
    private int currentPage = 1;
    // The last page the list shows; a failed refresh goes back to it.
    private int shownPage = 1;
    /**
     * isRefreash marks a pull-down in flight, isLoad a pull-up, and isOver that the reply's page
     * count has been reached.
     */
    private boolean isRefreash, isLoad, isOver;
    /**
     * Rows gathered across pages; created and cleared on the first page-1 reply.
     */
    private ArrayList<TransportingModel.TransportingList> mAdapterList;
    private TakeGoodsAdapter mAdapter;
    private EmptyView mEvHint;
    private TakeGoodsActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast once here, so the host must be a TakeGoodsActivity; onStart and onFinish use it
        // with no null check.
        this.activity = (TakeGoodsActivity) getActivity();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_take_goods_layout;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Views must exist before the pull listener and the button callback are attached.
        findView(view);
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

    private void findView(View view) {
        lv = (XListView) view.findViewById(R.id.xlv_ques);
        mAdapter = new TakeGoodsAdapter(getActivity());
        lv.setAdapter(mAdapter);
        mEvHint = (EmptyView) view.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无收货信息");
    }

    private void itemClickListener() {
        mAdapter.setOnBtnClickListener(new TakeGoodsAdapter.OnBtnClickListener() {

            @Override
            public void onLeftClick(int position) {
                Logger.logMessage("position---->" + position + "   " + mAdapterList.size());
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
                    Bundle bundle = new Bundle();
                    // The takeId extra is filled from the row's outId.
                    bundle.putString("takeId", mAdapterList.get(position).getOutId());
                    intentTo(TakeCowInfoActivity.class, bundle);
                }
            }

        });
    }

    private void initListener() {
        lv.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // A pull during a request only stops the refresh animation.
                if (isRefreash || isLoad) {
                    lv.stopRefresh();
                    return;
                }
                // Load-more stays off during a refresh and is turned back on by the next page-1
                // response, or in onFailure when the refresh fails.
                lv.setPullLoadEnable(false);
                isOver = false;
                isRefreash = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                if (isRefreash || isLoad || isOver) {
                    if (isOver) {
                        lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
                    } else {
                        lv.stopLoadMore();
                    }
                    return;
                }
                isLoad = true;
                // Raised before the request; onFailure lowers it. Example: page 2 shown, a pull-up
                // asks for 3, and a failure puts it back to 2.
                currentPage += 1;
                requestData();
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    /**
     * Starts over from page 1 with isOver cleared; used for the first load and for pull-down
     * refresh.
     */
    public void loadData() {
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("page", currentPage + "");
        // Only orders with status 2 are requested.
        map.put("status", 2 + "");
        SimpleRequest.requestPost("/v1/iOutOrder/orderList", map, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // The full loading view is only for loads not started by a pull.
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result---->" + result);
        TransportingModel transportingModel = JsonUtil.fromJson(result, TransportingModel.class);
        TransportingModel.Data data = transportingModel.getData();
        ArrayList<TransportingModel.TransportingList> dataLists = data.getList();
        // Page numbers arrive as strings and go through TextUtil.parseInt; the reply's page, not
        // currentPage, decides whether the list starts over.
        if (1 == TextUtil.parseInt(data.getCounts().getPage())) {
            if (mAdapterList == null) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();
            // A page-1 reply turns load-more back on even with no rows; emptiness is left to the
            // empty view.
            lv.setPullLoadEnable(true);
        }
        // Example: countPage "3" parses to 3, so currentPage 3 sets isOver and the next pull-up
        // only shows the no-more hint.
        if (currentPage >= TextUtil.parseInt(data.getCounts().getCountPage())) {
            lv.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }
        mAdapterList.addAll(dataLists);
        // Set only after success, so a failed refresh can return to it.
        shownPage = currentPage;
        mAdapter.setList(mAdapterList);
        // The AdapterView shows mEvHint in place of the list whenever the adapter has no rows.
        lv.setEmptyView(mEvHint);

    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment from onLoadMore; page 1 is never lowered.
        if (currentPage > 1) {
            currentPage--;
        }
        // A failed refresh turns load-more back on and goes on after the last page shown.
        if (isRefreash && mAdapterList != null && mAdapterList.size() > 0) {
            // Example: pages 1 to 3 shown, a refresh fails; currentPage becomes 3 and the next
            // pull-up asks for 4.
            currentPage = shownPage;
            lv.setPullLoadEnable(true);
        }
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Flags are cleared after success or failure alike, so the next pull is accepted.
        if (isRefreash) {
            isRefreash = false;
            lv.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            if (!isOver) {
                lv.stopLoadMore();
            }
        }
        // Both flags are false by this point, so the loading view is always dismissed.
        if (!isRefreash && !isLoad) {
            activity.dismissLoadingView();
        }
    }
}
