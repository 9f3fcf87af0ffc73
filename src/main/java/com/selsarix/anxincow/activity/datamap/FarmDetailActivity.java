/*
 * Shows the detail page for one map entry that is either a cattle farm, a slaughter and processing
 * plant or a trade market, chosen by the "type" intent extra. beforeViewData reads the entry id
 * and type, and both the layout setup and requestNetData depend on them, so they must be read
 * first. The type picks the screen title, the endpoint and the key the id is posted under, and the
 * label for the amount field. The request callbacks pair a loading view (onStart, onFinish) with
 * either filling the text views from the parsed model or a toast.
 */
package com.selsarix.anxincow.activity.datamap;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.FarmDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛场 交易市场 屠宰加工厂 详情
 */
public class FarmDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvTitle;
    private TextView mTvContactName;
    private TextView mTvContactPhone;
    private TextView mTvFarmModel;
    private TextView mTvDetailAddress;
    /**
     * Id of the map entry, sent as the value of whichever key matches mType.
     */
    private String mMapId;
    /**
     * Expected to be "farm", "slaughter" or "trade"; any other value, or null, matches no branch,
     * so the title keeps its layout text and no request is sent.
     */
    private String mType;


    @Override
    public void beforeViewData() {
        mMapId = getIntent().getStringExtra("mapId");
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_farm_detail_layout);
        initView();
        initListener();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_middle_text);
        // The literal is on the left of equals, so a null mType falls through instead of throwing.
        if ("farm".equals(mType)) {
            title.setText("牛场详情");
        } else if ("slaughter".equals(mType)) {
            title.setText("屠宰加工厂详情");
        } else if ("trade".equals(mType)) {
            title.setText("交易市场详情");
        }
        mTvTitle = (TextView) findViewById(R.id.id_tv_title);
        mTvContactName = (TextView) findViewById(R.id.id_contact_name);
        mTvContactPhone = (TextView) findViewById(R.id.id_contact_phone);
        mTvFarmModel = (TextView) findViewById(R.id.id_farm_model);
        mTvDetailAddress = (TextView) findViewById(R.id.id_detail_address);
    }

    private void initListener() {
        // The activity is the listener; onClick handles only this back button.
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        if ("farm".equals(mType)) {
            map.put("farmMapId", mMapId);
            // Request id 0 is passed, and none of the callbacks read it.
            SimpleRequest.requestPost("/v1/farmMap/farmDetail", map, 0, this);
        } else if ("slaughter".equals(mType)) {
            map.put("slaughterMapId", mMapId);
            SimpleRequest.requestPost("/v1/slaughterMap/detail", map, 0, this);
        } else if ("trade".equals(mType)) {
            map.put("tradeMapId", mMapId);
            SimpleRequest.requestPost("/v1/tradeMap/detail", map, 0, this);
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
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // The views are filled only when parsing yields a model; otherwise they keep their layout
        // text.
        FarmDetailModel mFarmDetailModel = JsonUtil.fromJson(result, FarmDetailModel.class);
        if (mFarmDetailModel != null) {
            mTvTitle.setText(mFarmDetailModel.getData().getName());
            mTvContactName.setText("联系人：" + mFarmDetailModel.getData().getContactName());
            mTvContactPhone.setText("联系电话：" + mFarmDetailModel.getData().getContactMobile());
            if ("farm".equals(mType)) {
                // The same cowAmount field gets a per-type label and the unit "头" (head); for
                // example, cowAmount 120 with type "trade" shows "日均成交量：120头".
                mTvFarmModel.setText("牛场规模：" + mFarmDetailModel.getData().getCowAmount() + "头");
            } else if ("slaughter".equals(mType)) {
                mTvFarmModel.setText("屠宰厂规模：" + mFarmDetailModel.getData().getCowAmount() + "头");
            } else if ("trade".equals(mType)) {
                mTvFarmModel.setText("日均成交量：" + mFarmDetailModel.getData().getCowAmount() + "头");
            }
            mTvDetailAddress.setText("详细地址：" + mFarmDetailModel.getData().getAddress());
        }
    }


    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // The server answered without data, so its message is shown as-is.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Shows the error text, not the raw response.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Closes the loading view opened in onStart.
        dismissLoadingView();
    }
}
