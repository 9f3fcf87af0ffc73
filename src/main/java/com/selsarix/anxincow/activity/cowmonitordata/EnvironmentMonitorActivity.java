/*
 * Lists the environment monitoring packs of the current farm. loadData posts the farmId to the
 * pack list endpoint from onResume and from pull-to-refresh, so the list reloads each time the
 * screen comes back to the front; requestNetData is left empty. A non-empty reply goes to the
 * adapter, and the item click handler is rebound so a tapped row opens
 * ConditionCheckDetailActivity with that pack's name and id. An empty list shows an EmptyView that
 * is created once and kept.
 */
package com.selsarix.anxincow.activity.cowmonitordata;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.EnvironmentMonitorAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.model.EnvironmentModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.library.widget.PullRefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class EnvironmentMonitorActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener ,PullRefreshView.RefreshListener{

    private PullRefreshView mRefreshView;
    private ListView mLv;
    private EnvironmentMonitorAdapter mAdapter;
    private EmptyView mEmptyView;
    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_environment_monitor_layout);
        // findView must run before initListener, which calls setRefreshListener on the view that
        // findView looks up.
        findView();
        initListener();

        mAdapter = new EnvironmentMonitorAdapter(this);
        mLv.setAdapter(mAdapter);

    }

    private void findView() {
        ((TextView) findViewById(R.id.title_middle_text)).setText("环境监测");
        mRefreshView= (PullRefreshView) findViewById(R.id.refresh_root);
        mLv= (ListView) findViewById(R.id.lv_environment);
    }
    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mRefreshView.setRefreshListener(this);
    }
    @Override
    public void requestNetData() {

    }

    public void loadData(){
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("farmId", PrefsUtil.getString("farmId"));
        // Only one kind of request is made here, so the request id 0 is never checked.
        SimpleRequest.requestPost("/v1/env/packList",map,0,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on first start and also after returning from the detail screen, so the list is
        // fetched again each time.
        loadData();
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullRefreshView pullRefreshView) {
        loadData();
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Unlike the cow check screen, the loading overlay is shown for pull refreshes too.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result--------------->"+result);
        EnvironmentModel model = JsonUtil.fromJson(result,EnvironmentModel.class);
        EnvironmentModel.Data data = model.getData();
        // data is used without a null check.
        List<EnvironmentModel.DataList> lists = data.getList();

        if (lists != null && lists.size() > 0) {
            setAdapter(lists);
        } else {
            setLvEmptyView(mLv);
        }
    }

    private void setLvEmptyView(ListView mLvEmpty) {
        if (mEmptyView == null) {
            // One EmptyView is kept for the activity's lifetime and reused on later empty replies.
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无监测数据");
        // the empty view is reused on later loads and may already be attached
        if (mEmptyView.getParent() == null) {
            ((ViewGroup)mLvEmpty.getParent()).addView(mEmptyView);
        }
        // A ListView shows its empty view in its own place while its adapter reports no items.
        mLvEmpty.setEmptyView(mEmptyView);
    }

    private void setAdapter(List<EnvironmentModel.DataList> lists) {
        mAdapter.setList(lists);
        // The click listener is rebuilt on each successful load, so positions index the list just
        // loaded.
        itemClickListener(lists);
    }

    private void itemClickListener(final List<EnvironmentModel.DataList> dataLists) {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // This list has no header view, so position maps directly to an index in
                // dataLists.
                if (dataLists != null && dataLists.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("packName", dataLists.get(position).getPackName());
                    bundle.putString("packId", dataLists.get(position).getPackId());
                    intentTo(ConditionCheckDetailActivity.class, bundle);
                }
            }
        });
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
        // Overlay and pull indicator are both cleared for any finished request, whether it
        // succeeded or failed.
        if (mRefreshView.isRefreshing()) {
            mRefreshView.refreshComplete();
        }
    }
}
