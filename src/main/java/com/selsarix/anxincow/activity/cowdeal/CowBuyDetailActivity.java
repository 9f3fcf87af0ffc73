/*
 * Shows the details of one buy-request deal. The "dealId" intent extra is posted to /v1/deal/info
 * by requestNetData, and onSuccess parses the JSON into a CowDealDetailModel and passes it to
 * setData, which fills the text views and the standard view. setData also stores the contact
 * mobile that the dial dialog uses when the number is tapped. Until a response has been shown,
 * mMobile is unset. onStart and onFinish show and hide the loading view around the request, and
 * empty or failed responses only show a toast.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CowDealDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.DealDetailStandardView;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛 求购详情
 */
public class CowBuyDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    /**
     * Read from the intent in beforeViewData and sent as the only parameter by requestNetData, so
     * requestNetData depends on beforeViewData having run first.
     */
    private String mDealId;

    private TextView mCowTitle;
    private TextView mTvDate, mTvCompany, mTvCount, mTvDestion, mTvContent, mTvName;
    private CheckedTextView mCtvValue;
    private DealDetailStandardView mDdsvSupply;


    private DialTelephoneDialog mDialTelephoneDialog;

    private CowDealDetailModel mCowModel;

    /**
     * Written only by setData from the response. showTeleDialog reads it each time the dialog
     * opens, so the dialog dials the most recently loaded number.
     */
    private String mMobile;


    @Override
    public void beforeViewData() {
        mDealId = getIntent().getStringExtra("dealId");
    }

    @Override
    public void initLayoutView() {
        // The layout must be set before findView and initListener, because both look up views
        // inside it.
        setContentView(R.layout.activity_cowbuy_detail_layout);
        initToolBar();

        findView();
        initListener();

    }

    private void initToolBar() {
        final TextView titleView = (TextView) findViewById(R.id.title_middle_text);
        titleView.setText("求购信息");
    }

    private void findView() {

        mTvDate = (TextView) findViewById(R.id.id_tv_date);
        mTvCompany = (TextView) findViewById(R.id.id_tv_company);
        mTvCount = (TextView) findViewById(R.id.id_tv_count);
        mTvDestion = (TextView) findViewById(R.id.id_tv_destion);
        mTvContent = (TextView) findViewById(R.id.id_tv_detail_content);
        mTvName = (TextView) findViewById(R.id.id_tv_name);
        mCtvValue = (CheckedTextView) findViewById(R.id.id_ctv_value);

        mCowTitle = (TextView) findViewById(R.id.tv_cow_title);

        mDdsvSupply = (DealDetailStandardView) findViewById(R.id.ddsv_supply);


    }

    private void initListener() {
        // The back button and the phone-number view both route to this activity's onClick, which
        // tells them apart by view id.
        findViewById(R.id.title_left_btn).setOnClickListener(this);


        findViewById(R.id.id_ctv_value).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("dealId", mDealId);

        // Request id 0 comes back in every callback. This screen sends only one kind of request,
        // so the callbacks ignore it.
        SimpleRequest.requestPost("/v1/deal/info",param,0,this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.title_left_btn:
                finish();
                break;


            case R.id.id_ctv_value:
                showTeleDialog();
                break;

            default:
                break;
        }
    }


    private void showTeleDialog() {
        // The dialog is created once on first use and then reused. The number is set again on
        // every show so that it matches the latest response.
        if(mDialTelephoneDialog == null)
         mDialTelephoneDialog = new DialTelephoneDialog(this);
        mDialTelephoneDialog.setDialNum(mMobile);
        mDialTelephoneDialog.show(getWindow().getDecorView());
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result--------->" + result);
        // A null result from fromJson leaves the screen exactly as laid out, with no data and no
        // error toast.
        CowDealDetailModel model = JsonUtil.fromJson(result, CowDealDetailModel.class);
        if (model != null) {
            mCowModel = model;
            setData(model);
        }


    }


    private void setData(CowDealDetailModel model) {
        CowDealDetailModel.Data data = model.getData();
        if (data != null) {

            mCowTitle.setText(data.getTitle());
            mTvDate.setText("发布时间："+data.getPublishTime());
            // An empty company name hides the whole line rather than showing the label with
            // nothing after it.
            if (!TextUtils.isEmpty(data.getEname())) {
                mTvCompany.setText("企业名称："+data.getEname());
            } else {
                mTvCompany.setVisibility(View.GONE);
            }
            // The number and unit are concatenated directly. For example, 20 with unit 头 shows as
            // 求购数量：20头.
            mTvCount.setText("求购数量：" + data.getNumber()+data.getNumUnit());
            // The province, city, county and street address are joined with no separator into a
            // single line.
            mTvDestion.setText(data.getProvince() + data.getCity() + data.getCounty()+data.getAddress());
            // An empty description shows 无 instead of leaving the content blank.
            mTvContent.setText(TextUtils.isEmpty(data.getDesc()) ? "无" : data.getDesc());
            mTvName.setText(data.getContactName());
            mMobile = data.getMobile();
            mCtvValue.setText(mMobile);

            // 有具体体重时显示体重区间，否则使用服务端给出的描述
            String realWeightStr = data.getWeightDisplay();
            // A weight of "0" is treated the same as an empty weight, so the server's weight
            // description is kept. Any other value is converted to a range label.
            if (!TextUtils.isEmpty(data.getWeight()) && !"0".equals(data.getWeight())) {
                realWeightStr = TextUtil.getWeightRangeLabel(data.getWeight());
            }
            mDdsvSupply.setStandardText(data.getKindDisplay(),data.getCowTypeDisplay(),realWeightStr,data.getSexDisplay());


        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Shows the server's message when the response carries no data.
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
