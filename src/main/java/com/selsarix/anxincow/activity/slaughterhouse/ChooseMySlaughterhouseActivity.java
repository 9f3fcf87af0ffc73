/*
 * Lets the user switch to a different slaughterhouse from a list supplied by the calling screen.
 * The list and the currently chosen name arrive as intent extras. The entry whose name matches the
 * current choice is dropped before the list is shown, so only alternatives are offered. Tapping a
 * row returns that entry's name and id with RESULT_OK and closes the screen. Closing with the
 * title button returns no result.
 */
package com.selsarix.anxincow.activity.slaughterhouse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.ChooseMySlaughterhouseAdapter;
import com.selsarix.anxincow.model.SlaughterhouseModel;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseMySlaughterhouseActivity extends BaseActivity {
    /**
     * Options received from the caller. filterData may remove one entry in place, and click
     * positions index this same list.
     */
    private ArrayList<SlaughterhouseModel.DataList> mList;
    private ListViewForScrollView mLv;
    private TextView mTvChooseName;
    private String mChooseName;


    @Override
    public void beforeViewData() {
        mList = getIntent().getParcelableArrayListExtra("slaughterhouse");
        mChooseName = getIntent().getStringExtra("chooseName");
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_choose_my_slaughterhouse_layout);
        // initView must run first, because filterData inside initData writes to mTvChooseName and
        // mLv.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvChooseName = (TextView) findViewById(R.id.id_tv_choose_slaughterhouse_name);
        mLv = (ListViewForScrollView) findViewById(R.id.id_lv);
    }

    private void initData() {
        filterData();
        TextView tvLeft = (TextView) findViewById(R.id.title_left_btn);
        tvLeft.setText("关闭");
        TextView tvMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvMiddle.setText("选择您的屠宰厂");
    }

    private void filterData() {
        // With an empty chooseName the list is shown whole. Otherwise only the first entry with an
        // equal name is removed. For example, with entries A, B and C and chooseName B, the list
        // shows A and C, and tapping position 1 returns C.
        if (!TextUtils.isEmpty(mChooseName)) {
            mTvChooseName.setText(mChooseName);
            //移除当前选中，并刷新数据
            for (int i = 0; i < mList.size(); i++) {
                String name = mList.get(i).getName();
                if (mChooseName.equals(name)) {
                    mList.remove(i);
                    break;
                }
            }
        }

        ChooseMySlaughterhouseAdapter adapter = new ChooseMySlaughterhouseAdapter(this);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Returns the tapped entry's name as chooseName and its id as chooseId, which the
                // caller stores as the new selection.
                String marketName = mList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("chooseName", marketName);
                intent.putExtra("chooseId", mList.get(position).getId());
                setResult(RESULT_OK, intent);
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
                finish();
                break;
            default:
                break;
        }
    }
}
