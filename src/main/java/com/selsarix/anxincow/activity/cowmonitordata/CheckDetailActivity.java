/*
 * Fetches the farm's ear-tag listen detail list and shows it in a ListView under a fixed header
 * row. requestNetData posts the stored farmId to /v1/earTagMonitor/cowListen. SimpleRequest then
 * calls back onStart, which shows the loading view; onSuccess, onSuccessEmpty or onFailure; and
 * onFinish, which hides the loading view again.
 */
package com.selsarix.anxincow.activity.cowmonitordata;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.CowCheckDetailAdapter;
import com.selsarix.anxincow.model.CowCheckModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CheckDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private ListView mLvDetail;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_check_detail_layout);
        // The header is inflated without a parent and added before any adapter is set, as older
        // ListView versions require.
        View view = LayoutInflater.from(this).inflate(R.layout.lv_check_detail_header_view, null);
        mLvDetail = (ListView) findViewById(R.id.id_lv_save_detail);
        mLvDetail.addHeaderView(view);
        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("差异明细");
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId", PrefsUtil.getString("farmId"));
        // Request id 0. The callbacks here ignore the id.
        SimpleRequest.requestPost("/v1/earTagMonitor/cowListen", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result----------->" + result);

        CowCheckModel cowCheckModel = JsonUtil.fromJson(result, CowCheckModel.class);
        // The adapter is used only when the model parses and its detail list has at least one
        // entry. Otherwise the empty view is shown.
        if (cowCheckModel != null && cowCheckModel.getData().getDetailListen() != null && cowCheckModel.getData().getDetailListen().size() > 0) {
            setAdapterData(cowCheckModel);
        } else {
            setLvEmptyView(mLvDetail);
        }
    }

    private void setAdapterData(CowCheckModel cowCheckModel) {
        CowCheckDetailAdapter cowCheckDetailAdapter = new CowCheckDetailAdapter();
        cowCheckDetailAdapter.setList(this, cowCheckModel.getData().getDetailListen());
        mLvDetail.setAdapter(cowCheckDetailAdapter);
    }

    private void setLvEmptyView(ListView mListView) {
        // The EmptyView is created once. It is then attached to the list's parent and registered,
        // so the ListView shows it while no rows exist.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无明细");
        ((ViewGroup) mListView.getParent()).addView(mEmptyView);
        mListView.setEmptyView(mEmptyView);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // A server-side empty status only shows the message as a toast and leaves the list as it
        // is.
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
