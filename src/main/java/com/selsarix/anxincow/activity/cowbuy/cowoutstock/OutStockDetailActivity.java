/*
 * Loads one outbound order and spreads it over four section widgets. The outId from the intent is
 * posted to /v1/iOutOrder/info. The JSON reply is parsed into a single OutStockDetailModel, and
 * that same object goes to the progress, cow number, transport and photo views. A loading view is
 * shown when the request starts and dismissed in onFinish; empty or failed replies only raise a
 * toast with the server text.
 */
package com.selsarix.anxincow.activity.cowbuy.cowoutstock;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.OutStockDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.OutStockDetailCowNoView;
import com.selsarix.anxincow.widget.OutStockDetailPicsView;
import com.selsarix.anxincow.widget.OutStockDetailProgressView;
import com.selsarix.anxincow.widget.OutStockDetailTransportingView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
    出库单详情类
 */
public class OutStockDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    
    /**
     * Section views each render their own part of the shared OutStockDetailModel; none of them is
     * filled until a reply parses.
     */
    private OutStockDetailProgressView mStepView;
    private OutStockDetailCowNoView mCowNo;
    private OutStockDetailTransportingView mTransView;
    private OutStockDetailPicsView mPicsView;
    
    private String mOutId;

    @Override
    public void beforeViewData() {
        // Read here so requestNetData can send it; if the extra is missing the request goes out
        // with a null outId.
        mOutId = getIntent().getStringExtra("outId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_out_stock_detail_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        
        mStepView = (OutStockDetailProgressView) findViewById(R.id.id_step_view);
        mCowNo = (OutStockDetailCowNoView) findViewById(R.id.id_cow_no_view);
        mTransView = (OutStockDetailTransportingView) findViewById(R.id.id_tv_transporting_view);
        mPicsView = (OutStockDetailPicsView) findViewById(R.id.id_pics_view);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("货单详情");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("outId",mOutId);
        // Request id 0 is the only one used, so the callbacks below ignore requestId.
        SimpleRequest.requestPost("/v1/iOutOrder/info",params,0,this);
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
        // The raw reply is logged in full before parsing.
        Logger.logMessage("出库单详情------->" + result);
        OutStockDetailModel model = JsonUtil.fromJson(result, OutStockDetailModel.class);
        // A reply that fails to parse gives null and leaves all four sections as laid out, with no
        // message to the user.
        if (model != null){
            mStepView.setData(model);
            mCowNo.setData(model);
            mTransView.setData(model);
            mPicsView.setData(model);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Shows only the error text; the raw result and the error code are not used.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }
}
