/*
 * Runs the screen where a user confirms receipt of an outgoing cattle order, reporting any missing
 * animals. Order ids and the expected head count come from the launching intent. The form is
 * prefilled with the current time and with the name and phone from the stored user record. A
 * yes/no picker sets mCowLost. Choosing "yes" shows a row that opens ChooseMissCowActivity, and
 * its result in onActivityResult fills mMissCowList, lowers the shown count and builds mLostJson.
 * Submit posts the form to receiveSubmit. On success it broadcasts "refresh_take" and opens
 * OrderResultActivity, so mCowLost, mMissCowList and mLostJson must stay in step between the
 * picker, the result handler and submitData.
 */
package com.selsarix.anxincow.activity.cowsell.cowtake;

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
import com.selsarix.anxincow.model.ChooseMissModel;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Description: 我要收货
 */
public class MyTakeCowActivity extends BaseActivity
        implements SimpleRequest.ResponseHandlerListener ,CommonEditItemView.TextChangeWatcher{
    /**
     * Request code for ChooseMissCowActivity, matched again in onActivityResult.
     */
    private final static int REQUEST_COW_SELECT = 19;
    private Button mBtnSubmit;
    private TextView mTvCowCount;
    private CommonItemView2 mCiv2Item1, mCiv2Item2, mCiv2Item3, mCiv2Item4;
    private CommonEditItemView mCeivItem5, mCeivItem6;
    private EditTextClear mEtcRemark;
    private OptionsPopupWindow mCowLostPop;
    /**
     * "1" means no missing cattle and "2" means some are missing; submitData only demands a
     * selection when it is "2".
     */
    private String mCowLost;
    /**
     * Cattle chosen as missing. It is null until a selection returns and is set back to null on
     * every yes/no choice.
     */
    private ArrayList<ChooseMissModel.DataList> mMissCowList;
    private String mOutId, mOrderId, mCowCount;
    /**
     * JSON array of beefId/reason entries, sent as "lost" only when non-empty; any yes/no choice
     * resets it to "".
     */
    private String mLostJson;
    /**
     * Despite the names, each flag is true when its field holds text, and both must be true for
     * the submit button to be enabled.
     */
    private boolean isNameNull,isPhoneNull;

    @Override
    public void beforeViewData() {
        Intent intent = getIntent();
        // mOutId is later sent as orderAutoId and passed on as takeId; mOrderId goes only to the
        // cattle chooser.
        mOutId = intent.getStringExtra("outId");
        mOrderId = intent.getStringExtra("orderId");
        // Kept as a string and parsed with Integer.parseInt in onActivityResult, which throws
        // NumberFormatException if it is not a whole number.
        mCowCount = intent.getStringExtra("cowCount");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_my_take_cow_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("我要收货");

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mTvCowCount = (TextView) findViewById(R.id.tv_cow_count);

        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.hideCutLine(true);
        mCiv2Item1.setOnClickListener(this);
        mCiv2Item2 = (CommonItemView2) findViewById(R.id.civ2_item2);
        mCiv2Item2.setOnClickListener(this);
        mCiv2Item3 = (CommonItemView2) findViewById(R.id.civ2_item3);
        mCiv2Item3.setOnClickListener(this);
        mCiv2Item4 = (CommonItemView2) findViewById(R.id.civ2_item4);
        mCiv2Item4.setOnClickListener(this);
        mCeivItem5 = (CommonEditItemView) findViewById(R.id.ceiv_item5);
        mCeivItem5.addTextChangeWatcher(this);
        mCeivItem6 = (CommonEditItemView) findViewById(R.id.ceiv_item6);
        mCeivItem6.hideCutLine(true);
        mCeivItem6.addTextChangeWatcher(this);
        mEtcRemark = (EditTextClear) findViewById(R.id.etc_remark);
        mEtcRemark.setShowClear(false);

        // initViewParams formats mCowCount, so beforeViewData must already have read the intent
        // extras or the text shows "null".
        initViewParams();
    }

    private void initViewParams() {
        mTvCowCount.setText("收牛头数：" + mCowCount + "头");

        mCiv2Item1.setTitle("是否缺失牛只");
        mCiv2Item2.setTitle("选择缺失牛只");
        mCiv2Item3.setTitle("缺失牛只");
        mCiv2Item4.setTitle5Char("收货时间");
        mCeivItem5.setTitle5Char("收货人");
        mCeivItem5.setEditHint("请输入收货人姓名");
        mCeivItem6.setTitle5Char("收货人电话");
        mCeivItem6.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the phone entry at 11 characters.
        mCeivItem6.setEditLength(11);
        mCeivItem6.setEditHint("请输入收货人电话");

        initViewData();
    }

    private void initViewData() {
        // Starts in the "no missing" state, matching the "否" value shown on the first row.
        mCowLost = "1";
        mCiv2Item1.setValue("否");
        String data = DateUtils.formatNow("yyyy-MM-dd HH:mm");
        mCiv2Item4.setValue(data);

        final UserModel model = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
        mCeivItem5.setEditText(model.getData().getName());
        mCeivItem6.setEditText(model.getData().getMobile());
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
            case R.id.civ2_item1:
                showCowLostSelectPop();
                break;
            case R.id.civ2_item2:
                // Sends the current selection, possibly null, so the chooser opens with it, and
                // waits for a result under REQUEST_COW_SELECT.
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_cow", mMissCowList);
                bundle.putString("outId", mOrderId);
                intentToForResult(ChooseMissCowActivity.class, REQUEST_COW_SELECT, bundle);
                break;
            case R.id.civ2_item3:
                // Passes the current selection as "miss_list"; this row is visible only after a
                // non-empty selection came back.
                Intent intent = new Intent(this, MissCowListActivity.class);
                intent.putExtra("miss_list", mMissCowList);
                startActivity(intent);
                break;
            case R.id.civ2_item4:
                shoDateTimeSelectPop();
                break;
            case R.id.btn_submit:
                submitData();
                break;
        }
    }

    private void submitData() {
        // Row 3 is emptied on every yes/no choice and on an empty result, so an empty value
        // together with "yes" means nothing has been chosen yet.
        if (TextUtils.isEmpty(mCiv2Item3.getValueText()) && "2".equals(mCowLost)) {
            showShortToast("请选择缺失牛只");
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("orderAutoId", mOutId);
        params.put("receiveTime", mCiv2Item4.getValueText());
        params.put("receiver", mCeivItem5.getEditText());
        params.put("receiverMobile", mCeivItem6.getEditText());
        // The remark is trimmed and left out of the request when blank.
        String remark = mEtcRemark.getText().toString().trim();
        if (!TextUtils.isEmpty(remark)) {
            params.put("receiveRemark", remark);
        }
        if (!TextUtils.isEmpty(mLostJson)) {
            params.put("lost", mLostJson);
        }
        // Request id 0; the response arrives in onStart, onSuccess or onSuccessEmpty, onFailure
        // and onFinish below.
        SimpleRequest.requestPost("/v1/IOutOrder/receiveSubmit", params, 0, this);
    }

    private void showCowLostSelectPop() {
        final ArrayList<String> options = new ArrayList<>();
        options.add("否");
        options.add("是");
        // The popup is created once and reused. Options and listener are set again on each open,
        // so the listener always writes to the current fields.
        if (mCowLostPop == null) {
            mCowLostPop = new OptionsPopupWindow(this);
        }
        mCowLostPop.setPicker(options);
        mCowLostPop.show(getWindow().getDecorView());
        mCowLostPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // Index 0 ("否") maps to "1" and index 1 ("是") to "2"; any other index leaves
                // mCowLost unchanged.
                if (option1 == 0) {
                    mCowLost = "1";
                } else if (option1 == 1) {
                    mCowLost = "2";
                }
                mCiv2Item1.setValue(options.get(option1));

                // Only the "no" branch restores the full head count text; the "yes" branch reveals
                // the chooser row and leaves the count text alone.
                if ("1".equals(mCowLost)) {
                    mTvCowCount.setText("收牛头数：" + mCowCount + "头");
                    mCiv2Item1.hideCutLine(true);
                    mCiv2Item2.setVisibility(View.GONE);
                } else {
                    mCiv2Item1.hideCutLine(false);
                    mCiv2Item2.setVisibility(View.VISIBLE);
                    mCiv2Item2.hideCutLine(true);
                }
                // Every choice, even re-picking the same answer, drops the earlier missing-cattle
                // selection, so it has to be chosen again.
                mCiv2Item3.setValue("");
                mCiv2Item3.setVisibility(View.GONE);
                mLostJson = "";
                mMissCowList = null;
            }
        });
    }

    private void shoDateTimeSelectPop() {
        // The picker opens at the time already shown and overwrites that row when a date is
        // picked.
        DatePickerHelper.showDateTimePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                mCiv2Item4.setValue(date);
            }
        }, mCiv2Item4.getValueText());
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        // Only the two edit items set a flag; other view ids are ignored.
        if (R.id.ceiv_item5 == viewId) {
            if (!TextUtils.isEmpty(s)) {
                isNameNull = true;
            } else {
                isNameNull = false;
            }
        } else if (R.id.ceiv_item6 == viewId) {
            if (!TextUtils.isEmpty(s)) {
                isPhoneNull = true;
            } else {
                isPhoneNull = false;
            }
        }
    }

    @Override
    public void afterTextChanged(int viewId, Editable s) {
        // Re-evaluates the submit button after every change to either field.
        isBtnEnable();
    }

    private void isBtnEnable() {
        if (isNameNull && isPhoneNull) {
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
        // The same Intent first goes out as a "refresh_take" broadcast, then gets an explicit
        // class and starts OrderResultActivity with result type 9 and this order's id.
        Intent intent = new Intent();
        intent.setAction("refresh_take");
        BroadcastHelper.sendBroadcast(intent);
        intent.setClass(this, OrderResultActivity.class);
        intent.putExtra("result_type", 9);
        intent.putExtra("takeId", mOutId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Shows the error text, not the raw response.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, such as a cancelled chooser, leaves the current selection
        // untouched.
        if (data == null) return;
        switch (requestCode) {
            case REQUEST_COW_SELECT:
                // The field is replaced even by a null or empty list. In that case the count text,
                // rows and mLostJson are reset to the no-selection state.
                mMissCowList = (ArrayList<ChooseMissModel.DataList>) data.getSerializableExtra("select_cow");
                if (mMissCowList != null && mMissCowList.size() > 0) {
                    // For example, mCowCount "10" with 3 cattle chosen shows "收牛头数：7头" and sets
                    // row 3 to "3头".
                    int count = Integer.parseInt(mCowCount) - mMissCowList.size();
                    mTvCowCount.setText("收牛头数：" + count + "头");
                    mCiv2Item2.hideCutLine(false);
                    mCiv2Item3.setVisibility(View.VISIBLE);
                    mCiv2Item3.hideCutLine(true);
                    mCiv2Item3.setValue(mMissCowList.size() + "头");

                    // Reduces each chosen item to its beefId and reason, which is all that goes
                    // into the "lost" parameter.
                    ArrayList<MissCowBean> list = new ArrayList<>();
                    for (ChooseMissModel.DataList bean : mMissCowList) {
                        MissCowBean missCowBean = new MissCowBean();
                        missCowBean.setBeefId(bean.getBeefId());
                        missCowBean.setReceiveMissReason(bean.getReason());
                        list.add(missCowBean);
                    }
                    mLostJson = JsonUtil.toJson(list);
                } else {
                    mTvCowCount.setText("收牛头数：" + mCowCount + "头");
                    mCiv2Item2.hideCutLine(true);
                    mCiv2Item3.setValue("");
                    mCiv2Item3.setVisibility(View.GONE);
                    mLostJson = "";
                }
                break;
        }

    }

    /***************************提交缺失牛只*****************************/
    public class MissCowBean {
        /**
         * One entry of the lost JSON array built in onActivityResult, holding an animal's id and
         * why it is missing.
         */
        private String beefId;
        private String receiveMissReason;

        public String getBeefId() {
            return beefId;
        }

        public String getReceiveMissReason() {
            return receiveMissReason;
        }

        public void setBeefId(String beefId) {
            this.beefId = beefId;
        }

        public void setReceiveMissReason(String receiveMissReason) {
            this.receiveMissReason = receiveMissReason;
        }
    }
}
