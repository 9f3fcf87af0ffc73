/*
 * Loan application form. initLayoutView wires the title bar, the term row and four watched input
 * fields, then initViewParams labels them and initViewData fills in defaults. onTextChanged
 * records which required fields hold text, and afterTextChanged turns the submit button on or off
 * from those records. Submitting posts the form to "/v1/loan/loan". The SimpleRequest callbacks
 * show and dismiss a loading view and toast any error message. On success they hand
 * LoanResultActivity to intentTo and reset the form.
 */
package com.selsarix.anxincow.activity.cowloan;

import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/*
* 我要贷款
*
* */
public class CowLoanActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener, CommonEditItemView.TextChangeWatcher, EditTextClear.TextChangeListener {
  private CommonItemView2 mCiv2Item1;
  private CommonEditItemView mCeivItem2;
  private CommonEditItemView mCeivItem3;
  private CommonEditItemView mCeivItem4;
  private EditTextClear mEtcLoan;
  private EditTextClear mEtcRemark;
  private Button mBtnSubmit;

  /**
   * Loan term in months, sent as "expire". It is "1" after initViewData, or the picked index plus
   * one, so it runs from "1" to "12".
   */
  private String mLoanDate;
  private OptionsPopupWindow mDateSelectPop;

  /**
   * Each flag is true when the last text change left its field non-empty: amount, contact, phone
   * and purpose in that order. isBtnEnable needs all four to be true.
   */
  private boolean isAmountNull;
  private boolean isNameNull;
  private boolean isPhoneNull;
  private boolean isPurposeNull;

  @Override
  public void beforeViewData() {
  }

  @Override
  public void initLayoutView() {
    setContentView(R.layout.activity_cow_loan_layout);
    // The left and right title buttons, the term row and the submit button all route through this
    // activity's onClick.
    findViewById(R.id.title_left_btn).setOnClickListener(this);
    TextView mid = (TextView) findViewById(R.id.title_middle_text);
    TextView mRightTv = (TextView) findViewById(R.id.title_right_btn);
    mRightTv.setOnClickListener(this);
    mid.setText("我要贷款");
    mRightTv.setText("我的贷款");
    mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    mBtnSubmit.setOnClickListener(this);
    mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
    mCiv2Item1.setOnClickListener(this);

    mCeivItem2 = (CommonEditItemView) findViewById(R.id.ceiv_item2);
    mCeivItem2.addTextChangeWatcher(this);

    mCeivItem3 = (CommonEditItemView) findViewById(R.id.ceiv_item3);
    mCeivItem3.addTextChangeWatcher(this);

    mCeivItem4 = (CommonEditItemView) findViewById(R.id.ceiv_item4);
    mCeivItem4.hideCutLine(true);
    mCeivItem4.addTextChangeWatcher(this);

    mEtcLoan = (EditTextClear) findViewById(R.id.etc_loan);
    mEtcLoan.setShowClear(false);
    mEtcLoan.addTextChangeListener(this);

    // The remark field gets no text listener, so it never affects whether the submit button is
    // enabled.
    mEtcRemark = (EditTextClear) findViewById(R.id.etc_remark);
    mEtcRemark.setShowClear(false);

    initViewParams();
  }

  private void initViewParams() {
    mCiv2Item1.setTitle4Char("贷款期限");

    mCeivItem2.setTitle4Char("贷款金额");
    mCeivItem2.setEditTextNo(true);
    mCeivItem2.setEditHint("请输入金额");
    mCeivItem2.setUnitText("元");

    mCeivItem3.setTitle4Char("联系人");
    mCeivItem3.setEditHint("请输入联系人");

    mCeivItem4.setTitle4Char("电话");
    mCeivItem4.setInputType(3);
    // The phone field takes at most 11 characters.
    mCeivItem4.setEditLength(11);
    mCeivItem4.setEditHint("请输入联系电话");
    initViewData();
  }

