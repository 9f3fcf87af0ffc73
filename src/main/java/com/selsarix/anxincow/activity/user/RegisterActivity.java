/*
 * Registration screen that gathers phone, password, verification code and user name, while the
 * actual validation, code requests and submission are handed to RegisterPresenter. Location lookup
 * starts in beforeViewData, views are bound in initLayoutView, and requestNetData wires every view
 * into the presenter. The register button only hides the keyboard and calls the presenter's
 * submit.
 */
package com.selsarix.anxincow.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.manager.LocationManager;
import com.selsarix.anxincow.presenter.RegisterPresenter;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *
 * 功能描述：注册页面
 */
public class RegisterActivity extends BaseActivity {

    private EditTextClear mEtPhoneNum;
    private EditTextClear mEtPwd;
    private CheckBox mCbEye;
    private EditTextClear mEtCode;
    private TextView mTvTimer;
    private EditTextClear mEtUser;
    private Button mBtnRegister;
    /**
     * Assigned only in requestNetData, so a register tap before that call would hit a null
     * presenter.
     */
    private RegisterPresenter mPresenter;

    @Override
    public void beforeViewData() {
        //获取位置
        LocationManager.getInstance().startLocation();

    }

    @Override
    public void initLayoutView() {

        setContentView(R.layout.activity_register_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        mEtPhoneNum = (EditTextClear) findViewById(R.id.id_etc_phone);
        mEtPwd = (EditTextClear) findViewById(R.id.id_etc_set_pwd);
        mCbEye = (CheckBox) findViewById(R.id.id_cb_eye);
        mEtCode = (EditTextClear) findViewById(R.id.id_etc_auth_code);
        mTvTimer = (TextView) findViewById(R.id.id_tv_timer);
        mEtUser = (EditTextClear) findViewById(R.id.id_et_user_name);
        mBtnRegister = (Button) findViewById(R.id.id_btn_register);

    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("注册");
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        //注册的逻辑
        mPresenter = new RegisterPresenter(this)
                .setShowPasswordCheckBox(mCbEye)
                .setPhoneInput(mEtPhoneNum)
                .setPasswordInput(mEtPwd)
                .setNameInput(mEtUser)
                .setAuthCodeInput(mEtCode)
                .setRegisterButton(mBtnRegister)
                .setAuthCodeButton(mTvTimer)
                .execute();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_btn_register:
                // Keyboard is closed first so that whatever the presenter shows during submission
                // stays visible.
                hideKeyBoard();
                mPresenter.submit();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
