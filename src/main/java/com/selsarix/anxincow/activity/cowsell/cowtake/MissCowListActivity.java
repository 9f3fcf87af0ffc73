/*
 * Lists the cows of an outbound order marked missing, each with its reason, and opens a cow's
 * detail screen on tap. A non-empty "miss_list" passed by the caller is converted locally into the
 * list's row type and no request is made. Otherwise the missing cows of the order in "outOrderId"
 * are fetched with type "missed". Either way the adapter gets the rows before the tap handler is
 * set.
 */
package com.selsarix.anxincow.activity.cowsell.cowtake;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.adapter.MissCowListAdapter;
import com.selsarix.anxincow.model.ChooseMissModel;
import com.selsarix.anxincow.model.OutStockListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.library.util.DensityUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 缺失牛只详情
 */

public class MissCowListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private static final int DEFAULT_REQUEST = 0; //默认

    private ArrayList<OutStockListModel.DataList> mList;
    private MissCowListAdapter mAdapter;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_miss_cow_list_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle_text)).setText("缺失牛只");

        // A blank 15dp header row that spaces the list from the top; it is added before
        // setAdapter.
        TextView textView = new TextView(this);
        textView.setHeight(DensityUtils.dp2px(this, 15.0F));

        ListView lvMiss = (ListView) findViewById(R.id.lv_miss_cow);
        lvMiss.addHeaderView(textView);

        mAdapter = new MissCowListAdapter(this);
        lvMiss.setAdapter(mAdapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestNetData() {

        // Only the local branch runs when the passed list has rows; a null or empty list falls
        // through to the request.
        ArrayList<ChooseMissModel.DataList> list = (ArrayList<ChooseMissModel.DataList>) getIntent().getSerializableExtra("miss_list");
        if (list != null && list.size() > 0) {
            mList = new ArrayList();
            for (ChooseMissModel.DataList dataList : list) {
                OutStockListModel model = new OutStockListModel();
                // DataList is an inner class, so each row needs an outer OutStockListModel
                // instance to be created.
                OutStockListModel.DataList data = model.new DataList();
                data.setBeefId(dataList.getBeefId());
                data.setIdno(dataList.getIdno());
                data.setTotalPrice(dataList.getTotalPrice());
                // The chosen reason goes into receiveMissReason, the field that server rows carry.
                data.setReceiveMissReason(dataList.getReason());
                data.setDefaultPic(dataList.getDefaultPic());
                mList.add(data);
            }
            mAdapter.setData(mList);
            itemClick();
        } else {
            ArrayMap<String, String> map = new ArrayMap<>();
            String orderId = getIntent().getStringExtra("outOrderId");
            map.put("outOrderId", orderId);
            map.put("type", "missed");
            SimpleRequest.requestPost("/v1/iOutOrder/orderBeefs", map, DEFAULT_REQUEST, this);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    /**
     * 列表
     */
    @Override
    public void onSuccess(String result, int requestId) {
        // The loaded rows replace any earlier ones in the adapter.
        OutStockListModel model = JsonUtil.fromJson(result, OutStockListModel.class);
        mList = model.getData().getList();
        mAdapter.setData(mList);
        itemClick();
    }

    private void itemClick() {
        mAdapter.setOnItemClickListener(new MissCowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, List<OutStockListModel.DataList> dataList) {
                // pos indexes the list handed to the callback; the detail screen gets only the
                // cow's beefId.
                OutStockListModel.DataList list = dataList.get(pos);
                Intent intent = new Intent(MissCowListActivity.this, PurchaseCowDetailActivity.class);
                intent.putExtra("beefId", list.getBeefId());
                startActivity(intent);
            }
        });
    }

    /**
     * Empty replies and failures only show their message; onFinish hides the loading view that
     * onStart showed.
     */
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
