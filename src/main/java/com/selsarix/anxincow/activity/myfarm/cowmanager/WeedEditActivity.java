/*
 * Registers a culled cow. The form collects the cow number, a culling date (today by default,
 * changed through DatePickerHelper), a reason from a configured list and an expected residual
 * value, then posts them with the stored farmId to /v1/cowsOp/out. The reason list comes from the
 * cached config_info JSON parsed in beforeViewData, and both initLayoutView and the picker popup
 * read that list, so the default reason and the picker appear only when the list was loaded
 * non-empty beforehand. Text watchers on the number and value fields gate the submit button, and a
 * successful post opens OrderResultActivity with result_type 4 and closes this form.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.ConfigNameValue;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 淘汰牛登记
 */
public class WeedEditActivity extends BaseActivity implements
        SimpleRequest.ResponseHandlerListener,
        CommonEditItemView.TextChangeWatcher {

    private CommonEditItemView mCeivNum;
    private CommonItemView2 mCiv2Date;
    private CommonEditItemView mCeivMoney;
    private OptionsPopupWindow mCowCausePop;
    /**
     * Reason options from the cached config; null when config_info is empty, and then no reason
     * can be picked.
     */
    private ArrayList<ConfigNameValue> mCowOut;
    /**
     * Code value of the chosen reason, sent as reason; the row shows names while the request
     * carries values, and it is an empty string when no options exist.
     */
    private String mCowCause;
    private CommonItemView2 mCiv2Cause;
    private Button mBtnSubmit;

    /**
     * True when the number field has text, despite the name; both flags start false, so the submit
     * button is enabled only after both fields have received text.
     */
    private boolean isNumNull;
    private boolean isMoneyNull;
    @Override
    public void beforeViewData() {
        String config_info = PrefsUtil.getString("config_info");
        // Without a cached config the parse is skipped and mCowOut stays null.
        if (!TextUtils.isEmpty(config_info)) {
            ModuleConfigModel configModel = JsonUtil.fromJson(
                    config_info, ModuleConfigModel.class);
            mCowOut = configModel.getData().getOutReason();
        }
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_weed_edit_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvMiddle.setText("淘汰牛登记");

        mCeivNum = (CommonEditItemView) findViewById(R.id.ceiv_num);
        mCeivNum.setTitleChar("牛只编号");
        mCeivNum.setEditHint("请输入牛只编号");
        mCeivNum.addTextChangeWatcher(this);

        mCiv2Date = (CommonItemView2) findViewById(R.id.civ2_date);
        mCiv2Date.setTitleChar("淘汰日期");
        mCiv2Date.setValue(DateUtils.getToday());
        mCiv2Date.setOnClickListener(this);

        mCiv2Cause = (CommonItemView2) findViewById(R.id.civ2_cause);
        mCiv2Cause.setTitleChar("淘汰原因");
        // The first option is preselected, so a submit made without opening the picker still sends
        // that option's value.
        if (mCowOut != null && mCowOut.size() > 0) {
            mCiv2Cause.setValue(mCowOut.get(0).getName());
            mCowCause = mCowOut.get(0).getValue();
        } else {
            mCiv2Cause.setValueHint("请选择淘汰原因");
            mCowCause = "";
        }
        mCiv2Cause.setOnClickListener(this);

        mCeivMoney = (CommonEditItemView) findViewById(R.id.ceiv_money);
        mCeivMoney.setTitleChar("预计残值");
        mCeivMoney.setEditHint("请输入预计残值");
        mCeivMoney.setUnitText("元");
        mCeivMoney.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCeivMoney.addTextChangeWatcher(this);
        mCeivMoney.hideCutLine(true);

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
            case R.id.civ2_cause:
                showCowCauseSelectPop();
                break;
            case R.id.btn_submit:
                submitData();
                break;
        }
    }

    private void showCowCauseSelectPop() {
        // Does nothing when no options were loaded, so tapping the reason row then has no effect.
        if (mCowOut != null && mCowOut.size() > 0) {
            final ArrayList<String> options1Items = new ArrayList<>();
            for (ConfigNameValue nameValue : mCowOut) {
                options1Items.add(nameValue.getName());
            }
            // The popup is built once and reused, while its items are rebuilt from mCowOut on each
            // open.
            if (mCowCausePop == null) {
                mCowCausePop = new OptionsPopupWindow(this);
            }
            mCowCausePop.setPicker(options1Items);
            mCowCausePop.show(getWindow().getDecorView());
            mCowCausePop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes options1Items, which was filled in mCowOut order, so the
                    // same index yields the matching name and value; picking the third entry
                    // stores its value in mCowCause and shows its name in the row.
                    ConfigNameValue cow = mCowOut.get(options1);
                    mCowCause = cow.getValue();
                    mCiv2Cause.setValue(cow.getName());
                }
            });
        }
    }

    /**
     * Date and reason are not checked here; the button gating covers only the number and value
     * fields, so reason can be sent as an empty string.
     */
    private void submitData() {
        ArrayMap<String, String> keyValueMap = new ArrayMap<>();
        keyValueMap.put("farmId", PrefsUtil.getString("farmId"));
        keyValueMap.put("idno", mCeivNum.getEditText());
        keyValueMap.put("outDate", mCiv2Date.getValueText());
        keyValueMap.put("reason", mCowCause);
        keyValueMap.put("price", mCeivMoney.getEditText());
        SimpleRequest.requestPost("/v1/cowsOp/out", keyValueMap, 0, this);
    }

    private void showDateSelectPop() {
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {

            @Override
            public void onDateSelected(String dateStr) {
                mCiv2Date.setValue(dateStr);
            }
        }, mCiv2Date.getValueText());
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
        }else if(R.id.ceiv_money == id){
            if (!TextUtils.isEmpty(s)) {
                isMoneyNull = true;
            } else {
                isMoneyNull = false;
            }
        }

        // Example: typing a number while the value is empty gives true and false and keeps the
        // button disabled; entering 300 as the value then makes both true and enables it; clearing
        // the number disables it again.
        if(isNumNull && isMoneyNull){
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
        Intent intent = new Intent(this, OrderResultActivity.class);
        intent.putExtra("result_type", 4);
        startActivity(intent);
        // The form is finished after the result screen starts, so back navigation does not return
        // to the submitted form.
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
