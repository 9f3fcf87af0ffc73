/*
 * Collects the fields of a new purchase order and posts them to the create-order endpoint. The
 * fields are a name, a buyer prefilled from the saved user record, and a date-time that defaults
 * to now. Text-change callbacks keep one flag per required field and enable the submit button only
 * when both fields hold text. When the reply carries a non-empty order id, the screen broadcasts
 * refresh_indent so the order list reloads, opens the cow list for that order with adding allowed,
 * and closes itself.
 */
package com.selsarix.anxincow.activity.cowbuy.cowpurchase;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.NewPurcharseMenuModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PurchaseMenuActivity extends BaseActivity implements EditTextClear.OnTextChangeListener {

    private EditTextClear mEtCowName, mEtPurchaseName;
    private CommonItemView2 mCommTime;
    private Button mBtnOk;
    /**
     * Only hasPurchaseName starts true; hasCowName starts false. The buyer field is filled in
     * initData before initListener attaches the text listener, so that setText never reaches
     * onTextChanged, and the flag has to start true.
     */
    private boolean hasCowName, hasPurchaseName = true;     // 采购人默认就有

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {

        setContentView(R.layout.activity_purchase_menu_layout);
        initView();
        initData();
        initListener();

    }

    private void initView() {

        mEtCowName = (EditTextClear) findViewById(R.id.id_et_cow_name);
        mEtPurchaseName = (EditTextClear) findViewById(R.id.id_et_purchase_name);
        mCommTime = (CommonItemView2) findViewById(R.id.id_comm_time);
        mBtnOk = (Button) findViewById(R.id.id_btn_ok);

    }

    private void initData() {

        // title
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvTitleMiddle.setText("新建采购单");

        mEtCowName.setShowClear(false);

        // 把用户名显示出来
        UserModel userModel = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
        String name = userModel.getData().getName();
        mEtPurchaseName.setText(name);

        mCommTime.setTitle4Char("采购时间");   // 四个字
        // Defaults the time to now in yyyy-MM-dd HH:mm form, and this text is sent as buyTime
        // unchanged.
        mCommTime.setValue(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
        mCommTime.hideCutLine(true);

    }

    private void initListener() {

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mCommTime.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mEtCowName.setOnTextChangeListener(this);
        mEtPurchaseName.setOnTextChangeListener(this);

    }

    @Override
    public void requestNetData() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        switch (view.getId()) {

            case R.id.id_comm_time:
                chooseTime();
                break;

            case R.id.id_btn_ok:
                uploadData();
                break;

            case R.id.title_left_btn:
                finish();
                break;

        }

    }

    private void chooseTime() {

        // Passes the current value as the picker's starting point; the chosen string replaces it
        // as-is.
        DatePickerHelper.showDateTimePicker(PurchaseMenuActivity.this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                mCommTime.setValue(date);
            }
        }, mCommTime.getValueText());
    }

    private void uploadData() {

        ArrayMap<String, String> params = new ArrayMap<>();
        // Name and buyer are trimmed before sending, while the time is sent exactly as displayed.
        params.put("name", mEtCowName.getText().toString().trim());
        params.put("buyTime", mCommTime.getValueText());
        params.put("buyer", mEtPurchaseName.getText().toString().trim());

        // Request id 0 is never checked, since this anonymous listener serves only this one call.
        SimpleRequest.requestPost("/v1/IBuyOrder/createOrder", params, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {

                showLoadingView();

            }

            @Override
            public void onSuccess(String result, int requestId) {

                NewPurcharseMenuModel menuModel = JsonUtil.fromJson(result, NewPurcharseMenuModel.class);
                if (menuModel != null) {
                    // A reply without an order id does nothing here, though the loading view is
                    // still dismissed in onFinish.
                    if (!TextUtils.isEmpty(menuModel.getData().getOrderId())) {
                        // The same intent serves as both the broadcast and the start request. Its
                        // isAdd extra makes PurchaseIndentListActivity switch to its own-orders
                        // page, and orderId plus isAdd tell PurchaseCowListActivity which order to
                        // load and to show its add button.
                        Intent intent = new Intent(PurchaseMenuActivity.this, PurchaseCowListActivity.class);
                        intent.putExtra("orderId", menuModel.getData().getOrderId());
                        /**增加 isAdd 字段，如果为true则可以继续添加**/
                        intent.putExtra("isAdd", true);
                        intent.setAction("refresh_indent");
                        BroadcastHelper.sendBroadcast(intent);
                        startActivity(intent);
                        // Finishing here means going back from the cow list does not return to
                        // this form.
                        finish();
                    }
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
        });

    }

    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {

        // Each field's flag tracks whether its trimmed text is non-empty, so whitespace alone
        // counts as empty.
        switch (id) {

            case R.id.id_et_cow_name:
                if (s.toString().trim().length() > 0) {
                    hasCowName = true;
                } else {
                    hasCowName = false;
                }
                break;

            case R.id.id_et_purchase_name:
                if (s.toString().trim().length() > 0) {
                    hasPurchaseName = true;
                } else {
                    hasPurchaseName = false;
                }
                break;

        }

    }

    @Override
    public void afterTextChanged(int id, Editable s) {

        // Runs after onTextChanged has updated the flag, so the button reflects both fields after
        // every edit.
        if (hasCowName && hasPurchaseName) {
            mBtnOk.setEnabled(true);
        } else {
            mBtnOk.setEnabled(false);
        }

    }
}
