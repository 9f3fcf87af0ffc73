/*
 * Collects the filters for a trade search: a buyer name and a start and end date. The dates are
 * set either by one of three preset radio buttons or by a date picker, and picking a date by hand
 * unchecks the presets. The search button checks that the end is not before the start. It then
 * opens DealQueryResultActivity with the market id from the launching intent and the keys "start",
 * "end" and "buyer", which that screen reads back.
 */
package com.selsarix.anxincow.activity.marketadmin.dealquery;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 交易详情筛选
 */

public class DealDetailChooseActivity extends BaseActivity {
    private RadioButton mRb7Day, mRb30Day, mRb90Day;
    private EditTextClear mEtName;
    private TextView mTvStartDate, mTvEndDate;
    private Button mBtnSearch;
    /**
     * This screen never uses the market id itself; it only passes it through to the result screen.
     */
    private String mMarketId;

    @Override
    public void beforeViewData() {
        mMarketId = getIntent().getStringExtra("marketId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_deal_detail_choose_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mEtName = (EditTextClear) findViewById(R.id.id_et_seller_name);
        mRb7Day = (RadioButton) findViewById(R.id.id_rb_7_day);
        mRb30Day = (RadioButton) findViewById(R.id.id_rb_30_day);
        mRb90Day = (RadioButton) findViewById(R.id.id_rb_90_day);
        mTvStartDate = (TextView) findViewById(R.id.id_tv_choose_start_date);
        mTvEndDate = (TextView) findViewById(R.id.id_tv_choose_end_date);
        mBtnSearch = (Button) findViewById(R.id.id_btn_search);
    }

    private void initData() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("筛选");
        // The default range matches what the 7-day radio button sets in onClick: offset -7 to
        // offset -1.
        mTvStartDate.setText(DateUtils.getDateOffset(-7));
        mTvEndDate.setText(DateUtils.getDateOffset(-1));
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mRb7Day.setOnClickListener(this);
        mRb30Day.setOnClickListener(this);
        mRb90Day.setOnClickListener(this);
        mTvStartDate.setOnClickListener(this);
        mTvEndDate.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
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
            // Each preset keeps the end at offset -1 and moves only the start, back by 7, 30 or
            // 90.
            case R.id.id_rb_7_day:
                mTvStartDate.setText(DateUtils.getDateOffset(-7));
                mTvEndDate.setText(DateUtils.getDateOffset(-1));
                break;
            case R.id.id_rb_30_day:
                mTvStartDate.setText(DateUtils.getDateOffset(-30));
                mTvEndDate.setText(DateUtils.getDateOffset(-1));
                break;
            case R.id.id_rb_90_day:
                mTvStartDate.setText(DateUtils.getDateOffset(-90));
                mTvEndDate.setText(DateUtils.getDateOffset(-1));
                break;
            case R.id.id_tv_choose_start_date:
                chooseDate(mTvStartDate);
                break;
            case R.id.id_tv_choose_end_date:
                chooseDate(mTvEndDate);
                break;
            case R.id.id_btn_search:
                isValidDate();
                break;
        }
    }

    private void cancelRbChecked() {
        mRb7Day.setChecked(false);
        mRb30Day.setChecked(false);
        mRb90Day.setChecked(false);
    }

    /**
     * Despite its name this returns nothing; it either shows a toast or launches the search.
     */
    private void isValidDate() {
        String start = mTvStartDate.getText().toString().trim();
        String end = mTvEndDate.getText().toString().trim();
        // With the end passed first, compareDates is negative only when the end falls before the
        // start, so equal start and end dates pass.
        if (DateUtils.compareDates(end, start, "yyyy-MM-dd") < 0) {
            showShortToast("结束时间不能早于开始时间");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("marketId", mMarketId);
            bundle.putString("start", start);
            bundle.putString("end", end);
            // An empty buyer still goes into the bundle; DealQueryResultActivity treats it as no
            // buyer filter.
            bundle.putString("buyer", mEtName.getText().toString().trim());
            intentTo(DealQueryResultActivity.class, bundle);
        }
    }

    private void chooseDate(final TextView textView) {
        // The field's current text is the picker's starting value.
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                // A picked date is kept only if it is not later than offset -1; a later one leaves
                // the text unchanged. Either way cancelRbChecked runs, so no preset shows as
                // checked after any pick.
                if (DateUtils.compareDates(DateUtils.getDateOffset(-1), selectedDate, "yyyy-MM-dd") >= 0)
                    textView.setText(selectedDate);
                cancelRbChecked();
            }
        }, textView.getText().toString().trim());
    }
}
