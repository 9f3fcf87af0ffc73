/*
 * Lists the cattle in one sale order. The saleOrderId from the launching intent is posted to the
 * order-cattle endpoint; a non-empty reply fills an OutStockCowListAdapter, while an empty or
 * unparsable one shows an empty view. Tapping a row opens PurchaseCowDetailActivity for that cow.
 * The loading view is shown from onStart to onFinish, and failures are reported as toasts.
 */
package com.selsarix.anxincow.activity.cowsell.cowsale;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.adapter.OutStockCowListAdapter;
import com.selsarix.anxincow.model.OutStockListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛只列表
 */
public class SaleCowListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private ListViewForScrollView mLv;
    private String saleOrderId;
    private OutStockCowListAdapter mAdapter;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        saleOrderId = getIntent().getStringExtra("saleOrderId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_out_stock_list_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLv = (ListViewForScrollView) findViewById(R.id.id_recycle_view);
    }

    private void initData() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("牛只列表");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("saleOrderId", saleOrderId);
        // Only one request is ever sent, so its id 0 is never checked in the callbacks.
        SimpleRequest.requestPost("/v1/iSaleOrder/orderBeefs", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        OutStockListModel model = JsonUtil.fromJson(result, OutStockListModel.class);
        // A null model, null data or null list all become null here, so they take the empty-view
        // branch below instead of throwing.
        ArrayList<OutStockListModel.DataList> list = (model == null || model.getData() == null) ? null : model.getData().getList();
        if (list != null && list.size() > 0){
            // A new adapter is built for each reply, so the click listener is attached afterwards
            // in itemClick rather than once at start-up.
            mAdapter = new OutStockCowListAdapter(this, list);
            mAdapter.setPriceType(1);
            mLv.setAdapter(mAdapter);
            itemClick();
        } else {
            setLvEmptyView();
        }
    }

    //item点击事件
    private void itemClick() {
        mAdapter.setOnItemClickListener(new OutStockCowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<OutStockListModel.DataList> mList) {
                OutStockListModel.DataList data = mList.get(position);
                Intent intent = new Intent(SaleCowListActivity.this, PurchaseCowDetailActivity.class);
                // The cow's beefId is the only extra the detail screen receives.
                intent.putExtra("beefId", data.getBeefId());
                startActivity(intent);
            }
        });
    }
    /**
     * 无牛只信息时显示空视图
     */
    private void setLvEmptyView(){
        // Reused across calls, so repeated empty replies do not create a new view each time.
        if (mEmptyView == null){
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无牛只信息");
        ((ViewGroup)mLv.getParent()).removeView(mEmptyView);
        ((ViewGroup)mLv.getParent()).addView(mEmptyView);
        // The view is removed before it is added to the list's parent, so a second call does not
        // fail by adding a child that already has a parent. setEmptyView then makes the ListView
        // show it while the list has no items.
        mLv.setEmptyView(mEmptyView);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Only toasts the message; the list and empty view stay as they were.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }
}
