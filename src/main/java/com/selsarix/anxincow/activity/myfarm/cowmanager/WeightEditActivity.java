/*
 * Records a weighing for one cow. The form takes the cow number, a weight in kg and a weighing
 * date (today by default, changed through DatePickerHelper) and posts them with the stored farmId
 * to /v1/cowsOp/addWeight. A shared text watcher passes each weight change through
 * TextUtil.limitDecimalInput and enables the submit button only while both number and weight have
 * text. On success the cowId read from the response goes to OrderResultActivity with result_type 3
 * and this form closes; other outcomes toast a message, and the loading view is shown from onStart
 * until onFinish.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 过磅登记
 */
public class WeightEditActivity extends BaseActivity implements
        SimpleRequest.ResponseHandlerListener,
        CommonEditItemView.TextChangeWatcher {

    private CommonEditItemView mCeivNum;
    private CommonEditItemView mCeivWeight;
    private CommonItemView2 mCiv2Date;
    private Button mBtnSubmit;

    /**
     * Each flag is true when its field has text; both start false, so submit stays disabled until
     * both fields have been typed into.
     */
    private boolean isNumNull;
    private boolean isWeightNull;
    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_weigh_edit_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvMiddle.setText("过磅登记");
        
        mCeivNum = (CommonEditItemView) findViewById(R.id.ceiv_num);
        mCeivNum.setTitleChar("牛只编号");
        mCeivNum.setEditHint("请输入牛只编号");
        mCeivNum.addTextChangeWatcher(this);
        
        mCeivWeight = (CommonEditItemView) findViewById(R.id.ceiv_weight);
        mCeivWeight.setTitleChar("过磅体重");
        mCeivWeight.setEditHint("请输入过磅体重");
        mCeivWeight.setUnitText("kg");
        mCeivWeight.setEditTextNo(true);
        mCeivWeight.addTextChangeWatcher(this);

        mCiv2Date = (CommonItemView2) findViewById(R.id.civ2_date);
        mCiv2Date.setTitleChar("过磅日期");
        mCiv2Date.setValue(DateUtils.getToday());
        mCiv2Date.hideCutLine(true);
        mCiv2Date.setOnClickListener(this);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.civ2_date:
                showDateSelectPop();
                break;
            case R.id.btn_submit:
                submitData();
                break;
        }
    }
    
    private void showDateSelectPop() {
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {

            @Override
            public void onDateSelected(String dateStr) {
                mCiv2Date.setValue(dateStr);
            }
        }, mCiv2Date.getValueText());
    }

    /**
     * Only number and weight are gated by the button; the date sends whatever the date row shows,
     * which is today unless the picker changed it.
     */
    private void submitData() {
        ArrayMap<String, String> keyValueMap = new ArrayMap<>();
        keyValueMap.put("farmId", PrefsUtil.getString("farmId"));
        keyValueMap.put("idno", mCeivNum.getEditText());
        keyValueMap.put("opDate", mCiv2Date.getValueText());
        keyValueMap.put("weight", mCeivWeight.getEditText());
        SimpleRequest.requestPost("/v1/cowsOp/addWeight", keyValueMap, 0, this);
    }

    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        if(R.id.ceiv_num == id){
            if (!TextUtils.isEmpty(s)) {
                isNumNull = true;
            } else {
                isNumNull = false;
            }
        }else if(R.id.ceiv_weight == id){
            // Runs on each weight change before the emptiness check; the number field never goes
            // through it.
            TextUtil.limitDecimalInput(s,mCeivWeight);
            if (!TextUtils.isEmpty(s)) {
                isWeightNull = true;
            } else {
                isWeightNull = false;
            }
        }

        // Example: a number of A12 with an empty weight leaves the button disabled; typing 450.5
        // as the weight enables it; deleting the weight disables it again.
        if(isNumNull && isWeightNull){
            mBtnSubmit.setEnabled(true);
        }else{
            mBtnSubmit.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(int id, Editable s) {

    }


    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // cowId is taken from the nested response data rather than from the form, since the form
        // only holds the cow number.
        String cowId = JsonUtil.getNestedJsonString(result, "cowId");
        Intent intent = new Intent(this, OrderResultActivity.class);
        intent.putExtra("result_type", 3);
        intent.putExtra("cowId", cowId);
        startActivity(intent);
        // Finishing removes the form from the back stack once the result screen is launched.
        finish();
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
