/*
 * Shows a market's quotation trend as two line charts, one for price and one for head count, plus
 * a detail list, for the MarketTabInfo passed under the "type" argument. beforeViewData keeps the
 * host MarketTrendActivity for its loading view, and initView styles both charts the same way
 * through initChartParams. requestNetData posts the request with this fragment as listener.
 * onSuccess then sizes each y axis from the server's min, max and padding, plots the x values and
 * fills the adapter, or swaps to the empty hint when no data comes back. Tapping a chart's
 * container clears its highlighted marker.
 */
package com.selsarix.anxincow.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.activity.marketdeal.MarketTrendActivity;
import com.selsarix.anxincow.adapter.MarketTrendDetailAdapter;
import com.selsarix.anxincow.util.DateUtils;
import com.selsarix.anxincow.model.MarketTabInfo;
import com.selsarix.anxincow.model.MarketTrendModel;
import com.selsarix.anxincow.model.XYAxis;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.widget.EmptyView;
import com.selsarix.anxincow.widget.ListViewForScrollView;
import com.selsarix.anxincow.widget.chart.ChartMarkerView;
import com.selsarix.anxincow.widget.chart.XAxisValueFormatter;
import com.selsarix.anxincow.widget.chart.YAxisValueFormatter;
import com.selsarix.anxincow.widget.chart.IntegerValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MarketTrendFragment extends BaseFragment implements SimpleRequest.ResponseHandlerListener {
    private LineChart mLcPriceMarket;   //价格行情
    private YAxis mPriceYAxis;
    private XAxis mPriceXAxis;
    private LineChart mLcNumMarket; //牛只数量
    private YAxis mNumYAxis;
    private XAxis mNumXAxis;
    private EmptyView mEvHint;
    private ScrollView mSvContent;
    private MarketTrendDetailAdapter mAdapter;
    /**
     * Cast in beforeViewData, so the host activity must be MarketTrendActivity. onStart and
     * onFinish skip the loading view while this is null.
     */
    private MarketTrendActivity mActivity;

    @Override
    public void beforeViewData() {
        mActivity = (MarketTrendActivity) getActivity();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_trend_layout, null);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mSvContent = (ScrollView) view.findViewById(R.id.sv_content);
        view.findViewById(R.id.ll_top_chart).setOnClickListener(this);
        view.findViewById(R.id.ll_bottom_chart).setOnClickListener(this);
        //初始化价格行情chart
        mLcPriceMarket = (LineChart) view.findViewById(R.id.lc_price_market);
        mPriceXAxis = mLcPriceMarket.getXAxis();
        mPriceYAxis = mLcPriceMarket.getAxisLeft();
        initChartParams(mLcPriceMarket, mPriceXAxis, mPriceYAxis);
        mPriceYAxis.setValueFormatter(new YAxisValueFormatter());
        //初始化牛只数量chart
        mLcNumMarket = (LineChart) view.findViewById(R.id.lc_num_market);
        mNumXAxis = mLcNumMarket.getXAxis();
        mNumYAxis = mLcNumMarket.getAxisLeft();
        initChartParams(mLcNumMarket, mNumXAxis, mNumYAxis);
        mNumYAxis.setValueFormatter(new IntegerValueFormatter());

        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.lvfs_detail);
        mAdapter = new MarketTrendDetailAdapter(getActivity());
        listView.setAdapter(mAdapter);

        mEvHint = (EmptyView) view.findViewById(R.id.ev_hint);
        mEvHint.setEmptyText("暂无数据");
    }

    private void initChartParams(LineChart lineChart, XAxis xAxis, YAxis yAxis) {
        //lineChart
        lineChart.setEnabled(true);
        lineChart.setDragEnabled(true);
        // Dragging is on and pinch scaling is off. The description, legend and right axis are
        // hidden, and the no-data text is blank so an empty chart draws nothing.
        lineChart.setScaleEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);  //右边刻度
        lineChart.setNoDataText("");
        //X轴
        xAxis.setYOffset(5f);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(0xFF222222);
        xAxis.setTextColor(0xFF666666);
        xAxis.setTextSize(10f);
        // The x axis spans 0 to 30. setData puts a synthetic previous day at index 0 and real
        // points at 1 and up. Six forced labels over 30 units fall every 6 units: 0, 6, 12, 18,
        // 24, 30.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(30f);
        xAxis.setLabelCount(6, true);
        // The minimum of 33 is larger than the 30-unit span, so the chart cannot zoom in past the
        // full axis.
        lineChart.setVisibleXRangeMinimum(33);
        for (int i = 1; i < 6; i++) {
            // i * 5 + i equals 6i, so the five lines sit at x = 6, 12, 18, 24 and 30, under the
            // labels. They stand in for the disabled grid lines.
            LimitLine limitLine = new LimitLine(i * 5 + i, "");
            limitLine.setLineColor(0xFFD9D9D9);
            limitLine.setLineWidth(0.5f);
            xAxis.addLimitLine(limitLine);
        }
        //Y轴
        yAxis.setYOffset(-4f);
        yAxis.setXOffset(5f);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawZeroLine(false);
        yAxis.setAxisLineWidth(1f);
        yAxis.setAxisLineColor(0xFF222222);
        yAxis.setTextColor(0xFF666666);
        yAxis.setTextSize(12f);
        // Each chart gets its own marker view bound to it, shown when a point is tapped.
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
    }


    private void setData(LineChart lineChart, XAxis xAxis, ArrayList<XYAxis.XAxis> xAxisValues) {
        ArrayList<Entry> values = new ArrayList<>();

        // Clears any marker left over from the previous data before the data is replaced.
        lineChart.highlightValue((Highlight) null);

        XYAxis model = new XYAxis();
        XYAxis.XAxis xAxisData = model.new XAxis();
        // Needs a non-empty list, which onSuccess checks through hasXValues. A synthetic entry
        // dated one day before the first real date is inserted at index 0 of the model's own list.
        // This gives the formatter a label for x = 0. For example, three days become four labels,
        // and the real days plot at x = 1, 2 and 3.
        xAxisData.setTradeDate(DateUtils.getPreviousDay(xAxisValues.get(0).getTradeDate()));
        xAxisValues.add(0, xAxisData);

        xAxis.setValueFormatter(new XAxisValueFormatter(xAxisValues));

        //X轴根据索引来,Y轴根据数据值
        for (int i = 0; i < xAxisValues.size() - 1; i++) {
            XYAxis.XAxis data = xAxisValues.get(i + 1);
            String xData = data.getAvgUnitPrice();
            String yData = data.getNumbers();
            if (!TextUtils.isEmpty(xData) && !"-999".equals(xData)) {
                values.add(new Entry(i + 1, Float.valueOf(xData), data));
            } else if (!TextUtils.isEmpty(yData) && !"-999".equals(yData)) {
                values.add(new Entry(i + 1, Float.valueOf(yData), data));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setColor(0xFF3EC88E);
        lineDataSet.setCircleColor(0xFF3EC88E);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        // Colour 0 is fully transparent, so the highlight lines are invisible and only the marker
        // view shows.
        lineDataSet.setHighLightColor(0);
        ArrayList<ILineDataSet> list = new ArrayList<>();
        list.add(lineDataSet);
        // create a data object with the datasets
        LineData lineData = new LineData(list);
        lineData.setDrawValues(false);

        // set data
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void setYAXisData(YAxis yAxis, XYAxis.YAxis yAxisData) {
        // The range is padded by length on both sides, and steps + 3 labels are forced. For
        // example, min 10, max 20, length 2 and steps 5 give an axis from 8 to 22 with 8 labels,
        // one every 2 units. Non-numeric strings throw NumberFormatException.
        float maxValue = Float.valueOf(yAxisData.getMax()) + Float.valueOf(yAxisData.getLength());
        float minValue = Float.valueOf(yAxisData.getMin()) - Float.valueOf(yAxisData.getLength());
        yAxis.setAxisMaximum(maxValue);
        yAxis.setAxisMinimum(minValue);
        yAxis.setLabelCount(yAxisData.getSteps() + 3, true); //Y轴分割数
    }

    @Override
    public void requestNetData() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The arguments must hold a MarketTabInfo under "type". Its mid and tradeType are sent as
        // marketId and tradeType.
        MarketTabInfo tabInfo = (MarketTabInfo) getArguments().getSerializable("type");
        params.put("marketId", tabInfo.getMid());
        params.put("tradeType", tabInfo.getTradeType());
        // Request id 0 with this fragment as listener, so the onStart to onFinish callbacks below
        // handle the response.
        SimpleRequest.requestPost("/v1/trade/quotationTrend", params, 0, this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            // top
            case R.id.ll_top_chart :
                // A tap on the chart's container clears that chart's marker.
                if (mLcPriceMarket != null) {
                    mLcPriceMarket.highlightValue((Highlight) null);
                }
                break;
            // bottom
            case R.id.ll_bottom_chart :
                if (mLcNumMarket != null) {
                    mLcNumMarket.highlightValue((Highlight) null);
                }
                break;
        }
    }

    @Override
    public void onStart(String tag, int requestId) {
        if (mActivity != null) {
            mActivity.showLoadingView();
        }
    }

    @Override
    public void onSuccess(String result, int requestId) {
        MarketTrendModel model = JsonUtil.fromJson(result, MarketTrendModel.class);
        MarketTrendModel.MarketTrendBean bean = model.getData();

        // Only a missing data object or a missing list switches to the empty hint. An empty list
        // still takes the chart branch, where a price or volume line that is absent or has no
        // x value is skipped.
        if (bean == null || bean.getList() == null) {
            mSvContent.setVisibility(View.GONE);
            mEvHint.setVisibility(View.VISIBLE);
        } else {
            mSvContent.setVisibility(View.VISIBLE);
            mEvHint.setVisibility(View.GONE);

            XYAxis priceModel = bean.getPriceLine();
            // The y axis is set before the data. A chart whose line has no x values keeps whatever
            // it drew before.
            if (hasXValues(priceModel)) {
                setYAXisData(mPriceYAxis, priceModel.getyAixs());
                setData(mLcPriceMarket, mPriceXAxis, priceModel.getxAixs());
            }

            XYAxis numModel = bean.getVolumeLine();
            if (hasXValues(numModel)) {
                setYAXisData(mNumYAxis, numModel.getyAixs());
                setData(mLcNumMarket, mNumXAxis, numModel.getxAixs());
            }

            // The adapter receives the list even when it is empty.
            mAdapter.setData(bean.getList());
        }
    }

    private boolean hasXValues(XYAxis line) {
        return line != null && line.getxAixs() != null && !line.getxAixs().isEmpty();
    }

    @Override
    public void onSuccessEmpty(int status, String msg, int requestId) {
        // An empty success or a failure only shows the message; the charts and visibility stay as
        // they were.
        showShortToast(msg);
    }

    @Override
    public void onFailure(int errorCode, String result, String error, int requestId) {
        showShortToast(error);
    }

    @Override
    public void onFinish(int requestId) {
        if (mActivity != null) {
            mActivity.dismissLoadingView();
        }
    }

}
