/*
 * Lets the user pick a report mode (day or month) and a date, then opens
 * SlaughterHouseDetailActivity with that choice. mDay holds the mode and the text of mTvFilterDate
 * holds the date. The radio buttons reset both through setDefaultDate, and tapping the date opens
 * the picker for the current mode. The search button sends whatever date text is showing, together
 * with the slaughterhouse id. The defaults are yesterday in day mode and last month in month mode.
 */
package com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Date;

/**
 * 功能：屠宰报表筛选
 */
public class SlaughterhouseFilterDataActivity extends BaseActivity {

    private RadioButton mRbDay, mRbMonth;
    private TextView mTvFilterDate;
    private Button mMBtnSearch;
    /**
     * 0 means day and 1 means month; the value is -1 when the intent carries no "day" extra.
     */
    private int mDay;
    private String mSlaughterHouseId;

    @Override
    public void beforeViewData() {
        mDay = getIntent().getIntExtra("day", -1);
        mSlaughterHouseId = getIntent().getStringExtra("slaughterhouseId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_filter_data_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRbDay = (RadioButton) findViewById(R.id.id_rb_day);
        mRbMonth = (RadioButton) findViewById(R.id.id_rb_month);
        mTvFilterDate = (TextView) findViewById(R.id.id_tv_choose_filter_date);
        mMBtnSearch = (Button) findViewById(R.id.id_btn_search);
    }

    private void initData() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("筛选");
        setDefaultDate();
    }

    /**
     * With mDay at -1 neither branch runs, so no button is checked and the date text stays as the
     * layout set it.
     */
    private void setDefaultDate() {
        //默认按日统计
        if (mDay == 0) {
            mRbDay.setChecked(true);
            mTvFilterDate.setText(DateUtils.formatYesterday(new Date()));
        } else if (mDay == 1) {//按月统计
            mRbMonth.setChecked(true);
            getYMDate();
        }
    }

    private void getYMDate() {
        // Keeps the first seven characters so the text has the yyyy-MM shape that the month picker
        // comparison uses.
        String ymd = DateUtils.formatLastMonth(new Date()).substring(0, 7);
        mTvFilterDate.setText(ymd);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvFilterDate.setOnClickListener(this);
        mRbDay.setOnClickListener(this);
        mRbMonth.setOnClickListener(this);
        mMBtnSearch.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn://返回
                finish();
                break;
            case R.id.id_rb_day://日报表
                // Clicking a mode button resets the date to that mode's default and discards any
                // date picked earlier.
                mDay = 0;
                setDefaultDate();
                break;
            case R.id.id_rb_month://月报表
                mDay = 1;
                setDefaultDate();
                break;
            case R.id.id_btn_search://搜索
                searchData();
                break;
            case R.id.id_tv_choose_filter_date://选择日期
                // With mDay at -1 chooseTime matches neither type and no picker opens.
                chooseTime(mDay);
                break;
        }
    }

    private void searchData() {
        Bundle bundle = new Bundle();
        bundle.putString("chooseDate", mTvFilterDate.getText().toString());
        bundle.putString("slaughterId", mSlaughterHouseId);
        // Sent as the String "0" or "1", the form SlaughterHouseDetailActivity compares against
        // when setting its title.
        bundle.putString("day", mDay + "");
        intentTo(SlaughterHouseDetailActivity.class, bundle);
    }

    private void chooseTime(final int type) {
        if (type == 0) {
            DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
                @Override
                public void onDateSelected(String date) {

                    // compareDates gets today first and the picked date second. A result of -1
                    // replaces the pick with yesterday, and any other result keeps it.
                    int compareResult=DateUtils.compareDates(DateUtils.formatNow("yyyy-MM-dd"),
                            date,"yyyy-MM-dd");

                    if(compareResult == -1){
                        mTvFilterDate.setText(DateUtils.formatYesterday
                                (new Date()));
                    }else{
                        mTvFilterDate.setText(date);
                    }
                }
            }, mTvFilterDate.getText().toString().trim());
        } else if (type == 1) {
            DatePickerHelper.showYearMonthPicker(this, new DatePickerHelper.DateSelectedListener() {
                @Override
                public void onDateSelected(String date) {

                    // The same rule at month precision: a -1 result falls back to last month
                    // through getYMDate.
                    int compareResult = DateUtils.compareDates(DateUtils.formatNow("yyyy-MM"),
                            date,"yyyy-MM");

                    if(compareResult == -1){
                        getYMDate();
                    }else{
                        mTvFilterDate.setText(date);
                    }

                }
            }, mTvFilterDate.getText().toString().trim());
        }
    }
}
