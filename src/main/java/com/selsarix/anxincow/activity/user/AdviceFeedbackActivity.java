/*
 * Collects written feedback and a contact number, then posts them with the device model and OS
 * release to the feedback endpoint. initLayoutView wires the views, shows the saved service phone
 * number, and pre-fills the phone field from the stored user JSON when one exists. Both inputs
 * report edits to the same onTextChanged/afterTextChanged pair, which keeps two flags and enables
 * the submit button only while both fields are non-empty. The activity is also the request's
 * response listener: it shows a loading view between onStart and onFinish and clears the advice
 * text after success.
 */
package com.selsarix.anxincow.activity.user;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 意见反馈
 *
 */
public class AdviceFeedbackActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener, CommonEditItemView.TextChangeWatcher, EditTextClear.OnTextChangeListener {

    private Button mBtnSubmint;
    private EditTextClear mEtcAdvice;
    private CommonEditItemView mCeivPhone;
    //电话拨打提示框
    private DialTelephoneDialog mDialPhoneDialog;
    /**
     * Each flag is true while its field holds at least one character; afterTextChanged needs both
     * flags true to enable submit.
     */
    private boolean isAdviceNull, isPhoneNull;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_advice_feedback_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("意见反馈");
        mBtnSubmint = (Button) findViewById(R.id.btn_submit);
        mBtnSubmint.setOnClickListener(this);
        findViewById(R.id.ll_service_phone).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_service_phone)).setText(PrefsUtil.getString("servicePhone"));
        mEtcAdvice = (EditTextClear) findViewById(R.id.etc_advice);
        //去除焦点时右侧的自带X
        mEtcAdvice.setShowClear(false);
        mEtcAdvice.setOnTextChangeListener(this);
        //联系电话
        mCeivPhone = (CommonEditItemView) findViewById(R.id.ceiv_phone);
        mCeivPhone.addTextChangeWatcher(this);
        mCeivPhone.setTitle4Char("联系电话");
        mCeivPhone.setEditHint("请输入手机号");
        mCeivPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mCeivPhone.setEditLength(11);
        mCeivPhone.hideCutLine(true);
        // The phone field is pre-filled only when a stored user JSON exists; an empty or missing
        // value leaves it blank for the user to type.
        String user = PrefsUtil.getString("user");
        if (!TextUtils.isEmpty(user)) {
            String mobile = JsonUtil.fromJson(user, UserModel.class).getData().getMobile();
            mCeivPhone.setEditText(mobile);
        }
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_submit:
                submitData();
                break;
            case R.id.ll_service_phone:
                showPhoneDialog();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The device value is the model and the release joined by a comma; for example, model "X1"
        // on release "9" gives "X1,9".
        params.put("device", android.os.Build.MODEL + ","
                + android.os.Build.VERSION.RELEASE);
        params.put("mobile", mCeivPhone.getEditText());
        params.put("content", mEtcAdvice.getText().toString().trim());
        // Request id 0 is passed back to every callback below; this screen sends only one request
        // type, so the callbacks ignore it.
        SimpleRequest.requestPost("/v1/user/feedback", params, 0, this);
    }


    //拨打电话
    private void showPhoneDialog() {
        // The dialog is created on first use and reused on later taps.
        if (mDialPhoneDialog == null) {
            mDialPhoneDialog = new DialTelephoneDialog(this);
        }
        mDialPhoneDialog.show(getWindow().getDecorView());
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        showShortToast("反馈成功");
        // Only the advice text is cleared after success; the phone number stays for a further
        // submission.
        mEtcAdvice.setText("");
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

    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        // The id tells which view changed, since both inputs share this listener.
        if (id == R.id.etc_advice) {
            if (!TextUtils.isEmpty(s)) {
                isAdviceNull = true;
            } else {
                isAdviceNull = false;
            }
        } else if (id == R.id.ceiv_phone) {
            if (!TextUtils.isEmpty(s)) {
                isPhoneNull = true;
            } else {
                isPhoneNull = false;
            }
        }
    }

    @Override
    public void afterTextChanged(int id, Editable s) {
        // Example: advice "ok" with an empty phone leaves isPhoneNull false, so the button stays
        // disabled until a phone digit is typed.
        if (isAdviceNull && isPhoneNull) {
            mBtnSubmint.setEnabled(true);
        } else {
            mBtnSubmint.setEnabled(false);
        }
    }
}
