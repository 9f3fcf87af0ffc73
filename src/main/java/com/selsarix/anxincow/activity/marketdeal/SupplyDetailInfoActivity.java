/*
 * Shows the details of one on-sale entry passed in the "sellInfo" extra, bound to the layout
 * through data binding, and offers a dialog to call the entry's contact number.
 */
package com.selsarix.anxincow.activity.marketdeal;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.databinding.SupplyDetailBinding;
import com.selsarix.anxincow.model.DealDetailModel;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/** 详细信息 */
public class SupplyDetailInfoActivity extends BaseActivity {
    private CheckedTextView mTvPhone;
    private SupplyDetailBinding mBind;
    private TextView mTvTitle;
    private DealDetailModel.SellList sellList;
    //dial telephone dialog
    private DialTelephoneDialog mDialTelephoneDialog;


    @Override
    public void beforeViewData() {
        // Read before the layout is inflated so initLayoutView can bind it straight away.
        sellList = (DealDetailModel.SellList) getIntent().getSerializableExtra("sellInfo");
    }

    @Override
    public void initLayoutView() {
        mBind = DataBindingUtil.setContentView(this, R.layout.activity_supply_detail_info_layout);
        mBind.setSellList(sellList);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        // The phone field is taken from the binding instead of through findViewById.
        mTvPhone = mBind.ctvValue;
    }

    private void initData() {
        mTvTitle.setText("详细信息");
    }

    private void showTeleDialog() {
        // The dialog is created on first use and then reused, and the number is set again from the
        // current entry each time it is shown.
        if (mDialTelephoneDialog == null) {
            mDialTelephoneDialog = new DialTelephoneDialog(this);
        }
        mDialTelephoneDialog.setDialNum(sellList.getContact());
        mDialTelephoneDialog.show(getWindow().getDecorView());
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvPhone.setOnClickListener(this);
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
            // Tapping the contact value opens the dial dialog.
            case R.id.id_ctv_value:
                showTeleDialog();
                break;
            default:
                break;
        }
    }
}
