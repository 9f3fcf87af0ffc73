/*
 * Fetches the user's farm list from the server and lets the user pick one. initLayoutView builds
 * the title bar and list, and requestNetData posts to the farm-list endpoint with this activity as
 * the response handler. The callbacks show a loading view from onStart to onFinish, store the
 * parsed farms in mList and hand that same list to the adapter, or toast the server's message on
 * an empty result or a failure. A row tap reads the farm from mList at the tapped position, which
 * matches the row because the adapter shows that same list.
 */
package com.selsarix.anxincow.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.activity.MainActivity;
import com.selsarix.anxincow.adapter.ChooseCowFarmAdapter;
import com.selsarix.anxincow.model.ChooseCowFarmModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 切换养牛场: lists the user's farms; the one picked becomes the current farm ("farmId" and
 * "farmAddress"), and the main page starts again to show it.
 */
public class SwitchCowFarmActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {
    private ListView mLv;
    private ChooseCowFarmAdapter mAdapter;
    /**
     * Filled by onSuccess and shared with the adapter, so a row position indexes the same farm.
     */
    private List<ChooseCowFarmModel.DataList> mList;

    @Override
    public void beforeViewData() {
    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_switch_cow_farm_layout);
        ((TextView) findViewById(R.id.title_middle_text)).setText("切换养牛场");
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        mLv = (ListView) findViewById(R.id.id_lv);
        mAdapter = new ChooseCowFarmAdapter(this);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tap to the GrowingIO agent before handling it.
                VdsAgent.onItemClick(this, parent, view, position, id);
                ChooseCowFarmModel.DataList farm = mList.get(position);
                PrefsUtil.putString("farmId", farm.getFarmId());
                PrefsUtil.putString("farmAddress", farm.getFarmName());
                // Both values are saved before the open activities are finished, so MainActivity
                // starts with no screens behind it that still show the old farm.
                ActivityStackUtils.finishAllActivities();
                intentTo(MainActivity.class);
            }
        });
    }

    @Override
    public void requestNetData() {
        // No parameters and request id 0. This screen sends only one request, so the callbacks
        // ignore requestId.
        SimpleRequest.requestPost("/v1/user/farmList", null, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        showLoadingView();
    }

    @Override
    public void onSuccess(String result, int requestId) {
        // Each success replaces mList wholly, so a reload never mixes old and new farms.
        mList = JsonUtil.fromJson(result, ChooseCowFarmModel.class).getData().getList();
        mAdapter.setList(mList);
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
