/*
 * Loads the farm's sheds, lets the user choose which ones were disinfected, and submits them with
 * the date taken from the intent. beforeViewData keeps the date, initLayoutView binds views and
 * listeners, and requestNetData posts the list request. Every response comes back through the
 * ResponseHandlerListener callbacks, told apart by request id 0 for the list or 1 for the submit.
 * The select-all button and the adapter's check callback both rewrite the select-all label and the
 * submit button text.
 */
package com.selsarix.anxincow.activity.myfarm.prevention;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.XiaoDuAdapter;
import com.selsarix.anxincow.model.XiaoDuModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 牛舍消毒
 */
public class ShedSterilizeListActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private ImageView mTitleLeftBtn;
    private TextView mTitleMiddleText;
    private TextView mTitleRightBtn;
    private ListView mLvYimiao;//待消毒牛舍列表
    private Button mBtnSubmit;//提交按钮
    private XiaoDuAdapter mAdapter;//消毒列表adapter
    private String mDate;//消毒日期
    private EmptyView mEmptyView;//空页面
    /**
     * Set when the list loads and compared with the checked count to choose the select-all label.
     */
    private int mListCount;//牛舍数量

    @Override
    public void beforeViewData() {
        mDate = getIntent().getStringExtra("date");
    }


    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_shed_sterilize_list_layout);
        findView();
        initListener();
        initParams();
    }

    private void findView() {
        mTitleLeftBtn = (ImageView) findViewById(R.id.title_left_btn);
        mTitleMiddleText = (TextView) findViewById(R.id.title_middle_text);
        mTitleRightBtn = (TextView) findViewById(R.id.title_right_btn);

        mLvYimiao = (ListView) findViewById(R.id.lv_xiaodu);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    private void initListener() {
        mTitleLeftBtn.setOnClickListener(this);
        mTitleRightBtn.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initParams() {
        mTitleMiddleText.setText("牛舍消毒登记");
    }

    @Override
    public void requestNetData() {
        loadData();
    }

    /**
     * 获取待消毒牛舍列表
     */
    private void loadData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("farmId", PrefsUtil.getString("farmId"));
        // Request id 0 marks this as the list load in onSuccess.
        SimpleRequest.requestPost("/v1/shed/List", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.btn_submit:
                //确认登记
                submitData();
                break;
            case R.id.title_right_btn:
                //全选/取消全选
                isSelectAll();
                break;
        }
    }

    /**
     * 全选/取消全选
     */
    private void isSelectAll() {
        // The label text is the only record of the select-all state, so it must stay exactly "全选"
        // or "取消全选"; any other text makes the tap do nothing.
        if (mTitleRightBtn.getText().equals("全选")) {
            mAdapter.configCheckMap(true);
            mAdapter.notifyDataSetChanged();
            mTitleRightBtn.setText("取消全选");
        } else if (mTitleRightBtn.getText().equals("取消全选")) {
            mAdapter.configCheckMap(false);
            mAdapter.notifyDataSetChanged();
            mTitleRightBtn.setText("全选");
        }
    }

    /**
     * 牛舍消毒提交
     */
    private void submitData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("farmId", PrefsUtil.getString("farmId"));
        // shedIds comes from the adapter's checked rows and doDate from the intent extra; request
        // id 1 routes the reply to the submit branch.
        params.put("shedIds", mAdapter.getCheckIdNo());
        params.put("doDate", mDate);
        SimpleRequest.requestPost("/v1/shed/doDisinfect", params, 1, this);
    }

    @Override
    public void onStart(String tag, int requestId) {
        // Runs for both requests, so the loading view covers the list load and the submit alike,
        // and onFinish dismisses it.
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        if (requestId == 0) { //牛舍消毒列表
            XiaoDuModel mModel = JsonUtil.fromJson(result, XiaoDuModel.class);
            // A null model, a null list or an empty list all fall back to the empty view; only a
            // list with rows builds the adapter.
            if (mModel != null && mModel.getData().getList() != null && mModel.getData().getList().size() > 0) {
                setAdapterData(mModel.getData().getList());
            } else {
                setLvEmptyView(mLvYimiao);
            }
        } else if (requestId == 1) { //确认登记
            Bundle b = new Bundle();
            // result_type 2 goes to the result screen, and finish removes this screen so back does
            // not return to a list that was already submitted.
            b.putInt("result_type", 2);
            intentTo(YiMiaoResultActivity.class, b);
            finish();
        }
    }

    /**
     * 设置消毒列表
     */
    private void setAdapterData(List<XiaoDuModel.DataList> dataListList) {
        mListCount = dataListList.size();
        mAdapter = new XiaoDuAdapter();
        mAdapter.setList(this, dataListList);
        mLvYimiao.setAdapter(mAdapter);

        mBtnSubmit.setEnabled(true);
        // Until a check changes, the button counts every shed and the label reads "取消全选"; after
        // that, onCheckNumChanged rewrites both.
        mBtnSubmit.setText("确认登记（" + dataListList.size() + "头）");
        mTitleRightBtn.setText("取消全选");
        setCheckNum();
    }

    /**
     * 空页面
     */
    private void setLvEmptyView(ListView listView) {
        // Created once and then reused; it is added to the list's parent so the ListView can show
        // it in place of rows while it has no adapter.
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(this);
        }
        mEmptyView.setEmptyText("暂无消毒牛舍");
        ((ViewGroup) listView.getParent()).addView(mEmptyView);
        listView.setEmptyView(mEmptyView);
    }

    /**
     * 已选牛舍数目
     */
    private void setCheckNum() {
        mAdapter.setCheckBoxListener(new XiaoDuAdapter.OnCheckNumListener() {
            @Override
            public void onCheckNumChanged(int checkNum) {
                mBtnSubmit.setText("确认登记（" + checkNum + "头）");
                // With 5 sheds, for example, 5 checked shows "取消全选" and 4 shows "全选"; 0 checked
                // also disables submit, so an empty selection cannot be sent.
                if (mListCount == checkNum) {
                    mTitleRightBtn.setText("取消全选");
                } else {
                    mTitleRightBtn.setText("全选");
                }
                if (checkNum == 0) {
                    mBtnSubmit.setEnabled(false);
                } else {
                    mBtnSubmit.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Both an empty success and a failure only show a toast, leaving the list and the
        // selection unchanged.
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
