/*
 * Logs a user in with phone number and password and routes to the registration and forgot-password
 * screens. Both inputs report changes through onTextChanged, which keeps two validity flags and
 * enables the login button only when the phone field holds exactly 11 characters and the password
 * 6 to 25. userLogin posts the credentials; on success the raw response is stored in preferences,
 * the login state is set, the first farm (if any) is saved, and the activity stack is replaced by
 * MainActivity.
 */
package com.selsarix.anxincow.activity.user;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.BaseClient;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.GrowingTracker;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 *
 * 功能描述：登陆、注册页面
 */
public class LoginActivity extends BaseActivity implements EditTextClear.OnTextWatcherListener {

        private EditTextClear mEtPhone;
        private EditTextClear mEditTextClear;
        private TextView mTvForgetPwd;
        private Button mBtnLogin;
    /**
     * True only while the phone field holds exactly 11 characters.
     */
    private boolean isPhoneEmpty;
    /**
     * True only while the password length is between 6 and 25 inclusive.
     */
    private boolean isPwdEmpty;


    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_login_layout);
        mEtPhone = (EditTextClear) findViewById(R.id.id_et_phone);
        mEditTextClear = (EditTextClear) findViewById(R.id.id_et_pwd);
        mTvForgetPwd = (TextView) findViewById(R.id.id_tv_forget_pwd);
        mBtnLogin = (Button) findViewById(R.id.id_btn_login);
        initListener();
        modifyParams();
    }

    private void modifyParams() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("登录");
        ((TextView) findViewById(R.id.title_right_btn)).setText("注册");
    }

    private void initListener() {
        mTvForgetPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mEtPhone.setOnTextWatcherListener(this);
        mEditTextClear.setOnTextWatcherListener(this);
        findViewById(R.id.title_right_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_tv_forget_pwd:
                //跳转忘记密码页
                intentTo(ForgetPwdImageActivity.class);
                break;
            case R.id.id_btn_login:
                userLogin();
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                intentTo(RegisterActivity.class);
                break;
         }

    }

    private void userLogin() {
        // The keyboard is hidden before the request so the loading view is not covered.
        hideKeyBoard();

        String phoneNum = mEtPhone.getText().toString();

        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("mobile",phoneNum);
        map.put("password",mEditTextClear.getText().toString());

        SimpleRequest.requestPost("/v1/user/login", map, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
                showLoadingView();
            }

            @Override
            public void onSuccess(String result, int requestId) {
                // The whole response body is kept under "user" before the cookie is set and the
                // login flag is written.
                PrefsUtil.putString("user",result);
                BaseClient.setCookie();
                PrefsUtil.putBoolean("LOGIN_STATE",true);
                // The user id is tracked and navigation happens only when the parsed data is
                // non-null; otherwise the preferences above are still written but the user stays
                // on this screen.
                UserModel.Data userInfo = JsonUtil.fromJson(result, UserModel.class).getData();
                if (userInfo != null) {
                    GrowingTracker.setTrackingUser(userInfo.getId());
                    ArrayList<UserModel.FarmInfo> farms = userInfo.getFarms();

                    // Only the first farm in the list is remembered, its id under "farmId" and its
                    // name under "farmAddress"; with no farms these keys are left as they were.
                    if (farms != null && farms.size() > 0) {

                        UserModel.FarmInfo farmInfo = farms.get(0);
                        PrefsUtil.putString("farmId",farmInfo.getFarmId());
                        PrefsUtil.putString("farmAddress",farmInfo.getFarmName());

                        // Both branches clear the tracked activities before starting MainActivity,
                        // so the login and any earlier screens are gone and the new screen is
                        // started afterwards.
                        ActivityStackUtils.finishAllActivities();
                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                    } else {
                        ActivityStackUtils.finishAllActivities();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }

                }

            }

            @Override
            public void onSuccessEmpty(int status,String msg,int requestId) {
                // A success response with no data only shows the server message; no login state is
                // saved.
                showShortToast(msg);
            }

            @Override
            public void onFailure(int errorCode, String result, String error,int requestId) {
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
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        switch (viewId) {
            case R.id.id_et_phone:
                // Example: "1380013800" (10 digits) disables the button; the 11th digit sets the
                // flag and enables it if the password flag is already true; a 12th clears it
                // again.
                if (s.length() == 11) {
                    isPhoneEmpty = true;
                    if(isPwdEmpty) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                } else {
                    isPhoneEmpty = false;
                    mBtnLogin.setEnabled(false);
                }
                break;
            case R.id.id_et_pwd:
                //长度6-25位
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
    public void afterTextChanged(int viewId, Editable editable) {

    }


}
