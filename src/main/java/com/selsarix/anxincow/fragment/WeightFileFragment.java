/*
 * Shows the weighing records of one cow. beforeViewData reads the cow id from the "idno" argument,
 * and requestNetData posts it as "cowId" to "/v1/cows/weightList". On success the fragment either
 * reveals the divider lines and binds a fresh adapter, or puts an EmptyView into the list's
 * parent. The start and finish callbacks drive the loading view of the host activity, which must
 * be a CowInfoActivity.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.myfarm.CowInfoActivity;
import com.selsarix.anxincow.adapter.CowWightFileAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.model.CowFileModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 牛只过磅记录
 */
public class WeightFileFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {

    /**
     * Ear tag id from the arguments; it is sent to the server as "cowId".
     */
    private String mIdNum;
    private ListView mLvWeightFile;
    /**
     * Both divider lines are set visible only when at least one record arrives.
     */
    private View mLine;//过磅记录的顶部的分割线
    private View mLineBottom;//过磅记录的底部分割线
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        // Requires arguments that carry "idno"; if the key is missing, a null id is sent.
        mIdNum = getArguments().getString("idno");//耳标id
        Logger.logMessage("id------------------>" + mIdNum);
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cow_file_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mLine = view.findViewById(R.id.id_line_top);
        mLineBottom = view.findViewById(R.id.id_line_bottom);
        mLvWeightFile = (ListView) view.findViewById(R.id.id_lv_cow_weight_file);
    }

    @Override
    public void requestNetData() {

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("cowId", mIdNum);
        SimpleRequest.requestPost("/v1/cows/weightList", params, 0, this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Casts the host to CowInfoActivity to show its loading view; any other host throws here.
     */
    @Override
    public void onStart(String tag, int requestId) {
        ((CowInfoActivity) mActivity).showLoadingView();

    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("WeightFileFragment过磅信息---------------->" + result);
        CowFileModel cowFileModel = JsonUtil.fromJson(result, CowFileModel.class);

        // A null model, a null list and an empty list all fall through to the empty view.
        if (cowFileModel != null && cowFileModel.getData().getList() != null && cowFileModel.getData().getList().size() > 0) {
            mLine.setVisibility(View.VISIBLE);
            mLineBottom.setVisibility(View.VISIBLE);
            setAdapterData(cowFileModel);
        } else {
            setLvEmptyView(mLvWeightFile);
        }


    }

    /**
     * 绑定数据
     */
    private void setAdapterData(CowFileModel cowFileModel) {
        // A new adapter is built on every successful load, replacing whatever the list had before.
        CowWightFileAdapter weightFileAdapter = new CowWightFileAdapter(getActivity());
        weightFileAdapter.setList(cowFileModel.getData().getList());
        mLvWeightFile.setAdapter(weightFileAdapter);
    }


    /**
     * 设置空布局
     *
     * @param view
     */
    private void setLvEmptyView(ListView view) {
        // The EmptyView is created once and reused on later empty responses.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getActivity());
        }
        // The view is then removed from the list's parent and added again, so repeated empty
        // responses attach only one copy; the parent must be a ViewGroup.
        mEmptyView.setEmptyText("暂无过磅档案");
        ((ViewGroup) view.getParent()).removeView(mEmptyView);
        ((ViewGroup) view.getParent()).addView(mEmptyView);
        // The ListView shows this view whenever its adapter is missing or empty.
        view.setEmptyView(mEmptyView);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    /**
     * Dismisses the loading view after success and after failure alike.
     */
    @Override
    public void onFinish(int requestId) {
        ((CowInfoActivity) mActivity).dismissLoadingView();
    }
}
