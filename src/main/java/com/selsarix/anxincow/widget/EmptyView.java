/*
 * Inflates an empty-state layout holding an image and a hint text into this LinearLayout. It keeps
 * both views so callers can swap the picture and the message after construction.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

public class EmptyView extends LinearLayout{

	private ImageView mIvCow;
	private TextView  mTvHint;
	
	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.lv_empty_view_ll, this);
		mIvCow    = (ImageView) root.findViewById(R.id.id_iv_empty);
		mTvHint   = (TextView) root.findViewById(R.id.id_tv_empty_hint);
	}
	
	/**
	 * Sets the drawable as the ImageView background rather than its source, so it is stretched to
	 * fill the view bounds.
	 */
	public void setEmptyIcon(int id) {
		mIvCow.setBackgroundResource(id);
	}
	
	public void setEmptyText(String hint) {
		mTvHint.setText(hint);
	}
	
	
}
