package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served by any registry here). It
 * draws the data sets as plain lines with circles on a Canvas, the X axis below and the left (and,
 * when enabled, right) Y axis with their labels, limit lines and the legend. A tap highlights the
 * nearest entry and shows the marker above it; dragging moves the highlight while dragging is
 * enabled. The whole range is always in view, so there is no panning or zooming.
 */
public class LineChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private LineData mData;
    private String mNoDataText = "No chart data";
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private float mVisibleXRangeMinimum;
    private MarkerView mMarker;
    private Highlight mHighlight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mContentLeft, mContentTop, mContentRight, mContentBottom;
    private float mXMin, mXMax, mYMin, mYMax;
    private float mDownX;
    private boolean mMoved;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** The whole range is always shown, so there is nothing to scale either way. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** The smallest x range the chart may be zoomed into; it never zooms in here. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Highlights the entry at h's x value in its data set, or clears the highlight for null. */
    public void highlightValue(Highlight h) {
        mHighlight = h != null && findEntry(h) != null ? h : null;
        invalidate();
    }

    private Entry findEntry(Highlight h) {
        if (mData == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    private boolean hasEntries() {
        if (mData == null || mData.getDataSets() == null) {
            return false;
        }
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void computeRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : xMin;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : xMax;
        // Only the left axis's fixed minimum and maximum are read, so both Y axes share one range
        // and a fixed range set on the right axis is ignored, unlike MPAndroidChart, where each Y
        // axis keeps its own range.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1;
        }
        if (mYMax <= mYMin) {
            mYMin -= 1;
            mYMax += 1;
        }
    }

    private float toPixelX(float x) {
        return mContentLeft + (x - mXMin) / (mXMax - mXMin) * (mContentRight - mContentLeft);
    }

    private float toPixelY(float y) {
        return mContentBottom - (y - mYMin) / (mYMax - mYMin) * (mContentBottom - mContentTop);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0;
        }
        mPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.computeLabelValues(mYMin, mYMax)) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + dp(axis.getXOffset());
    }

    private void computeContentRect() {
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() ? mPaint.getFontSpacing() + dp(mXAxis.getYOffset()) : 0;
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        float legendHeight = mLegend.isEnabled() ? mPaint.getFontSpacing() + dp(4) : 0;
        mContentLeft = labelWidth(mAxisLeft) + dp(4);
        mContentRight = getWidth() - labelWidth(mAxisRight) - dp(10);
        mContentTop = dp(10);
        mContentBottom = getHeight() - xLabelHeight - legendHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mPaint.setColor(Color.rgb(247, 189, 51));
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        computeRanges();
        computeContentRect();
        drawGridAndLimits(canvas);
        drawAxisLines(canvas);
        drawData(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas, mAxisLeft, true);
        drawYLabels(canvas, mAxisRight, false);
        drawHighlight(canvas);
        drawLegend(canvas);
    }

    private void drawGridAndLimits(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            for (float v : mXAxis.computeLabelValues(mXMin, mXMax)) {
                canvas.drawLine(toPixelX(v), mContentTop, toPixelX(v), mContentBottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(dp(1));
            for (float v : mAxisLeft.computeLabelValues(mYMin, mYMax)) {
                canvas.drawLine(mContentLeft, toPixelY(v), mContentRight, toPixelY(v), mPaint);
            }
        }
        for (LimitLine line : mXAxis.getLimitLines()) {
            if (line.getLimit() < mXMin || line.getLimit() > mXMax) {
                continue;
            }
            float x = toPixelX(line.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(x, mContentTop, x, mContentBottom, mPaint);
            drawLimitLabel(canvas, line, x + dp(2), mContentTop + dp(line.getTextSize()));
        }
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            if (line.getLimit() < mYMin || line.getLimit() > mYMax) {
                continue;
            }
            float y = toPixelY(line.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(mContentLeft, y, mContentRight, y, mPaint);
            drawLimitLabel(canvas, line, mContentLeft + dp(2), y - dp(2));
        }
        if (mAxisLeft.isDrawZeroLineEnabled() && mYMin <= 0 && mYMax >= 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(mContentLeft, toPixelY(0), mContentRight, toPixelY(0), mPaint);
        }
    }

    private void drawLimitLabel(Canvas canvas, LimitLine line, float x, float y) {
        if (line.getLabel() == null || line.getLabel().length() == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(line.getTextColor());
        mPaint.setTextSize(dp(line.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(line.getLabel(), x, y, mPaint);
    }

    private void drawAxisLines(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(mContentLeft, mContentBottom, mContentRight, mContentBottom, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
            canvas.drawLine(mContentLeft, mContentTop, mContentLeft, mContentBottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(mContentRight, mContentTop, mContentRight, mContentBottom, mPaint);
        }
    }

    private void drawData(Canvas canvas) {
        int saved = canvas.save();
        canvas.clipRect(mContentLeft, mContentTop - dp(6), mContentRight + dp(6), mContentBottom);
        for (ILineDataSet set : mData.getDataSets()) {
            mPath.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    mPath.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    mPath.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(mPath, mPaint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX());
                float y = toPixelY(e.getY());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, mPaint);
                }
                if (mData.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    mPaint.setTextSize(dp(9));
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    // Values are always written with one decimal in the US locale, unlike
                    // MPAndroidChart, whose default value formatter picks its number of decimals
                    // from the data range.
                    canvas.drawText(String.format(Locale.US, "%.1f", e.getY()), x, y - dp(set.getCircleRadius() + 3), mPaint);
                }
            }
        }
        canvas.restoreToCount(saved);
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = mContentBottom + dp(mXAxis.getYOffset()) - mPaint.ascent();
        float[] values = mXAxis.computeLabelValues(mXMin, mXMax);
        for (int i = 0; i < values.length; i++) {
            String label = mXAxis.getFormattedLabel(values[i]);
            float x = toPixelX(values[i]);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mPaint.measureText(label) / 2f;
                if (i == 0) {
                    x = Math.max(x, half);
                } else if (i == values.length - 1) {
                    x = Math.min(x, getWidth() - half);
                }
            }
            canvas.drawText(label, x, baseline, mPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContentLeft - dp(axis.getXOffset()) : mContentRight + dp(axis.getXOffset());
        float centre = -(mPaint.ascent() + mPaint.descent()) / 2f;
        for (float v : axis.computeLabelValues(mYMin, mYMax)) {
            canvas.drawText(axis.getFormattedLabel(v), x, toPixelY(v) + centre + dp(axis.getYOffset()), mPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = findEntry(mHighlight);
        if (e == null) {
            return;
        }
        ILineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        float x = toPixelX(e.getX());
        float y = toPixelY(e.getY());
        if (Color.alpha(set.getHighLightColor()) > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getHighLightColor());
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(x, mContentTop, x, mContentBottom, mPaint);
            canvas.drawLine(mContentLeft, y, mContentRight, y, mPaint);
        }
        if (mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float x = dp(mLegend.getXOffset());
        float baseline = getHeight() - dp(2) - mPaint.descent();
        float box = dp(8);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
            x += box + dp(4);
            String label = set.getLabel() != null ? set.getLabel() : "";
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, baseline, mPaint);
            x += mPaint.measureText(label) + dp(8);
        }
    }

    /** The entry nearest to the touched x across all data sets, as a Highlight. */
    private Highlight highlightAt(float touchX) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                Entry e = sets.get(s).getEntryForIndex(i);
                float distance = Math.abs(toPixelX(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries() || !isEnabled()) {
            return false;
        }
        computeRanges();
        computeContentRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mMoved = true;
                }
                if (mMoved && mDragEnabled) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    highlightValue(highlightAt(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    Highlight h = highlightAt(event.getX());
                    boolean same = h != null && mHighlight != null && h.getX() == mHighlight.getX()
                            && h.getDataSetIndex() == mHighlight.getDataSetIndex();
                    highlightValue(same ? null : h);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
