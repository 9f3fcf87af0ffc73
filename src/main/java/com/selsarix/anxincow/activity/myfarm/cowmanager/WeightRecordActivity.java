/*
 * Shows the weighing history of one cow. requestNetData posts the cowId taken from the starting
 * Intent to /v1/cows/weightList. onSuccess parses the reply into CowFileModel, hands a non-empty
 * list to CowWightFileAdapter behind a ListViewForScrollView and shows the divider lines, and puts
 * the cow number in the header when cow info is present. Empty replies and failures are toasted,
 * and the loading view spans onStart to onFinish.
 */
package com.selsarix.anxincow.activity.myfarm.cowmanager;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.CowWightFileAdapter;
import com.selsarix.anxincow.model.CowFileModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 过磅档案
 */
public class WeightRecordActivity extends BaseActivity implements
        SimpleRequest.ResponseHandlerListener {

    private TextView mTvCowNum;
    /**
     * Divider lines around the list; they are made visible only once a non-empty list arrives.
     */
    private View mTopLine;
    private View mLineBottom;
    /**
     * Backs the weighing list; it is created in initLayoutView and filled only from onSuccess.
     */
    private CowWightFileAdapter mAdapter;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_weigh_record_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvMiddle.setText("过磅档案");
        
        mTvCowNum = (TextView) findViewById(R.id.tv_cow_num);
        mTopLine = findViewById(R.id.line_top);
        ListViewForScrollView lv_weight_file = (ListViewForScrollView) findViewById(R.id.lv_cow_weight_file);
        mLineBottom = findViewById(R.id.line_bottom);
        
        mAdapter = new CowWightFileAdapter(this);
        lv_weight_file.setAdapter(mAdapter);
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        // A missing cowId extra puts null into the request map.
        arrayMap.put("cowId", getIntent().getStringExtra("cowId"));
        SimpleRequest.requestPost("/v1/cows/weightList", arrayMap, 0, this);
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
       CowFileModel fileModel = JsonUtil.fromJson(result,CowFileModel.class);
        List<CowFileModel.ListSub> subs = fileModel.getData().getList();
        // With a null or empty list the adapter is not updated and the lines keep their layout
        // visibility.
        if (subs != null && subs.size() > 0) {
            mTopLine.setVisibility(View.VISIBLE);
            mLineBottom.setVisibility(View.VISIBLE);
            mAdapter.setList(subs);
        }
        CowFileModel.CowNumInfo numInfo = fileModel.getData().getCowInfo();
        // Without cow info the header text is left as the layout sets it.
        if (numInfo != null) {
            mTvCowNum.setText("牛只编号：" + numInfo.getIdno());
        }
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
