/*
 * Starts password recovery: the user enters an 11-character mobile number and the image captcha,
 * and the pair is posted to the find-password endpoint. loadImage clears the code field and
 * fetches a fresh captcha bitmap through a lazily created Volley queue. It runs on first layout,
 * on a tap on the image, on returning to this screen and after each unsuccessful submit, so the
 * code field is emptied whenever a new image is requested. On success the number and code are
 * handed in a Bundle to ForgetPwdVertifyActivity. onTextChanged enables the confirm button only
 * while the number has exactly 11 characters and the code has at least 4.
 */
package com.selsarix.anxincow.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.network.SimpleImageRequest;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 忘记密码
 *
 */
public class ForgetPwdImageActivity extends BaseActivity implements EditTextClear.OnTextChangeListener {

    private Button mBtnLogin;
    private EditTextClear mEtPhone;
    private EditTextClear mEditTextClear;
    private ImageView mImageView;
    /**
     * The queue is created on the first captcha load and is stopped and released in onDestroy.
     */
    private RequestQueue mRequestQueue;
    //输入栏内容是否有效
    private boolean isPhoneEmpty, isPwdEmpty;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_forget_pwd_image_layout);
        mEtPhone = (EditTextClear) findViewById(R.id.id_et_phone_vertify);
        mEditTextClear = (EditTextClear) findViewById(R.id.id_et_new_pwd);
        mImageView = (ImageView) findViewById(R.id.id_iv_image);
        mBtnLogin = (Button) findViewById(R.id.id_btn_sure);
        initListener();
        modifyParams();
    }

    private void modifyParams() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("忘记密码");
        //加载验证码
        loadImage();
    }

    private void loadImage() {
        // Clearing first discards any code typed for the previous image when a new one is
        // requested.
        clearEditText();
        if (mRequestQueue == null) {
            // The application context is used so the queue does not hold a reference to this
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(new SimpleImageRequest(NetRequestUtil.getImgUrl("/v1/captcha/index"),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        mImageView.setImageBitmap(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //本地加载一个默认的图
                        mImageView.setBackgroundResource(R.mipmap.default_vertify_code);
                    }
                }));
    }

    private void initListener() {
        mBtnLogin.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mEtPhone.setOnTextChangeListener(this);
        mEditTextClear.setOnTextChangeListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example back from the verify step, fetches a new captcha
        // and clears the code field.
        loadImage();
    }

    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts its dispatch threads; nulling the field lets a later
            // loadImage build a new queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    //清空图形验证码
    private void clearEditText() {
        // Guards against a call before initLayoutView has assigned the field.
        if (mEditTextClear != null) {
            mEditTextClear.setText("");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_btn_sure:
                //找回密码
                modifyPhoneWithCode();
                break;
            case R.id.id_iv_image:
                loadImage();
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    //找回密码
    private void modifyPhoneWithCode() {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("mobile", mEtPhone.getText().toString());
        paramsMap.put("code", mEditTextClear.getText().toString());
        SimpleRequest.requestPost("/v1/user/findPwd", paramsMap, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {
                showLoadingView();
            }

            @Override
            public void onSuccess(String result, int requestId) {
                Bundle bundle = new Bundle();
                // The values are read from the fields at response time and passed under the keys
                // phone and code.
                bundle.putString( "phone", mEtPhone.getText().toString());
                bundle.putString("code", mEditTextClear.getText().toString());
                intentTo(ForgetPwdVertifyActivity.class, bundle);
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {
                // Empty-success and failure both fetch a new captcha before showing the message,
                // so the user retries against a fresh image.
                loadImage();
                showShortToast(msg);
            }

            @Override
            public void onFailure(int errorCode, String result, String error, int requestId) {
                loadImage();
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
                // This is an exact match: 10 or 12 characters both disable the button, while 11
                // characters together with a 4-character code enable it.
                if (s.length() == 11) {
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
                // Only a lower bound applies here; for example, 3 characters disables the button,
                // and 4 or more enables it once the number is valid.
                if (s.length() >= 4) {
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
