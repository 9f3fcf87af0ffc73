/*
 * Lets the signed-in user change their password by sending the stored mobile number, the current
 * password and a new one to the reset endpoint. beforeViewData reads the mobile number from the
 * saved user JSON before the layout is built, so it is ready when the request is made. Both
 * password fields report edits to onTextChanged, which enables the confirm button only while each
 * field holds 6 to 25 characters. A check box toggles whether the new password is shown as plain
 * text. On success the server's msg is shown and the screen closes; the other outcomes only show a
 * toast.
 */
package com.selsarix.anxincow.activity.user;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 修改密码
 *
 */
public class AlterPwdActivity extends BaseActivity implements EditTextClear.OnTextChangeListener {

    private Button mBtnLogin;
    private EditTextClear mEtPhone;
    private EditTextClear mEditTextClear;
    private CheckBox mCheckBox;
    //登录上送手机号
    private String mPhoneNum;
    //输入栏内容是否有效
    private boolean isPhoneEmpty, isPwdEmpty;

    @Override
    public void beforeViewData() {
        //获取登录的手机号
        mPhoneNum = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class).getData().getMobile();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_alter_pwd_layout);
        mEtPhone = (EditTextClear) findViewById(R.id.id_et_phone_vertify);
        mEditTextClear = (EditTextClear) findViewById(R.id.id_et_new_pwd);
        mCheckBox = (CheckBox) findViewById(R.id.id_check_eye);
        // This is the confirm button that submits the password change through modifyPhoneWithPwd.
        mBtnLogin = (Button) findViewById(R.id.id_btn_sure);
        initListener();
        modifyParams();
    }

    private void modifyParams() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("修改密码");
    }

    private void initListener() {
        mBtnLogin.setOnClickListener(this);
        mEtPhone.setOnTextChangeListener(this);
        mEditTextClear.setOnTextChangeListener(this);
        mCheckBox.setOnCheckedChangeListener(isShowPwdWatcher());
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener isShowPwdWatcher() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // When checked, the new password is shown as plain text; when unchecked, it is
                // masked again.
                if (isChecked) {
                    mEditTextClear.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEditTextClear.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEditTextClear.postInvalidate();
                // Keeps the cursor at the end of the text after the display mode changes.
                mEditTextClear.setSelection(mEditTextClear.getText().length());
            }
        };
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_btn_sure:
                //修改密码
                modifyPhoneWithPwd();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    //修改密码
    private void modifyPhoneWithPwd() {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        // The response handler is an anonymous listener, so a loading view covers the screen from
        // onStart until onFinish.
        paramsMap.put("mobile", mPhoneNum);
        // The field held in mEtPhone supplies the current password (pwd) and mEditTextClear
        // supplies the new one (newPwd); the mobile number comes from beforeViewData.
        paramsMap.put("pwd", mEtPhone.getText().toString());
        paramsMap.put("newPwd", mEditTextClear.getText().toString());
        SimpleRequest.requestPost("/v1/user/resetPwd", paramsMap, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
                showLoadingView();
            }

            @Override
            public void onSuccess(String result, int requestId) {
                // The success message is read from the msg key of the response JSON before the
                // screen closes.
                showLongToast(JsonUtil.getJsonString(result, "msg"));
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
        });
    }


    @Override
    public void beforeTextChanged(int id, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
        switch (id) {
            case R.id.id_et_phone_vertify:
                // Both bounds are inclusive: 5 characters disables the button, 6 or 25 counts as
                // valid, and 26 disables it again.
                if (s.length() >= 6 && s.length() <= 25) {
                    isPhoneEmpty = true;
                    // The button is enabled only if the other field is already valid. For example,
                    // typing a 6th character here while the new password has 8 enables it, but a
                    // new password of 3 keeps it off.
                    if (isPwdEmpty) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                } else {
                    isPhoneEmpty = false;
                    mBtnLogin.setEnabled(false);
                }
                break;
            case R.id.id_et_new_pwd:
                // The same 6–25 rule applies to the new password, checked against the first
                // field's flag.
                if (s.length() >= 6 && s.length() <= 25) {
                    isPwdEmpty = true;
                    if (isPhoneEmpty) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                } else {
                    isPwdEmpty = false;
                    mBtnLogin.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(int id, Editable s) {

    }

}
