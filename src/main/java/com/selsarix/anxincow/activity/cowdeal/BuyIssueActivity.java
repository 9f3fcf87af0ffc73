/*
 * Builds and submits a deal listing form: contact fields are prefilled from the stored user, and
 * when the intent carries a deal id that deal is fetched and loaded into the form for editing.
 * Four text-watcher flags, plus a non-empty area and cattle spec, decide whether the submit button
 * is enabled. The area picker and the unit picker write shared fields (province, city, county,
 * area code, unit) that uploadData later reads. Each SimpleRequest call carries a request id: 3
 * loads the deal, 2 submits a new one and 1 resubmits an edited one. onSuccess branches on that
 * id.
 */
package com.selsarix.anxincow.activity.cowdeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.OrderResultActivity;
import com.selsarix.anxincow.activity.web.WebViewActivity;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.manager.JsonFromFileManager;
import com.selsarix.anxincow.manager.LocationManager;
import com.selsarix.anxincow.model.CowDealDetailModel;
import com.selsarix.anxincow.model.ProvinceCityInfo;
import com.selsarix.anxincow.model.UserModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.widget.EditTextClear;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 发布求购信息
 */
public class BuyIssueActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener, CommonEditItemView.TextChangeListener, CommonEditItemView.TextChangeWatcher {

    // 标题栏控件
    private TextView mTvTitle;
    // 肉牛规格
    private CommonItemView2 mCommType;
    // 发布标题
    private CommonEditItemView mCommEditTitle;
    //数量
    private CommonEditItemView mCommEditCount;
    //介绍详情
    private EditTextClear mEtDetail;
    //联系人
    private CommonEditItemView mCommEditContact;
    //地址
    private CommonItemView2 mCiv2Area;
    //详细地址
    private CommonEditItemView mCommEditDest;
    //联系电话
    private CommonEditItemView mCommEditPhone;
    //发布按钮
    private Button mBtnSubmit;
    //地址弹窗
    private OptionsPopupWindow mPwOptions;
    //地区信息实体类
    private List<ProvinceCityInfo> mAreaInfos;
    //省
    private String mProvince;
    //市
    private String mCity;
    //县
    private String mCounty;
    //地区码
    private String mAreaCode;
    // 各必填项是否已填写，决定发布按钮是否可点击
    private boolean mIsPhone, mIsContact, mIsCount, mIsTitle;

    // 用户信息
    private UserModel mModel;
    /**
     * Last picked indices in the area picker, reused to preselect it when reopened; areaSelect
     * also derives them from a loaded deal.
     */
    private int mProvincePosition;
    private int mCityPosition;
    private int mCountyPosition;

    /**
     * A non-empty mDealId puts the screen in edit mode: requestNetData loads the deal and
     * uploadData sends it back with request id 1.
     */
    private String mDealId, mCowTitle;
    /**
     * Cattle spec codes, taken from the intent, the spec picker result or a loaded deal; each is
     * sent only when non-empty.
     */
    private String mVarietyValue, mTypeValue, mWeightValue, mSexValue;
    /**
     * Unit code as a one-based index into the unit picker list, so "1" is its first entry and "2"
     * its second; setEditUser sets it to "1".
     */
    private String mNumUnit;
    /**
     * Both popups are created lazily on first use and then reused.
     */
    private OptionsPopupWindow mNumUnitPop;
    private CommonTwoBtnPop mGoBackPop;

    /**
     * Runs before initLayoutView reads mCowTitle in initParams, so the intent extras must already
     * be read here; location is started early so uploadData can find coordinates later.
     */
    @Override
    public void beforeViewData() {
        LocationManager.getInstance().startLocation();
        // 省市县初始化
        mAreaInfos = JsonFromFileManager.json2List(AnxincowApp.getContext(), ProvinceCityInfo[].class);
        // 用户信息
        mModel = JsonUtil.fromJson(PrefsUtil.getString("user"), UserModel.class);
        // 上一页面交易id
        mDealId = getIntent().getStringExtra("dealId");
        // Title and spec values passed in by the caller prefill the spec field and title, and are
        // forwarded to the spec picker.
        mCowTitle = getIntent().getStringExtra("title");
        mVarietyValue = getIntent().getStringExtra("varietyValue");
        mTypeValue = getIntent().getStringExtra("typeValue");
        mWeightValue = getIntent().getStringExtra("weightValue");
        mSexValue = getIntent().getStringExtra("sexValue");
    }

