/*
 * ListView that always measures its height as AT_MOST with a huge limit, so it reports the full
 * height of all its items, as needed inside a ScrollView; isOnMeasure is true from onMeasure until
 * the next onLayout.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中使用的ListView，<br>
 * 测量时高度不受限制，显示全部item。<br><br>
 * 这个类会保存是否测量中的标志位，在{@link ListView#onLayout(boolean, int, int, int, int)}中清除
 *
 */
public class ListViewForScrollView extends ListView {
	/**
	 * 判断是否是在测量中{@link ListViewForScrollView#onMeasure(int, int)}
	 */
	private boolean mIsOnMeasure = false;

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mIsOnMeasure = true;
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits
		// of the int.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mIsOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}

	public boolean isOnMeasure() {
		return mIsOnMeasure;
	}
}
