package com.selsarix.anxincow.widget.chart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.XYAxis;

/**
 * Marker of the market trend charts: the trade date of the highlighted point and its value, the
 * average price where the point has one, otherwise the number of cattle traded.
 */
public class ChartMarkerView extends MarkerView {
    private TextView mTvContent;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        XYAxis.XAxis data = (XYAxis.XAxis) e.getData();
        String price = data.getAvgUnitPrice();
        if (!TextUtils.isEmpty(price) && !"-999".equals(price)) {
            mTvContent.setText(data.getTradeDate() + "\n均价：" + price);
        } else {
            mTvContent.setText(data.getTradeDate() + "\n成交量：" + data.getNumbers() + "头");
        }
        super.refreshContent(e, highlight);
    }
}
