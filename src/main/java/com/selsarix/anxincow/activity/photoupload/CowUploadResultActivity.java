/*
 * Shows the cows found by a photo-maintenance search and opens a cow's detail screen in upload
 * mode when a row is tapped. The initial list and search number arrive as intent extras. A
 * broadcast receiver for the refresh_cow action is registered before the layout is built and
 * unregistered in onDestroy. Each broadcast re-runs the same search with the stored number and
 * swaps the new rows into both the field and the adapter. Refreshes are silent: no loading view is
 * shown, and empty responses or failures change nothing.
 */
package com.selsarix.anxincow.activity.photoupload;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.adapter.SaleCowSearchAdapter;
import com.selsarix.anxincow.model.SaleCowSearchInfo;
import com.selsarix.anxincow.model.SaleCowSearchModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.receiver.RefreshDataReceiver;
import com.selsarix.anxincow.tools.BroadcastHelper;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CowUploadResultActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener, RefreshDataReceiver.DataChangeListener {

    private ListView mLv;
    /**
     * Rows currently displayed. This must be the same list the adapter holds, so that a tapped
     * position indexes the matching entry.
     */
    private ArrayList<SaleCowSearchInfo> mData;
    private SaleCowSearchAdapter mAdapter;
    private EmptyView mEvHint;
    private RefreshDataReceiver mRefreshDataReceiver;
    /**
     * Number from the original search, reused for every refresh. A missing or empty value disables
     * refreshing.
     */
    private String mIdno;

    @Override
    public void beforeViewData() {
        Intent intent = getIntent();
        mData = (ArrayList<SaleCowSearchInfo>) intent.getSerializableExtra("list");
        mIdno = intent.getStringExtra("idno");
        // The receiver is created and registered before initLayoutView runs. It stays registered
        // until onDestroy, so refresh_cow broadcasts reach this screen for its whole lifetime.
        mRefreshDataReceiver = new RefreshDataReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_cow");
        BroadcastHelper.registerReceiver(mRefreshDataReceiver, intentFilter);
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_upload_result_layout);
        TextView tvTitle = (TextView) findViewById(R.id.title_middle_text);
        tvTitle.setText("牛只列表");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.xlv_cow_search);
        mAdapter = new SaleCowSearchAdapter(this);
        mLv.setAdapter(mAdapter);
        mAdapter.setData(mData);
        mEvHint = (EmptyView) findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无数据");
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Guards against a missing extra or an empty list. The detail screen receives the
                // entry's detail id as beefId, plus upload set to true.
                if (mData != null && mData.size() > 0) {
                    SaleCowSearchInfo saleCowSearchInfo = mData.get(position);
                    Intent intent = new Intent(CowUploadResultActivity.this, PurchaseCowDetailActivity.class);
                    intent.putExtra("beefId", saleCowSearchInfo.getDetail().getId());
                    intent.putExtra("upload", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void requestNetData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshDataChangeReceive(Intent intent) {
        if (!TextUtils.isEmpty(mIdno)) {
            searchData(mIdno);
        }
    }

    /**
     * Sends the same parameters as the search screen: the number, and the value upload under for.
     */
    private void searchData(String idno) {
        ArrayMap<String, String> searchMap = new ArrayMap<>();
        searchMap.put("idno", idno);
        searchMap.put("for", "upload");

        SimpleRequest.requestPost("/v1/iBeef/search", searchMap, 0, this);

    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in beforeViewData. This must happen before the
        // activity goes away.
        BroadcastHelper.unregisterReceiver(mRefreshDataReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart(String tag, int requestId) {

    }

    @Override
    public void onSuccess(String result, int requestId) {
        SaleCowSearchModel saleCowSearchModel = JsonUtil.fromJson(result, SaleCowSearchModel.class);
        ArrayList<SaleCowSearchInfo> list = saleCowSearchModel.getData().getList();
        if (list != null && list.size() > 0) {
            mLv.setVisibility(View.VISIBLE);
            mEvHint.setVisibility(View.GONE);
            // mData is replaced together with the adapter so that item clicks keep mapping to the
            // displayed rows.
            mData = list;
            mAdapter.setData(list);

        } else {
            // When the refreshed list is empty, the list view is hidden and the empty hint is
            // shown. mData keeps its previous contents.
            mLv.setVisibility(View.GONE);
            mEvHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {

    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {

    }

    @Override
    public void onFinish(int requestId) {

    }

}
