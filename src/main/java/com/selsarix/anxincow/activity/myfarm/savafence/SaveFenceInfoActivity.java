/*
 * Shows how many sheds a farm has and how many cows are in stock, by posting the farm id stored in
 * preferences to the shed stock endpoint and filling two header labels and a list from the reply.
 * SimpleRequest reports back through the listener methods here: the loading view is shown on start
 * and hidden on finish, success fills the views, and empty or failed replies show a toast.
 * onSuccess writes to views created in initLayoutView, so the layout must exist before a reply
 * arrives. Tapping a row opens SaveFenceInfoDetailActivity for that shed.
 */
package com.selsarix.anxincow.activity.myfarm.savafence;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.SaveFenceAdapter;
import com.selsarix.anxincow.model.SaveFenceInfoModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 *  存栏信息界面
 */
public class SaveFenceInfoActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    /**
     * Shows the farm's sheds with the cows in stock in each; a row opens that shed's cows.
     */
    private ListView mLvSaveFence;
    /**
     * Header labels for the shed count and total cow count, rewritten on each successful reply.
     */
    private TextView mTvShedCount;
    private TextView mTvCowAmount;
    private SaveFenceAdapter mAdapter;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_save_fence_info_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("存栏信息");

        mTvShedCount = (TextView) findViewById(R.id.tv_shed_count);
        mTvCowAmount = (TextView) findViewById(R.id.tv_cow_amount);
        mLvSaveFence = (ListView) findViewById(R.id.id_lv_save_fence);
        // Kept in a field because the click listener maps a tapped position back to its row
        // through getItem.
        mAdapter = new SaveFenceAdapter(this);
        mLvSaveFence.setAdapter(mAdapter);
        mLvSaveFence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                SaveFenceInfoModel.DataItems item = (SaveFenceInfoModel.DataItems) mAdapter.getItem(position);
                // The detail screen reads the shed id under "farmId".
                Bundle bundle = new Bundle();
                bundle.putString("farmId", item.getShedId());
                intentTo(SaveFenceInfoDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The farm id is taken from preferences, so this screen depends on an earlier step having
        // saved it.
        params.put("farmId", PrefsUtil.getString("farmId"));
        // Request id 0 is passed to every callback, but none of them branch on it.
        SimpleRequest.requestPost("/v1/shed/stock", params, 0, this);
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
        SaveFenceInfoModel model = JsonUtil.fromJson(result, SaveFenceInfoModel.class);
        // If the reply cannot be parsed, the labels and list keep whatever they showed before.
        if (model == null) {
            return;
        }
        // For example, count 3 and cowAmount 120 give "牛舍数：3舍" and "存栏总数：120头".
        mTvShedCount.setText("牛舍数：" + model.getData().getCount() + "舍");
        mTvCowAmount.setText("存栏总数：" + model.getData().getCowAmount() + "头");
        // A null or empty item list does not clear the adapter; it only attaches the empty view.
        if (model.getData().getItems() != null && model.getData().getItems().size() > 0) {
            mAdapter.setList(model.getData().getItems());
        } else {
            setLvEmptyView(mLvSaveFence);
        }
    }

    private void setLvEmptyView(ListView listView) {
        // The empty view is created and added to the list's parent only once, so repeated empty
        // replies do not stack copies.
        if (null == mEmptyView) {
            mEmptyView = new EmptyView(this);
            ((ViewGroup) listView.getParent()).addView(mEmptyView);
        }
        mEmptyView.setEmptyText("暂无存栏信息");
        // The ListView shows this view only while its adapter has no items.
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
