/*
 * Shows a camera's current name in a single row and opens the rename screen for it. A CameraInfo
 * comes in through the "cameraInfo" extra. Tapping the row starts AlterCameraNameActivity with
 * request code 101, passing "cid" and "showName". When a result with data comes back, the new name
 * is stored in the CameraInfo and the row title is refreshed. Leaving by the title back button or
 * system back returns the current name as "data" with RESULT_OK, so the caller sees any rename.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.widget.CommonItemView3;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 摄像机名称设置
 *
 */
public class AlterCameraNameSettingActivity extends BaseActivity {


    private int mCid;
    private CommonItemView3 mCommonCamera;
    private CameraInfo mCameraInfo;

    @Override
    public void beforeViewData() {
        mCameraInfo = (CameraInfo) getIntent().getSerializableExtra("cameraInfo");
        // The "cameraInfo" extra is required, because its id is read right away.
        mCid = mCameraInfo.getCId();
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_alter_camera_name_setting_layout);
        findView();
        initListener();
    }

    private void findView() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("设置");
        mCommonCamera = (CommonItemView3) findViewById(R.id.id_comm_camera);
        mCommonCamera.setTitle(mCameraInfo.getShowName());
        mCommonCamera.hideCutLine(true);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mCommonCamera.setOnClickListener(this);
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
                goBack();
                break;
            case R.id.id_comm_camera:
                Bundle bundle = new Bundle();
                bundle.putInt("cid",mCid);
                bundle.putString("showName",mCameraInfo.getShowName());
                intentToForResult(AlterCameraNameActivity.class,101,bundle);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // goBack sets the result before super runs, so the returned name is in place when the
        // activity closes.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        Intent intent = new Intent();
        // This is the name after any rename, because onActivityResult writes the new name into
        // mCameraInfo.
        intent.putExtra("data",mCameraInfo.getShowName());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null check is made, with no check of requestCode or resultCode. If the rename
        // screen is left by its back button without setResult, data is null and the old name
        // stays.
        if (data != null) {
            mCameraInfo.setShowName(data.getStringExtra("data"));
            mCommonCamera.setTitle(mCameraInfo.getShowName());
        }
    }
}
