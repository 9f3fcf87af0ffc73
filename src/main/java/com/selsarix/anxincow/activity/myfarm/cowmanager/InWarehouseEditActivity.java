/*
 * Form for registering a cow into stock or editing an existing record, then posting it to the
 * server. setDefaultData picks the mode from the optional cow extra and fills the rows, and
 * requestNetData loads the shed list that the shed picker needs. Text fields report changes
 * through TextChangeWatcher to set per-field flags, and isBtnEnable combines those flags with the
 * picker rows to enable submit. submitData posts the form under the SUBMIT id, and the
 * SimpleRequest callbacks switch on that id. On success the platform choice is saved as the next
 * default before the screen closes.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.ConfigNameValue;
import com.selsarix.anxincow.model.CowSheModel;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.model.SingleCowInfo;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 入库登记/编辑
 */

public class InWarehouseEditActivity extends BaseActivity implements SimpleRequest
        .ResponseHandlerListener, CommonEditItemView.TextChangeWatcher {

    // 标题
    private TextView mTvTitle;

    /**
     * Each view maps to a request key in submitData, and the edit fields report text changes to
     * this activity by their item id.
     */
    private CommonEditItemView mCeivItem0;// 牛只编号
    private CommonItemView2 mCiv2Item1;// 牛只品种
    private CommonItemView2 mCiv2Item2;// 牛舍号
    private CommonItemView2 mCiv2Item3;// 牛只性别
    private CommonItemView2 mCiv2Item4;// 入库日期
    private CommonEditItemView mCeivItem1;// 入库体重

    private CommonEditItemView mCeivItem2;// 采购来源地
    private CommonEditItemView mCeivItem3;// 买进价格
    private CommonItemView2 mCiv2Item5;// 是否平台撮合
    private CommonEditItemView mCeivItem4;// 防疫耳标编号

    // 提交按钮
    private Button mBtnSubmit;

    /**
     * Pickers are created on first use and reused afterwards, and each show call sets their
     * options and listener again.
     */
    private OptionsPopupWindow mCowShePop;
    private OptionsPopupWindow mCowKindPop;
    private OptionsPopupWindow mCowSexPop;
    private OptionsPopupWindow mPlatformPop;
    /**
     * Filled only by the COW_SHE response, and until that arrives the shed picker does nothing.
     */
    private ArrayList<CowSheModel.CowSheInfo> mCowSheList;
    /**
     * Set only in edit mode, and its presence is what adds cowId to the submit request.
     */
    private String mCowId;
    /**
     * These hold the codes sent to the server, separate from the display text in the rows: the
     * kind value from config, the shed id, sex 1 or 2, and platform 1 or 0.
     */
    private String mCowKind;
    private String mCowShe;
    private String mCowSex;
    private String mPlatform;

    /**
     * Request ids are passed to SimpleRequest and come back in every callback, which lets the
     * handlers tell the shed list load apart from the submit.
     */
    private static final int COW_SHE = 15;
    private static final int SUBMIT = 16;
    /**
     * True for a new registration, and it decides whether a successful submit opens the result
     * page.
     */
    private boolean isRegister;

    /**
     * 牛只编号/采购来源地/买进价格/入库体重是否都填写
     */
    private boolean isNumNull;
    /**
     * Despite the Null suffix, each flag is true when its field holds text, and all four must be
     * true for the submit button to enable.
     */
    private boolean isSourceNull;
    private boolean isPriceNull;
    private boolean isWeightNull;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_inwarehouse_edit_layout);

        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);

        mCeivItem0 = (CommonEditItemView) findViewById(R.id.ceiv_item0);
        mCeivItem0.setTitle("牛只编号");
        mCeivItem0.setEditHint("请输入牛只编号");
        mCeivItem0.addTextChangeWatcher(this);

        mCiv2Item1 = (CommonItemView2) findViewById(R.id.civ2_item1);
        mCiv2Item1.setTitle("牛只品种");
        mCiv2Item1.setOnClickListener(this);

        mCiv2Item2 = (CommonItemView2) findViewById(R.id.civ2_item2);
        mCiv2Item2.setTitle("牛舍号");
        mCiv2Item2.setValueHint("请选择牛舍号");
        mCiv2Item2.setOnClickListener(this);

        mCiv2Item3 = (CommonItemView2) findViewById(R.id.civ2_item3);
        mCiv2Item3.setTitle("牛只性别");
        mCiv2Item3.setOnClickListener(this);

        mCiv2Item4 = (CommonItemView2) findViewById(R.id.civ2_item4);
        mCiv2Item4.setTitle("入库日期");
        mCiv2Item4.setOnClickListener(this);

        mCeivItem1 = (CommonEditItemView) findViewById(R.id.ceiv_item1);
        mCeivItem1.setEditTextNo(true);
        mCeivItem1.setTitle("入库体重");
        mCeivItem1.setEditHint("请输入入库体重");
        mCeivItem1.setUnitText("kg");
        mCeivItem1.addTextChangeWatcher(this);

        mCeivItem2 = (CommonEditItemView) findViewById(R.id.ceiv_item2);
        mCeivItem2.setTitle("采购来源地");
        mCeivItem2.setEditHint("20字以内");
        mCeivItem2.setEditTextLength(20);
        mCeivItem2.addTextChangeWatcher(this);

        mCeivItem3 = (CommonEditItemView) findViewById(R.id.ceiv_item3);
        mCeivItem3.setInputType(2);
        mCeivItem3.setTitle("买进价格");
        mCeivItem3.setEditHint("请输入买进价格");
        mCeivItem3.setUnitText("元/头");
        mCeivItem3.addTextChangeWatcher(this);

        mCiv2Item5 = (CommonItemView2) findViewById(R.id.civ2_item5);
        mCiv2Item5.setTitle("是否平台撮合");
        mCiv2Item5.setValueHint("请选择是否平台撮合");
        mCiv2Item5.setOnClickListener(this);

        mCeivItem4 = (CommonEditItemView) findViewById(R.id.ceiv_item4);
        mCeivItem4.setTitle("防疫耳标编号");
        mCeivItem4.setEditHint("选填");
        mCeivItem4.hideCutLine(true);
        mCeivItem4.addTextChangeWatcher(this);

        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        // Must stay after the view lookups, because it writes into and enables the views found
        // above.
        setDefaultData();
    }

    private void setDefaultData() {
        // A non-empty cow extra holds a SingleCowInfo as JSON and switches the screen to edit
        // mode, while an absent or empty extra means a new registration.
        String cow = getIntent().getStringExtra("cow");
        // This is the platform code saved after the last successful submit, used as the default
        // when the record carries none.
        String platformIn = PrefsUtil.getString("platformIn");
        if (!TextUtils.isEmpty(cow)) {
            // 编辑
            SingleCowInfo cowInfo = JsonUtil.fromJson(cow, SingleCowInfo.class);
            mCowId = cowInfo.getId();
            isRegister = false;

            mTvTitle.setText("编辑");
            mBtnSubmit.setText("提交");
            mBtnSubmit.setEnabled(true);
            mCeivItem0.setEditText(cowInfo.getIdno());
            // The cow number identifies the record, so it is locked while editing.
            mCeivItem0.setEditable(false);
            mCiv2Item1.setValue(cowInfo.getKindName());
            mCiv2Item2.setValue(cowInfo.getShedName());
            mCiv2Item3.setValue(cowInfo.getSexShow());
            mCeivItem1.setEditText(cowInfo.getInWeight());
            mCiv2Item4.setValue(cowInfo.getInDate());
            mCeivItem2.setEditText(cowInfo.getBuyPlace());
            mCeivItem3.setEditText(cowInfo.getInPrice());
            mCeivItem4.setEditText(cowInfo.getPreventionNum());

            mCowKind = cowInfo.getKind();
            mCowShe = cowInfo.getShedId();
            mCowSex = cowInfo.getSex();
            mPlatform = cowInfo.getIsPlatIn();
            // The platform row shows 是 for 1 and 否 for 0. Any other value falls back to the saved
            // preference, and if that is neither, the row stays empty and isBtnEnable keeps submit
            // disabled.
            if ("1".equals(mPlatform)) {
                mCiv2Item5.setValue("是");
            } else if ("0".equals(mPlatform)) {
                mCiv2Item5.setValue("否");
            } else {
                mPlatform = platformIn;
                if ("1".equals(mPlatform)) {
                    mCiv2Item5.setValue("是");
                } else if ("0".equals(mPlatform)) {
                    mCiv2Item5.setValue("否");
                }
            }

            // Recomputes the button state from the current flags and row values.
            isBtnEnable();
        } else {
            // 入库登记
            isRegister = true;

            mTvTitle.setText("入库登记");
            mBtnSubmit.setText("提交登记");
            // A new registration starts disabled until every required field and row is filled.
            mBtnSubmit.setEnabled(false);
            // 入库日期，默认今天
            mCiv2Item4.setValue(DateUtils.getToday());
            // 品种，默认第一个
            setFirstCowKind();
            // 性别，默认公
            mCowSex = "1";
            mCiv2Item3.setValue("公");
            // 是否平台撮合，存本地，上次选择
            mPlatform = platformIn;
            if ("1".equals(mPlatform)) {
                mCiv2Item5.setValue("是");
            } else if ("0".equals(mPlatform)) {
                mCiv2Item5.setValue("否");
            }
        }
    }

    private void setFirstCowKind() {
        // Reads the cached module configuration JSON. With nothing cached, the kind row stays
        // empty, which keeps the submit button disabled.
        String configJson = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(configJson)) {
            ModuleConfigModel model = JsonUtil.fromJson(configJson, ModuleConfigModel.class);
            ArrayList<ConfigNameValue> cowCategory = model.getData().getCowCategory();
            // Takes the first configured category: its value becomes the kind code and its name
            // becomes the row text.
            ConfigNameValue cowCategoryInfo = cowCategory.get(0);
            mCowKind = cowCategoryInfo.getValue();
            mCiv2Item1.setValue(cowCategoryInfo.getName());
        }
    }

    @Override
    public void beforeTextChanged(int itemId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int itemId, CharSequence s, int start, int before, int count) {
        // Each required text field sets its own flag. The ear tag field has no branch here, so it
        // never affects the button.
        if (R.id.ceiv_item0 == itemId) {
            if (!TextUtils.isEmpty(s)) {
                isNumNull = true;
            } else {
                isNumNull = false;
            }
        } else if (R.id.ceiv_item1 == itemId) {
            // 限制小数点输入
            TextUtil.limitDecimalInput(s, mCeivItem1);
            if (!TextUtils.isEmpty(s)) {
                isWeightNull = true;
            } else {
                isWeightNull = false;
            }
        } else if (R.id.ceiv_item2 == itemId) {
            if (!TextUtils.isEmpty(s)) {
                isSourceNull = true;
            } else {
                isSourceNull = false;
            }
        } else if (R.id.ceiv_item3 == itemId) {
            if (!TextUtils.isEmpty(s)) {
                isPriceNull = true;
            } else {
                isPriceNull = false;
            }
        }
    }

    @Override
    public void afterTextChanged(int itemId, Editable s) {
        // The button is recomputed after every change, once onTextChanged has updated the flags.
        isBtnEnable();
    }

    private void isBtnEnable() {
        // Enabled only when all four text flags are true and all five picker rows show text. For
        // example, a fully typed form whose shed row is still empty stays disabled.
        if (isNumNull && isWeightNull && isSourceNull && isPriceNull
                && !TextUtils.isEmpty(mCiv2Item1.getValueText())
                && !TextUtils.isEmpty(mCiv2Item2.getValueText())
                && !TextUtils.isEmpty(mCiv2Item3.getValueText())
                && !TextUtils.isEmpty(mCiv2Item4.getValueText())
                && !TextUtils.isEmpty(mCiv2Item5.getValueText())) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    @Override
    public void requestNetData() {
        // The shed list is fetched here, and the shed picker uses the result.
        getCowSheList();
    }

    /**
     * 牛舍列表
     */
    private void getCowSheList() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("farmId", PrefsUtil.getString("farmId"));
        // The result arrives in onSuccess with id COW_SHE.
        SimpleRequest.requestPost("/v1/shed/List", map, COW_SHE, this);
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
                showCowKindSelectPop();
                break;

            case R.id.civ2_item2:
                showCowSheSelectPop();
                break;

            case R.id.civ2_item3:
                showCowSexSelectPop();
                break;

            case R.id.civ2_item4:
                shoDateSelectPop();
                break;

            case R.id.civ2_item5:
                showPlatformSelectPop();
                break;

            case R.id.btn_submit:
                submitData();
                break;

            default:
                break;
        }
    }

    /**
     * 是否平台撮合
     */
    private void showPlatformSelectPop() {
        // Option index 0 stands for code 1 and index 1 for code 0. The picker preselects the row
        // matching the current code, and with no code it keeps its own default.
        final ArrayList<String> options = new ArrayList<>();
        options.add("是");
        options.add("否");
        if (mPlatformPop == null) {
            mPlatformPop = new OptionsPopupWindow(this);
        }
        mPlatformPop.setPicker(options);
        // 默认选中
        if ("1".equals(mPlatform)) {
            mPlatformPop.setSelectOptions(0);
        } else if ("0".equals(mPlatform)) {
            mPlatformPop.setSelectOptions(1);
        }

        mPlatformPop.show(getWindow().getDecorView());
        mPlatformPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                if (options1 == 0) {
                    mPlatform = "1";
                } else if (options1 == 1) {
                    mPlatform = "0";
                }
                // Shows the chosen label and rechecks the button, since the platform row is one of
                // the required rows.
                mCiv2Item5.setValue(options.get(options1));

                isBtnEnable();
            }
        });
    }

    /**
     * 牛只品种
     */
    private void showCowKindSelectPop() {
        String configJson = PrefsUtil.getString("config_info");
        // Without cached config, no picker opens.
        if (!TextUtils.isEmpty(configJson)) {
            ModuleConfigModel model = JsonUtil.fromJson(configJson, ModuleConfigModel.class);
            final ArrayList<ConfigNameValue> categories = model.getData().getCowCategory();
            ArrayList<String> options = new ArrayList<>();
            for (ConfigNameValue category : categories) {
                options.add(category.getName());
            }
            if (mCowKindPop == null) {
                mCowKindPop = new OptionsPopupWindow(this);
            }
            mCowKindPop.setPicker(options);

            mCowKindPop.show(getWindow().getDecorView());
            mCowKindPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int option3) {
                    // The picker index maps straight into categories, because the options were
                    // built from that list in the same order.
                    ConfigNameValue category = categories.get(options1);
                    mCowKind = category.getValue();
                    mCiv2Item1.setValue(category.getName());
                }
            });
        }
    }

    /**
     * 牛只性别
     */
    private void showCowSexSelectPop() {
        final ArrayList<String> options = new ArrayList<>();
        options.add("公");
        options.add("母");
        if (mCowSexPop == null) {
            mCowSexPop = new OptionsPopupWindow(this);
        }
        mCowSexPop.setPicker(options);
        // 默认选中
        int cowSex = Integer.valueOf(mCowSex);
        mCowSexPop.setSelectOptions(cowSex - 1);

        mCowSexPop.show(getWindow().getDecorView());
        mCowSexPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3) {
                if (options1 == 0) {
                    mCowSex = "1";
                } else if (options1 == 1) {
                    mCowSex = "2";
                }
                mCiv2Item3.setValue(options.get(options1));
            }
        });
    }

    /**
     * 牛舍号
     */
    private void showCowSheSelectPop() {
        // Until the COW_SHE response has stored a list, tapping the shed row does nothing.
        if (mCowSheList != null) {
            final ArrayList<String> options = new ArrayList<>();
            for (CowSheModel.CowSheInfo cowShe : mCowSheList) {
                options.add(cowShe.getName());
            }

            if (mCowShePop == null) {
                mCowShePop = new OptionsPopupWindow(this);
            }
            mCowShePop.setPicker(options);
            mCowShePop.show(getWindow().getDecorView());
            mCowShePop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int position, int option2, int option3) {
                    // Looks the position up in the list the options were built from, keeping the
                    // shed id for submit and its name for display.
                    if (mCowSheList != null && mCowSheList.size() > 0) {
                        CowSheModel.CowSheInfo info = mCowSheList.get(position);
                        mCowShe = info.getId();
                        mCiv2Item2.setValue(info.getName());

                        isBtnEnable();
                    }
                }
            });
        }
    }

    /**
     * 入库日期
     */
    private void shoDateSelectPop() {
        // Opens the picker preset to the current date text, then writes the chosen date string
        // back into the row, which submit sends as inDate.
        DatePickerHelper.showDatePicker(this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                mCiv2Item4.setValue(date);
            }
        }, mCiv2Item4.getValueText());
    }

    /**
     * 提交
     */
    private void submitData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("farmId", PrefsUtil.getString("farmId"));
        // cowId is added only in edit mode, so a new registration sends no cowId.
        if (!TextUtils.isEmpty(mCowId)) {
            map.put("cowId", mCowId);
        }
        map.put("idno", mCeivItem0.getEditText());
        map.put("kind", mCowKind);
        map.put("shedId", mCowShe);
        map.put("sex", mCowSex);
        map.put("inWeight", mCeivItem1.getEditText());
        map.put("inDate", mCiv2Item4.getValueText());

        map.put("buyPlace", mCeivItem2.getEditText());
        map.put("inPrice", mCeivItem3.getEditText());
        map.put("isPlatIn", mPlatform);
        // The optional ear tag is always sent, as an empty string when the field is empty or null.
        if (TextUtils.isEmpty(mCeivItem4.getEditText())) {
            map.put("preventionNum", "");
        } else {
            map.put("preventionNum", mCeivItem4.getEditText());
        }

        SimpleRequest.requestPost("/v1/cowsOp/inSubmit", map, SUBMIT, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Only the submit shows the loading view, and onFinish dismisses it for the same id only,
        // so the two stay paired while the shed list loads silently.
        if (requestId == SUBMIT) {
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        if (requestId == COW_SHE) {
            CowSheModel model = JsonUtil.fromJson(result, CowSheModel.class);
            // Keeps the shed list for showCowSheSelectPop.
            mCowSheList = model.getData().getList();
        } else if (requestId == SUBMIT) {
            // Saves the submitted platform code so the next form defaults to it. A new
            // registration then opens OrderResultActivity with result_type 1, while an edit just
            // closes.
            PrefsUtil.putString("platformIn", mPlatform);
            if (isRegister) {
                Intent intent = new Intent(this, OrderResultActivity.class);
                intent.putExtra("result_type", 1);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // For the submit, the server's message is shown as a toast, while shed list responses
        // without data are ignored.
        if (requestId == SUBMIT) {
            showShortToast(msg);
        }
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // A submit failure shows the error text. A failed shed list load leaves mCowSheList null,
        // so the shed picker never opens.
        if (requestId == SUBMIT) {
            showShortToast(error);
        }
    }

    @Override
    public void onFinish(int requestId) {
        if (requestId == SUBMIT) {
            dismissLoadingView();
        }
    }
}
