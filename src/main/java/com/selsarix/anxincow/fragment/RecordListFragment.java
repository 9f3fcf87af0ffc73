/*
 * Shows one kind of a farm's register records in a list, fetched by a POST request. The type given
 * to newFragmentInstance travels in the arguments Bundle. beforeViewData reads it into mType,
 * which then picks the adapter's mode, goes into the request parameters and serves as the request
 * id. mType must be set before initView and requestNetData read it, or it stays 0. The
 * SimpleRequest callbacks bracket the request with the host activity's loading view, then fill the
 * adapter or show an empty view.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.myfarm.prevention.ShedSterilizeDetailActivity;
import com.selsarix.anxincow.adapter.RecordListAdapter;
import com.selsarix.anxincow.model.RecordListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 登记档案列表：type 1 疫苗接种，type 2 牛舍消毒
 */
public class RecordListFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {

    private int mType;
    private ListView mLvRecord;
    private RecordListAdapter mAdapter;
    private EmptyView mEmptyView;

    public static RecordListFragment newFragmentInstance(int type) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle bundle = new Bundle();
        // The "type" key must match the one read back in beforeViewData.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeViewData() {
        mType = getArguments().getInt("type");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_list_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mLvRecord = (ListView) view.findViewById(R.id.lv_record);
        mAdapter = new RecordListAdapter(getActivity(), mType);
        mLvRecord.setAdapter(mAdapter);
        mLvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Only a disinfection row has a detail screen.
                if (mType == 2) {
                    // Only in type 2 the adapter item is cast to RecordListInfo, and its detail
                    // string is passed under the "detail" key.
                    RecordListModel.RecordListInfo info = (RecordListModel.RecordListInfo) mAdapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("detail", info.getDetail());
                    intentTo(ShedSterilizeDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The farm id comes from saved preferences, not from the fragment's arguments.
        params.put("farmId", PrefsUtil.getString("farmId"));
        params.put("type", String.valueOf(mType));
        // Passing mType as the request id lets the callbacks tell requests apart, though the ones
        // here ignore it.
        SimpleRequest.requestPost("/v1/cowsOp/recordList", params, mType, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onStart(String tag, int requestId) {
        mActivity.showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        RecordListModel model = JsonUtil.fromJson(result, RecordListModel.class);
        // A null model or a null or empty list shows the empty view and leaves the adapter's
        // earlier data untouched.
        if (model != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
            mAdapter.setData(model.getData().getList());
        } else {
            setLvEmptyView(mLvRecord);
        }
    }

    private void setLvEmptyView(ListView listView) {
        // The empty view is built and added to the list's parent only once, so repeated empty
        // results reuse it instead of stacking copies.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getActivity());
            ((ViewGroup) listView.getParent()).addView(mEmptyView);
        }
        mEmptyView.setEmptyText("暂无登记档案");
        listView.setEmptyView(mEmptyView);
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Shows the message from the server as a toast; no empty view is set here.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        // Runs after any outcome and undoes the loading view shown in onStart.
        mActivity.dismissLoadingView();
    }
}
