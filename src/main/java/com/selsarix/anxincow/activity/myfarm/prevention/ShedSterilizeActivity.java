/*
 * Lets the user pick a disinfection date and passes it on to the shed list screen. The date row
 * starts at DateUtils.getToday(), a tap opens DatePickerHelper seeded with the row's current text,
 * and the chosen string replaces the row value. btn_next then sends whatever text the row shows as
 * the date extra, which ShedSterilizeListActivity reads and submits as doDate.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛舍消毒
 */
public class ShedSterilizeActivity extends BaseActivity {

    private CommonItemView2 mCiv2Date;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_shed_sterilize_layout);


        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛舍消毒登记");

        mCiv2Date = (CommonItemView2) findViewById(R.id.civ2_date);
        mCiv2Date.setTitleChar("消毒日期");
        // Without a pick, the user submits today's date in the format DateUtils.getToday()
        // returns.
        mCiv2Date.setValue(DateUtils.getToday());
        mCiv2Date.hideCutLine(true);
        mCiv2Date.setOnClickListener(this);

        findViewById(R.id.btn_next).setOnClickListener(this);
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
            case R.id.civ2_date:
                showDateSelectPop();
                break;
            case R.id.btn_next:
                Intent intent = new Intent(this, ShedSterilizeListActivity.class);
                intent.putExtra("date", mCiv2Date.getValueText());
                startActivity(intent);
                break;
        }
    }

    /**
     * 日期选择器
     */
    private void showDateSelectPop() {
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                // The picker's string is shown as it is, so its format is exactly what the next
                // screen receives.
                mCiv2Date.setValue(date);
            }
        },mCiv2Date.getValueText());
    }
}
