/*
 * Shows a farm's cow count, its monitored count and the gap between them, and below that a 24-hour
 * line chart of monitored counts. requestNetData sends two POST requests with the same farmId,
 * tagged UP and DOWN. Each callback tells the two replies apart by that request id. UP fills the
 * count views and the difference block through isShowDiff. DOWN pads the hourly records to 25 x
 * labels, thins them to seven and passes them to the chart. Pull-to-refresh runs requestNetData
 * again, and onFinish ends the refresh.
 */
package com.selsarix.anxincow.activity.cowmonitordata;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.CowCheckModel;
import com.selsarix.anxincow.model.CowRecordModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.LineChartView;
import com.selsarix.library.widget.PullRefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CowCheckActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvCowNum;
    private TextView mTvCheckNum;
    private TextView mTvDiffNum;
    private TextView mTvDiffNum1;
    private TextView mTvUnit;
    private TextView mTvUnit1;
    private View mLlChart;
    private View mLlNodata;
    private LineChartView mLcvRecord;
    private View mBtnRecord;
    private PullRefreshView mPullView;
    /**
     * UP and DOWN are request ids handed to SimpleRequest and passed back to every callback, so
     * the count reply and the chart reply can be handled apart.
     */
    private static final int UP = 15;//上面的请求
    private static final int DOWN = 16;//下面的请求

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_cow_check_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("牛只盘点");
        mTvCowNum = (TextView) findViewById(R.id.tv_cow_num);
        mTvCheckNum = (TextView) findViewById(R.id.tv_check_num);
        mTvDiffNum = (TextView) findViewById(R.id.tv_diff_num);
        mTvDiffNum1 = (TextView) findViewById(R.id.tv_diff_num1);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mTvUnit1 = (TextView) findViewById(R.id.tv_unit1);

        mLlChart = findViewById(R.id.ll_chart);
        mLlNodata = findViewById(R.id.ll_no_data);
        mLcvRecord = (LineChartView) findViewById(R.id.lcv_record);
        mBtnRecord = findViewById(R.id.btn_record_detail);
        mBtnRecord.setOnClickListener(this);

        mPullView = (PullRefreshView) findViewById(R.id.refresh_root);
        mPullView.setRefreshListener(new PullRefreshView.RefreshListener() {
            @Override
            public void onRefresh(PullRefreshView pullView) {
                // A pull runs both requests again; onStart then skips the loading overlay because
                // the pull view is already refreshing.
                requestNetData();
            }
        });
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // One map serves both requests, so both ask for the same farmId from preferences.
        map.put("farmId", PrefsUtil.getString("farmId"));
        SimpleRequest.requestPost("/v1/earTagMonitor/cowListen", map, UP, this);
        SimpleRequest.requestPost("/v1/earTagMonitor/list", map, DOWN, this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            // rl_diff_num only has this activity as its click listener while the difference is
            // positive; isShowDiff removes the listener otherwise.
            case R.id.rl_diff_num:
                intentTo(CheckDetailActivity.class);
                break;
            case R.id.btn_record_detail:
                intentTo(RecordDetailActivity.class);
                break;
        }
    }

    /**
     * Diverse must parse as an integer. A positive difference fills the first number and unit pair,
     * hides the second and makes rl_diff_num open the check detail. Zero or negative fills the
     * second pair, hides the first and removes the click target.
     */
    private void isShowDiff(CowCheckModel.Data data) {
        int diff = Integer.parseInt(data.getDiverse());
        if (diff > 0) {
            findViewById(R.id.rl_diff_num).setOnClickListener(this);
            mTvUnit.setVisibility(View.VISIBLE);
            mTvDiffNum.setVisibility(View.VISIBLE);
            // The positive branch shows the raw diverse string, so "05" appears as "05".
            mTvDiffNum.setText(data.getDiverse());
            mTvUnit1.setVisibility(View.GONE);
            mTvDiffNum1.setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_diff_num).setOnClickListener(null);
            mTvUnit.setVisibility(View.GONE);
            mTvDiffNum.setVisibility(View.GONE);
            mTvUnit1.setVisibility(View.VISIBLE);
            mTvDiffNum1.setVisibility(View.VISIBLE);
            // The other branch shows the parsed integer, so "-3" appears as -3 and "0" as 0.
            mTvDiffNum1.setText(diff + "");
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        // A pull refresh has its own indicator, so the overlay is shown only for loads that did
        // not start from a pull.
        if( !mPullView.isRefreshing() ){
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        if (requestId == UP) {
            CowCheckModel model = JsonUtil.fromJson(result, CowCheckModel.class);
            // Only data is null-checked here; model itself is used as returned by fromJson.
            CowCheckModel.Data data = model.getData();
            if (data != null) {
                mTvCowNum.setText(data.getOnNum() + "头");
                mTvCheckNum.setText(data.getMonitorNum() + "头");
                isShowDiff(data);
            }
        } else if (requestId == DOWN) {
            CowRecordModel model = JsonUtil.fromJson(result, CowRecordModel.class);
            CowRecordModel.Data data = model.getData();
            // Without data or yNum the chart area keeps whatever it showed before.
            if (data != null && data.getyNum() != null) {

                CowRecordModel.YInfo yInfo = data.getyNum();
                // The y range passed to the chart is end as top, start as bottom and length as
                // grade; each must parse as an integer.
                int top = Integer.parseInt(yInfo.getEnd());
                int bottom = Integer.parseInt(yInfo.getStart());
                int grade = Integer.parseInt(yInfo.getLength());

                List<CowRecordModel.DataList> list = data.getList();
                ArrayList<String> xPointData = new ArrayList<>();
                ArrayList<String> yPointData = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    int size = list.size();
                    // Traced x labels for 3 records whose first time is "08:00": "07:00" is added,
                    // supplementData prepends earlier hours until 22 labels exist, and the loop
                    // appends 3 more. That gives 25 labels, while yPointData holds only 3 values.
                    xPointData.add(beforeHour(list.get(0).getMonitorTime()));
                    supplementData(xPointData, size);
                    for (int i = 0; i < size; i++) {
                        xPointData.add(list.get(i).getMonitorTime());
                        yPointData.add(list.get(i).getMonitorNum());
                    }
                    // The 25 labels are cut to 7, one every fourth hour.
                    xPointData = (ArrayList<String>)divideList(xPointData);
                    mLlChart.setVisibility(View.VISIBLE);
                    mLlNodata.setVisibility(View.GONE);
                    mLcvRecord.setPointData(xPointData, yPointData, top, bottom, grade);
                    // Record detail is enabled only here, once there is chart data.
                    mBtnRecord.setEnabled(true);
                } else {
                    mLlChart.setVisibility(View.GONE);
                    mLlNodata.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the entries at indices 0, 4, 8 and so on up to 24, where they exist, so it returns at
     * most 7. A 25-entry list gives 7 labels, a 10-entry list gives indices 0, 4 and 8, and null
     * or empty input gives an empty list.
     */
    public List<String> divideList(ArrayList<String> xPointData) {
        List<String> outputList = new ArrayList<>();
        if (xPointData != null && xPointData.size() > 0) {
            for (int i = 0; i <= 6; i++) {
                if (i * 4 < xPointData.size()) {
                    outputList.add(xPointData.get(i * 4));
                }
            }
        }
        return outputList;
    }

    /**
     * 补充满24小时数据
     */
    private void supplementData(ArrayList<String> field, int size) {
        // Each call prepends the hour before the current first label, then recurses until the list
        // holds 25 - size entries. If size is 24 or more, the condition is already false and
        // nothing is added.
        if ( field != null && field.size() > 0) {
            String beforeHour = field.get(0);
            if (field.size() < 25 - size) {
                field.add(0, beforeHour(beforeHour));
                supplementData(field, size);
            }
        }
    }

    /**
     * 获取前一个小时的时间
     * @param time 当前时间
     * @return 前一个小时的时间
     */
    private String beforeHour(String time) {
        // Only the text before the first ':' is read, so minutes are dropped: "09:45" gives
        // "08:00", "10:00" gives "09:00" and "00:30" wraps to "23:00".
        String[] timeArray = time.split(":");
        int beforeHour = Integer.parseInt(timeArray[0]);

        if (beforeHour > 0) {
            beforeHour--;
            if (beforeHour < 10) {
                return "0" + beforeHour + ":00";
            } else {
                return beforeHour + ":00";
            }
        } else {
            return "23:00";
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        showShortToast(msg);
        // A DOWN reply that is empty or fails switches only the chart to the no-data view; the
        // count views keep their earlier values.
        if (requestId == DOWN) {
            mLlChart.setVisibility(View.GONE);
            mLlNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
        if (requestId == DOWN) {
            mLlChart.setVisibility(View.GONE);
            mLlNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinish(int requestId) {
        // The refresh is ended and the overlay dismissed on each finished request.
        if (mPullView.isRefreshing()) {
            mPullView.refreshComplete();
        }
        dismissLoadingView();
    }
}
