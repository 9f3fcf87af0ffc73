/*
 * Builds a filter screen with three lists and returns the chosen values to CowSearchActivity: cow
 * status and sex are single choice, and cow category is multiple choice. Status and category
 * entries come from the JSON stored under the "config_info" preference, while sex has three fixed
 * entries. The current selection arrives in the intent extras "status", "sex" and "kind", and the
 * entries that match it start checked. The right title button collects the checked entries into a
 * result intent under the same keys, and the left button closes the screen without one.
 */
package com.selsarix.anxincow.activity.cowquery;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.adapter.CowMultiFilterAdapter;
import com.selsarix.anxincow.adapter.CowSingleFilterAdapter;
import com.selsarix.anxincow.model.ConfigNameValue;
import com.selsarix.anxincow.model.CowFilterInfo;
import com.selsarix.anxincow.model.ModuleConfigModel;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 描述：牛只查询-筛选页
 */
public class CowFilterActivity extends BaseActivity {

    /**
     * 控件
     */
    private ListViewForScrollView mLvfsvStatus;
    private ListViewForScrollView mLvfsvSex;
    private ListViewForScrollView mLvfsvKind;


    /**
     * 数据
     */
    private ArrayList<CowFilterInfo> mStatusInfos;
    /**
     * Sex entries with values "0" for any, "1" for male and "2" for female, rebuilt on each
     * initSexData call.
     */
    private ArrayList<CowFilterInfo> mSexInfos;
    /**
     * Category entries in config order; unlike the two single-choice lists, any number may be
     * checked, and no entry is added for "any".
     */
    private ArrayList<CowFilterInfo> mKindInfos;

