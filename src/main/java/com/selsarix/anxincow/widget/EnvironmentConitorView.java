/*
 * Inflates a tile layout into this RelativeLayout, with a weather icon, a label, a reading with
 * its unit and an arrow. Each setter writes straight into one cached child view, and nothing is
 * stored besides the view references. Any field a caller never sets keeps whatever the layout
 * gives it.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;

public class EnvironmentConitorView extends RelativeLayout{

	private ImageView mIvWeather;
	private TextView mTvWeather;
	private TextView mTvWeatherUnit;
	private TextView mTvWeatherNum;
	private ImageView mIvArrow;
	
	public EnvironmentConitorView(Context context) {
		this(context, null);
	}
	
	public EnvironmentConitorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.environment_conitor_view, this);
		mIvWeather   = (ImageView) root.findViewById(R.id.id_iv_weather);
		mTvWeather   = (TextView) root.findViewById(R.id.id_tv_weather);
		mTvWeatherUnit   = (TextView) root.findViewById(R.id.id_tv_weather_unit);
		mTvWeatherNum   = (TextView) root.findViewById(R.id.id_tv_weather_num);
		mIvArrow = (ImageView) root.findViewById(R.id.id_iv_arrow);
	}
	
	/**
	 * Sets the image source rather than a background, so the ImageView's scale type applies.
	 */
	public void setWeatherIcon(int id) {
		mIvWeather.setImageResource(id);
	}
	 
	public void setTvWeather(String weather) {
		mTvWeather.setText(weather);
	}
	
	
	public void setTvWeatherUnit(String unit) {
		mTvWeatherUnit.setText(unit);
	}
	
	
	public void setTvWeatherNum(String num) {
		mTvWeatherNum.setText(num);
	}
	
	/**
	 * INVISIBLE keeps the arrow's space in the layout, so hiding it does not shift the
	 * neighbouring views.
	 */
	public void setArrowVisible(boolean isVisible) {
		if(isVisible) {
			mIvArrow.setVisibility(View.VISIBLE);
		} else {
			mIvArrow.setVisibility(View.INVISIBLE);
		}
	}
}