  private void initViewData() {
    // Default term "1" matches the label "1个月", the first picker option (index 0).
    mLoanDate = "1";
    mCiv2Item1.setValue("1个月");

    // Reads the stored user JSON under the "user" preference and prefills contact name and mobile.
    // This also runs after a successful submit, to restore those two fields.
    UserModel model = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
    mCeivItem3.setEditText(model.getData().getName());
    mCeivItem4.setEditText(model.getData().getMobile());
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
      case R.id.title_right_btn:
        intentTo(LoanListActivity.class);
        break;
      case R.id.civ2_item1:
        showDateSelectPop();
        break;
      case R.id.btn_submit:
        submitData();
        break;
    }
  }

  private void submitData() {
    ArrayMap<String, String> params = new ArrayMap();
    // Apart from the farm id read from preferences, every value comes straight from the form. The
    // fields are sent even when empty.
    params.put("farmId", PrefsUtil.getString("farmId"));
    params.put("expire", mLoanDate);
    params.put("amount", mCeivItem2.getEditText());
    params.put("todo", mEtcLoan.getText().toString().trim());
    params.put("contact", mCeivItem3.getEditText());
    params.put("contactMobile", mCeivItem4.getEditText());
    String remarkStr = mEtcRemark.getText().toString().trim();
    // Remark is optional. It is added only when it is non-empty after trimming.
    if (!TextUtils.isEmpty(remarkStr)) {
      params.put("remark", remarkStr);
    }
    // Request id 0 identifies this call, but none of the callbacks below check requestId.
    SimpleRequest.requestPost("/v1/loan/loan", params, 0, this);
  }

  private void showDateSelectPop() {
    // The labels are rebuilt on each show. The select listener looks up the chosen label by index
    // in this same list.
    final ArrayList dateList = new ArrayList();
    for (int i = 1; i <= 12; ++i) {
      dateList.add(i + "个月");
    }
    // The popup is created on first use and reused afterwards.
    if (mDateSelectPop == null) {
      mDateSelectPop = new OptionsPopupWindow(this);
    }
    mDateSelectPop.setPicker(dateList);
    mDateSelectPop.show(getWindow().getDecorView());
    mDateSelectPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
      //返回的分别是三个级别的选中位置
      @Override
      public void onOptionsSelect(int options1, int option2, int options3) {
        // Picking the fourth row (options1 = 3) sets mLoanDate to "4" and shows "4个月".
        mLoanDate = String.valueOf(options1 + 1);
        mCiv2Item1.setValue((String) dateList.get(options1));
      }
    });
  }

  @Override
  public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

  }
  @Override
  public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
    if (R.id.ceiv_item2 == viewId) {
      // The amount text goes through TextUtil.limitDecimalInput before its flag is updated.
      TextUtil.limitDecimalInput(s, mCeivItem2);
      if (!TextUtils.isEmpty(s)) {
        isAmountNull = true;
      } else {
        isAmountNull = false;
      }
    } else if (R.id.ceiv_item3 == viewId) {
      if (!TextUtils.isEmpty(s)) {
        isNameNull = true;
      } else {
        isNameNull = false;
      }
    } else if (R.id.ceiv_item4 == viewId) {
      if (!TextUtils.isEmpty(s)) {
        isPhoneNull = true;
      } else {
        isPhoneNull = false;
      }
    } else if (R.id.etc_loan == viewId) {
      if (!TextUtils.isEmpty(s)) {
        isPurposeNull = true;
      } else {
        isPurposeNull = false;
      }
    }
  }
  @Override
  public void afterTextChanged(int viewId, Editable s) {
    // This runs after any watched field changes, so the button state follows the latest flags.
    isBtnEnable();
  }

  private void isBtnEnable() {
    // The term row's value text must also be non-empty. initViewData and the picker both fill it
    // in.
    if (isAmountNull && isNameNull && isPhoneNull && isPurposeNull && !TextUtils.isEmpty(mCiv2Item1.getValueText())) {
      mBtnSubmit.setEnabled(true);
    } else {
      mBtnSubmit.setEnabled(false);
    }
  }

  @Override
  public void onStart(String tag, int requestId) {
    showLoadingView();
  }

  @Override
  public void onSuccess(String result, int requestId) {
    // Before the reset, LoanResultActivity is passed to intentTo. initViewData restores the term
    // and the contact details; amount, purpose and remark are cleared.
    intentTo(LoanResultActivity.class);
    initViewData();
    mCeivItem2.setEditText("");
    mEtcLoan.setText("");
    mEtcRemark.setText("");
  }

  @Override
  public void onSuccessEmpty(int status, String msg, int requestId) {
    showShortToast(msg);
  }

  @Override
  public void onFailure(int errorCode, String result, String error, int requestId) {
    showShortToast(error);
  }

  @Override
  public void onFinish(int requestId) {
    dismissLoadingView();
  }
}
