/*
 * Loan detail page. beforeViewData reads the loan id, and initLayoutView builds two list views,
 * each with its own LoanDetailAdapter. It also shows the service phone stored in preferences.
 * requestNetData then hands the id and both adapters to LoanDetailPresenter. Tapping the phone
 * opens a dial dialog.
 */
package com.selsarix.anxincow.activity.cowloan;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.LoanDetailAdapter;
import com.selsarix.anxincow.presenter.LoanDetailPresenter;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
 * 贷款详情
 *
 * */
public class LoanDetailActivity extends BaseActivity {
  private ListViewForScrollView mApplyLv;
  private ListViewForScrollView mMoreLv;
  private TextView tvDial;

  private LoanDetailPresenter mPresenter;
  private LoanDetailAdapter mApplyAdapter;
  private LoanDetailAdapter mMoreAdapter;
  private DialTelephoneDialog mDialDialog;

  private String mId;

  @Override
  public void beforeViewData() {
    // The loan id comes from the "loanId" intent extra. It stays null if the caller did not set
    // it.
    mId = getIntent().getStringExtra("loanId");
  }

  @Override
  public void initLayoutView() {
    setContentView(R.layout.activity_loan_detail_layout);
    initView();
    initData();
    initListener();
  }

  private void initView() {
    mApplyLv = (ListViewForScrollView) findViewById(R.id.id_apply_view);
    mMoreLv = (ListViewForScrollView) findViewById(R.id.id_more_view);
    tvDial = (TextView) findViewById(R.id.id_tv_dial);
    // The service phone number is read from the "servicePhone" preference.
    tvDial.setText(PrefsUtil.getString("servicePhone"));
  }

  private void initData() {
    TextView titleView = (TextView) findViewById(R.id.title_middle_text);
    titleView.setText("贷款详情");
    // The two adapters are separate instances: one for the application list and one for the
    // more-info list.
    mApplyAdapter = new LoanDetailAdapter(this);
    mMoreAdapter = new LoanDetailAdapter(this);
    mApplyLv.setAdapter(mApplyAdapter);
    mMoreLv.setAdapter(mMoreAdapter);
  }

  private void initListener() {
    findViewById(R.id.title_left_btn).setOnClickListener(this);
    tvDial.setOnClickListener(this);
  }

  @Override
  public void requestNetData() {
    // This uses mId and both adapters, so it must run after beforeViewData and initLayoutView have
    // set them.
    mPresenter = new LoanDetailPresenter(this).setLoanId(mId).setListAdapter(mApplyAdapter).setMoreInfoAdapter(mMoreAdapter).execute();
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.title_left_btn:
        finish();
        break;
      case R.id.id_tv_dial:
        showTelDialog();
        break;
    }
  }

  private void showTelDialog() {
    // The dial dialog is created on first tap and reused afterwards.
    if (mDialDialog == null) {
      mDialDialog = new DialTelephoneDialog(this);
    }
    mDialDialog.show(getWindow().getDecorView());
  }
}
