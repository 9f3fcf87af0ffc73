/*
 * Shows the confirmation after a prevention registration is submitted, for vaccination
 * (result_type 1) or shed disinfection (result_type 2). The type read from the intent picks the
 * title and hint texts and decides which entry screen is closed along with this one. Both exits,
 * done or back and view records, finish that entry screen through ActivityStackUtils, so the user
 * does not land back on the form.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class YiMiaoResultActivity extends BaseActivity {

    private ImageView mTitleLeftBtn;
    private TextView mTitleMiddleText;
    private TextView mTvResultHint;
    private Button mBtnOver;
    private TextView mTvLookOrder;

    private int mResultType;

    @Override
    public void beforeViewData() {
        // Defaults to 0 when the extra is missing, in which case no texts are set and neither exit
        // does anything.
        mResultType = getIntent().getIntExtra("result_type", 0);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_yi_miao_result_layout);
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTitleLeftBtn = (ImageView) findViewById(R.id.title_left_btn);
        mTitleMiddleText = (TextView) findViewById(R.id.title_middle_text);
        mTvResultHint = (TextView) findViewById(R.id.tv_result_hint);
        mBtnOver = (Button) findViewById(R.id.btn_over);
        mTvLookOrder = (TextView) findViewById(R.id.tv_look_order);
        // The title back button is hidden, so its click listener is never reached and the system
        // back key goes through onBackPressed instead.
        mTitleLeftBtn.setVisibility(View.GONE);
    }

    private void initListener() {
        mTitleLeftBtn.setOnClickListener(this);
        mBtnOver.setOnClickListener(this);
        mTvLookOrder.setOnClickListener(this);
    }

    private void initParams() {
        if (mResultType == 1) {
            mTitleMiddleText.setText("疫苗接种登记");
            mTvResultHint.setText("疫苗接种登记已提交");
            mTvLookOrder.setText("查看登记档案");
        } else if (mResultType == 2) {
            mTitleMiddleText.setText("牛舍消毒登记");
            mTvResultHint.setText("牛舍消毒登记已提交");
            mTvLookOrder.setText("查看登记档案");
        }
    }

    @Override
    public void requestNetData() {

    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back always goes through intentTo, which for types 1 and 2
        // closes the entry screen and then this one.
        intentTo();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_over:
                intentTo();
                break;
            case R.id.tv_look_order:
                bottomIntentTo();
                break;
        }
    }

    private void bottomIntentTo() {
        if (mResultType == 1) {
            intentTo(RecordListActivity.class);
            ActivityStackUtils.finishActivity(VaccinationEditActivity.class);
            finish();
        } else if (mResultType == 2) {
            // Only the disinfection case passes skip_type 2 to RecordListActivity; the vaccination
            // case opens it with no extras.
            Intent intent = new Intent(this, RecordListActivity.class);
            intent.putExtra("skip_type", 2);
            startActivity(intent);
            ActivityStackUtils.finishActivity(ShedSterilizeActivity.class);
            finish();
        }
    }

    private void intentTo() {
        if (mResultType == 1) {
            ActivityStackUtils.finishActivity(VaccinationEditActivity.class);
            finish();
        } else if (mResultType == 2) {
            ActivityStackUtils.finishActivity(ShedSterilizeActivity.class);
            finish();
        }
    }
}