    /**
     * Order matters: views must be found before listeners and texts are attached to them.
     */
    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_buy_issue_layout);
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTvTitle = (TextView) findViewById(R.id.title_middle_text);
        TextView tvRight = (TextView) findViewById(R.id.title_right_btn);
        tvRight.setText("\u53d1\u5e03\u8bf4\u660e");
        tvRight.setOnClickListener(this);
        // 肉牛规格
        mCommType = (CommonItemView2) findViewById(R.id.id_comm_type);
        mCommType.hideCutLine(true);
        mCommType.setOnClickListener(this);
        // 发布标题
        mCommEditTitle = (CommonEditItemView) findViewById(R.id.id_edit_title);
        // 求购数量
        mCommEditCount = (CommonEditItemView) findViewById(R.id.id_edit_count);
        mCommEditCount.hideCutLine(true);
        // 详细介绍
        mEtDetail = (EditTextClear) findViewById(R.id.id_et_shop_detail);
        // 联系人
        mCommEditContact = (CommonEditItemView) findViewById(R.id.id_comm_contact);
        // 所在地区
        mCiv2Area = (CommonItemView2) findViewById(R.id.id_comm_area);
        // 详细地址
        mCommEditDest = (CommonEditItemView) findViewById(R.id.id_comm_dest);
        // 联系电话
        mCommEditPhone = (CommonEditItemView) findViewById(R.id.id_comm_num);
        // 发布按钮
        mBtnSubmit = (Button) findViewById(R.id.id_btn_submit);
    }

    /**
     * Prefills contact name and phone from the stored user and sets their flags directly, so the
     * submit button state reflects the prefilled values.
     */
    private void setEditUser() {
        mNumUnit = "1";
        UserModel.Data user = mModel.getData();
        // An empty name or mobile leaves the field and its flag unset, so the user must type it
        // before submitting.
        if (!TextUtils.isEmpty(user.getName())) {
            mCommEditContact.setEditText(user.getName());
            mIsContact = true;
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            mCommEditPhone.setEditText(user.getMobile());
            mIsPhone = true;
        }
    }

    private void initParams() {
        mTvTitle.setText("\u53d1\u5e03\u6c42\u8d2d\u4fe1\u606f");
        // 肉牛规格
        mCommType.setTitle4Char("\u8089\u725b\u89c4\u683c");
        // The spec value passed in doubles as the default title; isBtnEnable requires this value
        // to be non-empty.
        mCommType.setValue(mCowTitle);
        mCommType.setValueHint("\u8bf7\u9009\u62e9\u8089\u725b\u89c4\u683c");
        setEditUser();
        // 发布标题
        mCommEditTitle.setTitle4Char("\u6807\u9898\u540d\u79f0");
        mCommEditTitle.setEditHint("35\u5b57\u4ee5\u5185");
        mCommEditTitle.setEditText(mCowTitle);
        // 求购数量
        mCommEditCount.setTitle4Char("\u6570\u91cf");
        mCommEditCount.setEditHint("\u8bf7\u8f93\u5165\u725b\u6570\u91cf");
        // Numeric keyboard only; the unit text beside the field is clickable and opens
        // numUnitChoose.
        mCommEditCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCommEditCount.setUnitText("\u5934");
        mCommEditCount.setUnitDrawable();
        // 联系人
        mCommEditContact.setTitle4Char("\u8054\u7cfb\u4eba");
        mCommEditContact.setEditHint("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba");
        // 所在地区
        mCiv2Area.setTitle4Char("\u6240\u5728\u5730\u533a");
        mCiv2Area.setValueHint("\u8bf7\u9009\u62e9\u7701\u5e02-\u57ce\u5e02-\u5730\u533a");
        // 详细地址
        mCommEditDest.setTitle4Char("\u8be6\u7ec6\u5730\u5740");
        mCommEditDest.setEditHint("\u8bf7\u586b\u5199\u8be6\u7ec6\u5730\u5740\uff0c\u9009\u586b");
        // 联系电话
        mCommEditPhone.setTitle4Char("\u8054\u7cfb\u7535\u8bdd");
        mCommEditPhone.setEditHint("\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd");

    }


    /**
     * Every edit field reports to this activity's onTextChanged, but only four of them change a
     * flag; the address field is optional.
     */
    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mEtDetail.setShowClear(false);
        mCiv2Area.setOnClickListener(this);
        mCommEditCount.addTextChangeWatcher(this);
        mCommEditContact.addTextChangeWatcher(this);
        mCommEditTitle.addTextChangeWatcher(this);
        mCommEditPhone.addTextChangeWatcher(this);
        mCommEditDest.addTextChangeWatcher(this);
        mCommEditCount.setOnClickUnitListener(this);
    }

    /**
     * Submit is enabled only when contact, phone, count and title are non-empty and both the area
     * and the spec values are set; clearing any of them disables it again.
     */
    private void isBtnEnable() {
        if (mIsPhone && mIsContact && mIsCount && mIsTitle && !TextUtils.isEmpty(mCiv2Area.getValueText()) && !TextUtils.isEmpty(mCommType.getValueText()))
            mBtnSubmit.setEnabled(true);
        else mBtnSubmit.setEnabled(false);
    }

    @Override
    public void requestNetData() {
        // Only edit mode loads data; a new listing starts from the prefilled form alone.
        if (!TextUtils.isEmpty(mDealId)) {
            final ArrayMap<String, String> params = new ArrayMap<>();
            params.put("dealId", mDealId);
            SimpleRequest.requestPost("/v1/deal/info", params, 3, this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics SDK before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                goBackPop();
                break;
            case R.id.id_comm_type:
                // Opens the spec picker with the current codes so it can preselect them; request
                // code 57 is matched in onActivityResult.
                Intent intent = new Intent(BuyIssueActivity.this, InvertCowStandardActivity.class);
                intent.putExtra("varietyValue", mVarietyValue);
                intent.putExtra("typeValue", mTypeValue);
                intent.putExtra("weightValue", mWeightValue);
                intent.putExtra("sexValue", mSexValue);
                startActivityForResult(intent, 57);
                break;
            case R.id.id_comm_area:
                initAreaPop();
                break;
            case R.id.id_btn_submit:
                uploadData();
                break;
            case R.id.title_right_btn:
                WebViewActivity.startActivity(this, "http://i.example/v1/about/dealReadme", "");
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds three parallel nested lists on every open: cityNames.get(i) holds the cities of
     * province i and countyNames.get(i).get(j) the counties of that province's city j, so one
     * index triple addresses all three lists and mAreaInfos alike.
     */
    private void initAreaPop() {
        if (mPwOptions == null)
            mPwOptions = new OptionsPopupWindow(this);
        // With no area data loaded, nothing is shown and the click has no effect.
        if (mAreaInfos != null && mAreaInfos.size() > 0) {
            final ArrayList<String> provinceNames = new ArrayList<>();
            final ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
            final ArrayList<ArrayList<ArrayList<String>>> countyNames = new ArrayList<>();
            for (int i = 0; i < mAreaInfos.size(); i++) {
                provinceNames.add(mAreaInfos.get(i).getName());
                List<ProvinceCityInfo.CityInfo> child = mAreaInfos.get(i).getChild();
                ArrayList<String> itemCityNames = new ArrayList<>();
                ArrayList<ArrayList<String>> itemCountyNames = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    itemCityNames.add(child.get(j).getName());
                    ArrayList<String> itemCountyChild = new ArrayList<>();
                    List<ProvinceCityInfo.CountyInfo> countyChild = child.get(j).getChild();
                    for (int k = 0; k < countyChild.size(); k++) {
                        itemCountyChild.add(countyChild.get(k).getName());
                    }
                    itemCountyNames.add(itemCountyChild);
                }
                cityNames.add(itemCityNames);
                countyNames.add(itemCountyNames);
            }

            //选项选择器
            mPwOptions.setPicker(provinceNames, cityNames, countyNames, true);
            mPwOptions.setTextSize(11);
            // Restores the last choice, or the one areaSelect found for a loaded deal; all three
            // start at 0.
            mPwOptions.setSelectOptions(mProvincePosition, mCityPosition, mCountyPosition);
            mPwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    mProvince = provinceNames.get(options1);
                    mCity = cityNames.get(options1).get(option2);
                    mCounty = countyNames.get(options1).get(option2).get(options3);
                    // The area code comes from the chosen county's id. For example options (1, 0,
                    // 2) give the second province, its first city and that city's third county,
                    // whose id becomes mAreaCode.
                    mAreaCode = mAreaInfos.get(options1).getChild().get(option2).getChild().get(options3).getId();
                    mCiv2Area.setValue(mProvince + mCity + mCounty);
                    // Positions are saved so that reopening the picker starts at this choice, and
                    // the button state is rechecked because the area value may have just become
                    // non-empty.
                    mProvincePosition = options1;
                    mCityPosition = option2;
                    mCountyPosition = options3;
                    isBtnEnable();
                }
            });
            mPwOptions.show(getWindow().getDecorView());//弹出地址选择
        }
    }

    /**
     * Validates the optional address, then sends every form field; edit mode adds the deal id and
     * switches the request id so onSuccess can tell the two outcomes apart.
     */
    private void uploadData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        String address = mCommEditDest.getEditText();
        // An address is accepted if it is empty or 5 to 60 characters long; for example 4
        // characters shows a toast and sends nothing.
        if (!TextUtils.isEmpty(address) && (address.length() > 60 || address.length() < 5)) {
            showShortToast("\u8bf7\u8f93\u51655-60\u5b57\u5185\u7684\u5730\u5740");
        } else {
            params.put("address", address);
            int requestTypeCode;
            // The request id picks the onSuccess branch: 2 leads to the result page, 1 broadcasts
            // a refresh and closes.
            if (TextUtils.isEmpty(mDealId))
                requestTypeCode = 2;
            else {
                params.put("dealId", mDealId);
                requestTypeCode = 1;
            }
            // Fixed listing type for this form.
            params.put("type", "2");
            params.put("title", mCommEditTitle.getEditText());
            params.put("number", mCommEditCount.getEditText());
            params.put("numUnit", mNumUnit);
            params.put("desc", mEtDetail.getText().toString().trim());
            params.put("contactName", mCommEditContact.getEditText());
            params.put("mobile", mCommEditPhone.getEditText());
            // Location fields are added only when LocationManager already has them; missing ones
            // are left out.
            String lat = LocationManager.getInstance().getLatitude();
            if (!TextUtils.isEmpty(lat)) {
                params.put("lat", lat);
            }
            String lon = LocationManager.getInstance().getLongitude();
            if (!TextUtils.isEmpty(lon)) {
                params.put("lng", lon);
            }
            String loc = LocationManager.getInstance().getAddress();
            if (!TextUtils.isEmpty(loc)) {
                params.put("grapAddr", loc);
            }
            // Area fields hold whatever the picker or the loaded deal last set.
            params.put("areaCode", mAreaCode);
            params.put("province", mProvince);
            params.put("city", mCity);
            params.put("county", mCounty);
            // Spec codes are optional and sent only when present.
            if (!TextUtils.isEmpty(mVarietyValue)) {
                params.put("kind", mVarietyValue);
            }
            if (!TextUtils.isEmpty(mWeightValue)) {
                params.put("weight", mWeightValue);
            }
            if (!TextUtils.isEmpty(mTypeValue)) {
                params.put("cowType", mTypeValue);
            }
            if (!TextUtils.isEmpty(mSexValue)) {
                params.put("sex", mSexValue);
            }
            SimpleRequest.requestPost("/v1/deal/submit", params, requestTypeCode, this);
        }
    }

    @Override
    public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
        // Only these four view ids carry a flag; other fields still reach isBtnEnable below, which
        // leaves the state unchanged for them.
        switch (viewId) {
            case R.id.id_edit_title:
                if (!TextUtils.isEmpty(s)) {
                    mIsTitle = true;
                } else mIsTitle = false;
                break;
            case R.id.id_edit_count:
                if (!TextUtils.isEmpty(s)) {
                    mIsCount = true;
                } else mIsCount = false;
                break;
            case R.id.id_comm_contact:
                if (!TextUtils.isEmpty(s)) {
                    mIsContact = true;
                } else mIsContact = false;
                break;
            case R.id.id_comm_num:
                if (!TextUtils.isEmpty(s)) {
                    mIsPhone = true;
                } else mIsPhone = false;
                break;
        }
        isBtnEnable();
    }

    @Override
    public void afterTextChanged(int viewId, Editable s) {

    }

    @Override
    public void onClick(int viewId, View view) {
        // Called when a field's unit area is clicked; only the count field registered for it.
        switch (viewId) {
            case R.id.id_edit_count:
                numUnitChoose();
                break;
        }
    }

    /**
     * Offers two units; the chosen index plus one becomes mNumUnit and the unit text shown next to
     * the count field.
     */
    private void numUnitChoose() {
        if (mNumUnitPop == null) mNumUnitPop = new OptionsPopupWindow(this);
        final ArrayList<String> unitNames = new ArrayList<>();
        unitNames.add("\u5934");
        unitNames.add("\u65a4");
        mNumUnitPop.setPicker(unitNames);
        // Converts the one-based unit code back to a picker index, so "2" preselects index 1.
        mNumUnitPop.setSelectOptions(Integer.valueOf(mNumUnit) - 1);
        mNumUnitPop.show(getWindow().getDecorView());
        mNumUnitPop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mNumUnit = String.valueOf(options1 + 1);
                mCommEditCount.setUnitText(unitNames.get(options1));
            }
        });
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    /**
     * Branches on the request id given when the request was started.
     */
    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result-------------->" + result + "taskId---->" + requestId);
        // Edited deal saved: broadcasts refresh_data with need_type 2 so other screens can reload,
        // then closes.
        if (requestId == 1) {
            Intent intent = new Intent();
            intent.putExtra("need_type", 2);
            intent.setAction("refresh_data");
            BroadcastHelper.sendBroadcast(intent);
            finish();
        } else if (requestId == 2) {
            // 服务器端提示信息
            String eTips = JsonUtil.getNestedJsonString(result, "tips");
            // New deal saved: opens the result page with the server tips, then closes
            // InfoDiffusionActivity from the stack and this screen.
            Bundle b = new Bundle();
            b.putInt("result_type", 5);
            b.putInt("need_type", 2);
            b.putString("result_tips", eTips);
            intentTo(OrderResultActivity.class, b);
            ActivityStackUtils.finishActivity(InfoDiffusionActivity.class);
            finish();
        } else if (requestId == 3) {
            Logger.logMessage("dealId-------------->" + result);
            // Deal details loaded: the form is filled only when the response parses and has a data
            // object.
            CowDealDetailModel result4Js = JsonUtil.fromJson(result, CowDealDetailModel.class);
            if (result4Js != null && result4Js.getData() != null) {
                setEditDealText(result4Js.getData());
            }
        }
    }

    /**
     * Copies a loaded deal into every field and into the shared state that uploadData sends, so an
     * unchanged resubmit sends the deal's own values back.
     */
    private void setEditDealText(CowDealDetailModel.Data data) {
        // 发布标题
        mCommEditTitle.setEditText(data.getTitle());
        // 数量
        mCommEditCount.setEditText(data.getNumber() + "");
        // The shown unit text and the unit code are both taken from the deal so the picker and the
        // request stay in step.
        mCommEditCount.setUnitText(data.getNumUnit());
        mNumUnit = data.getNumUnitVal();
        // 肉牛规格
        setCowStandard(data);
        // 所在地区
        mAreaCode = data.getAreaCode();
        mProvince = data.getProvince();
        mCity = data.getCity();
        mCounty = data.getCounty();
        // An empty or "0" area code leaves the area field empty, so submit stays disabled until an
        // area is picked.
        if (!TextUtils.isEmpty(mAreaCode) && !"0".equals(mAreaCode)) {
            mCiv2Area.setValue(mProvince + mCity + mCounty);
        }
        // Must follow the assignments above, since areaSelect matches on mProvince, mCity and
        // mAreaCode.
        areaSelect();
        // 介绍详情
        if (!TextUtils.isEmpty(data.getDesc()))
            mEtDetail.setText(data.getDesc());
        // 联系人
        mCommEditContact.setEditText(data.getContactName());
        // 详细地址
        mCommEditDest.setEditText(data.getAddress());
        // 联系电话
        mCommEditPhone.setEditText(data.getMobile());
    }

    /**
     * Loads the spec codes and builds the displayed spec from the deal's display texts.
     */
    private void setCowStandard(CowDealDetailModel.Data data) {
        mVarietyValue = data.getKind();
        mWeightValue = data.getWeight();
        mTypeValue = data.getCowType();
        mSexValue = data.getSex();
        // An empty or "0" kind counts as no spec, which clears the field and so keeps submit
        // disabled.
        if (TextUtils.isEmpty(mVarietyValue) || "0".equals(mVarietyValue))
            mCommType.setValue("");
        else {
            // Joins kind, type, weight range label and sex with single spaces.
            String s = data.getKindDisplay() + " " + data.getCowTypeDisplay() + " " + TextUtil.getWeightRangeLabel(data.getWeight()) + " " + data.getSexDisplay();
            mCommType.setValue(s);
        }
    }

    /**
     * Finds the picker positions matching a loaded deal: the province and city by name and the
     * county by id, so reopening the area picker starts on the deal's area.
     */
    private void areaSelect() {
        if (!TextUtils.isEmpty(mAreaCode) && !"0".equals(mAreaCode)) {
            if (mAreaInfos != null && mAreaInfos.size() > 0) {
                for (int i = 0; i < mAreaInfos.size(); i++) {
                    // The county is searched by id across every city of the matched province; the
                    // first id match ends the search.
                    if (mProvince.equals(mAreaInfos.get(i).getName())) {
                        mProvincePosition = i;
                        List<ProvinceCityInfo.CityInfo> child = mAreaInfos.get(i).getChild();
                        for (int j = 0; j < child.size(); j++) {
                            if (mCity.equals(child.get(j).getName()))
                                mCityPosition = j;
                            List<ProvinceCityInfo.CountyInfo> countyChild = child.get(j).getChild();
                            for (int k = 0; k < countyChild.size(); k++) {
                                if (mAreaCode.equals(countyChild.get(k).getId())) {
                                    mCountyPosition = k;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the spec chosen in the picker opened with request code 57.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the picker returned data; otherwise the current spec is kept.
        if (requestCode == 57 && data != null) {
            mCowTitle = data.getStringExtra("title");
            mVarietyValue = data.getStringExtra("varietyValue");
            mTypeValue = data.getStringExtra("typeValue");
            mWeightValue = data.getStringExtra("weightValue");
            mSexValue = data.getStringExtra("sexValue");
            mCommType.setValue(mCowTitle);
            // The picked spec title also overwrites the title, replacing any text the user typed.
            mCommEditTitle.setEditText(mCowTitle);
        }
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

    /**
     * Shows an exit confirmation: the left button only dismisses it, the right one dismisses it
     * and closes the screen.
     */
    private void goBackPop() {
        hideKeyBoard();
        if (mGoBackPop == null)
            mGoBackPop = new CommonTwoBtnPop(this, true);
        mGoBackPop.setText("\u9000\u51fa\u6b64\u7f16\u8f91?", "\u53d6\u6d88", "\u9000\u51fa");
        mGoBackPop.setOnBtnClickListener(new CommonTwoBtnPop.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                mGoBackPop.dismiss();
            }

            @Override
            public void onRightClick() {
                mGoBackPop.dismiss();
                finish();
            }
        });
        mGoBackPop.show(getWindow().getDecorView());
    }

    /**
     * Back goes through the confirmation, so the screen never closes without it.
     */
    @Override
    public void onBackPressed() {
        goBackPop();
    }
}
