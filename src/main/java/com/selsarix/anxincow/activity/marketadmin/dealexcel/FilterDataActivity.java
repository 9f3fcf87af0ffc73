/*
 * Lets the user pick a report period, then opens the market statement detail screen with it.
 * beforeViewData reads the mode and the market id from the launching intent; the mode is 0 for
 * day, 1 for month, or -1 when the extra is absent. initLayoutView then binds the views, fills in
 * a default date and makes this activity the click listener for every control. A radio click
 * rewrites mDay and resets the date text, and tapping the date text opens a picker that matches
 * mDay. The search button sends the text on screen, mDay and the market id.
 */
package com.selsarix.anxincow.activity.marketadmin.dealexcel;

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
 * 描述 ：筛选交易市场 （日报表 月报表 用户点击后，选择时间，跳转到H5）
 */
public class FilterDataActivity extends BaseActivity {

    private TextView mTvFilterDate;
    private Button mMBtnSearch;

    private RadioButton mRbDay;
    private RadioButton mRbMonth;
    /**
     * Values other than 0 or 1, such as the -1 fallback, leave no radio checked, show no default
     * date and make the date text open no picker.
     */
    private int mDay;//0是日报表 1是月报表
    private String mMarketId;

    @Override
    public void beforeViewData() {
        mDay = getIntent().getIntExtra("day", -1);
        mMarketId = getIntent().getStringExtra("marketId");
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
        TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
        tvTitle.setText("筛选");

        //界面显示默认的
        setDefaultDate();
    }

    /**
     * 设置初始默认时间
     */
    private void setDefaultDate() {
        // Runs at start and on each radio click, so switching mode always replaces a date the user
        // picked with that mode's default.
        if (mDay == 0) {
            mRbDay.setChecked(true);
            String yesterday = DateUtils.formatYesterday(new Date());
            mTvFilterDate.setText(yesterday);
        } else if (mDay == 1) {
            mRbMonth.setChecked(true);
            getYMDate();
        }
    }

    /**显示月份，格式为「yyyy-MM」*/
    private void getYMDate() {
        String lastMonth = DateUtils.formatLastMonth(new Date());
        // Keeps only the first seven characters, so a value shaped yyyy-MM-dd becomes yyyy-MM; the
        // formatted string must be at least seven characters long.
        String s = lastMonth.substring(0, 7);
        mTvFilterDate.setText(s);
    }

    private void initListener() {
        // All clicks go through onClick below, which dispatches on the view id.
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
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.id_rb_day:
                mDay = 0;
                setDefaultDate();
                break;
            case R.id.id_rb_month:
                mDay = 1;
                setDefaultDate();
                break;
            case R.id.id_tv_choose_filter_date:
                chooseTime(mDay);
                break;
            case R.id.id_btn_search:
                searchData();
                break;
        }
    }

    /**
     * 传输数据，跳转
     */
    private void searchData() {
        Bundle bundle = new Bundle();
        // The date comes from the text on screen, so whatever the picker or the default last wrote
        // there is what gets sent.
        bundle.putString("chooseDate", mTvFilterDate.getText().toString());
        bundle.putString("marketId", mMarketId);
        //0是日报表 1是月报表
        bundle.putString("day", mDay + "");
        intentTo(MarketStatementDetailActivity.class, bundle);
    }

    /**
     * 选择时间
     *
     * @param day 0是日报表 1是月报表
     */
    private void chooseTime(int day) {
        //日报表
        if (day == 0) {
            DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
                @Override
                public void onDateSelected(String time) {
                    //与当前日期比较，结果为-1时恢复默认日期
                    String currentDate = DateUtils.formatNow("yyyy-MM-dd");
                    // Compares the picked day with today in the same pattern; a result of -1
                    // replaces the choice with yesterday's date, and any other result keeps it.
                    int compareDates = DateUtils.compareDates(currentDate, time,
                            "yyyy-MM-dd");
                    if (compareDates == -1) {
                        String yesterday = DateUtils.formatYesterday(new Date());
                        mTvFilterDate.setText(yesterday);
                    } else {
                        mTvFilterDate.setText(time);
                    }
                }
            }, mTvFilterDate.getText().toString().trim());
        } else if (day == 1) {  //月报表
            DatePickerHelper.showYearMonthPicker(this, new DatePickerHelper.DateSelectedListener() {
                @Override
                public void onDateSelected(String time) {
                    //与当前月份比较，结果为-1时恢复默认月份
                    String currentDate = DateUtils.formatNow("yyyy-MM");
                    int compareDates = DateUtils.compareDates(currentDate, time,
                            "yyyy-MM");
                    // Same rule by month: a result of -1 resets to last month through getYMDate,
                    // and any other result shows the picked yyyy-MM.
                    if (compareDates == -1) {
                        getYMDate();
                    } else {
                        mTvFilterDate.setText(time);
                    }
                }
            }, mTvFilterDate.getText().toString().trim());
        }
    }
}
