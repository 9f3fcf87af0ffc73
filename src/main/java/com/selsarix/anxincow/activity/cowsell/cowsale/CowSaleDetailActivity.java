/*
 * Shows one sale order. requestNetData posts the saleId taken from the launching intent, onSuccess
 * parses the reply into the data field, and fillData writes it into the labels. Two requests share
 * the same listener callbacks and are told apart by the DATA and EDIT request ids. The edit button
 * stays invisible until the loaded order is marked editable; tapping it fetches the order's cattle
 * list and opens AddEditSaleActivity with the order and that list. Tapping the order number opens
 * SaleCowListActivity for the same order, and neither tap does anything until the order has
 * loaded.
 */
package com.selsarix.anxincow.activity.cowsell.cowsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.OutStockListModel;
import com.selsarix.anxincow.model.SaleCowDetailInfo;
import com.selsarix.anxincow.model.SaleCowDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 销售单详情
 */
public class CowSaleDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{

    /**
     * Request ids passed to SimpleRequest and handed back in every callback: EDIT marks the
     * cattle-list fetch made for editing, and DATA marks the order-detail fetch.
     */
    private static final int EDIT = 11;
    private static final int DATA = 12;
    private String mSaleId;

    private TextView mTvNo;//销售单号
    private RelativeLayout mRlNo;
    private TextView mTvSale;
    private TextView mTvTotalPrice;
    private TextView mTvPrice;
    private TextView mTvSaler;
    private TextView mTvSaleTime;
    private TextView mTvSaleMethod;
    private TextView mTvCustomerName;
    private TextView mTvCustomerPhone;
    private TextView mTvAdress;
    private TextView mTvRemark;
    private TextView mTvFeedFee;
    private RelativeLayout mRlRemark;
    private TextView mEditBtn;
    /**
     * True while an EDIT request is in flight, so repeated taps on the edit button send only one
     * request; onFinish clears it.
     */
    private boolean mIsEditClick;
    /**
     * Order loaded by the DATA request. It stays null until that reply arrives, and the click
     * handlers check it before acting.
     */
    private SaleCowDetailInfo data;

