/*
 * Displays the text passed in the detail intent extra under a fixed title; the back button is its
 * only action, and the screen makes no network request and keeps no state.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛舍信息
 */
public class ShedSterilizeDetailActivity extends BaseActivity {

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_shed_sterilize_detail_layout);


        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛舍信息");

        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("detail"));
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
        }
    }

}
