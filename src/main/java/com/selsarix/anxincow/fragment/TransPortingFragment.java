/*
 * Shows a paged list of outbound orders fetched from "/v1/iOutOrder/orderList" with status "1",
 * and opens the order detail screen when a row is tapped. initView wires the views and listeners,
 * then loadData asks for page 1. Pull-to-refresh and load-more set the isRefreash or isLoad flag
 * and call requestData. The response callbacks then read those flags to decide whether to show the
 * host's full loading view, whether to clear the list, and when to stop the list's own indicators.
 * The host activity must be a CowOutStockMenuActivity, because onAttach casts to it.
 */
package com.selsarix.anxincow.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.CowOutStockMenuActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockDetailActivity;
import com.selsarix.anxincow.adapter.TransportingAdapter;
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
 * 运输单界面
 */
public class TransPortingFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {

    /**
     * True while a pull-to-refresh request is in flight; onFinish clears it.
     */
    private boolean isRefreash;
    private boolean isLoad;//是否在加载更多数据
    private XListView listView;
    private EmptyView mEvHint;
    /**
     * Set once currentPage reaches the server's page count, which blocks further load-more until
     * loadData or a refresh resets it.
     */
    private boolean isOver;// 已无更多数据
    /**
     * 1-based page number, sent as the "page" parameter.
     */
    private int currentPage = 1;
    /**
     * Created lazily on the first page-1 response, so it is null until then; the click handler
     * checks for null.
     */
    private ArrayList<TransportingModel.TransportingList> mAdapterList;
    private TransportingAdapter mAdapter;
    private CowOutStockMenuActivity activity;

    @Override public void beforeViewData() {

    }

    @Override public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transporting_layout, null);
    }

    @Override 	public void initView(View view, Bundle savedInstanceState) {
        findView(view);
        initListener();
        itemClickListener();
        loadData();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if this fragment is attached to any other activity type.
        this.activity = (CowOutStockMenuActivity) getActivity();
    }

    /**
      * @Title: findView
      * @Description: 初始化控件
      */
    private void findView(View view) {
        listView = (XListView) view.findViewById(R.id.xlv_ques);
        mAdapter = new TransportingAdapter(getActivity());
        listView.setAdapter(mAdapter);

        mEvHint = (EmptyView) view.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无出库单信息");

    }

    /**
     * 运输中-出库订单项的单击监听事件
     */
    private void itemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Logger.logMessage("position---->"+position+"   "+mAdapterList.size());
                if(mAdapterList != null && mAdapterList.size() > 0){
                    // 列表第一项为下拉刷新头部，故位置减一
                    Logger.logMessage("outId---->"+mAdapterList.get(position-1).getOutId());
                    Bundle bundle = new Bundle();
                    bundle.putString("outId", mAdapterList.get(position - 1).getOutId());
                    intentTo(OutStockDetailActivity.class, bundle);
                }else{
                    Logger.logMessage("Is empty");
                }
            }
        });

    }


    /**
     * @Title: initListener
     * @Description: 初始化监听事件
     */
    private void initListener() {
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override public void onRefresh() {
                // A refresh during another request is dropped; stopRefresh only hides the pull
                // header.
                if (isRefreash || isLoad) {
                    listView.stopRefresh();
                } else {
                    // Load-more is disabled during a refresh and re-enabled by onSuccess when page
                    // 1 arrives.
                    listView.setPullLoadEnable(false);
                    isOver = false;
                    isRefreash = true;
                loadData();
                }
            }

            @Override
            public void onLoadMore() {

                // Load-more is refused while busy or after the last page; in the last-page case
                // the footer shows the "no more" hint instead of just stopping.
                if (isRefreash || isLoad || isOver) {
                    if (isOver) {
                        listView.setFooterHint(R.string.xlistview_footer_hint_nomore);

                    } else {
                        listView.stopLoadMore();
                    }
                } else {
                    isLoad = true;
                    // The page is advanced before the request, and onFailure steps it back, so a
                    // retry asks for the same page again.
                    currentPage++;
                    requestData();
                }
            }
        });

    }

    @Override
    public void requestNetData() {

    }

    /**
     * 从第一页加载数据
     */
    public void loadData() {
        // Neither flag is set here, so onStart shows the full loading view for this first load.
        currentPage = 1;
        isOver = false;
        requestData();
    }

    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", currentPage + "");
        params.put("status", "1");
        // Every request from this fragment uses requestId 0, and the callbacks never check it.
        SimpleRequest.requestPost("/v1/iOutOrder/orderList", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override public void onStart(String tag, int requestId) {
        // The full loading view is only for plain loads, because refresh and load-more have their
        // own list indicators.
        if (!isRefreash && !isLoad) {
            activity.showLoadingView();
        }

    }

    @Override public void onSuccess(String result, int requestId) {
        Logger.logMessage("result---->"+result);
        TransportingModel.Data data = JsonUtil.fromJson(result, TransportingModel.class).getData();
        ArrayList<TransportingModel.TransportingList> list = data .getList();//订单列表
        // The decision to clear uses the page echoed in the response counts, not currentPage; a
        // refresh answer with page "1" drops the old rows before the new ones are added.
        if (1 == TextUtil.parseInt(data.getCounts().getPage())){//页数是第一页
            if (mAdapterList == null) {
                mAdapterList = new ArrayList<>();
            }
            mAdapterList.clear();
            listView.setPullLoadEnable(true);
        }
        //已到最后一页
        if (currentPage >= TextUtil.parseInt(data.getCounts().getCountPage())) {
            listView.setFooterHint(R.string.xlistview_footer_hint_nomore);
            isOver = true;
        }

        // Rows are appended to the same list instance, which is handed to the adapter again on
        // every response.
        mAdapterList.addAll(list);
        mAdapter.setList(mAdapterList);
        // The empty hint is attached only after a response, so it cannot show before the first
        // load ends.
        listView.setEmptyView(mEvHint);
    }

    @Override public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override public void onFailure(int errorCode, String result, String error, int requestId) {
        // Undoes the increment made in onLoadMore; a failed page-1 load leaves the page at 1.
        if (currentPage > 1) {
            currentPage--;
        }
        showShortToast(error);
    }

    @Override public void onFinish(int requestId) {
        // Runs after success or failure, so the flags and indicators reset whichever way the
        // request ended.
        if (isRefreash) {
            isRefreash = false;
            listView.stopRefresh();
        }
        if (isLoad) {
            isLoad = false;
            // When the last page has been reached, stopLoadMore is skipped so the footer keeps the
            // "no more" hint.
            if (!isOver) {
                listView.stopLoadMore();

            }
        }

        // Both flags have just been cleared, so this is true on every finish and the loading view
        // is always dismissed.
        if (!isRefreash && !isLoad) {
            activity.dismissLoadingView();

        }

    }
}
