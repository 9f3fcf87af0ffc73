/*
 * Lists the farm's cameras in a grid and opens a live player for a tapped one. requestNetData
 * clears the access token through AccessTokenManager and posts the stored farm id to the camera
 * list endpoint. The same load runs again on every onRestart, so returning to this screen
 * refreshes the list. On success the raw JSON is kept and parsed into CowMonitorListModel; a
 * non-empty list is bound to the adapter, otherwise an empty view with a message is attached.
 * Tapping an item sends its position and the whole raw JSON to LivePlayerActivity, rather than a
 * single CameraInfo.
 */
package com.selsarix.anxincow.activity.cowmonitor;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.CowMonitorListAdapter;
import com.selsarix.anxincow.manager.AccessTokenManager;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.model.CowMonitorListModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CustomGridView;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 摄像监控列表
 */
public class CowMonitorListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private CustomGridView mGv;
    private CowMonitorListAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Holds the raw response of the latest successful load; item clicks forward it unchanged.
     */
    private String mJsonStr;

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_monitor_list_layout);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_middle_text)).setText("摄像监控");
        mGv = (CustomGridView) findViewById(R.id.id_gv);
        mAdapter = new CowMonitorListAdapter(this);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
    }

    @Override
    public void requestNetData() {
        AccessTokenManager.setAccessToken(null);
        loadData();
    }

    private void loadData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("farmId",PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/camera/list", params, 0, this);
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
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, for example after
        // LivePlayerActivity closes, so the camera list is fetched again each time.
        requestNetData();
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result------->" + result);
        // The JSON is stored before parsing, so it is kept even when the list turns out empty.
        mJsonStr = result;
        CowMonitorListModel model = JsonUtil.fromJson(result, CowMonitorListModel.class);

        // A null list and a list with zero entries both lead to the empty view.
        if (model.getData().getList()!=null&&model.getData().getList().size()>0) {
            setDataAdapter(model.getData().getList());
        } else {
            setLvEmptyView(mGv);
        }
    }

    //绑定空视图
    private void setLvEmptyView(GridView lv) {
        // Created on first use and reused on later loads that come back empty.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(this);
        }
        // Below, the view is removed before it is added again, so a reused empty view never ends
        // up in the parent twice. Removing a view that is not a child does nothing.
        mEmptyView.setEmptyText("暂无牛场监控");
        ((ViewGroup) lv.getParent()).removeView(mEmptyView);
        ((ViewGroup) lv.getParent()).addView(mEmptyView);
        lv.setEmptyView(mEmptyView);
    }

    private void setDataAdapter(final List<CameraInfo> list) {
        // The same adapter instance is reused on every load, and setList replaces its contents
        // with the new list.
        mGv.setAdapter(mAdapter);
        mAdapter.setList(list);

        // The click listener is set again on each load, so it captures the newest list.
        setItemClick(list);
    }

    private void setItemClick(final List<CameraInfo> list) {
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The checks only need stored JSON and a non-empty list. The position is passed
                // through as is and indexes the list inside that JSON, e.g. tapping the third cell
                // sends 2.
                if (!TextUtils.isEmpty(mJsonStr)&&list!=null&&list.size()>0) {
                    Intent intent = new Intent(CowMonitorListActivity.this,LivePlayerActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("json",mJsonStr);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Only a toast is shown, so the grid keeps whatever it showed before.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        // On failure the error text is shown and the previous grid content stays.
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        dismissLoadingView();
    }
}
