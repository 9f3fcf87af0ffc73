/*
 * Collects a vaccination registration's vaccine kind, date and vaccine model, then asks the server
 * whether any cows can receive it before moving on. beforeViewData reads the cached module config
 * so initLayoutView can preselect the first prevention category. The kind and date rows open
 * pickers that write back into mType and the date row, and the model field enables or disables the
 * next button. Pressing next posts the fields to /v1/cows/toVaccinate; a non-empty cow list opens
 * YiMiaoActivity with the same four values, and an empty list only shows a toast.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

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
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.model.YiMiaoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonEditItemView;
import com.selsarix.anxincow.widget.CommonItemView2;
import com.selsarix.anxincow.widget.DatePickerHelper;
import com.selsarix.anxincow.widget.pickerview.OptionsPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VaccinationEditActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    private CommonItemView2 mCiv2Type;
    private CommonItemView2 mCiv2Date;
    private CommonEditItemView mCeivNum;
    private OptionsPopupWindow mTypePop;
    /**
     * Server-side value of the chosen category, sent as "kind"; set to the first category's value,
     * to "" when no categories are cached, and replaced on each picker selection.
     */
    private String mType;
    /**
     * Prevention categories from the cached config; stays null when no config string is stored,
     * which initLayoutView and showTypeSelectPop both check.
     */
    private ArrayList<ConfigNameValue> mPreventionCategory;

    @Override
    public void beforeViewData() {
        // The categories come from the config JSON last saved in preferences, not from a request;
        // this must run before initLayoutView, which reads mPreventionCategory.
        String configInfo = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(configInfo)) {
            ModuleConfigModel model = JsonUtil.fromJson(configInfo, ModuleConfigModel.class);
            mPreventionCategory = model.getData().getPreventionCategory();
        }
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_vaccination_edit_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView titleMiddleText = (TextView) findViewById(R.id.title_middle_text);
        titleMiddleText.setText("疫苗接种登记");
        mCiv2Type = (CommonItemView2) findViewById(R.id.civ2_type);
        mCiv2Type.setTitleChar("疫苗种类");
        // The first category is preselected, so submitting without opening the picker sends its
        // value; e.g. a list [A→"1", B→"2"] shows label A and sets mType to "1".
        if (mPreventionCategory != null && mPreventionCategory.size() > 0) {
            mCiv2Type.setValue(mPreventionCategory.get(0).getName());
            mType = mPreventionCategory.get(0).getValue();
        } else {
            mCiv2Type.setValueHint("请选择疫苗种类");
            mType = "";
        }
        mCiv2Type.setOnClickListener(this);
        mCiv2Date = (CommonItemView2) findViewById(R.id.civ2_date);
        mCiv2Date.setTitleChar("接种日期");
        // Today's date is prefilled, and the date picker later opens at whatever text this row
        // shows.
        mCiv2Date.setValue(DateUtils.getToday());
        mCiv2Date.setOnClickListener(this);
        mCeivNum = (CommonEditItemView) findViewById(R.id.ceiv_num);
        mCeivNum.setTitleChar("疫苗型号");
        mCeivNum.setEditHint("20字以内");
        mCeivNum.hideCutLine(true);
        final Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // The next button depends only on the model text: any non-empty text enables it and
        // clearing the field disables it, whatever the kind or date.
        mCeivNum.addTextChangeWatcher(new CommonEditItemView.TextChangeWatcher() {
            @Override
            public void beforeTextChanged(int viewId, CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(int viewId, Editable s) {

            }
        });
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
            case R.id.btn_next:
                submitData();
                break;
            case R.id.civ2_type:
                showTypeSelectPop();
                break;
            case R.id.civ2_date:
                showDateSelectPop();
                break;
            default:
                break;
        }
    }

    //显示种类选择框
    private void showTypeSelectPop() {
        // With no cached categories a click does nothing, so the row keeps its hint and mType
        // stays "".
        if (mPreventionCategory != null && mPreventionCategory.size() > 0) {
            ArrayList<String> optionsItems = new ArrayList<>();
            for (ConfigNameValue configNameValue : mPreventionCategory) {
                optionsItems.add(configNameValue.getName());
            }
            // The popup is created once and reused, while its items are rebuilt and its listener
            // replaced on every open.
            if (mTypePop == null) {
                mTypePop = new OptionsPopupWindow(this);
            }
            mTypePop.setPicker(optionsItems);
            mTypePop.show(getWindow().getDecorView());
            mTypePop.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The picker items were built in the same order as mPreventionCategory, so the
                    // first wheel's index selects the matching entry; the other two indexes are
                    // ignored.
                    ConfigNameValue nameValue = mPreventionCategory.get(options1);
                    mType = nameValue.getValue();
                    mCiv2Type.setValue(nameValue.getName());
                }
            });
        }
    }

    //显示时间选择框
    private void showDateSelectPop() {
        DatePickerHelper.showDatePicker(VaccinationEditActivity.this, new DatePickerHelper.DateSelectedListener() {
            @Override
            public void onDateSelected(String date) {
                mCiv2Date.setValue(date);
            }
        }, mCiv2Date.getValueText());
    }

    private void submitData() {
        // The server receives the category value rather than its displayed name, and the date
        // exactly as the row text shows it.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId", PrefsUtil.getString("farmId"));
        params.put("kind", mType);
        params.put("opDate", mCiv2Date.getValueText());
        params.put("vaccineNum", mCeivNum.getEditText());
        SimpleRequest.requestPost("/v1/cows/toVaccinate", params, 0, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        YiMiaoModel model = JsonUtil.fromJson(result, YiMiaoModel.class);
        List<YiMiaoModel.DataList> dataLists = model.getData().getList();
        // A non-empty list means at least one cow can be registered; the values go on as extras so
        // YiMiaoActivity can rerun the same query, with the date under the key "date".
        if (dataLists != null && dataLists.size() > 0) {
            Intent intent = new Intent(VaccinationEditActivity.this, YiMiaoActivity.class);
            intent.putExtra("farmId", PrefsUtil.getString("farmId"));
            intent.putExtra("kind", mType);
            intent.putExtra("date", mCiv2Date.getValueText());
            intent.putExtra("vaccineNum", mCeivNum.getEditText());
            startActivity(intent);
        } else {
            showShortToast("没有可登记的牛只");
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // A non-success reply with no data only shows the server's message and stays on this
        // screen.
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
