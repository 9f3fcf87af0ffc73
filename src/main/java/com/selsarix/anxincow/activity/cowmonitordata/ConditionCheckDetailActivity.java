/*
 * Shows one pack's environment readings and a temperature line chart. requestNetData posts farmId,
 * the intent's packId and temperatureLine=1 to /v1/env/packDetail, and pull-to-refresh issues the
 * same request again. onSuccess fills the readings through setData2UpView. It then turns the chart
 * data into axis labels and values, and shows either the chart panel or the no-data panel. onStart
 * and onFinish show and hide the loading view, leaving the pull view's own indicator in charge
 * while a refresh runs.
 */
package com.selsarix.anxincow.activity.cowmonitordata;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.BaseActivity;
import com.selsarix.anxincow.model.ConditionCheckModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.util.TextUtil;
import com.selsarix.anxincow.widget.TemLineChartView;
import com.selsarix.library.widget.PullRefreshView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ConditionCheckDetailActivity extends BaseActivity implements SimpleRequest.ResponseHandlerListener {

    private TextView mTvTemValue, mTvTemStatus, mTvTemHint, mTvGuangzhaoValue, mTvShiduValue,
            mTvAnqiValue, mTvFengshuValue;
    private TemLineChartView mLcvRecord;
    /**
     * Shown alternately. Each response that decides on the chart makes exactly one of the two
     * visible.
     */
    private View mLlChart, mLlNodata;
    private PullRefreshView mPullView;

    @Override
    public void beforeViewData() {

    }

    @Override
    public void initLayoutView() {
        setContentView(R.layout.activity_condition_check_detail_layout);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_middle_text)).setText("监测详情");
        mTvTemValue = (TextView) findViewById(R.id.tv_tem_value);
        mTvTemStatus = (TextView) findViewById(R.id.tv_tem_status);
        mTvTemHint = (TextView) findViewById(R.id.tv_tem_hint);
        mTvGuangzhaoValue = (TextView) findViewById(R.id.tv_guangzhao_value);
        mTvShiduValue = (TextView) findViewById(R.id.tv_shidu_value);
        mTvAnqiValue = (TextView) findViewById(R.id.tv_anqi_value);
        mTvFengshuValue = (TextView) findViewById(R.id.tv_fengshu_value);
        mLlChart = findViewById(R.id.ll_chart);
        mLlNodata = findViewById(R.id.ll_no_data);
        mLcvRecord = (TemLineChartView) findViewById(R.id.lcv_record);

        mPullView = (PullRefreshView) findViewById(R.id.refresh_root);
        mPullView.setRefreshListener(new PullRefreshView.RefreshListener() {

            @Override
            public void onRefresh(PullRefreshView pulllRefreshView) {
                // Runs the same request again. onStart sees isRefreshing() and skips the loading
                // view.
                requestNetData();
            }

        });
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("farmId", PrefsUtil.getString("farmId"));
        params.put("packId", getIntent().getStringExtra("packId"));
        params.put("temperatureLine", "1");
        SimpleRequest.requestPost("/v1/env/packDetail", params, 0, this);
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
        // While a pull refresh runs, only its indicator shows, so two progress indicators never
        // appear together.
        if (!mPullView.isRefreshing()) {
            showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        ConditionCheckModel conditionCheckModel = JsonUtil.fromJson(result, ConditionCheckModel.class);
        ConditionCheckModel.CheckInfo checkInfo = conditionCheckModel.getData().getMonitors();
        // Readings are updated only when the monitors block is present; otherwise the old texts
        // stay.
        if (checkInfo != null) {
            setData2UpView(checkInfo);
        }
        ConditionCheckModel.ChartInfo chartInfo = conditionCheckModel.getData().getTEMPLine();
        if (chartInfo != null && chartInfo.getyAxis() != null) {
            ConditionCheckModel.YInfo yInfo = chartInfo.getyAxis();
            // An empty max means no chart data. If chartInfo or its yAxis is null, neither panel
            // changes.
            if (TextUtils.isEmpty(yInfo.getMax())) {
                mLlChart.setVisibility(View.GONE);
                mLlNodata.setVisibility(View.VISIBLE);
            } else {
                // max, min and length are parsed as integers and passed to the chart together with
                // the labels and values.
                int maxTure = Integer.parseInt(yInfo.getMax());
                int minTure = Integer.parseInt(yInfo.getMin());
                int length = Integer.parseInt(yInfo.getLength());

                ArrayList<ConditionCheckModel.XInfo> list = chartInfo.getxAxis();
                ArrayList<String> xlist = new ArrayList<>();
                ArrayList<String> ylist = new ArrayList<>();
                int size;
                if (list != null && list.size() > 0) {
                    size = list.size();
                    // An extra first label one hour before the first point is added, so xlist has
                    // one more entry than ylist. Example: points at 08:00 and 09:00 give the
                    // labels 07:00, 08:00 and 09:00.
                    xlist.add(beforeHour(list.get(0).getX()));
                    for (int m = 0; m < size; m++) {
                        xlist.add(list.get(m).getX());
                        ylist.add(list.get(m).getValue());
                    }
                    // Only every fourth label is kept, at most seven. With 25 labels, indexes 0,
                    // 4, 8, 12, 16, 20 and 24 are kept.
                    mLcvRecord.setPointData(divideList(xlist), ylist, maxTure, minTure, length);
                    mLlChart.setVisibility(View.VISIBLE);
                    mLlNodata.setVisibility(View.GONE);
                } else {
                    mLlChart.setVisibility(View.GONE);
                    mLlNodata.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setData2UpView(ConditionCheckModel.CheckInfo checkInfo) {
        ConditionCheckModel.DetailInfo detailInfoM = checkInfo.getTemperature();
        if (!TextUtils.isEmpty(detailInfoM.getValue())) {
            // The reading is rounded with Math.rint, which sends halves to the even neighbour:
            // 21.5 becomes 22 and 22.5 becomes 22. Above 21 gives the high status with the heat
            // hint, below 5 gives the low status with the cold hint, and anything else gives the
            // suitable status with the hint cleared.
            int temValue = (int) Math.rint(Float.valueOf(detailInfoM.getValue()));
            mTvTemValue.setText(temValue + "℃");
            if (temValue > 21) {
                mTvTemStatus.setText("偏高");
                mTvTemHint.setText("(请注意防暑)");
            } else if (temValue < 5) {
                mTvTemStatus.setText("偏低");
                mTvTemHint.setText("(请注意御寒)");
            } else {
                mTvTemStatus.setText("适宜");
                mTvTemHint.setText("");
            }
        }

        detailInfoM = checkInfo.getLight();
        // The remaining readings go through TextUtil.removeTrailingZeros. An empty value leaves
        // the previous text in place.
        if (!TextUtils.isEmpty(detailInfoM.getValue())) {
            mTvGuangzhaoValue.setText(TextUtil.removeTrailingZeros(detailInfoM.getValue()));
        }

        detailInfoM = checkInfo.getHumidity();
        if (!TextUtils.isEmpty(detailInfoM.getValue())) {
            mTvShiduValue.setText(TextUtil.removeTrailingZeros(detailInfoM.getValue()));
        }

        detailInfoM = checkInfo.getNh3();
        if (!TextUtils.isEmpty(detailInfoM.getValue())) {
            mTvAnqiValue.setText(TextUtil.removeTrailingZeros(detailInfoM.getValue()));
        }

        detailInfoM = checkInfo.getWind();
        if (!TextUtils.isEmpty(detailInfoM.getValue())) {
            mTvFengshuValue.setText(TextUtil.removeTrailingZeros(detailInfoM.getValue()));
        }
    }

    /**
     * 均分数组分
     *
     * @param list
     */
    public List<String> divideList(ArrayList<String> list) {
        // Takes indexes 0, 4, 8, up to 24, keeping only those inside the list. Example: 10 labels
        // give indexes 0, 4 and 8. A null or empty list gives an empty result.
        ArrayList<String> dList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i <= 6; i++) {
                if (i * 4 < list.size()) {
                    dList.add(list.get(i * 4));
                }
            }
        }
        return dList;
    }

    private String beforeHour(String str) {
        // Parses the hour before the first colon and returns the previous hour as HH:00, dropping
        // the minutes. Examples: 09:30 gives 08:00, 15:00 gives 14:00, and hour 0 wraps to 23:00.
        String[] timeStr = str.split(":");
        int valueH = Integer.parseInt(timeStr[0]);
        if (valueH > 0) {
            valueH--;
            return valueH < 10 ? "0" + valueH + ":00" : valueH + ":00";
        } else {
            return "23:00";
        }
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // Both empty and failed responses show a toast and switch to the no-data panel.
        showShortToast(msg);
        mLlChart.setVisibility(View.GONE);
        mLlNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
        mLlChart.setVisibility(View.GONE);
        mLlNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(int requestId) {
        // The pull animation is ended only when a refresh was running. The loading view is
        // dismissed either way.
        if (mPullView.isRefreshing()) {
            mPullView.refreshComplete();
        }
        dismissLoadingView();
    }

}
