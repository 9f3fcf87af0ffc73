/*
 * Creates a new cattle sales order, or edits one when a SaleCowDetailInfo arrives under the "info"
 * extra. Defaults are filled first and, when editing, overwritten with the saved order. Cows
 * picked in ChooseSaleCowActivity yield head counts, a total price and the saleInfo JSON, and the
 * feed-cost total comes from the daily fee, the sale time and each cow's receive time. Text
 * watchers keep four filled-in flags that, with the summary rows, enable submit. Submit posts a
 * create or an update request, and a success broadcasts a refresh and opens the result or detail
 * screen.
 */
package com.selsarix.anxincow.activity.cowsell.cowsale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.model.ChildModel;
import com.selsarix.anxincow.model.SaleCowDetailInfo;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建/编辑销售单
 */

public class AddEditSaleActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener,
        CommonEditItemView.TextChangeWatcher {

    /**
     * DATA and EDIT are passed as request ids, so onSuccess can tell a create response from an
     * update response.
     */
    private static final int DATA = 0x11;  // 提交销售单标识
    private static final int EDIT = 0x0f;  // 编辑销售单标识

    /**
     * Request code for ChooseSaleCowActivity, matched in onActivityResult.
     */
    private static final int REQUEST_COW_SELECT = 0x15; // 请求选择售出牛只

    private CommonItemView2 mCiv2Item1; // 选择售出牛只
    private CommonEditItemView mCeivItem2; // 其它销售费用
    private CommonEditItemView mCeivItem3; // 销售人
    private CommonItemView2 mCiv2Item4; // 售出时间
    private CommonItemView2 mCiv2Item5; // 结算方式
    private CommonEditItemView mCeivItem6; // 客户名称
    private CommonEditItemView mCeivItem7; // 客户电话
    private CommonEditItemView mCeivItem8; // 客户地址
    private CommonItemView2 mCiv2Item11; // 总价
    private CommonEditItemView mCeivItem9; // 在售饲养费
    private CommonItemView2 mCiv2Item10; // 饲养费总计
    private EditTextClear mEtcRemark; // 备注
    private Button mBtnSubmit; // 提交按钮

    /**
     * A non-null value puts the screen in edit mode, which changes setup, submit, cow selection
     * and back handling.
     */
    private SaleCowDetailInfo mSaleInfo; // 销售单信息
    private ArrayList<ChildModel> mSelectCowList; // 已选售出牛只信息
    private String mSaleInfoJson; // 已选售出牛只json

    /**
     * Holds the pay-way code sent as payWay, not the text shown in the row.
     */
    private String mOverType; // 结算方式
    private OptionsPopupWindow mOverTypePop;
    private CommonTwoBtnPop mGoBackPop;

    /**
     * Kept as the formatted string from calculateFeedCost and sent as sellFeedFeeTotal.
     */
    private String mTotalFeedCost; // 饲养费总计

    /**
     * Each of these four flags is set true when its field holds text and false when it is empty;
     * isBtnEnable requires all four to be true.
     */
    private boolean isPersonNull; // 销售人是否为空
    private boolean isFeeNull; // 其它费用是否为空
    private boolean isNameNull; // 客户名称是否为空
    private boolean isFeedCostNull; // 在售饲养费是否为空

    /**
     * Set only in onActivityResult, so they stay null until cows have been picked.
     */
    private String mMaleCount; // 公牛数量
    private String mFemaleCount; // 母牛数量

    @Override
    public void beforeViewData() {

        Intent intent = getIntent();
        // In edit mode the saved cow list comes in as well, so calculateFeedCost can still add up
        // days without a new selection.
        mSaleInfo = (SaleCowDetailInfo) intent.getSerializableExtra("info");
        mSelectCowList = (ArrayList<ChildModel>) intent.getSerializableExtra("cowList");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_add_edit_sale_layout);
        TextView titleTv = (TextView) findViewById(R.id.title_middle_text);
        titleTv.setText("新建销售单");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mEtcRemark = (EditTextClear) findViewById(R.id.etc_remark);
        mEtcRemark.setShowClear(false);

        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.setOnClickListener(this);
        mCeivItem2 = (CommonEditItemView) findViewById(R.id.ceiv_item2);
        mCeivItem2.addTextChangeWatcher(this);
        mCeivItem3 = (CommonEditItemView) findViewById(R.id.ceiv_item3);
        mCeivItem3.hideCutLine(true);
        mCeivItem3.addTextChangeWatcher(this);
        mCiv2Item4 = (CommonItemView2) findViewById(R.id.civ2_item4);
        mCiv2Item4.setOnClickListener(this);
        mCiv2Item5 = (CommonItemView2) findViewById(R.id.civ2_item5);
        mCiv2Item5.hideCutLine(true);
        mCiv2Item5.setOnClickListener(this);
        mCeivItem6 = (CommonEditItemView) findViewById(R.id.ceiv_item6);
        mCeivItem6.addTextChangeWatcher(this);
        mCeivItem7 = (CommonEditItemView) findViewById(R.id.ceiv_item7);
        mCeivItem8 = (CommonEditItemView) findViewById(R.id.ceiv_item8);
        mCeivItem8.hideCutLine(true);
        mCiv2Item11 = (CommonItemView2) findViewById(R.id.civ2_item11);
        mCiv2Item11.hideArrow(true);
        mCeivItem9 = (CommonEditItemView) findViewById(R.id.ceiv_item9);
        mCeivItem9.addTextChangeWatcher(this);
        mCiv2Item10 = (CommonItemView2) findViewById(R.id.civ2_item10);
        mCiv2Item10.hideArrow(true);

        // Defaults go in first so that initEditData can overwrite them with the saved order when
        // editing.
        initViewParams();
        initEditData();
    }

    /**
     * 编辑时初始化数据
     */
    private void initEditData() {
        // A null order means a new sale, and the defaults from initViewData stay in place.
        if (mSaleInfo == null) {
            return;
        }
        // The last three characters of the stored sale time are cut off before it is shown.
        mCiv2Item4.setValue(TextUtil.trimLastThreeChars(mSaleInfo.getSaleTime()));
        mCiv2Item5.setValue(mSaleInfo.getPayWayDisplay());
        mOverType = mSaleInfo.getPayWay();
        mCiv2Item1.setValue(mSaleInfo.getTotalCount() + "头 公/母：" + mSaleInfo.getMaleCount() +
                "/" + mSaleInfo.getFemaleCount());
        mCiv2Item11.setValue(mSaleInfo.getTotalPrice() + "元");
        mCeivItem9.setEditText(mSaleInfo.getSellFeedFee());
        mCiv2Item10.setValue(mSaleInfo.getSellFeedFeeTotal() + "元");
        // Seeded from the saved total, so an edit can be submitted without the feed cost being
        // recalculated.
        mTotalFeedCost = mSaleInfo.getSellFeedFeeTotal();
        mCeivItem2.setEditText(mSaleInfo.getFee());
        mCeivItem3.setEditText(mSaleInfo.getSaler());

        mCeivItem6.setEditText(mSaleInfo.getCustomer());
        String mobile = mSaleInfo.getCustomerMobile();
        // Values that are empty or equal to "无" are left out of the field instead of being shown
        // as real data.
        if (!TextUtils.isEmpty(mobile) && !"无".equals(mobile)) {
            mCeivItem7.setEditText(mobile);
        }
        String address = mSaleInfo.getCustomerAddress();
        if (!TextUtils.isEmpty(address) && !"无".equals(address)) {
            mCeivItem8.setEditText(address);
        }
        if (!TextUtils.isEmpty(mSaleInfo.getRemark())) {
            mEtcRemark.setText(mSaleInfo.getRemark());
        }

        // While editing, the back arrow is hidden and the right button opens the same exit
        // confirmation as the back key.
        findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
        TextView titleRightBtn = (TextView) findViewById(R.id.title_right_btn);
        TextView titleTv = (TextView) findViewById(R.id.title_middle_text);
        titleTv.setText("销售单详情");
        titleRightBtn.setText("取消编辑");
        titleRightBtn.setOnClickListener(this);
        // Enabled directly because the saved order is taken as complete, without waiting for the
        // text watchers.
        mBtnSubmit.setEnabled(true);
    }

    /**
     * 初始化新建销售单
     */
    private void initViewParams() {

        mCiv2Item1.setTitle("选择售出牛只");
        mCiv2Item11.setTitle("售牛总价：");
        mCeivItem9.setTitle("在售饲养费");
        mCeivItem9.setEditHint("请输入每日在售饲养费");
        mCeivItem9.setUnitText("元/天");
        mCeivItem9.setEditTextNo(true);
        mCiv2Item10.setTitle("饲养费总计：");
        mCeivItem2.setTitle("其它销售费用");
        mCeivItem2.setEditHint("请输入其它销售费用");
        mCeivItem2.setUnitText("元");
        mCeivItem2.setEditTextNo(true);
        mCeivItem3.setTitle("销售人");
        mCeivItem3.setEditHint("请输入销售人");
        mCiv2Item4.setTitle4Char("售出时间");
        mCiv2Item5.setTitle4Char("结算方式");

        mCeivItem6.setTitle4Char("客户名称");
        mCeivItem6.setEditHint("个人或公司，2-15字");
        mCeivItem6.setEditLength(15);
        mCeivItem7.setTitle4Char("客户电话");
        mCeivItem7.setEditHint("选填");
        mCeivItem7.setInputType(InputType.TYPE_CLASS_PHONE);
        mCeivItem7.setEditLength(11);
        mCeivItem8.setTitle4Char("客户地址");
        mCeivItem8.setEditHint("选填，4-25字");
        mCeivItem8.setEditLength(25);

        initViewData();
    }

    /**
     * Defaults for a new order: pay way code "1" shown as 现结, the current time, and the
     * salesperson name read from the stored user JSON.
     */
    private void initViewData() {
        mOverType = "1";
        mCiv2Item5.setValue("现结");
        mCiv2Item4.setValue(DateUtils.formatNow("yyyy-MM-dd HH:mm"));
        UserModel userModel = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
        mCeivItem3.setEditText(userModel.getData().getName());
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
                goBackPop();
                break;
            case R.id.btn_submit:
                // Which request is sent depends only on whether the screen was opened with a saved
                // order.
                if (mSaleInfo == null) {
                    submitData();
                } else {
                    submitEditData();
                }
                break;
            case R.id.civ2_item1:
                // The cow selection of a saved order cannot be changed on this screen; only a
                // toast is shown.
                if (mSaleInfo != null) {
                    showShortToast("请在后台选择售出牛只");
                    return;
                }
                Bundle bundle = new Bundle();
                // The current selection goes out under "select_cow", and onActivityResult reads
                // the new selection back under the same key.
                bundle.putSerializable("select_cow", mSelectCowList);
                intentToForResult(ChooseSaleCowActivity.class, REQUEST_COW_SELECT, bundle);
                break;
            case R.id.civ2_item4:
                shoDateTimeSelectPop();
                break;
            case R.id.civ2_item5:
                showTypeSelectPop();
                break;
        }
    }

    /**
     * 提交销售单信息
     */
    private void submitData() {
        // Both submits check the same rules: the customer name needs at least 2 characters, and
        // the address, when given, needs at least 4. Optional fields that are empty are left out
        // of the request.
        String customer = mCeivItem6.getEditText();
        if (customer.length() < 2) {
            showShortToast("客户名称最少2个字");
            return;
        }
        String addr = mCeivItem8.getEditText();
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(addr)) {
            if (addr.length() < 4) {
                showShortToast("客户地址最少4个字");
                return;
            }
            params.put("customerAddress", addr);
        }

        String mobile = mCeivItem7.getEditText();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("customerMobile", mobile);
        }
        params.put("fee", mCeivItem2.getEditText());
        params.put("saler", mCeivItem3.getEditText());
        params.put("saleTime", mCiv2Item4.getValueText());
        params.put("payWay", mOverType);
        params.put("customer", customer);
        String remark = mEtcRemark.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark); // 备注
        }

        // These four values exist only after a cow selection in onActivityResult; the update
        // request does not send them.
        params.put("male", mMaleCount);
        params.put("female", mFemaleCount);
        params.put("saleInfo", mSaleInfoJson);
        params.put("sellFeedFee", mCeivItem9.getEditText());
        params.put("sellFeedFeeTotal", mTotalFeedCost);
        SimpleRequest.requestPost("/v1/ISaleOrder/saleSubmit", params, DATA, this);
    }

    /**
     * 提交编辑销售单信息
     */
    private void submitEditData() {
        String customer = mCeivItem6.getEditText();
        if (customer.length() < 2) {
            showShortToast("客户名称最少2个字");
            return;
        }
        String addr = mCeivItem8.getEditText();
        ArrayMap<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(addr)) {
            if (addr.length() < 4) {
                showShortToast("客户地址最少4个字");
                return;
            }
            params.put("customerAddress", addr);
        }
        // The update request is keyed by the saved order's id. Unlike the create request, it sends
        // no payWay, cow counts or saleInfo.
        params.put("id", mSaleInfo.getSaleId());
        String mobile = mCeivItem7.getEditText();
        if (!TextUtils.isEmpty(mobile)) {
            params.put("customerMobile", mobile);
        }

        params.put("fee", mCeivItem2.getEditText());
        params.put("saler", mCeivItem3.getEditText());
        params.put("saleTime", mCiv2Item4.getValueText());
        params.put("customer", customer);
        String remark = mEtcRemark.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark); // 备注
        }
        params.put("sellFeedFee", mCeivItem9.getEditText());
        params.put("sellFeedFeeTotal", mTotalFeedCost);

        SimpleRequest.requestPost("/v1/ISaleOrder/updateSubmit", params, EDIT, this);
    }

    /**
     * 显示选择时间弹框
     */
    private void shoDateTimeSelectPop() {
        // The row's current value opens the picker, and a new time triggers a recalculation,
        // because the number of days fed depends on the sale time.
        DatePickerHelper.showDateTimePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String selectTime) {
                mCiv2Item4.setValue(selectTime);
                calculateFeedCost();
            }
        }, mCiv2Item4.getValueText());

    }

    /**
     * 结算方式弹框
     */
    private void showTypeSelectPop() {
        // The list holds only 现结, so index 0 maps to code "1".
        final ArrayList<String> options = new ArrayList<>();
        options.add("现结"); // 1
        // The popup is created once and reused, but its options and listener are set again on
        // every call.
        if (mOverTypePop == null) {
            mOverTypePop = new OptionsPopupWindow(this);
        }
        mOverTypePop.setPicker(options);
        mOverTypePop.show(getWindow().getDecorView());
        mOverTypePop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                if (options1 == 0) {
                    mOverType = "1";
                } else if (options1 == 1) {
                    mOverType = "2";
                }
                // The row shows the option text, while mOverType keeps the matching code.
                mCiv2Item5.setValue(options.get(options1));
            }
        });
    }

    @Override
    public void beforeTextChanged(int id, CharSequence charSequence, int i1, int i2, int i3) {

    }

    /**
     * id is the view id of the CommonEditItemView that changed. Each branch updates the filled-in
     * flag for its field.
     */
    @Override
    public void onTextChanged(int id, CharSequence charSequence, int i1, int i2, int i3) {

        if (R.id.ceiv_item2 == id) { // 其他费用
            // The fee field goes through TextUtil.limitDecimalInput, and the feed-fee field passes
            // an extra argument of 4.
            TextUtil.limitDecimalInput(charSequence, mCeivItem2);
            if (!TextUtils.isEmpty(charSequence)) {
                isFeeNull = true;
            } else {
                isFeeNull = false;
            }
        } else if (R.id.ceiv_item3 == id) { // 销售人
            if (!TextUtils.isEmpty(charSequence)) {
                isPersonNull = true;
            } else {
                isPersonNull = false;
            }
        } else if (R.id.ceiv_item6 == id) { // 客户名称
            if (!TextUtils.isEmpty(charSequence)) {
                isNameNull = true;
            } else {
                isNameNull = false;
            }
        } else if (R.id.ceiv_item9 == id) { // 在售饲养费
            TextUtil.limitDecimalInput(charSequence, mCeivItem9, 4);
            if (!TextUtils.isEmpty(charSequence)) {
                isFeedCostNull = true;
            } else {
                isFeedCostNull = false;
            }
            // Any change to the daily fee recalculates the total at once.
            calculateFeedCost();
        }
    }

    @Override
    public void afterTextChanged(int id, Editable editable) {
        // Runs after every watched field changes, so the submit state always follows the latest
        // flags.
        isBtnEnable();
    }

    /**
     * 是否设置按钮可用
     */
    private void isBtnEnable() {
        // Submit needs all four flags set and non-empty cow, total price and feed-cost rows, which
        // are only filled after a cow selection or a saved order.
        if (isFeeNull && isPersonNull && isNameNull && isFeedCostNull &&
                !TextUtils.isEmpty(mCiv2Item11.getValueText()) && !TextUtils.isEmpty(mCiv2Item1.getValueText()) &&
                        !TextUtils.isEmpty(mCiv2Item10.getValueText())) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }


    /**
     * 计算饲养费总计
     */
    private void calculateFeedCost() {
        // With no cows selected there is nothing to total, and the previous value stays.
        if (mSelectCowList == null || mSelectCowList.size() <= 0) {
            return;
        }
        String feedCost = mCeivItem9.getEditText(); // 在售饲养费
        // 售牛天数计算
        int day = 0;
        float price = 0;
        if (!TextUtils.isEmpty(feedCost)) {
            // An empty daily fee counts as 0, which makes the total 0.
            price = Float.parseFloat(feedCost);
        }
        // Days are added up over every cow, from its receive time to the sale time. For example,
        // cows kept 3 and 5 days at a daily fee of 2.5 give 8 × 2.5 = 20 before formatting.
        for (ChildModel bean : mSelectCowList) {
            int days = DateUtils.daysBetweenDateTimes(bean.getReceiveTime(), mCiv2Item4.getValueText());
            day = day + days;
        }
        mTotalFeedCost = TextUtil.formatTwoDecimals(day * price);
        mCiv2Item10.setValue(mTotalFeedCost + "元");
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {

        // The refresh broadcast goes out first, and the same Intent object is then given an
        // explicit target and extras for navigation.
        Intent intent = new Intent();
        intent.setAction("refresh_sale");
        BroadcastHelper.sendBroadcast(intent);
        // The saleId is read from the nested JSON of the response and handed to the next screen.
        intent.putExtra("saleId", JsonUtil.getNestedJsonString(result, "saleId"));
        if (requestId == DATA) {
            intent.setClass(this, OrderResultActivity.class);
            intent.putExtra("isAdd", true);
            // A create opens the order result screen with isAdd and result type 10.
            intent.putExtra("result_type", 10);
        } else {
            intent.setClass(this, CowSaleDetailActivity.class);
            // Any detail screen already open is finished before a new one is started, so the stack
            // does not keep the old, unedited detail.
            ActivityStackUtils.finishActivity(CowSaleDetailActivity.class);
            String msg = JsonUtil.getJsonString(result, "msg");
            showShortToast(msg);
        }
        startActivity(intent);
        // This screen closes after the next one starts, in both branches.
        finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data Intent is handled; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_COW_SELECT: // 选择售出牛只
                    mSelectCowList = (ArrayList<ChildModel>) data.getSerializableExtra("select_cow");
                    // An empty or missing selection leaves the rows, counts and JSON as they were.
                    if (mSelectCowList == null || mSelectCowList.size() <= 0) {
                        return;
                    }

                    List<SelectCowBean> beans = new ArrayList<>();
                    int maleCount = 0; // 公牛头数
                    int femaleCount = 0; // 母牛头数
                    float totalPrice = 0; // 售牛总价
                    for (ChildModel model : mSelectCowList) {
                        String sex = model.getSex();
                        // Sex "1" counts as male and "2" as female; a cow with any other value
                        // still counts toward the total head count and price. For example, sexes
                        // 1, 2, 1 show as 3头 公/母：2/1.
                        if ("1".equals(sex)) {
                            maleCount++;
                        } else if ("2".equals(sex)) {
                            femaleCount++;
                        }
                        // Each sale price string is parsed as a float and added, so a price that
                        // cannot be parsed throws here.
                        totalPrice += Float.parseFloat(model.getSalePrice());
                        SelectCowBean bean = new SelectCowBean();
                        bean.setId(model.getBeefId());
                        bean.setTotalPrice(model.getSalePrice());
                        bean.setUnitPrice(model.getSinglePrice());
                        beans.add(bean);
                    }
                    mCiv2Item1.setValue(mSelectCowList.size() + "头 " +
                            "公/母：" + maleCount + "/" + femaleCount);
                    mCiv2Item11.setValue(TextUtil.formatTwoDecimals(totalPrice) + "元");
                    mMaleCount = String.valueOf(maleCount);
                    mFemaleCount = String.valueOf(femaleCount);
                    // 售牛信息转换成json
                    mSaleInfoJson = JsonUtil.toJson(beans);

                    // 饲养费总计计算
                    calculateFeedCost();
                    // The summary rows were just filled, so the submit state is checked again.
                    isBtnEnable();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the back key asks for confirmation; a new order closes straight away.
        if (mSaleInfo != null) {
            goBackPop();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 是否退出编辑
     */
    private void goBackPop() {
        // The keyboard is hidden before the popup shows, so it does not cover the dialog.
        hideKeyBoard();
        if (mGoBackPop == null) {
            // The popup is built once; its text and listener are set again on every call.
            mGoBackPop = new CommonTwoBtnPop(this, true);
        }
        mGoBackPop.setText("退出此编辑?", "取消", "退出");
        mGoBackPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mGoBackPop.dismiss();
            }

            @Override
            public void onRightClick() {
                mGoBackPop.dismiss();
                // Only the right button, 退出, closes the screen; the left one just dismisses the
                // popup.
                finish();
            }
        });
        mGoBackPop.show(getWindow().getDecorView());
    }

    /**
     * 售出牛只信息
     */
    public class SelectCowBean {

        private String id; // 牛只ID
        private String totalPrice; // 牛总价
        private String unitPrice; // 牛单价

        public String getId() {
            return id;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

}
