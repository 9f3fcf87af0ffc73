/*
 * Shows the cows held in one shed. The id passed in under "farmId" is posted as "shedId" to the
 * shed cows endpoint, and the parsed reply fills a list that has a fixed header row. The activity
 * is its own request listener, so the loading view is shown in onStart and removed in onFinish
 * around each request. onSuccess chooses between binding an adapter and showing an empty view,
 * while server-side empty replies and failures only produce a toast.
 */
package com.selsarix.anxincow.activity.myfarm.savafence;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.SaveFenceDetailAdapter;
import com.selsarix.anxincow.model.SaveFenceDetailModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *  存栏信息细节界面
 */
public class SaveFenceInfoDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener{

    private ListView mLvDetail;
    private String mFarmId;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {
        // Null if the starting intent carries no "farmId" extra; it must be read before
        // requestNetData, which sends it unchanged as the shed id.
        mFarmId = getIntent().getStringExtra("farmId");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_save_fence_info_detail_layout);
        View headerView = LayoutInflater.from(this).inflate(R.layout.lv_save_fence_detail_header_layout,null);
        mLvDetail = (ListView) findViewById(R.id.id_lv_save_detail);
        // The header is attached here, before onSuccess sets any adapter, so it stays the first
        // row above the cow entries.
        mLvDetail.addHeaderView(headerView);


        initViewListener();
    }

    private void initViewListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_middle_text)).setText("存栏信息");
    }

    @Override
    public void requestNetData() {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put("shedId",mFarmId);

        // Request id 0 is handed back to every callback below; they ignore it, since this screen
        // sends only this one request.
        SimpleRequest.requestPost("/v1/shed/cows",params,0,this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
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
        SaveFenceDetailModel model = JsonUtil.fromJson(result, SaveFenceDetailModel.class);
        // A null model, a null list or a list of size 0 all end in the empty view instead of an
        // adapter.
        if (model != null && model.getData().getList() != null && model.getData().getList().size() > 0){
            setAdapterData(model);
        }else {
            setLvEmptyView(mLvDetail);
        }
    }

    private void setAdapterData(SaveFenceDetailModel model) {
        SaveFenceDetailAdapter adapter = new SaveFenceDetailAdapter();
        adapter.setList(this,model.getData().getList());
        mLvDetail.setAdapter(adapter);
    }

    private void setLvEmptyView(ListView listView) {
        // The EmptyView is created on first use and kept in the field, so later calls reuse the
        // same instance and reset its text.
        if (null == mEmptyView) {
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无存栏信息");
        ((ViewGroup) listView.getParent()).addView(mEmptyView);
        // Once registered, the ListView hides itself and shows this view while it has no adapter
        // or an empty one.
        listView.setEmptyView(mEmptyView);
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
}
