/*
 * Runs the registration form. As the user types, it tracks whether each of four fields is valid
 * and enables the register button only when all are. It also sends verification-code requests and
 * switches the password between masked and plain text. On submit it checks the password length,
 * then posts the registration together with any known location. A successful response is stored as
 * the current user and marks the login state, and if it contains user data all activities are
 * closed and the main screen opens. Every setter must run before execute, and the activity calls
 * submit when the register button is pressed.
 */
package com.selsarix.anxincow.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.activity.user.RegisterActivity;
import com.selsarix.anxincow.manager.AuthCodeManager;
import com.selsarix.anxincow.manager.LocationManager;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.BaseClient;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.GrowingTracker;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.widget.EditTextClear;

public class RegisterPresenter implements SimpleRequest.ResponseHandlerListener, EditTextClear.OnTextChangedListener {

    private RegisterActivity      activity;
    private EditTextClear         phoneInput;
    private EditTextClear         authCodeInput;
    private EditTextClear         passwordInput;
    private EditTextClear         nameInput;
    private Button                registerButton;
    private CheckBox              showPasswordCheckBox;
    private TextView              authCodeButton;

    /**
     * These flags start false and change only in onTextChanged, so the register button stays
     * disabled until each field has been edited into a valid state.
     */
    private boolean               phoneValid;
    private boolean               authCodeValid;
    private boolean               passwordValid;
    private boolean               nameValid;

    public RegisterPresenter(Context context){
        activity=(RegisterActivity)context;
    }

    public RegisterPresenter setPhoneInput(EditTextClear phoneInput){
        this.phoneInput = phoneInput;
        return this;
    }

    public RegisterPresenter setPasswordInput(EditTextClear passwordInput){
        this.passwordInput = passwordInput;
        return this;
    }

    public RegisterPresenter setAuthCodeInput(EditTextClear authCodeInput){
        this.authCodeInput = authCodeInput;
        return this;
    }

    public RegisterPresenter setShowPasswordCheckBox(CheckBox checkBox){
        this.showPasswordCheckBox = checkBox;
        return this;
    }

    public RegisterPresenter setAuthCodeButton(TextView authCodeButton){
        this.authCodeButton = authCodeButton;
        return this;
    }

    public RegisterPresenter setNameInput(EditTextClear nameInput){
        this.nameInput = nameInput;
        return this;
    }

    public RegisterPresenter setRegisterButton(Button registerButton){
        this.registerButton = registerButton;
        return this;
    }

    /**
     * All four inputs, the checkbox and the code button must be set before this call, or the
     * bindings dereference null.
     */
    public RegisterPresenter execute(){
        passwordInput.setOnTextChangedListener(this);
        nameInput.setOnTextChangedListener(this);
        phoneInput.setOnTextChangedListener(this);
        authCodeInput.setOnTextChangedListener(this);
        bindAuthCodeButton();
        bindPasswordToggle();
        return this;
    }

