/*
 * Handles an out-stock registration form for a single cow, identified by the "idno" and "farmId"
 * extras. requestNetData posts those ids (request 1); the reply fills the expandable list of
 * stock-in records, the fattening-day count and the default settlement and platform values. Text
 * watchers and the two option pickers update flags, and after each change isBtnEnable decides
 * whether submitting is allowed. Submit posts the form (request 2). On success it saves the
 * platform choice for the next visit and, unless the caller passed isClose=false, opens
 * OrderResultActivity with result_type 2 before finishing. The SimpleRequest callbacks tell the
 * two requests apart by requestId.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.RemovalAdapter;
import com.selsarix.anxincow.model.RemovalModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 出库登记
 */
public class RemovalEditActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener,
        CommonEditItemView.TextChangeWatcher {

    private TextView mTvTitle;
    private TextView mTvNo;
    private CheckedTextView mCkTextView;
    private ListViewForScrollView mLvRemoval;

    private CommonEditItemView mCommRemoval;
    private CommonItemView2 mCommDate;
    private CommonItemView2 mCommDay;
    private CommonEditItemView mCommDirection;
    private CommonItemView2 mCommMethod;
    private CommonEditItemView mCommPrice;
    private CommonItemView2 mCommPlatform;
    private Button mBtnSubmit;
    private View mLine;

    /**
     * Both ids come from the launching intent and are sent with the load request and with the
     * submit.
     */
    private String mIdno;
    private String mFarmId;
    /**
     * Stock-in date from the load reply, used as the start when counting fattening days. It stays
     * null until request 1 succeeds.
     */
    private String mInDate;

    /**
     * Each flag is true while its field is non-empty and is kept by onTextChanged; isBtnEnable
     * reads them instead of reading the fields again.
     */
    private boolean isWeight;
    private boolean isDirection;
    private boolean isPrice;
    /**
     * Whether the stock-in record list is shown.
     */
    private boolean isExpand;


    private ArrayList<String> mBuyMethod;
    private OptionsPopupWindow mOptionMethod;
    private OptionsPopupWindow mPlatformPop;
    /**
     * Platform-matching choice sent as isPlatOut: "1" for 是, "0" for 否, null until the user picks
     * or the saved value is restored.
     */
    private String mPlatform;
    /**
     * Settlement mode sent as payWay: 1 for 现结 and 2 for 后结. It is one more than the picker index
     * into mBuyMethod.
     */
    private int mPriceSubmit;
    /**
     * Defaults to true, so the result page is shown after submit unless the caller turns it off.
     */
    private boolean mClose;


    @Override
    public void beforeViewData() {
        mIdno = getIntent().getStringExtra("idno");
        mFarmId = getIntent().getStringExtra("farmId");
        mClose = getIntent().getBooleanExtra("isClose", true);
        mBuyMethod = new ArrayList<>();
        mBuyMethod.add("现结");
        mBuyMethod.add("后结");
        // The form starts in mode 1 (现结), so the price field is visible and required at first.
        mPriceSubmit = 1;
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_removal_edit_layout);
        findView();
        initParams();
        initListener();
    }

    private void findView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        mTvNo = (TextView) findViewById(R.id.id_tv_title);
        mCkTextView = (CheckedTextView) findViewById(R.id.id_ck_tv_value);
        mLine = findViewById(R.id.id_cut_line);
        mLvRemoval = (ListViewForScrollView) findViewById(R.id.id_lv_removal);

        mCommRemoval = (CommonEditItemView) findViewById(R.id.id_comm_weight);
        mCommDate = (CommonItemView2) findViewById(R.id.id_comm_date);
        mCommDay = (CommonItemView2) findViewById(R.id.id_comm_day);
        mCommDirection = (CommonEditItemView) findViewById(R.id.id_comm_direction);
        mCommMethod = (CommonItemView2) findViewById(R.id.id_comm_method);
        mCommPrice = (CommonEditItemView) findViewById(R.id.id_comm_price);
        mCommPlatform = (CommonItemView2) findViewById(R.id.civ2_item_platform);
        mBtnSubmit = (Button) findViewById(R.id.id_btn_submit);

    }

    private void initParams() {
        mTvTitle.setText("出库登记");
        mCkTextView.setText("展开");
        changeArrow(R.drawable.expand_selector);
        mLine.setVisibility(View.GONE);

        mCommRemoval.setEditTextNo(true);
        mCommRemoval.setTitle("出库体重");
        mCommRemoval.setEditHint("请输入出库体重");
        mCommRemoval.setUnitText("kg");

        mCommDate.setTitle("出库日期");
        // The date defaults to today, and the fattening days shown first are also counted up to
        // today in setEditText.
        mCommDate.setValue(DateUtils.getToday());
        mCommDay.setTitle("已育肥天数");
        mCommDay.hideArrow(true);

        mCommDirection.setTitle("出库去向");
        mCommDirection.setEditHint("20字以内");
        mCommDirection.setEditTextLength(20);

        mCommMethod.setTitle("结算方式");
        mCommPrice.setTitle("出库价格");
        mCommPrice.setInputType(2);
        mCommPrice.setEditHint("请输入出库价格");
        mCommPrice.setUnitText("头/元");

        mCommPlatform.setTitle("是否平台撮合");
        mCommPlatform.setValueHint("请选择是否平台撮合");
        mCommPlatform.hideCutLine(true);

    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mCommRemoval.addTextChangeWatcher(this);
        mCommDirection.addTextChangeWatcher(this);
        mCommPrice.addTextChangeWatcher(this);

        mCommDate.setOnClickListener(this);
        mCommMethod.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mCommPlatform.setOnClickListener(this);
    }

    /**
     * textview 点击展开 切换状态
     */
    public void checkTextViewClick() {
        // The toggle listener is attached only once stock-in records arrive (from setAdapterData),
        // so before that, tapping 展开 does nothing. Each tap flips the label, divider, arrow icon
        // and list visibility together.
        mCkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!isExpand) {
                    mCkTextView.setText("收起");
                    mLine.setVisibility(View.VISIBLE);
                    changeArrow(R.drawable.colles_selector);
                    isExpand = true;
                    mLvRemoval.setVisibility(View.VISIBLE);
                } else {
                    mCkTextView.setText("展开");
                    mLine.setVisibility(View.GONE);
                    changeArrow(R.drawable.expand_selector);
                    isExpand = false;
                    mLvRemoval.setVisibility(View.GONE);
                }
            }
        });
    }

    private void changeArrow(int icon) {
        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first, here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCkTextView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("idno", mIdno);
        params.put("farmId", mFarmId);
        // Request id 1 sends onSuccess down its load branch.
        SimpleRequest.requestPost("/v1/cows/inInfo", params, 1, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_btn_submit:
                submitData();
                break;
            case R.id.title_left_btn:
                finish();
                break;

            case R.id.id_comm_date:
                showDateSelectPop();
                break;
            case R.id.id_comm_method:
                setPriceMethod();
                break;
            case R.id.civ2_item_platform:
                showPlatformSelectPop();
                break;

        }
    }

    private void showPlatformSelectPop() {
        final ArrayList<String> options = new ArrayList<>();
        options.add("是");
        options.add("否");

        if (mPlatformPop == null) {
            mPlatformPop = new OptionsPopupWindow(RemovalEditActivity.this);
        }
        mPlatformPop.setPicker(options);
        // The picker opens on the current choice: "1" selects index 0 (是) and "0" selects index 1
        // (否). With no choice yet, no selection is set.
        if ("1".equals(mPlatform)) {
            mPlatformPop.setSelectOptions(0);
        } else if ("0".equals(mPlatform)) {
            mPlatformPop.setSelectOptions(1);
        }
        mPlatformPop.show(getWindow().getDecorView());
        mPlatformPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Picker order is fixed as 是 then 否, so index 0 maps to "1" and index 1 to "0".
                if (options1 == 0) {
                    mPlatform = "1";
                } else if (options1 == 1) {
                    mPlatform = "0";
                }
                mCommPlatform.setValue(options.get(options1));
                // The displayed value is what isBtnEnable checks, so picking here can enable
                // submit.
                isBtnEnable();
            }
        });
    }

    private void setPriceMethod() {
        if (mOptionMethod == null) {
            mOptionMethod = new OptionsPopupWindow(RemovalEditActivity.this);
        }
        mOptionMethod.setPicker(mBuyMethod);
        // For example, with mPriceSubmit 2 the picker opens on index 1, 后结.
        mOptionMethod.setSelectOptions(mPriceSubmit - 1);
        mOptionMethod.show(getWindow().getDecorView());
        mOptionMethod.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String ss = "";
                if (options1 == 0) {
                    ss = "现结";
                    mPriceSubmit = 1;
                    mCommPrice.setVisibility(View.VISIBLE);
                } else if (options1 == 1) {
                    ss = "后结";
                    mPriceSubmit = 2;
                    // In deferred mode the price is cleared and hidden, so sellPrice is sent empty
                    // and isBtnEnable stops requiring it. Clearing also fires the price watcher,
                    // which resets isPrice.
                    mCommPrice.setEditText("");
                    mCommPrice.setVisibility(View.GONE);
                }
                mCommMethod.setValue(ss);
                isBtnEnable();
            }
        });
    }

    private void showDateSelectPop() {
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String dateValue) {
                mCommDate.setValue(dateValue);
                // The fattening-day count is recomputed from the stock-in date to the picked date,
                // so it follows the chosen out-stock date, not today.
                long number = DateUtils.daysBetween(mInDate, dateValue);
                mCommDay.setValue(String.valueOf(number));
            }
        }, mCommDate.getValueText());

    }

    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId", mFarmId);
        params.put("idno", mIdno);
        params.put("sellWeight", mCommRemoval.getEditText());
        params.put("sellDate", mCommDate.getValueText());
        params.put("sellRemark", mCommDirection.getEditText());
        // Values are sent exactly as typed; the enable checks in isBtnEnable are the only gate
        // before this post. Request id 2 selects the submit branch in onSuccess.
        params.put("payWay", String.valueOf(mPriceSubmit));
        params.put("sellPrice", mCommPrice.getEditText());
        params.put("isPlatOut", mPlatform);
        SimpleRequest.requestPost("/v1/cowsOp/sell", params, 2, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // Request 1 fills two separate parts of the screen, and each is applied only when its part
        // of the reply is non-null.
        if (requestId == 1) {
            Logger.logMessage("RemovalEditActivity出库登录编辑页----------->" + result);
            RemovalModel model = JsonUtil.fromJson(result, RemovalModel.class);
            if (model != null) {
                if (model.getData().getInfo() != null) {
                    setAdapterData(model);
                }
                if (model.getData().getDetails() != null) {
                    setEditText(model.getData().getDetails());
                }
            }
        } else if (requestId == 2) {
            // The platform choice is saved under "platformOut" so setEditText can pre-fill it on
            // the next form.
            PrefsUtil.putString("platformOut", mPlatform);
            // With isClose false the form just finishes and returns to the caller without the
            // result page.
            if (mClose) {
                Bundle bundle = new Bundle();
                bundle.putInt("result_type", 2);
                intentTo(OrderResultActivity.class, bundle);
            }
            finish();
        }
    }

    private void setAdapterData(RemovalModel model) {
        // The expand toggle is enabled only here, once there are records to show.
        checkTextViewClick();
        mTvNo.setText("牛只编号：" + mIdno);
        RemovalAdapter mAdapter = new RemovalAdapter();
        mAdapter.setList(this, model.getData().getInfo());
        mLvRemoval.setAdapter(mAdapter);
    }

    private void setEditText(RemovalModel.DataDetails model) {
        mInDate = model.getInDate();
        // The initial count runs from the stock-in date to today, matching the default out-stock
        // date.
        long number = DateUtils.daysBetween(mInDate, DateUtils.getToday());
        mCommDay.setValue(String.valueOf(number));
        mCommMethod.setValue(mBuyMethod.get(0));
        // The last submitted platform choice is restored. Only "1" or "0" set a visible value, and
        // a value here already satisfies isBtnEnable's platform check.
        mPlatform = PrefsUtil.getString("platformOut");
        if ("1".equals(mPlatform)) {
            mCommPlatform.setValue("是");
        } else if ("0".equals(mPlatform)) {
            mCommPlatform.setValue("否");
        }

    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Both the empty-data and the failure paths show the server's message as a toast and leave
        // the form as it is.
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

    @Override
    public void beforeTextChanged(int resId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int resId, CharSequence s, int start, int before, int count) {
        switch (resId) {
            case R.id.id_comm_weight:
                // The weight text goes through TextUtil.limitDecimalInput with its view before the
                // flag is set from the current length.
                TextUtil.limitDecimalInput(s, mCommRemoval);
                if (s.length() > 0) {
                    isWeight = true;
                } else {
                    isWeight = false;
                }
                break;
            case R.id.id_comm_direction:
                if (s.length() > 0) {
                    isDirection = true;
                } else {
                    isDirection = false;
                }
                break;
            case R.id.id_comm_price:
                if (s.length() > 0) {
                    isPrice = true;
                } else {
                    isPrice = false;
                }
                break;
            default:
                break;
        }
        // The button state is recomputed after every edit in any watched field.
        isBtnEnable();
    }

    private void isBtnEnable() {

        // Submit needs weight, destination and a shown platform value. The price is also required
        // only in mode 1. Example: weight and destination filled, platform 否, mode 2 with an empty
        // price gives enabled; the same state in mode 1 gives disabled.
        if (isWeight && isDirection && !TextUtils.isEmpty(mCommPlatform.getValueText())) {
            if (mPriceSubmit == 1) {
                if (isPrice) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            } else {
                mBtnSubmit.setEnabled(true);
            }
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(int resId, Editable s) {

    }


}
