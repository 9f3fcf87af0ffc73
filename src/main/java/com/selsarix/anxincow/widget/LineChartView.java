/*
 * Draws a fixed-size line chart on a Canvas: a Y axis on the left, an X axis near the bottom,
 * vertical grid lines with text labels, Y value labels, and a polyline of integer values.
 * setPointData stores the lists and value range, widens the left gutter to fit the widest Y label
 * and schedules a redraw. onDraw then derives the axis lengths and the X step from the measured
 * size, and yCoordinate maps each value string to a pixel row. The view must be measured with an
 * exact width and height.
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

public class LineChartView extends View {


	private Paint mPaintXY;
	private Paint mPainText;
	private Paint mPaintChart;
	private Paint mPaintLine;

	private int mWidth; //控件宽度
	private int mHeight; //控件高度
	private int mXLength; //x轴长度
	private int mYLength; //y轴长度
	private int mYLeft; //左边宽度，保留这个边界用来显示Y轴坐标值
	private int mMargin; //内边距
	public int mXScale = 1;  //x轴步长
	private int mYStep;  //y轴步长
	private int mTextWidth;  //x轴时间文字占用宽度

	private int mYMax;
	private int mYMin;

	private List<String> mXData;  //x轴数值
	private List<String> mYData; //y轴数值

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		mPaintXY = new Paint();
		mPaintXY.setStyle(Paint.Style.STROKE);
		mPaintXY.setAntiAlias(true);
		mPaintXY.setColor(0xFF222222);
		mPaintXY.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getContext(),1));

		mPainText = new Paint();
		mPainText.setStyle(Paint.Style.STROKE);
		mPainText.setAntiAlias(true);
		mPainText.setColor(0xFF666666);
		mPainText.setTextSize(DensityUtils.sp2px(AnxincowApp.getContext(),12));

		mPaintChart = new Paint();
		mPaintChart.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintChart.setAntiAlias(true);
		mPaintChart.setColor(0xFF3EC88E);
		mPaintChart.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getContext(),1));

		mPaintLine = new Paint();
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setAntiAlias(true);
		mPaintLine.setColor(0xFFD9D9D9);
		mPaintLine.setStrokeWidth(DensityUtils.dp2px(AnxincowApp.getContext(),0.5f));

		mYLeft = DensityUtils.dp2px(AnxincowApp.getContext(),16);
		mMargin = DensityUtils.dp2px(AnxincowApp.getContext(),4);
		// Width of a sample "00:00" label; onDraw reserves half of it at the right end of the X
		// axis before splitting the axis into steps.
		mTextWidth = (int) mPainText.measureText("00:00");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Only EXACTLY sets the size; AT_MOST throws, and UNSPECIFIED keeps the previous
		// mWidth/mHeight, which is 0 before any exact measure.
		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException("height must be EXACTLY, you should set like android:height=\"200dp\"");
		}
		Logger.logMessage("mWidth--------->>> " + mWidth);
		Logger.logMessage("mHeight--------->>> " + mHeight);
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * 1.初始化数据
	 * 2.适当修改左侧距离，防止y值太长不能显示
	 * 3.刷新绘制
	 * @param x x轴数值
	 * @param y y轴数值
	 * @param yMax y轴最大值
	 * @param yBase y轴基准值，最小值为yBase - yStep
	 * @param yStep y轴坐标刻度
	 */
	public void setPointData(List<String> x, List<String> y, int yMax ,int yBase, int yStep){
		mXData = x;
		mYData = y;
		mYMax = yMax;
		// The lowest Y value is one step below yBase; e.g. yBase 10 and yStep 10 give mYMin 0.
		mYMin = yBase - yStep;
		mYStep = yStep;
		float maxWidth = mPainText.measureText(String.valueOf(mYMax));
		float minWidth = mPainText.measureText(String.valueOf(mYMin));
		// The gutter is the wider of the max and min labels plus two margins, so the widest
		// right-aligned label, which ends 2*mMargin before the axis, starts at the left edge.
		if(maxWidth>=minWidth){
			mYLeft = (int) (maxWidth + mMargin * 2);
		}else{
			mYLeft = (int) (mMargin * 2 + minWidth);
		}
		// postInvalidate may be called from any thread.
		postInvalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		mXLength = mWidth - mYLeft;
		// 22dp at the bottom is kept for the X labels.
		mYLength = mHeight - DensityUtils.dp2px(AnxincowApp.getContext(),22);

		canvas.drawLine(mYLeft, 0, mYLeft, mYLength, mPaintXY);  //y轴
		canvas.drawLine(mYLeft, mYLength, mWidth, mYLength, mPaintXY);   //x轴

		// The X axis is split into 24 integer steps; e.g. mXLength 320 and mTextWidth 30 give (320
		// - 15) / 24 = 12 px.
		mXScale = (mXLength - mTextWidth/2)/24;  //x轴步长

		// x轴
		if(mXData !=null && mXData.size()>0){
			for(int i=0;i<mXData.size();i++){
				// Grid lines fall every 4 steps starting at step 4, while label i is centred at
				// step 4*i, so label 0 sits on the Y axis.
				canvas.drawLine(mYLeft + (mXScale * 4 * (i + 1)), 0, mYLeft + (mXScale * 4 * (i + 1)), mYLength, mPaintLine);
				float textWidth = mPainText.measureText(mXData.get(i));
				canvas.drawText(mXData.get(i), mYLeft + (mXScale * 4 * i) - textWidth / 2, mHeight -(mMargin / 2), mPainText);
			}
		}

		// y轴
		if( mYStep>0 ){
			// Example: yMax 40, mYMin 0 and yStep 10 give row 4 and labels 0, 10, 20, 30, 40 from
			// bottom to top.
			int row = (mYMax - mYMin) / mYStep;
			for(int i=0;i<=row;i++){
				int yValue = mYMin+ (mYStep * i);
				String y = String.valueOf(yValue);
				float textWidth = mPainText.measureText(y);
				// Negative values are drawn as a single space, leaving their slot blank.
				if(yValue>=0){
					canvas.drawText(y,(mYLeft - (mMargin * 2) - textWidth), yCoordinate(y),mPainText);
				}else{
					canvas.drawText(" ",(mYLeft - (mMargin * 2) - textWidth), yCoordinate(y),mPainText);
				}

			}
		}

		// 折线
		if(mYData !=null && mYData.size()>0){
			Logger.logMessage("data size------->>>> " + mYData.size());

			int size = mYData.size();
			// Points are right-aligned: point i lands at step i + 25 - size, so the last point is
			// always at step 24; e.g. 10 values start at step 15.
			int margin = mXScale * (25-size);

			for(int i=0;i<size;i++){
				float yValue = yCoordinate(mYData.get(i));
				canvas.drawCircle(mYLeft + (mXScale * i + margin), yValue, mMargin / 2, mPaintChart);

				if(i>0){
					canvas.drawLine(mYLeft + (mXScale * (i - 1) + margin), yCoordinate(mYData.get(i-1)), mYLeft + (mXScale * i + margin), yValue, mPaintChart);
				}
			}
		}
	}

	/**
	 * y坐标
	 * @param y 数值
	 * @return 数值在控件中的y坐标
	 */
	private float yCoordinate(String y){
		// With no positive step the result is the fixed row 1.
		float value = 1;
		if(mYStep>0 ){
		Paint.FontMetrics fontMetrics = mPainText.getFontMetrics();
		float fontHeight = fontMetrics.ascent;
		// ascent is negative, so the usable height shrinks by the font ascent plus one margin;
		// mYMax then maps to row mMargin - ascent, leaving room for its label, and mYMin maps to
		// the X axis at mYLength.
		float allHeight = mYLength - mMargin + fontHeight;
		float yScale = allHeight / (mYMax - mYMin);  //y轴步长

		// The string must parse as an int; Integer.parseInt throws NumberFormatException
		// otherwise.
		value = mYLength - (yScale * (Integer.parseInt(y) - mYMin));
	}
		return value;
	}

}