    /**
     * 适配器
     */
    private CowSingleFilterAdapter mStatusAdapter;
    private CowSingleFilterAdapter mSexAdapter;
    private CowMultiFilterAdapter mKindAdapter;

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_cow_filter_layout);
        // 标题
        TextView tvTitleLeft = (TextView) findViewById(R.id.title_left_btn);
        tvTitleLeft.setText("取消");
        tvTitleLeft.setOnClickListener(this);
        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle_text);
        tvTitleMiddle.setText("筛选");
        TextView tvTitleRight = (TextView) findViewById(R.id.title_right_btn);
        tvTitleRight.setOnClickListener(this);
        tvTitleRight.setText("确定");

        mLvfsvStatus = (ListViewForScrollView) findViewById(R.id.lvfsv_status);
        mStatusAdapter = new CowSingleFilterAdapter(this);
        mLvfsvStatus.setAdapter(mStatusAdapter);

        mLvfsvSex = (ListViewForScrollView) findViewById(R.id.lvfsv_sex);
        mSexAdapter = new CowSingleFilterAdapter(this);
        mLvfsvSex.setAdapter(mSexAdapter);

        mLvfsvKind = (ListViewForScrollView) findViewById(R.id.lvfsv_kind);
        mKindAdapter = new CowMultiFilterAdapter(this);
        mLvfsvKind.setAdapter(mKindAdapter);

        // The adapters are created above before these calls because each init method fills one
        // adapter and attaches its listener.
        initStatusData();
        initSexData();
        initKindData();
    }

    private void initStatusData() {
        mStatusInfos = new ArrayList<>();
        // When no config is stored, the list stays empty and only the listener is attached, so
        // getCowStatus falls back to "0".
        String config = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(config)) {
            ModuleConfigModel model = JsonUtil.fromJson(config, ModuleConfigModel.class);

            ArrayList<ConfigNameValue> beefStatus = model.getData().getBeefStatus();
            // The "any" entry with value "0" is the first status row whenever config exists, which
            // matches the default that getCowStatus returns.
            CowFilterInfo unlimitedInfo = new CowFilterInfo("不限", "0");
            mStatusInfos.add(unlimitedInfo);

            for (ConfigNameValue beef : beefStatus) {
                CowFilterInfo info = new CowFilterInfo(beef.getName(), beef.getValue());
                mStatusInfos.add(info);
            }

            // The first entry whose value equals the passed status is checked and the loop stops,
            // so at most one row starts checked; a passed "0" checks the "any" row.
            String status = getIntent().getStringExtra("status");
            if (mStatusInfos != null && mStatusInfos.size() > 0) {
                for (CowFilterInfo info : mStatusInfos) {
                    if (status.equals(info.getValue())) {
                        info.setChecked(true);
                        break;
                    }
                }
            }
            mStatusAdapter.setData(mStatusInfos);
        }

        // Once a row is checked, one stays checked: a tap on an unchecked row clears all rows and
        // checks it, and a tap on the checked row does nothing, so the choice can't be emptied.
        mStatusAdapter.setOnCheckedListener(new CowSingleFilterAdapter.OnCheckedListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                CowFilterInfo checkedInfo = mStatusInfos.get(position);
                if (!checkedInfo.isChecked()) {
                    for (CowFilterInfo info : mStatusInfos) {
                        info.setChecked(false);
                    }
                    checkedInfo.setChecked(true);
                    mStatusAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initSexData() {
        mSexInfos = new ArrayList<>();
        String sex = getIntent().getStringExtra("sex");

        // The passed sex decides which row starts checked; any value other than "1" or "2",
        // including null, checks the "any" row.
        if ("1".equals(sex)) {
            mSexInfos.add(new CowFilterInfo("不限", "0"));
            mSexInfos.add(new CowFilterInfo("公", "1", true));
            mSexInfos.add(new CowFilterInfo("母", "2"));
        } else if ("2".equals(sex)) {
            mSexInfos.add(new CowFilterInfo("不限", "0"));
            mSexInfos.add(new CowFilterInfo("公", "1"));
            mSexInfos.add(new CowFilterInfo("母", "2", true));
        } else {
            mSexInfos.add(new CowFilterInfo("不限", "0", true));
            mSexInfos.add(new CowFilterInfo("公", "1"));
            mSexInfos.add(new CowFilterInfo("母", "2"));
        }

        mSexAdapter.setData(mSexInfos);
        // This follows the same single-choice rule as the status list: a tap moves the check to an
        // unchecked row, and a tap on the checked row is ignored.
        mSexAdapter.setOnCheckedListener(new CowSingleFilterAdapter.OnCheckedListener() {
            @Override
            public void onItemChecked(int position, boolean checked) {
                CowFilterInfo checkedInfo = mSexInfos.get(position);
                if (!checkedInfo.isChecked()) {
                    for (CowFilterInfo info : mSexInfos) {
                        info.setChecked(false);
                    }
                    checkedInfo.setChecked(true);
                    mSexAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initKindData() {
        mKindInfos = new ArrayList<>();
        String config = PrefsUtil.getString("config_info");
        if (!TextUtils.isEmpty(config)) {
            ModuleConfigModel model = JsonUtil.fromJson(config, ModuleConfigModel.class);

            // Category rows start unchecked, and only config categories appear, so an earlier
            // choice that is no longer in config is dropped.
            for (ConfigNameValue beef : model.getData().getCowCategory()) {
                CowFilterInfo info = new CowFilterInfo(beef.getName(), beef.getValue());
                mKindInfos.add(info);
            }
            // The earlier choice is the list that CowSearchActivity got back from this screen, so
            // rows are matched by both title and value rather than by object identity.
            ArrayList<CowFilterInfo> kindList = (ArrayList<CowFilterInfo>) getIntent().getSerializableExtra("kind");
            if (kindList != null && kindList.size() > 0) {
                for (CowFilterInfo rootInfo : kindList) {
                    for (CowFilterInfo childInfo : mKindInfos) {
                        if (childInfo.getTitle().equals(rootInfo.getTitle()) && childInfo.getValue().equals(rootInfo.getValue())) {
                            childInfo.setChecked(true);
                            break;
                        }
                    }
                }
            }
            mKindAdapter.setData(mKindInfos);
        }

        mKindAdapter.setOnCheckedListener(new CowMultiFilterAdapter.OnCheckedListener() {
            @Override
            public void onChecked(int position, boolean checked) {
                CowFilterInfo info = mKindInfos.get(position);
                // The adapter reports the new state, and the row and the view change only when it
                // differs from the stored one.
                if (info.isChecked() != checked) {
                    info.setChecked(checked);
                    mKindAdapter.notifyDataSetChanged();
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
            // For example, status "3", sex "2" and two checked categories give the extras status
            // "3", sex "2" and a kind list with two entries.
            case R.id.title_right_btn:
                Intent intent = new Intent(this, CowSearchActivity.class);
                intent.putExtra("sex", getCowSex());
                intent.putExtra("kind", getKindInfo());
                intent.putExtra("status", getCowStatus());
                // 0x000f is the request code that CowSearchActivity passes when it opens this
                // screen and checks in onActivityResult.
                setResultForAnimation(intent, 0x000f);
                break;
        }
    }

    /**
     * Returns the value of the first checked status row, or "0" when no row is checked or the list
     * is empty.
     */
    private String getCowStatus() {
        String status = "0";
        if (mStatusInfos != null && mStatusInfos.size() > 0) {
            for (CowFilterInfo info : mStatusInfos) {
                if (info.isChecked()) {
                    status = info.getValue();
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Uses the same lookup as getCowStatus; initSexData always checks one row and the listener
     * never unchecks the last one, so "0" here comes from the "any" row.
     */
    private String getCowSex() {
        String sex = "0";
        if (mSexInfos != null && mSexInfos.size() > 0) {
            for (CowFilterInfo info : mSexInfos) {
                if (info.isChecked()) {
                    sex = info.getValue();
                    break;
                }
            }
        }
        return sex;
    }

    /**
     * Collects every checked category in list order; an empty list means no category filter and
     * becomes "0" in CowSearchActivity.getKindStr.
     */
    private ArrayList<CowFilterInfo> getKindInfo() {
        ArrayList<CowFilterInfo> kind = new ArrayList<>();
        if (mKindInfos != null && mKindInfos.size() > 0) {
            for (CowFilterInfo info : mKindInfos) {
                if (info.isChecked()) {
                    kind.add(info);
                }
            }
        }
        return kind;
    }
}
