/*
 * Shows the rows found by a number search, read from the "list" intent extra set by
 * CowSearchInputActivity, without paging or any network request. Tapping a row opens
 * PurchaseCowDetailActivity with that row's id as "beefId", and the left title button closes the
 * screen.
 */
package com.selsarix.anxincow.activity.cowquery;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.cowbuy.cowpurchase.PurchaseCowDetailActivity;
import com.selsarix.anxincow.adapter.SaleCowSearchAdapter;
import com.selsarix.anxincow.model.SaleCowSearchInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 描述：牛只查询-结果页
 */
public class CowSearchResultActivity extends BaseActivity {

    /**
     * 控件
     */
    private ListView mLv;

    /**
     * 数据
     */
    private ArrayList<SaleCowSearchInfo> mData;

    /**
     * 适配器
     */
    private SaleCowSearchAdapter mAdapter;

    @Override
    public void beforeViewData() {
        // mData must be set here because initLayoutView hands it to the adapter.
        mData = (ArrayList<SaleCowSearchInfo>) getIntent().getSerializableExtra("list");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_search_result_layout);
        // 标题
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvTitleMiddle.setText("牛只列表");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.xlv_cow_search);
        mAdapter = new SaleCowSearchAdapter(this);
        mLv.setAdapter(mAdapter);
        mAdapter.setData(mData);
        // This plain ListView has no header rows, so position indexes mData directly, unlike the
        // list screen, which subtracts two.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (mData != null && mData.size() > 0) {
                    SaleCowSearchInfo info = mData.get(position);
                    Intent intent = new Intent(CowSearchResultActivity.this, PurchaseCowDetailActivity.class);
                    intent.putExtra("beefId", info.getDetail().getId());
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
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
