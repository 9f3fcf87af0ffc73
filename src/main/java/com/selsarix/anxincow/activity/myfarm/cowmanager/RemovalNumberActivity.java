/*
 * Looks up a cow by its number before opening the removal (出库) edit screen. The user types a
 * number into an EditTextClear whose text listener enables the out button only while the field is
 * non-empty. Tapping the button trims the text and posts it with the stored farmId to
 * /v1/cows/inInfo. The activity is its own response listener: onStart and onFinish show and hide
 * the loading view, onSuccess either forwards the searched number to RemovalEditActivity or toasts
 * the server message, and the empty and failure callbacks toast their message.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 出库登记填写牛只编号，调用inInfo接口
 */
public class RemovalNumberActivity extends BaseActivity implements
        SimpleRequest.ResponseHandlerListener{

    private EditTextClear mEtcInputNumber;
    /**
     * Number sent in the latest lookup; onSuccess reads this field to pass the number on, rather
     * than reading the text field again.
     */
    private String mIdNo;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_removal_number_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvMidle = (TextView) findViewById(R.id.title_middle_text);
        tvMidle.setText("出库登记");

        mEtcInputNumber = (EditTextClear) findViewById(R.id.etc_input_number);
        Button btn_over = (Button) findViewById(R.id.btn_out);
        btn_over.setOnClickListener(this);

        final Button finalBtn_over = btn_over;
        mEtcInputNumber.setOnTextChangeListener(new EditTextClear.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
                // Checks the raw length, so a number made only of spaces still enables the button,
                // and searchData then sends an empty idno after trimming.
                if (s.length() > 0) {
                    finalBtn_over.setEnabled(true);
                } else {
                    finalBtn_over.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(int id, Editable s) {

            }
        });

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
            case R.id.btn_out:  //出库登记
                String idno = mEtcInputNumber.getText().toString().trim();
                searchData(idno);
                break;
        }
    }

    private void searchData(String idno) {
        ArrayMap<String, String> keyValueMap = new ArrayMap<>();
        keyValueMap.put("idno", idno);
        keyValueMap.put("farmId", PrefsUtil.getString("farmId"));
        // Request id 0 is the only one this screen uses; the callbacks do not check requestId.
        SimpleRequest.requestPost("/v1/cows/inInfo", keyValueMap, 0, this);

        // Stored after the post is issued; onSuccess uses this value, not the current field text,
        // so edits made while the request runs do not change which number is forwarded.
        mIdNo = idno;
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("出库登记----------->" + JsonUtil.hasNonEmptyObject(result, "data") + "    result---------->" + result);
        // On the positive branch both idno and farmId travel to RemovalEditActivity in a Bundle,
        // and this screen stays open behind it; on the negative branch the response's msg field is
        // toasted and the user can correct the number and search again.
        if (JsonUtil.hasNonEmptyObject(result, "data")) {       //表示有这个牛只编号
            Bundle bundle = new Bundle();
            bundle.putString("idno", mIdNo);
            bundle.putString("farmId", PrefsUtil.getString("farmId"));
            intentTo(RemovalEditActivity.class, bundle);
        } else {  //没有这个牛只编号
            showShortToast(JsonUtil.getJsonString(result, "msg"));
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
