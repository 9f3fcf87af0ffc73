/*
 * Shows which slaughterhouse the user manages and links to its business statistics. requestNetData
 * POSTs to the mySlaughter endpoint. onSuccess picks the entry to display: the id and name saved
 * in preferences if that id is still in the returned list, otherwise the first entry. The right
 * title button opens ChooseMySlaughterhouseActivity with the list and the displayed name. A chosen
 * entry comes back through onActivityResult, which updates the display and saves the id and name
 * to preferences for later visits. The statistics entry opens SlaughterExcelActivity only once an
 * id is known.
 */
package com.selsarix.anxincow.activity.slaughterhouse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.slaughterhouse.slaughterexcel.SlaughterExcelActivity;
import com.selsarix.anxincow.model.SlaughterhouseModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonItemView;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SlaughterhouseAdminActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvSlaughterhouseName;
    private CommonItemView mCommExcel;
    /**
     * Slaughterhouses from the last successful response. It is null until then, so the switch
     * button does nothing before the data arrives.
     */
    private ArrayList<SlaughterhouseModel.DataList> mList;
    private TextView mTvRight;
    private String mMarketName;
    private View mMarketView;
    /**
     * Id of the slaughterhouse on display. It stays null until a response or a chooser result sets
     * it, which keeps the statistics entry inactive.
     */
    private String mSlaughterhouseId;
    private EmptyView mEmptyView;


    @Override
    public void beforeViewData() {
        mMarketName = PrefsUtil.getString("slaughterhouseName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_slaughterhouse_admin_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvSlaughterhouseName = (TextView) findViewById(R.id.id_tv_slaughterhouse_name);
        mCommExcel = (CommonItemView) findViewById(R.id.id_comm_excel);
        mTvRight = (TextView) findViewById(R.id.title_right_btn);
        mMarketView = findViewById(R.id.id_include_slaughterhouse_view);
        mEmptyView = (EmptyView) findViewById(R.id.id_empty_view);
    }

    private void initData() {
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvMiddle.setText("屠宰厂管理");
        mCommExcel.setIconResource(R.mipmap.ic_slaughterhouse);
        mCommExcel.setTitle("屠宰业务统计");
        mCommExcel.hideCutLine(true);


    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mCommExcel.setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        // Posts with no parameters. The returned list is handled in onSuccess.
        SimpleRequest.requestPost("/v1/slaughterDetail/mySlaughter", null, 0, this);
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
                // The chooser opens for any non-empty list, even a single entry, although the
                // button label is only set when there is more than one.
                if (mList != null && mList.size() > 0) {
                    setShowContent(mList);
                }
                break;
            case R.id.id_comm_excel:
                if (!TextUtils.isEmpty(mSlaughterhouseId)) {
                    // The statistics screen receives the displayed id under slaughterhouseId.
                    Bundle bundleExcel = new Bundle();
                    bundleExcel.putString("slaughterhouseId", mSlaughterhouseId);
                    intentTo(SlaughterExcelActivity.class, bundleExcel);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("屠宰厂管理------>" + result);
        SlaughterhouseModel slaughterhouseModel = JsonUtil.fromJson(result, SlaughterhouseModel.class);
        // The model and its data object are dereferenced directly, and only the list is
        // null-checked.
        mList = slaughterhouseModel.getData().getList();
        if (mList != null && mList.size() > 0) {
            if (mList.size() > 1) {
                mTvRight.setText("切换屠宰厂");
            }
            mMarketView.setVisibility(View.VISIBLE);
            // A stored selection is used only when both the saved id and the saved name are
            // non-empty. Otherwise the first entry is shown.
            if (!TextUtils.isEmpty(PrefsUtil.getString("slaughterhouseID")) && !TextUtils.isEmpty(PrefsUtil.getString("slaughterhouseName"))) {
                judgeMarketExists(mList);
            } else {
                mSlaughterhouseId = mList.get(0).getId();
                mTvSlaughterhouseName.setText(mList.get(0).getName());
            }

        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setEmptyText("暂无屠宰厂管理");
        }


    }


    /**
     * The parameter shadows the field of the same name. Entries are matched on id, and on a match
     * the saved name is shown rather than the entry's current name. For example, a saved id 7 with
     * entries 3 and 7 keeps 7, while entries 3 and 5 fall back to 3.
     */
    private void judgeMarketExists(ArrayList<SlaughterhouseModel.DataList> mList) {
        String slaughterhouseId = PrefsUtil.getString("slaughterhouseID");
        boolean isSelect = false;
        for (int i = 0; i < mList.size(); i++) {
            //之前选择的屠宰厂仍在返回的列表中就显示之前记录的，不在则显示第一个
            if (slaughterhouseId.equals(mList.get(i).getId())) {
                mSlaughterhouseId = slaughterhouseId;
                isSelect = true;
                mTvSlaughterhouseName.setText(PrefsUtil.getString("slaughterhouseName"));
                break;
            }
        }
        if (!isSelect) {
            mSlaughterhouseId = mList.get(0).getId();
            mTvSlaughterhouseName.setText(mList.get(0).getName());
        }
    }

    /**
     * 跳转选择屠宰厂
     */
    private void setShowContent(ArrayList<SlaughterhouseModel.DataList> mList) {
        for (int i = 0; i < mList.size(); i++) {
            Logger.logMessage("----->" + mList.get(i).getName());
        }
        // Passes the list and the displayed name so the chooser can leave out the current entry.
        // Request code 1001 ties the reply to onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("slaughterhouse", mList);
        bundle.putString("chooseName", mTvSlaughterhouseName.getText().toString().trim());
        intentToForResult(ChooseMySlaughterhouseActivity.class, 1001, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1001 that carries a non-empty name is applied. Saving
        // the id and name in preferences lets the next onSuccess restore them via
        // judgeMarketExists.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            String marketName = data.getStringExtra("chooseName");
            if (!TextUtils.isEmpty(marketName)) {
                mSlaughterhouseId = data.getStringExtra("chooseId");
                mTvSlaughterhouseName.setText(marketName);
                PrefsUtil.putString("slaughterhouseID", mSlaughterhouseId);
                PrefsUtil.putString("slaughterhouseName", marketName);
            }

        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Empty results reported by the server are shown as a toast of the supplied message.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // Failures show the error text as a short toast.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Closes the loading view opened in onStart.
        dismissLoadingView();
    }


}
