/*
 * Menu screen for cow management. initLayoutView sets the layout and title and makes this activity
 * the click listener for the back button and four entries. onClick then either closes the screen
 * or starts InWarehouseEditActivity, RemovalNumberActivity, WeightEditActivity or
 * WeedEditActivity. No data is loaded, so beforeViewData and requestNetData stay empty.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛只管理
 */

public class CowManagerActivity extends BaseActivity {

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_manager_layout);
        // Each clickable view here uses the activity itself as its listener, so every tap is
        // routed through onClick below.
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛只管理");

        findViewById(R.id.ll_in_order).setOnClickListener(this);
        findViewById(R.id.ll_out_order).setOnClickListener(this);
        findViewById(R.id.ll_weigh_order).setOnClickListener(this);
        findViewById(R.id.ll_weed_order).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Hands the click to the GrowingIO agent before the switch, so tracking sees every tap,
        // including the back button.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;

            case R.id.ll_in_order:
                startActivity(new Intent(this, InWarehouseEditActivity.class));
                break;
            case R.id.ll_out_order:
                startActivity(new Intent(this, RemovalNumberActivity.class));
                break;
            case R.id.ll_weigh_order:
                startActivity(new Intent(this, WeightEditActivity.class));
                break;
            case R.id.ll_weed_order:
                startActivity(new Intent(this, WeedEditActivity.class));
                break;
            default:
                break;
        }
    }
}
