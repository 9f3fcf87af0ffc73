/*
 * Lists the cows on one outbound order and opens a cow's detail on tap. The outOrderId extra is
 * posted to /v1/iOutOrder/orderBeefs, together with a type chosen from the "received" extra. A
 * reply with at least one entry gets a fresh OutStockCowListAdapter with its item click wired. A
 * null, unparsable or empty list puts an EmptyView in its place. Loading is shown from onStart to
 * onFinish, and server messages and errors appear as toasts.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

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

public class OutStockListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    /**
     * List variant from the layout that sits inside a scroll view; its parent also hosts the empty
     * view.
     */
    private ListViewForScrollView mLv;
    private EmptyView mEmptyView;
    /**
     * Null until a non-empty reply arrives; itemClick dereferences it, so itemClick must only be
     * called after the adapter is created.
     */
    private OutStockCowListAdapter mAdapter;

    private String outOrderId;

    @Override
    public void beforeViewData() {
        outOrderId = getIntent().getStringExtra("outOrderId");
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
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛只列表");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("outOrderId", outOrderId);
        // A missing extra counts as false. received=true sends type "received"; otherwise type
        // "all" asks for every cow on the order.
        boolean received = getIntent().getBooleanExtra("received", false);
        if (received) {
            params.put("type", "received");
        } else {
            params.put("type", "all");
        }
        SimpleRequest.requestPost("/v1/iOutOrder/orderBeefs", params, 0, this);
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
        // A null model, a null data block and a null list all collapse to null, which takes the
        // same empty branch as a zero-length list.
        ArrayList<OutStockListModel.DataList> list = (model == null || model.getData() == null) ? null : model.getData().getList();
        if (list != null && list.size() > 0) {
            // A new adapter is built for each reply rather than refilling an old one.
            mAdapter = new OutStockCowListAdapter(this, list);
            mLv.setAdapter(mAdapter);
            itemClick();
        } else {
            setLvEmptyView();
        }
    }

    private void itemClick() {
        mAdapter.setOnItemClickListener(new OutStockCowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<OutStockListModel.DataList> list) {
                // The adapter hands back its own list, so position indexes the rows it shows; the
                // tapped cow's beefId is all the detail screen receives.
                OutStockListModel.DataList model = list.get(position);
                Intent intent = new Intent(OutStockListActivity.this,PurchaseCowDetailActivity.class);
                intent.putExtra("beefId",model.getBeefId());
                startActivity(intent);
            }
        });
    }

    private void setLvEmptyView() {
        // Created once and reused by later empty replies.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(this);
        }
        // The empty view is removed from the list's parent before it is added again, so a repeated
        // empty reply does not add a view that already has a parent, which addView rejects with an
        // exception.
        mEmptyView.setEmptyText("暂无牛只信息");
        ((ViewGroup) mLv.getParent()).removeView(mEmptyView);
        ((ViewGroup) mLv.getParent()).addView(mEmptyView);
        // ListView then shows this view whenever its adapter is null or has no rows.
        mLv.setEmptyView(mEmptyView);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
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
