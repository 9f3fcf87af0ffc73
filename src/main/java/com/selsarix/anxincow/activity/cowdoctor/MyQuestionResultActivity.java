/*
 * Shows the result screen after a question is sent, picking a one-button or two-button layout from
 * the "type" extra. Finishing, or pressing back, goes through goOver, which either restarts the
 * question list (type 1) or broadcasts "refresh_list" (type 2) before closing. For type 2, the
 * second button opens the question list instead.
 */
package com.selsarix.anxincow.activity.cowdoctor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * <提问的结果页面>
 */
public class MyQuestionResultActivity extends BaseActivity {
    private int type;
    private Button btnComplete;//完成按钮
    private Button btnAgain;//我的提问

    @Override
    public void beforeViewData() {
        // Defaults to -1 when the extra is missing.
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    public void initLayoutView() {
        switch (type) {
            case 1:
                setContentView(R.layout.activity_my_question_result_layout);
                break;
            case 2:
                setContentView(R.layout.activity_my_question_double_btn_result_layout);
                break;
        }
        // With type -1 no layout was set, so looking up views would find nothing.
        if (type == -1) return;//异常情况，不初始化界面
        findView();
        initListener();
    }

    private void findView() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("我要提问");
        findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);//隐藏左侧按钮
        TextView tvResult = (TextView) findViewById(R.id.tv_result_hint);
        TextView tvResult2 = (TextView) findViewById(R.id.tv_result_hint2);
        tvResult.setText("恭喜你，提问成功");
        tvResult2.setText("牛大夫正在为您解答，请耐心等待");
        btnComplete = (Button) findViewById(R.id.btn_over);
        // Only the two-button layout has btn_again, so btnAgain stays null for type 1, and
        // initListener checks type the same way.
        if (type == 2) {
            btnAgain = (Button) findViewById(R.id.btn_again);
        }
    }

    private void initListener() {
        btnComplete.setOnClickListener(this);
        if (type == 2) {
            btnAgain.setOnClickListener(this);
            btnAgain.setText("我的提问");
        }
    }

    @Override
    public void requestNetData() {

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_over://完成
                goOver(type);
                break;
            case R.id.btn_again://我的提问
                intentTo(MyQuestionActivity.class);
                // Closes this screen after opening the list, so back does not return here.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the same refresh as the finish button.
        goOver(type);
        super.onBackPressed();
    }

    /**
     * <刷新提问列表并关闭当前页面>
     */
    private void goOver(int type) {
        if (type == 1) {
            // Asks ActivityStackUtils to finish MyQuestionActivity and then starts a new one, so
            // the list loads from page 1.
            ActivityStackUtils.finishActivity(MyQuestionActivity.class);
            intentTo(MyQuestionActivity.class);//刷新
        } else if (type == 2) {
            Intent intent = new Intent();
            // Receivers registered for this action are told to reload their list.
            intent.setAction("refresh_list");
            BroadcastHelper.sendBroadcast(intent);//通知列表刷新
        }
        finish();
    }
}
