package com.selsarix.anxincow.widget.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.selsarix.anxincow.model.XYAxis;

import java.util.ArrayList;

/**
 * X labels of the market trend charts: the value is the index of a trade day in the list, and its
 * label the day as month-day ("2024-05-03" gives "05-03"). Indexes without a day get no label.
 */
public class XAxisValueFormatter implements IAxisValueFormatter {
    private ArrayList<XYAxis.XAxis> mValues;

    public XAxisValueFormatter(ArrayList<XYAxis.XAxis> values) {
        mValues = values;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (mValues == null || index < 0 || index >= mValues.size() || mValues.get(index).getTradeDate() == null) {
            return "";
        }
        String date = mValues.get(index).getTradeDate();
        return date.length() == 10 ? date.substring(5) : date;
    }
}
