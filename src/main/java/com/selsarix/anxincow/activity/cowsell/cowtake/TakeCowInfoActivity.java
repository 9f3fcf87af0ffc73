/*
 * Shows the recorded receipt for a take order. requestNetData posts the "takeId" extra to
 * receiveDetail, and onSuccess fills the rows: received against expected count, the number
 * missing, time, receiver, phone and an optional remark. It also stores the out-order id, which
 * the two rows then pass to OutStockListActivity (flagged as received) or MissCowListActivity.
 * Until a detailed response arrives, that id is null and the rows pass null.
 */
package com.selsarix.anxincow.activity.cowsell.cowtake;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockListActivity;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.TakeInfoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description:收货信息
 */

public class TakeCowInfoActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{
    private LinearLayout mLlContent, mLlRemark;
    private CommonItemView2 mCiv2Item1, mCiv2Item2;
    private TextView mTakeTime, mTvTakeName, mTvTakePhone, mTvTakeRemark;
    /**
     * Set only by a successful response that carries detail info.
     */
    private String mOutOrderId;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_take_cow_info_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("收货信息");

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.setOnClickListener(this);
        mCiv2Item2 = (CommonItemView2) findViewById(R.id.civ2_item2);
        mCiv2Item2.setOnClickListener(this);
        mTakeTime = (TextView) findViewById(R.id.tv_take_time);
        mTvTakeName = (TextView) findViewById(R.id.tv_take_name);
        mTvTakePhone = (TextView) findViewById(R.id.tv_take_phone);
        mLlRemark = (LinearLayout) findViewById(R.id.ll_remark);
        mTvTakeRemark = (TextView) findViewById(R.id.tv_take_remark);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderAutoId", getIntent().getStringExtra("takeId"));
        SimpleRequest.requestPost("/v1/IOutOrder/receiveDetail", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.civ2_item1:
                Bundle bundle = new Bundle();
                bundle.putString("outOrderId", mOutOrderId);
                bundle.putBoolean("received", true);
                intentTo(OutStockListActivity.class, bundle);
                break;
            case R.id.civ2_item2:
                Intent intent = new Intent(this, MissCowListActivity.class);
                intent.putExtra("outOrderId", mOutOrderId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        TakeInfoModel model = JsonUtil.fromJson(result, TakeInfoModel.class);
        TakeInfoModel.TakeDetailInfo info = model.getData().getDetailInfo();
        // Without detail info no field is filled and mLlContent is not made visible.
        if (info != null) {
            mLlContent.setVisibility(View.VISIBLE);

            int cowCount = info.getCowNum();
            int count = info.getReceivedNum();
            // For example, cowNum 10 and receivedNum 8 give 2, showing "缺失牛只：2头". When nothing is
            // missing, the missing row's visibility is left as the layout set it and the count row
            // hides its cut line instead.
            int leftCount = cowCount - count;

            if (leftCount > 0) {
                mCiv2Item2.setVisibility(View.VISIBLE);
                mCiv2Item2.setTitleChar("缺失牛只：" + leftCount + "头");
                mCiv2Item2.hideCutLine(true);
            } else {
                mCiv2Item1.hideCutLine(true);
            }
            mCiv2Item1.setTitleChar("收牛头数（实收/应收）：" + count + "头/" + cowCount+"头");
            mTakeTime.setText("收货时间：" + TextUtil.trimLastThreeChars(info.getReceiveTime()));
            mTvTakeName.setText("收货人："+info.getReceiver());
            mTvTakePhone.setText("收货人电话：" + info.getReceiverMobile());
            // The remark block is hidden for a null or empty remark rather than showing a blank
            // line.
            if (TextUtils.isEmpty(info.getReceiveRemark())){
                mLlRemark.setVisibility(View.GONE);
            } else {
                mLlRemark.setVisibility(View.VISIBLE);
                mTvTakeRemark.setText(info.getReceiveRemark());
            }
            // Enables the two rows to open their lists for this order.
            mOutOrderId = info.getOrderId();
        }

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
