/*
 * Shows a two-entry statistics menu whose items open report pages in the in-app web view.
 * initLayoutView inflates the layout and then runs initView, initData and initListener in that
 * order, because the data and listener steps use the item views that the first step looks up.
 * Every click lands in onClick, which either closes the screen or starts WebViewActivity with a
 * fixed report address and a page title matching the item's label.
 */
package com.selsarix.anxincow.activity.statisticsforms;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.widget.CommonItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 统计报表
 *
 */
public class StatisticsFormsMenuActivity extends BaseActivity {

    private CommonItemView mCustomMonth;
    private CommonItemView mSupplyInfo;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_statistics_forms_menu_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mCustomMonth = (CommonItemView) findViewById(R.id.id_comm_custom_month);
        mSupplyInfo = (CommonItemView) findViewById(R.id.id_comm_supply_info);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("统计报表");
        //自营月报
        mCustomMonth.setTitle("自营月报");
        mCustomMonth.setIconResource(R.mipmap.ic_custom_month);
        //供求信息统计
        mSupplyInfo.setTitle("供求信息统计");
        mSupplyInfo.setIconResource(R.mipmap.ic_supply_info);
        // Only the second item hides its cut line; the first item keeps it.
        mSupplyInfo.hideCutLine(true);
    }

    private void initListener() {
        // The activity itself is the click listener for the back button and both items, so onClick
        // must handle each of these ids.
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mCustomMonth.setOnClickListener(this);
        mSupplyInfo.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.id_comm_custom_month:
                //自营月报
                WebViewActivity.startActivity(this, "http://i.app-host.example/v1/statistics/monthReport", "自营月报");
                break;
            case R.id.id_comm_supply_info:
                //供求信息统计
                WebViewActivity.startActivity(this, "http://i.app-host.example/v1/statistics/dealReport", "供求信息统计");
                break;
        }
    }

}
