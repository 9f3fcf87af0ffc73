/*
 * An ExpandableListView that measures itself against an effectively unbounded height, so it lays
 * out every row instead of scrolling on its own.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandListViewForScrollView extends ExpandableListView {

	public ExpandListViewForScrollView(Context context) {
		super(context);
		
	}

	public ExpandListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ExpandListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the list take its full height so it can sit inside a ScrollView
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
				MeasureSpec.AT_MOST);
		// MeasureSpec packs the mode into the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits. AT_MOST with that size lets the list report the summed height of
		// its rows.
		super.onMeasure(widthMeasureSpec, expandSpec); 
	}

}
