/*
 * Confirmation page shown after a loan application is submitted. It hides the title back button
 * and shows the service phone, which opens a dial dialog when tapped. Both the finish button and
 * the system back key lead to LoanListActivity.
 */
package com.selsarix.anxincow.activity.cowloan;

import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.DialTelephoneDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
 * 贷款结果页面
 *
 * */

public class LoanResultActivity extends BaseActivity {
  private DialTelephoneDialog mDialDialog;

  @Override
  public void beforeViewData() {
  }

  @Override
  public void initLayoutView() {
    setContentView(R.layout.activity_loan_result_layout);

    // The back button is made invisible rather than gone, so it keeps its space in the title bar.
    findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
    TextView mid = (TextView) findViewById(R.id.title_middle_text);
    mid.setText("我要贷款");

    findViewById(R.id.btn_over).setOnClickListener(this);
    TextView phone = (TextView) findViewById(R.id.tv_service_phone);
    phone.setText(PrefsUtil.getString("servicePhone"));
    phone.setOnClickListener(this);
  }

  @Override
  public void requestNetData() {
  }

  @Override
  public void onBackPressed() {
    // goBack hands LoanListActivity to intentTo and calls finish before the default back handling
    // runs.
    goBack();
    super.onBackPressed();
  }

  private void goBack() {
    intentTo(LoanListActivity.class);
    finish();
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.btn_over:
        goBack();
        break;
      case R.id.tv_service_phone:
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
