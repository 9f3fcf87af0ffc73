/*
 * A GridView that measures itself tall enough to show every row, and flags whether it is between
 * measuring and layout.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

	/**
	 * Set to true by onMeasure and back to false by onLayout, so isOnMeasure tells whether a
	 * layout pass is still pending.
	 */
	private boolean mIsOnMeasure = false;
	
	public CustomGridView(Context context) {
		super(context);
		
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		mIsOnMeasure = true;
		// Passes a huge AT_MOST height so the grid reports the full height of all its rows; the
		// value is shifted right by two because a MeasureSpec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)); 
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mIsOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
		
	}
	
	public boolean isOnMeasure(){
		return mIsOnMeasure;
	}
}
