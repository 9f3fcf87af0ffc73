/*
 * Shows the farm's monitoring records as a list under a fixed header row, in the reverse of the
 * order the server returns. requestNetData posts the farmId to the same list endpoint that the cow
 * check chart uses. A reply with records builds a fresh adapter over the reversed list. A reply
 * with no records shows an EmptyView in the ListView's parent, and empty or failed responses only
 * show a toast.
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
import com.selsarix.anxincow.adapter.CowRecordDetailAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.model.CowRecordModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Collections;
import java.util.List;

public class RecordDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private ListView mLvDetail;
    private EmptyView mEmptyView;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_record_detail_layout);
        View headerView = LayoutInflater.from(this).inflate(R.layout.lv_record_detail_header_view, null);
        mLvDetail = (ListView) findViewById(R.id.id_lv_save_detail);
        // The header is added here, before setAdapterData calls setAdapter, which older Android
        // versions require for addHeaderView.
        mLvDetail.addHeaderView(headerView);

        initViewListener();



    }

    private void initViewListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_middle_text)).setText("记录明细");

    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("farmId", PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/earTagMonitor/list", map, 0, this);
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
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        Logger.logMessage("result----------->" + result);
        CowRecordModel model = JsonUtil.fromJson(result, CowRecordModel.class);
        // When model is non-null, getData() is assumed non-null too; only the list is checked for
        // null and size.
        if (model != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
            setAdapterData(model);
        } else {
            setLvEmptyView(mLvDetail);
        }
    }



    private void setAdapterData(CowRecordModel model) {
        // A new adapter is built on each successful reply rather than refilling an old one.
        CowRecordDetailAdapter adapter = new CowRecordDetailAdapter();
        List<CowRecordModel.DataList> dataList = model.getData().getList();
        // Reverses the model's own list in place, so [a, b, c] is shown as c, b, a.
        Collections.reverse(dataList);
        adapter.setList(this, dataList);
        mLvDetail.setAdapter(adapter);
    }

    private void setLvEmptyView(ListView mLvEmpty) {
        if (mEmptyView == null) {
            // The EmptyView is created on the first empty reply and kept in mEmptyView after that.
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无明细");
        ((ViewGroup)mLvEmpty.getParent()).addView(mEmptyView);
        mLvEmpty.setEmptyView(mEmptyView);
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
        // This screen has no pull view, so finishing only dismisses the loading overlay.
        dismissLoadingView();
    }

}
