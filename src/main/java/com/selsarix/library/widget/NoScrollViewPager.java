/*
 * ViewPager whose content can be frozen: while canScroll is false every scrollTo call is ignored,
 * so swipes and page changes no longer move what is shown.
 */
package com.selsarix.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

	private boolean canScroll = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet arrts) {
		super(context, arrts);
	}

	public void setCanScroll(boolean can) {
		canScroll = can;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (canScroll) {
			super.scrollTo(x, y);
		}
	}

}
