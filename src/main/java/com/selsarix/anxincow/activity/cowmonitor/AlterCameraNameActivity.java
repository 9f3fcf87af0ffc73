/*
 * Lets the user rename one camera. It reads the camera id and current name from the launching
 * intent, puts the name in a clearable edit field, and enables the finish button only while the
 * trimmed text is non-empty. Pressing finish posts the farm id, camera id and trimmed name to the
 * rename endpoint. On success it shows the server's "msg" text and returns the trimmed name as the
 * "data" extra with RESULT_OK before closing. On failure or an empty success it only shows a toast
 * and stays open, and the loading view is shown from onStart until onFinish.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 修改摄像机名称
 *
 */
public class AlterCameraNameActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener,EditTextClear.OnTextChangedListener {

    private String mShowName;
    private int mCid;
    private EditTextClear mEditTextClear;
    private Button mBtn;

    @Override
    public void beforeViewData() {
        // Falls back to -1 when the intent has no "cid", and that value would then be sent as
        // "-1".
        mCid = getIntent().getIntExtra("cid",-1);
        mShowName = getIntent().getStringExtra("showName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_alter_camera_name_layout);
        findView();
        initListener();
    }

    private void findView() {
        mEditTextClear = (EditTextClear) findViewById(R.id.id_et_alter_name);
        mBtn = (Button) findViewById(R.id.id_btn_finish);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle_text)).setText("修改摄像机名称");

        mEditTextClear.setOnTextChangedListener(this);
        mBtn.setOnClickListener(this);

        // initListener reads mShowName, so beforeViewData must already have filled it from the
        // intent.
        mEditTextClear.setText(mShowName);
        // The selection index is the name's length, e.g. 6 for "Barn 2", which is the position
        // just past the last character.
        mEditTextClear.setSelection(mShowName.length());   //将光标追踪到内容的最后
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
            case R.id.id_btn_finish:
                submitData();
                break;
        }
    }

    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId",PrefsUtil.getString("farmId"));
        // The params map holds only strings, so the int id is turned into text, e.g. 12 becomes
        // "12".
        params.put("cId",mCid+"");
        // The name is trimmed here, and the button check also counts trimmed length, so a name of
        // only spaces keeps the button disabled.
        params.put("showName",mEditTextClear.getText().toString().trim());
        // Request id 0 is passed, but none of the callbacks below look at requestId.
        SimpleRequest.requestPost("/v1/camera/changeName", params, 0, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        showShortToast(JsonUtil.getJsonString(result,"msg"));
        Intent intent = new Intent();
        // The trimmed field text is the same value that was sent, as long as the field was not
        // edited during the request; AlterCameraNameSettingActivity reads this "data" extra to
        // update its row title.
        intent.putExtra("data",mEditTextClear.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Only a toast is shown here: no result is set and the screen stays open for another try.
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
        switch (id) {
            case R.id.id_et_alter_name:
                // Leading and trailing spaces are ignored, so "  " trims to length 0 and disables
                // the button, while " a " trims to length 1 and enables it.
                if (s.toString().trim().length()>0){
                    mBtn.setEnabled(true);
                }else
                    mBtn.setEnabled(false);
                break;
        }
    }

    @Override
    public void afterTextChanged(int id, Editable s) {

    }
}
