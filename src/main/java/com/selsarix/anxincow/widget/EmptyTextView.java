/*
 * Inflates the empty_text_ll_view layout into this LinearLayout and keeps its single hint TextView
 * so callers can change the hint text through setEmptyText.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

public class EmptyTextView extends LinearLayout{

	private TextView mTvHint;
	
	public EmptyTextView(Context context) {
		this(context, null);
	}

	public EmptyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Inflating with this as the parent attaches the layout and returns this, so the lookup runs
	 * over the children just added.
	 */
	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.empty_text_ll_view, this);
		mTvHint = (TextView) root.findViewById(R.id.id_tv_hint);
	}
	
	public void setEmptyText(String hint) {
		mTvHint.setText(hint);
	}
}
