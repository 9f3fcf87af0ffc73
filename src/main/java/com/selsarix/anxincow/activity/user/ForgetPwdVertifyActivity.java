/*
 * Lets a user reset a forgotten password by entering a verification code sent to the phone number
 * passed in the "phone" intent extra, plus a new password. The number is read once in
 * beforeViewData and then used both to request a code through AuthCodeManager and as the "mobile"
 * field of the reset POST. Text-watcher callbacks from the two input fields update two flags and
 * enable the confirm button only while both fields pass their length checks. A successful reset
 * finishes both this screen and ForgetPwdImageActivity.
 */
package com.selsarix.anxincow.activity.user;

import android.content.Intent;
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
import com.selsarix.anxincow.manager.AuthCodeManager;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *
 * 功能描述：修改密码，填写收到的验证码
 */
public class ForgetPwdVertifyActivity extends BaseActivity implements EditTextClear.OnTextWatcherListener {

    private EditTextClear mEtPhone;
    private EditTextClear mEditTextClear;
    private TextView mTextView;
    private CheckBox mCheckBox;
    private Button mBtnLogin;
    /**
     * Phone number from the previous screen; never edited here, and null if the "phone" extra was
     * absent.
     */
    private String mPhoneNum;
    /**
     * Set in onTextChanged: true while the code field holds at least 4 characters.
     */
    private boolean isPhoneEmpty;
    /**
     * Set in onTextChanged: true while the new password is 6 to 25 characters long.
     */
    private boolean isPwdEmpty;

    @Override
    public void beforeViewData() {
        Intent intent = getIntent();
        mPhoneNum = intent.getStringExtra("phone");

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_forget_pwd_vertify_layout);
        mEtPhone = (EditTextClear) findViewById(R.id.id_et_phone_vertify);
        mEditTextClear = (EditTextClear) findViewById(R.id.id_et_new_pwd);
        mTextView = (TextView) findViewById(R.id.id_tv_vertify);
        mCheckBox = (CheckBox) findViewById(R.id.id_check_eye);
        mBtnLogin = (Button) findViewById(R.id.id_btn_sure);
        initListener();
        modifyParams();
    }

    private void modifyParams() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("忘记密码");

    }

    private void initListener() {
        mBtnLogin.setOnClickListener(this);
        mEtPhone.setOnTextWatcherListener(this);
        mTextView.setOnClickListener(this);
        mEditTextClear.setOnTextWatcherListener(this);
        // The eye checkbox toggles whether the new password is masked.
        mCheckBox.setOnCheckedChangeListener(isShowPwdWatcher());

    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener isShowPwdWatcher() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                VdsAgent.onCheckedChanged(this, compoundButton, isCheck);
                if (isCheck) {
                    // Checked shows the password as plain text; unchecked masks it again.
                    mEditTextClear.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEditTextClear.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //refresh
                mEditTextClear.postInvalidate();
                //光标跟随
                mEditTextClear.setSelection(mEditTextClear.getText().length());
            }
        };
    }

    @Override
    public void requestNetData() {
        //请求验证码
        getCode();

    }

    private void getCode() {
        // The same view, "2" and phone number are passed on every request, whether from page load
        // or from a tap.
        AuthCodeManager.authCode(mTextView,"2",mPhoneNum);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_tv_vertify:
                getCode();
                break;
            case R.id.id_btn_sure:
                modifyPhoneWithPwd();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Posts the phone number, the new password and the typed code; the code comes from mEtPhone,
     * which is bound to the verification-code field.
     */
    private void modifyPhoneWithPwd() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mPhoneNum);
        map.put("newPwd", mEditTextClear.getText().toString());
        map.put("code", mEtPhone.getText().toString());
          SimpleRequest.requestPost("/v1/user/findPwd2", map, 0, new SimpleRequest.ResponseHandlerListener() {
              @Override
              public void onStart(String tag, int requestId) {
                  showLoadingView();
              }

              @Override
              public void onSuccess(String result, int requestId) {
                  // Shows the server's "msg" field, then closes the earlier step of this flow and
                  // this screen, so the user lands back before the reset screens.
                  showLongToast(JsonUtil.getJsonString(result,"msg"));
                  ActivityStackUtils.finishActivity(ForgetPwdImageActivity.class);
                  finish();

              }

              @Override
              public void onSuccessEmpty(int status,String msg,int requestId) {
                  // A success response without data keeps the user on this screen and shows the
                  // server message.
                  Logger.logMessage("onSuccessEmpty---->"+status);
                  showShortToast(msg);
              }

              @Override
              public void onFailure(int errorCode, String result, String error,int requestId) {
                  Logger.logMessage("onSuccessEmpty---->"+errorCode);
                  showShortToast(error);
              }

              @Override
              public void onFinish(int requestId) {
                  dismissLoadingView();
              }
          });
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(int viewId, CharSequence charSequence, int i, int i1, int i2) {
        switch (viewId) {
            case R.id.id_et_phone_vertify:
                // Example: typing "123" keeps the button disabled; the fourth digit sets the flag,
                // and the button enables only if the password flag is already true.
                if (charSequence.length() >= 4) {
                    isPhoneEmpty = true;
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
                // Example: "abc12" (5 characters) disables the button; "abc123" enables it when
                // the code flag is true; a 26th character disables it again.
                if (charSequence.length() >= 6 && charSequence.length() <= 25) {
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
    public void afterTextChanged(int viewId, Editable editable) {

    }
}