    @Override
    public void beforeViewData() {
        // Stored here and sent as the only parameter of the detail request.
        mSaleId = getIntent().getStringExtra("saleId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_sale_detail_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvNo = (TextView) findViewById(R.id.id_tv_cow_no);
        mRlNo = (RelativeLayout) findViewById(R.id.id_rl_no);
        mTvSale = (TextView) findViewById(R.id.id_tv_sale_num);
        mTvTotalPrice = (TextView) findViewById(R.id.id_tv_sale_total_price);
        mTvPrice = (TextView) findViewById(R.id.id_tv_sale_price);
        mTvFeedFee = (TextView) findViewById(R.id.id_tv_sale_total_feed_fee);
        mTvSaler = (TextView) findViewById(R.id.id_tv_saler);
        mTvSaleTime = (TextView) findViewById(R.id.id_tv_sale_time);
        mTvSaleMethod = (TextView) findViewById(R.id.id_tv_sale_method);
        mTvCustomerName = (TextView) findViewById(R.id.id_tv_customer_name);
        mTvCustomerPhone = (TextView) findViewById(R.id.id_tv_customer_phone);
        mTvAdress = (TextView) findViewById(R.id.id_tv_customer_address);
        mTvRemark = (TextView) findViewById(R.id.id_tv_remark_data);
        mRlRemark = (RelativeLayout) findViewById(R.id.id_rl_remark);
        mEditBtn = (TextView) findViewById(R.id.title_right_btn);
    }

    private void initData() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("销售单详情");
        mEditBtn.setText("编辑");
        // Hidden until fillData sees the order is editable, so it cannot be tapped before any
        // order data exists.
        mEditBtn.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mRlNo.setOnClickListener(this);
        mEditBtn.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("saleId", mSaleId);
        SimpleRequest.requestPost("/v1/iSaleOrder/info", params, DATA, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // Needs a loaded order, because its id is the request parameter, and a false flag.
                // onFinish resets the flag once the EDIT request ends, whether it succeeded or
                // failed.
                if (data!= null && !mIsEditClick){
                    mIsEditClick = true;
                    ArrayMap<String, String> maps = new ArrayMap<String, String>();
                    maps.put("saleOrderId", data.getSaleOrderId());
                    SimpleRequest.requestPost("/v1/iSaleOrder/orderBeefs", maps, EDIT, this);
                }
                break;
            case R.id.id_rl_no:
                if (data!= null){
                    Bundle bundle = new Bundle();
                    bundle.putString("saleOrderId", data.getSaleOrderId());
                    intentTo(SaleCowListActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Shown for both request ids; onFinish dismisses it.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        if (requestId == DATA){
            SaleCowDetailModel model = JsonUtil.fromJson(result, SaleCowDetailModel.class);
            // The field is overwritten even when the reply carries no data, which leaves both
            // click handlers inactive.
            data = model.getData();
            if (data != null){
                fillData(data);
            }
        } else if (requestId == EDIT){
            OutStockListModel model = JsonUtil.fromJson(result, OutStockListModel.class);
            ArrayList<OutStockListModel.DataList> cowList = model.getData().getList();
            // With an empty or missing list nothing happens; the edit screen opens only when at
            // least one cow came back.
            if (cowList != null && cowList.size() > 0){
                //待编辑销售单的销售牛只列表
                ArrayList<ChildModel> childList = new ArrayList<>();
                for (int i = 0; i < cowList.size(); i++) {
                    // This local hides the field only inside the loop; the data put into the
                    // intent below is the loaded order held in the field.
                    OutStockListModel.DataList data = cowList.get(i);
                    ChildModel model2 = new ChildModel();
                    // Only the receive time of each cow is carried into the ChildModel entries
                    // handed to the edit screen.
                    model2.setReceiveTime(data.getReceiveTime());
                    childList.add(model2);
                }

                Intent intent = new Intent(CowSaleDetailActivity.this, AddEditSaleActivity.class);
                intent.putExtra("info", data);
                intent.putExtra("cowList", childList);
                startActivity(intent);
            }
        }
    }

    /**
     * 填充数据
     * @param data
     */
    private void fillData(SaleCowDetailInfo data) {
        mTvNo.setText("销售单号 : " + data.getSaleOrderId());
        mTvSale.setText("售出牛只 " + data.getTotalCount() + "头（公 / 母 : " +
                data.getMaleCount() + " / " + data.getFemaleCount()+"）");
        mTvTotalPrice.setText("售牛总价 : " + data.getTotalPrice() + "元");
        mTvPrice.setText("其它销售费用 : " + data.getFee() + "元");
        mTvFeedFee.setText("在售饲养费总计：" + data.getSellFeedFeeTotal() +"元");

        mTvSaler.setText("销售人 : " + data.getSaler());
        mTvSaleTime.setText("售出时间 : " + TextUtil.trimLastThreeChars(data.getSaleTime()));
        mTvSaleMethod.setText("结算方式 : " + data.getPayWayDisplay());
        mTvCustomerName.setText("客户名称 : " + data.getCustomer());
        mTvCustomerPhone.setText("客户电话 : " + data.getCustomerMobile());
        mTvAdress.setText("客户地址 : " + data.getCustomerAddress());
        // An empty remark leaves the remark row at its layout visibility; only a non-empty one
        // makes it visible.
        if (!TextUtils.isEmpty(data.getRemark())){
            mRlRemark.setVisibility(View.VISIBLE);
            mTvRemark.setText(data.getRemark());
        }
        // The flag is compared as the string "1"; any other value, including null, hides the edit
        // button.
        if ("1".equals(data.getIsEditable())){
            mEditBtn.setVisibility(View.VISIBLE);
        } else {
            mEditBtn.setVisibility(View.INVISIBLE);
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
        // Only the EDIT request clears the double-tap guard; the DATA request just hides the
        // loading view.
        if (requestId == EDIT){
            mIsEditClick = false;
        }
        dismissLoadingView();
    }
}
