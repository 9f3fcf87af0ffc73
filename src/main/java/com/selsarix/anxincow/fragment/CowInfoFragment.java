/*
 * Shows one cow's details. It reads the cow id from the fragment arguments, posts it with the
 * stored farm id to the cow-info endpoint, and fills four CowInfoView sections and two nested
 * lists from the parsed reply. onSuccess keeps the parsed detail in mCowDetail, and the edit
 * callbacks read it later, so editing does nothing until a reply with a detail has arrived.
 * setAdapterData sets each section's hint, separator lines and list visibility from whether its
 * data is present. setStatus then uses the numeric status to decide whether the enter and out
 * sections offer edit actions.
 */
package com.selsarix.anxincow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.myfarm.CowInfoActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.InWarehouseEditActivity;
import com.selsarix.anxincow.activity.myfarm.cowmanager.RemovalEditActivity;
import com.selsarix.anxincow.adapter.CowInInfoAdapter;
import com.selsarix.anxincow.adapter.CowSellInfoAdapter;
import com.selsarix.anxincow.model.CowInfoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CowInfoView;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CowInfoFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener, CowInfoView.OnEditClickListener {

    private String mIdNum;
    private CowInfoView mEnterInfo, mOutInfo, mPreventeInfo, mStatusInfo;
    private ListViewForScrollView mLvEnterInfo, mLvOutInfo;
    /**
     * Holds the last detail received. It stays null until a successful reply carries one, and the
     * edit handlers skip their action while it is null.
     */
    private CowInfoModel.DataDetail mCowDetail;
    private View mLineTop, mLineBottom;


    @Override
    public void beforeViewData() {
        // getArguments() must be non-null here. A missing "idno" key leaves mIdNum null, which
        // requestNetData treats as nothing to load.
        mIdNum = getArguments().getString("idno");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cow_info_layout, null);
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        mEnterInfo = (CowInfoView) v.findViewById(R.id.id_cow_enter_info);
        mLvEnterInfo = (ListViewForScrollView) v.findViewById(R.id.id_lv_cow_enter_info);
        mOutInfo = (CowInfoView) v.findViewById(R.id.id_cow_out_info);
        mLvOutInfo = (ListViewForScrollView) v.findViewById(R.id.id_lv_cow_out_info);
        mPreventeInfo = (CowInfoView) v.findViewById(R.id.id_cow_prevention_info);
        mStatusInfo = (CowInfoView) v.findViewById(R.id.id_cow_status_info);
        mLineTop = v.findViewById(R.id.line_top);
        mLineBottom = v.findViewById(R.id.line_bottom);
        // Only the enter and out sections report edit taps, and onEditClick tells them apart by
        // the view id it receives.
        mEnterInfo.setOnEditClickListener(this);
        mOutInfo.setOnEditClickListener(this);
        initParams();
    }

    private void initParams() {
        mEnterInfo.setTitle("入库信息");
        // The edit icons start hidden, and only setStatus shows them, when the status is 1.
        mEnterInfo.setIconHide(true);
        mOutInfo.setTitle("出库信息");
        mOutInfo.setIconHide(true);
        mPreventeInfo.setTitle("防疫信息");
        mPreventeInfo.hideCutLine(true);
        mStatusInfo.setTitle("状态");
        mStatusInfo.hideCutLine(true);
    }

    @Override
    public void requestNetData() {
        // With no id no request is sent, so the loading overlay never appears and every section
        // keeps its initial state.
        if (!TextUtils.isEmpty(mIdNum)) {
            downLoadData(mIdNum);
        }
    }

    private void downLoadData(String mValue) {
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        param.put("cowId", mValue);
        param.put("farmId", PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/cows/cowInfo", param, 0, this);
    }

    @Override
    public void onEditClick(int id) {
        switch (id) {
            case R.id.id_cow_enter_info:
                if (mCowDetail != null) {
                    Intent intent = new Intent(getActivity(), InWarehouseEditActivity.class);
                    // The edit screen gets the whole detail serialized as JSON under "cow", not
                    // just its id.
                    intent.putExtra("cow", JsonUtil.toJson(mCowDetail));
                    startActivity(intent);
                }
                break;
            case R.id.id_cow_out_info:
                if (mCowDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("idno", mCowDetail.getIdno());
                    bundle.putString("farmId", mCowDetail.getFarmId());
                    // The out-registration screen opens with the cow's idno and farm id, and with
                    // isClose set to false.
                    bundle.putBoolean("isClose", false);
                    intentTo(RemovalEditActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    /**
     * The cast fails unless the hosting activity is a CowInfoActivity, and onFinish relies on the
     * same host to hide the overlay.
     */
    @Override
    public void onStart(String tag, int requestId) {
        ((CowInfoActivity) mActivity).showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logError("CowInfoFragment牛只信息------------->" + result);
        CowInfoModel model = JsonUtil.fromJson(result, CowInfoModel.class);
        // A reply whose detail is null changes nothing, so the views and mCowDetail keep what an
        // earlier reply set.
        if (model != null) {
            if (model.getData().getDetail() != null) {
                mCowDetail = model.getData().getDetail();
                setAdapterData(model);
            }
        }
    }

    private void setAdapterData(CowInfoModel model) {
        // Both adapters receive the whole model and pick their own lists from it. They are rebuilt
        // on every successful reply.
        CowInInfoAdapter adapter = new CowInInfoAdapter(getActivity());
        adapter.setList(model);
        mLvEnterInfo.setAdapter(adapter);
        // A section with rows shows its list and separator with an empty hint. A section with no
        // rows hides them and shows the placeholder hint instead.
        if (model.getData().getInInfo() != null && model.getData().getInInfo().size() > 0) {
            mEnterInfo.hideCutLineBottom(true);
            mEnterInfo.hideCutLine(false);
            mEnterInfo.setHint("");
            mLvEnterInfo.setVisibility(View.VISIBLE);
            mLineTop.setVisibility(View.VISIBLE);
        } else {
            mEnterInfo.hideCutLine(true);
            mEnterInfo.setHint("无");
            mLvEnterInfo.setVisibility(View.GONE);
            mLineTop.setVisibility(View.GONE);
        }

        CowSellInfoAdapter sellAdapter = new CowSellInfoAdapter();
        sellAdapter.setList(model, getActivity());
        mLvOutInfo.setAdapter(sellAdapter);

        if (model.getData().getSellInfo() != null && model.getData().getSellInfo().size() > 0) {
            mOutInfo.hideCutLineBottom(true);
            mOutInfo.hideCutLine(false);
            mOutInfo.setHint("");
            mLvOutInfo.setVisibility(View.VISIBLE);
            mLineBottom.setVisibility(View.VISIBLE);
        } else {
            mOutInfo.hideCutLine(true);
            mOutInfo.setHint("无");
            mLvOutInfo.setVisibility(View.GONE);
            mLineBottom.setVisibility(View.GONE);
        }
        if (null != model) {
            List<CowInfoModel.DataPreventionInfo> preventInfoList = model.getData().getPreventionInfo();
            if (null != preventInfoList && !preventInfoList.isEmpty() && preventInfoList.size() > 0) {
                String hint = "";
                // Each value is followed by a space, so entries "A" and "B" give the hint "A B ".
                for (int i = 0; i < preventInfoList.size(); i++) {
                    hint = hint + preventInfoList.get(i).getValue() + " ";
                }
                mPreventeInfo.setHint(hint);
            } else {
                mPreventeInfo.setHint("无");
            }

            // getStatus must hold a decimal integer string, because Integer.valueOf throws on
            // anything else.
            setStatus(Integer.valueOf(model.getData().getDetail().getStatus()), model);
        }
    }

    /**
     * Statuses 1, 2 and 3 all put statusShow in the status hint, but only 1 shows the edit icons
     * and right-hand actions. Any other value leaves every view as it was.
     */
    private void setStatus(int status, CowInfoModel model) {
        switch (status) {
            case 1:
                mStatusInfo.setHint(model.getData().getDetail().getStatusShow());
                mEnterInfo.setIconHide(false);
                mOutInfo.setIconHide(false);
                mEnterInfo.setRightText("编辑");
                mOutInfo.setRightText("出库登记");
                break;
            case 2:
                mStatusInfo.setHint(model.getData().getDetail().getStatusShow());
                break;
            case 3:
                mStatusInfo.setHint(model.getData().getDetail().getStatusShow());
                break;
        }
        // This step runs after the switch so that 2 and 3 share one hiding step. It also undoes
        // what an earlier status-1 reply showed.
        if (status == 2 || status == 3) {
            mEnterInfo.setIconHide(true);
            mOutInfo.setIconHide(true);
            mEnterInfo.setRightTextGone(true);
            mOutInfo.setRightTextGone(true);
        }
    }


    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // A reply with no data only shows the server's message and leaves the views unchanged.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        ((CowInfoActivity) mActivity).dismissLoadingView();
    }


}