    private void bindAuthCodeButton(){
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString().trim();
                // Only a blank phone field is rejected here; the length of 11 checked in
                // onTextChanged is not applied before requesting a code.
                if(!TextUtils.isEmpty(phone)){
                    AuthCodeManager.authCode(authCodeButton,"1",phone);
                }
            }
        });
    }

    private void bindPasswordToggle(){
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked shows the password as plain text; unchecked masks it again.
                        if(isChecked){
                            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }else{
                            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Swapping the transformation method can move the caret, so it is put back
                        // at the end of the text to let typing continue after the last character.
                        passwordInput.postInvalidate();
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
        });
    }

    /**
     * Submit checks only the password length here; the other fields are guarded by the button's
     * enabled state from onTextChanged.
     */
    public RegisterPresenter submit(){
        validateInput();
        return this;
    }

    private void validateInput(){
        String password = passwordInput.getText().toString().trim();
        // The length is measured after trimming. For example, "abc12" (5 characters) gets the
        // error toast and no request is sent, while "abc123" (6) goes to requestRegister. Together
        // with the 25-character limit in onTextChanged, this gives the 6 to 25 range named in the
        // message.
        if(password.length()<6){
            if(activity!=null){
                activity.showShortToast("密码错误，请输入6-25位字符");
            }
        }else{
            requestRegister();
        }
    }

    private void requestRegister(){
        ArrayMap<String, String> params = new ArrayMap<>();
        // Every field is trimmed before sending, including the password, so leading and trailing
        // spaces are never part of it.
        params.put("mobile", phoneInput.getText().toString().trim());
        params.put("pwd", passwordInput.getText().toString().trim());
        params.put("code", authCodeInput.getText().toString().trim());
        params.put("name",nameInput.getText().toString().trim());
        // Each location value is sent only if it is non-empty, so registration still works without
        // a location fix; the address goes under the key "grapAddr".
        String lat = LocationManager.getInstance().getLatitude();
        if(!TextUtils.isEmpty(lat)){
            params.put("lat",lat);
        }
        String lng = LocationManager.getInstance().getLongitude();
        if(!TextUtils.isEmpty(lng)){
            params.put("lng",lng);
        }
        String address = LocationManager.getInstance().getAddress();
        if(!TextUtils.isEmpty(address)){
            params.put("grapAddr",address);
        }
        SimpleRequest.requestPost("/v1/user/Register", params, 0, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (activity != null) {
            activity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("注册信息------>" + result);
        handleRegisterResult(result);
    }

    /**
     * The raw response is saved as "user" and the login flag is set before it is parsed. If the
     * data object is missing, the login state stays true but the user remains on this screen.
     */
    private void handleRegisterResult(String result){
        PrefsUtil.putString("user", result);
        BaseClient.setCookie();
        PrefsUtil.putBoolean("LOGIN_STATE", true);
        UserModel userModel = JsonUtil.fromJson(result, UserModel.class);

        UserModel.Data user = userModel.getData();
        if (user != null) {
            GrowingTracker.setTrackingUser(user.getId());
            // The activity stack is cleared before the main screen is started from this activity,
            // so the user cannot go back to registration.
            ActivityStackUtils.finishAllActivities();
            if (activity != null) {
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        Logger.logMessage("empty--->"+msg);
        if(activity!=null){
            activity.showShortToast(msg);
        }
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        Logger.logMessage("empty--->"+error);
        if(activity!=null){
            activity.showShortToast(error);
        }
    }

    @Override
    public void onFinish(int requestId) {
        if (activity != null) {
            activity.dismissLoadingView();
        }
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        // Only the flag of the field that changed is updated; the others keep their last value.
        // For the phone, exactly 11 characters counts as valid: 10 or 12 gives false. Any
        // non-empty code is valid. A password of 1 to 25 characters is valid, and the minimum of 6
        // is enforced later in validateInput.
        switch (viewId){
            case R.id.id_etc_phone://手机号码
                if(s.length() == 11){
                    phoneValid = true;
                }else{
                    phoneValid = false;
                }
                break;
            case R.id.id_etc_auth_code://验证码
                if(s.length() > 0){
                    authCodeValid = true;
                }else{
                    authCodeValid = false;
                }
                break;
            case R.id.id_etc_set_pwd://密码
                if(s.length() > 0&&s.length() <= 25){
                    passwordValid = true;
                }else{
                    passwordValid = false;
                }
                break;
            // The name check reads the input's current length instead of s, so it reflects the
            // field's full content.
            case R.id.id_et_user_name:
                if(nameInput.length()>0){
                    nameValid=true;
                }else{
                    nameValid=false;
                }
                break;
        }
        // The button state is recomputed on every change, including events from views not matched
        // above.
        if(nameValid&&authCodeValid&&phoneValid&&passwordValid){
            registerButton.setEnabled(true);
        }else{
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(int viewId, Editable editable) {

    }
}
