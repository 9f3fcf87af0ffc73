/*
 * Lets the user pick a market from a list the caller passes in the "market" extra, and returns the
 * choice as an activity result. The current choice ("chooseName") is shown in its own label and
 * removed from the list, so the rows offer only the other markets. Tapping a row returns that
 * market's name and id with result code -1 and closes the screen. The back button closes it
 * without setting a result. MarketAdminActivity starts this screen with request code 1001.
 */
package com.selsarix.anxincow.activity.marketadmin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.ChooseMyMarketAdapter;
import com.selsarix.anxincow.model.MarketAdminModel;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 选择市场
 */
public class ChooseMyMarketActivity extends BaseActivity {

    private ListViewForScrollView mLv;
    private ArrayList<MarketAdminModel.DataList> mList;
    private TextView mTvChooseName;
    private String mChooseName;

    @SuppressWarnings("unchecked")
    @Override
    public void beforeViewData() {
        // The list is changed in place by filterData, and row positions then index into it
        // directly.
        mList = (ArrayList<MarketAdminModel.DataList>) getIntent().getSerializableExtra("market");
        mChooseName = getIntent().getStringExtra("chooseName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_choose_my_market_layout);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvChooseName = (TextView) findViewById(R.id.id_tv_choose_market_name);
        mLv = (ListViewForScrollView) findViewById(R.id.id_lv);
    }

    private void initData() {
        // Runs after initView because it writes to mTvChooseName and mLv.
        filterData();
        ((TextView) findViewById(R.id.title_left_btn)).setText("关闭");
        ((TextView) findViewById(R.id.title_middle_text)).setText("选择您的市场");
    }

    /**
     * 过滤已选 市场
     */
    private void filterData() {
        // With an empty or null chosen name, the label stays unset and the full list is shown.
        if (!TextUtils.isEmpty(mChooseName)) {
            mTvChooseName.setText(mChooseName);
            // Only the first entry whose name matches is removed, and break stops the loop before
            // the shifted indices matter; for example, [A, B, C] with chooseName B becomes [A, C].
            for (int i = 0; i < mList.size(); i++) {
                if (mChooseName.equals(mList.get(i).getName())) {
                    mList.remove(i);
                    break;
                }
            }
        }
        ChooseMyMarketAdapter adapter = new ChooseMyMarketAdapter(this);
        // The adapter gets the filtered list, so a clicked position is also an index into mList.
        adapter.setList(mList);
        mLv.setAdapter(adapter);
    }

    private void initListener() {
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        itemListener();
    }

    private void itemListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                VdsAgent.onItemClick(this, parent, view, position, id);

                Intent intent = new Intent();
                intent.putExtra("chooseName", mList.get(position).getName());
                intent.putExtra("chooseId", mList.get(position).getId());
                // -1 is Activity.RESULT_OK, the value MarketAdminActivity checks before reading
                // the extras.
                setResult(-1, intent);
                finish();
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
                // Finishing without setResult gives the caller RESULT_CANCELED, which it ignores.
                finish();
                break;
        }
    }
}
