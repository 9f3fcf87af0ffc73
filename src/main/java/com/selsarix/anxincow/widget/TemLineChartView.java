/*
 * Draws a line chart on a 24-unit horizontal scale: two axes, a vertical grid line and time label
 * every 4 units, Y labels from mYMin to mYMax by mYStep, and data points joined by line segments.
 * setPointData stores the lists and range, widens the left margin to fit the Y labels, and
 * requests a redraw. onMeasure accepts only EXACTLY sizes and records them in mWidth and mHeight.
 * onDraw recomputes the axis lengths and scale on every pass, and yCoordinate depends on mYLength
 * and the Y range set before it is called. Entries equal to -9999 are treated as missing: no point
 * is drawn for them and no segment touches them.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.util.DensityUtils;

import java.util.List;

public class TemLineChartView extends View {

    private Paint mPaintXY;
    private Paint mPainText;
    private Paint mPaintChart;
    private Paint mPaintLine;
    /**
     * Pixels per horizontal unit; recomputed in each onDraw from the current width.
     */
    public int mXScale = 1;
    /**
     * X position of the Y axis; starts at 16dp and is replaced in setPointData by the widest Y
     * label plus two margins.
     */
    private int mYLeft;
    private int mMargin;
    private int mHeight;
    private int mWidth;
    private List<String> mXData;
    private List<String> mYData;
    private int mYMax;
    private int mYMin;
    private int mYStep;
    private int mXLength;
    private int mYLength;
    private int mTextWidth;

    public TemLineChartView(Context context) {
        this(context, null);
    }

    public TemLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaintXY = new Paint();
        mPaintXY.setStyle(Paint.Style.STROKE);
        mPaintXY.setAntiAlias(true);
        mPaintXY.setColor(0xff222222);
        mPaintXY.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getInstance(),1));

        mPainText = new Paint();
        mPainText.setStyle(Paint.Style.STROKE);
        mPainText.setAntiAlias(true);
        mPainText.setColor(0xff666666);
        mPainText.setTextSize(DensityUtils.sp2px(AnxincowApp.getInstance(),12));

        mPaintChart = new Paint();
        mPaintChart.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintChart.setAntiAlias(true);
        mPaintChart.setColor(0xff3ec88e);
        mPaintChart.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getInstance(),1));

        mPaintLine = new Paint();
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(0xffd9d9d9);
        mPaintLine.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getInstance(),0.5f));

        mYLeft = DensityUtils.dp2px(AnxincowApp.getInstance(), 16);
        mMargin = DensityUtils.dp2px(AnxincowApp.getInstance(),4);

        // Width of a typical time label; half of it is reserved at the right end so the last label
        // is not cut off.
        mTextWidth = (int) mPainText.measureText("00:00");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            mWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // AT_MOST throws; UNSPECIFIED matches neither branch, so the previous mWidth (0 before
            // any EXACTLY pass) is kept.
            throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY, you should set like android:height=\"200dp\"");
        }
        Logger.logMessage("mWidth--------->>> " + mWidth);
        Logger.logMessage("mHeight--------->>> " + mHeight);

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Sets the data of the chart; the lowest Y label is one step below yMin.
     */
    public void setPointData(List<String> xData, List<String> yData, int yMax, int yMin, int yStep) {
        mXData = xData;
        mYData = yData;
        mYMax = yMax;
        mYMin = yMin - yStep;
        mYStep = yStep;

        // Only the two end labels are measured, e.g. yMax 40 and mYMin 28 give equal-width text,
        // so the margin is that width plus 2 × mMargin.
        float max = mPainText.measureText(String.valueOf(mYMax));
        float min = mPainText.measureText(String.valueOf(mYMin));
        if (max >= min) {
            mYLeft = (int) (max + 2 * mMargin);
        } else {
            mYLeft = (int) (min + 2 * mMargin);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * draw two axis lines
         */
        mXLength = mWidth - mYLeft;
        // 22dp is left below the X axis for the time labels.
        mYLength = mHeight - DensityUtils.dp2px(AnxincowApp.getInstance(),22);

        canvas.drawLine(mYLeft, 0, mYLeft, mYLength, mPaintXY);
        canvas.drawLine(mYLeft, mYLength, mWidth, mYLength, mPaintXY);

        // draw X axis grid lines and time text
        mXScale = (mXLength - mTextWidth/2) / 24; // the number is the time of the aixs
        if (mXData != null && mXData.size() > 0) {
            for (int i = 0; i < mXData.size(); i++) {

                // Grid line i is drawn at unit 4(i+1) while label i is centred at unit 4i, so the
                // first label sits on the Y axis; 6 labels land at units 0…20 and the lines at
                // 4…24.
                canvas.drawLine(mYLeft + mXScale * 4 * (i + 1), 0,
                        mYLeft + mXScale * 4 * (i + 1), mYLength, mPaintLine);

                float width = mPainText.measureText(mXData.get(i));
                canvas.drawText(mXData.get(i), mYLeft + mXScale * 4 * (i ) - width / 2, mHeight - mMargin / 2, mPainText);
            }
        }

        // draw Y axis labels
        if (mYStep > 0) {
            // Integer step count, e.g. max 40, min 28, step 2 give 6, so 7 labels 28, 30, …, 40
            // are drawn, each right-aligned two margins left of the axis.
            int count = (mYMax - mYMin) / mYStep;
            for (int i = 0; i <= count; i++) {
                String text = String.valueOf(mYMin + mYStep * i);
                float width = mPainText.measureText(text);

                canvas.drawText(text, mYLeft - 2 * mMargin - width, yCoordinate(text), mPainText);
            }
        }


        /**
         * draw the chart; -9999 marks a missing value
         */

        if (mYData != null && mYData.size() > 0) {

            Logger.logMessage("data size------->>>> " + mYData.size());
            int size = mYData.size();
            // Data is right-aligned so the last point falls on unit 24; e.g. 10 values start at
            // unit 15 and occupy units 15…24.
            int startX = mYLeft + mXScale * (25 - size);
            for (int i = 0; i < size; i++) {
                // Values are parsed with Float.valueOf, so a non-numeric entry throws
                // NumberFormatException.
                if (Float.valueOf(mYData.get(i)) != -9999){
                    float y = yCoordinate(mYData.get(i));
                    canvas.drawCircle(startX + mXScale * i, y, mMargin / 2, mPaintChart);
                }

                if (i > 0) {
                    String yleft = mYData.get(i);
                    String yright = mYData.get(i - 1);

                    // A segment is drawn only when both neighbours are present, so a -9999 entry
                    // leaves a gap in the line.
                    if (Float.valueOf(yleft) != -9999 && Float.valueOf(yright) != -9999){
                        canvas.drawLine(startX + mXScale * (i - 1), yCoordinate(yright), startX + mXScale * i, yCoordinate(yleft), mPaintChart);

                    }
                }
            }
        }

    }

    /**
     * Calculates the y coordinate of a value.
     */
    private float yCoordinate(String y) {
        // Maps mYMin to the X axis and mYMax to baseY above it; ascent is negative, so baseY
        // leaves room for a label's height. E.g. mYLength 400, mMargin 8, ascent −28 give baseY
        // 364; range 12 gives about 30.33px per unit, so 34 maps to 400 − 30.33 × 6 ≈ 218. With no
        // positive step it returns 1.
        if (mYStep > 0) {
            Paint.FontMetrics fm = mPainText.getFontMetrics();
            float baseY = mYLength - mMargin + fm.ascent;
            float pixel = baseY / (mYMax - mYMin);
            return mYLength - pixel * (Float.valueOf(y) - mYMin);
        } else {
            return 1;
        }
    }

}
