/*
 * Summary block for one outbound order: setData fills five text rows from the model. They show the
 * head count with its male/female split, the purchase total, the feed fee, the transport fee and
 * other fees. When the count is positive, the count row becomes clickable and opens
 * OutStockListActivity for that order. initView must run before setData, which both constructors
 * ensure.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.cowbuy.cowoutstock.OutStockListActivity;
import com.selsarix.anxincow.model.OutStockDetailModel;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛只数量
 *
 */
public class OutStockDetailCowNoView extends LinearLayout {
    private LinearLayout rootLayout;

    private TextView mTvCowNo;
    private TextView mTvTotalPrice;
    private TextView mTvFeedFee;
    private TextView mTvTransportingPrice;
    private TextView mTvOtherPrice;

    private RelativeLayout mRl;

    public OutStockDetailCowNoView(Context context) {
        this(context,null);
    }

    public OutStockDetailCowNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.out_stock_detail_cow_no_view,this);
        mRl = rootLayout.findViewById(R.id.id_rl_no);
        mTvCowNo = rootLayout.findViewById(R.id.id_tv_cow_no);
        mTvTotalPrice = rootLayout.findViewById(R.id.id_tv_total_price);
        mTvFeedFee = rootLayout.findViewById(R.id.id_tv_total_feed_fee);
        mTvTransportingPrice = rootLayout.findViewById(R.id.id_tv_transporting_price);
        mTvOtherPrice = rootLayout.findViewById(R.id.id_tv_other_price);
    }

    public void setData(final OutStockDetailModel model){
        // model, getData() and getCounts() are dereferenced without checks, so all must be
        // non-null.
        final String mans = model.getData().getCounts().getMans();
        final String women = model.getData().getCounts().getWomen();
        final String count = model.getData().getCounts().getCount();
        // String concatenation prints a null field as "null".
        mTvCowNo.setText("出库牛只数量 "+count+"头(公/母 : "+mans+"/"+women+")");
        mTvTotalPrice.setText("牛只收购总价 : "+model.getData().getBuyMoney()+"元");
        mTvFeedFee.setText("在库饲养费总计："+model.getData().getKeepFeedFeeTotal()+"元");
        mTvTransportingPrice.setText("出库运输费用 : "+model.getData().getTransitFee()+"元");
        mTvOtherPrice.setText("其他出库费用 : "+model.getData().getOtherFee()+"元");

        // setData never removes a click listener, so a later call with a zero count leaves in
        // place one set by an earlier positive count.
        if(TextUtil.parseInt(count)>0){
            intentToList(model);
        }
    }

    private void intentToList(final OutStockDetailModel model){
        mRl.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(getContext(), OutStockListActivity.class);
                // The order id is read at tap time from the model captured for this call and sent
                // under the key "outOrderId".
                intent.putExtra("outOrderId",model.getData().getOrderId());
                getContext().startActivity(intent);
            }
        });
    }
}
