/*
 * Builds a selection panel where the user picks supply or buy, then a variety, type, weight and
 * sex from four grids, and passes the choices on through InfoDiffusionCallback. Each grid adapter
 * calls back into this view with a display text and a value. The view stores them in paired
 * name/value fields and re-evaluates whether the next button is enabled after every callback.
 * Pressing next turns the collected weight values into a list and a label and hands everything to
 * the registered listener.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.adapter.DrawerGridSexAdapter;
import com.selsarix.anxincow.adapter.DrawerGridTypeAdapter;
import com.selsarix.anxincow.adapter.DrawerGridVarietyAdapter;
import com.selsarix.anxincow.adapter.DrawerGridWeightAdapter;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.TextUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InfoDiffusionView extends RelativeLayout implements View.OnClickListener, DrawerGridSexAdapter.OnSexClickListener, DrawerGridTypeAdapter.OnTypeToDrawerViewListener, DrawerGridVarietyAdapter.OnVarietyClickListener, DrawerGridWeightAdapter.WeightListener{

	
	private RadioButton mRbSupplyRb;
	private RadioButton mRbBuyRb;
	private Button	mBtnNext;
	
	private InfoDiffusionCallback mListener;
 
	private DrawerGridVarietyAdapter   mVarietyAdapter;
	private DrawerGridTypeAdapter      mTypeAdapter;
	private DrawerGridWeightAdapter    mWeightAdapter;
	private DrawerGridSexAdapter       mSexAdapter;
	
	private String varietyName = "";
	private String varietyValue = "";
	
	
	private String typeName = "";
	private String typeValue = "";
	
	
	private String weightName = "";
	private String weightValue = "";
	
	private String sexName = "";
	private String sexValue = "";
	
	/**
	 * Holds the label built from the weight list; it is only written when next is pressed.
	 */
	private String weightValueToString = "";
	
	
	public InfoDiffusionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public InfoDiffusionView(Context context) {
		this(context, null);
	}
	
	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.info_diffusion_view_layout, this);
		mRbSupplyRb = (RadioButton) root.findViewById(R.id.id_supply_rb);
		mRbBuyRb = (RadioButton) root.findViewById(R.id.id_buy_rb); 
		
		mRbSupplyRb.setOnClickListener(this);
		mRbBuyRb.setOnClickListener(this);
		
		CustomGridView varietyGridView = (CustomGridView) root.findViewById(R.id.id_gridview);
		mVarietyAdapter = new DrawerGridVarietyAdapter(context);
		mVarietyAdapter.setListener(this);
		varietyGridView.setAdapter(mVarietyAdapter);
		
		CustomGridView typeGridView = (CustomGridView) root.findViewById(R.id.id_gridview_type);
		mTypeAdapter = new DrawerGridTypeAdapter(context);
		mTypeAdapter.setTypeToDrawerViewListener(this);
		typeGridView.setAdapter(mTypeAdapter);
		
		CustomGridView weightGridView = (CustomGridView) root.findViewById(R.id.id_gridview_weight);
		mWeightAdapter = new DrawerGridWeightAdapter(context, mTypeAdapter);
		mWeightAdapter.setWeightListener(this);
		weightGridView.setAdapter(mWeightAdapter);
		
		CustomGridView sexGridView = (CustomGridView) root.findViewById(R.id.id_gridview_sex);
		mSexAdapter = new DrawerGridSexAdapter(context);
		mSexAdapter.setSexListener(this);
		sexGridView.setAdapter(mSexAdapter);
		
		// Looked up on this view rather than on root, which is the same object because inflate
		// attached the layout here.
		mBtnNext = (Button) findViewById(R.id.id_btn_next);
		mBtnNext.setOnClickListener(this);
		
	}
 
	@Override
	public void onDrawerClickText(String text, String value) {
		
		Logger.logMessage("DrawerLayoutView----->"+text+"-----value--->"+value);
		
		// The variety value is stored exactly as given, unlike type, weight and sex, which are
		// shifted by one.
		varietyName = text;
		varietyValue = value;
		
		btnSureIsEnable();
		
	}
 
	@Override
	public void onTypeToDrawerText(String text, String value) {
		
		Logger.logMessage("类型------>"+text+"------>"+value);
		
		if(!TextUtils.isEmpty(value)) {
			typeName  = text;
			// The value must parse as an int or parseInt throws. It is stored one higher, so "2"
			// becomes "3".
			typeValue = String.valueOf(Integer.parseInt(value) + 1);
		} else {
			typeName  = "";
			typeValue = "";
		}
		
		btnSureIsEnable();
	}

	@Override
	public void onDrawerWightClickText(String text, String value) {
		
		Logger.logMessage("重量----->"+text+"------>"+value);
		
		if(!TextUtils.isEmpty(value)) {
			weightName  = text;
			// Each non-empty call appends rather than replaces, building a comma-terminated list:
			// values "0" then "3" leave "1,4,". An empty value clears the whole list, and
			// weightName keeps only the latest text.
			weightValue = weightValue + String.valueOf(Integer.parseInt(value)+1) + ",";
		} else {
			weightName  = "";
			weightValue = "";
		}
		btnSureIsEnable();
	}

	@Override
	public void onDrawerSexClickText(String text, String value) {
		
		Logger.logMessage("性别----->"+text+"----->"+value);
		
		if(!TextUtils.isEmpty(value)) {
			sexName  = text;
			sexValue = String.valueOf(Integer.parseInt(value) + 1);
		} else {
			sexName  = "";
			sexValue = "";
		}
	
		btnSureIsEnable();
		
	}
	
	/**
	 * The button is enabled only when one of the two radio buttons is checked and all four stored
	 * values are non-empty.
	 */
	private void btnSureIsEnable() {
		boolean varietyEmpty = TextUtils.isEmpty(varietyValue);
		boolean typeEmpty = TextUtils.isEmpty(typeValue);
		boolean weightEmpty = TextUtils.isEmpty(weightValue);
		boolean sexEmpty = TextUtils.isEmpty(sexValue);
		boolean supply = mRbSupplyRb.isChecked();
		boolean buy = mRbBuyRb.isChecked();
		
		if((!supply && !buy) || varietyEmpty || typeEmpty || weightEmpty || sexEmpty) {
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(true);
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.id_supply_rb:
		    // Either radio button clears the selection state in all four grid adapters.
		    resetData();
			break;
		case R.id.id_buy_rb:
			resetData();
			break; 
		case R.id.id_btn_next:
			
			if(mListener != null) {
				Logger.logMessage("11111111111111------->"+weightValue);
				
				// drop the trailing comma
				String tempWeightValue = weightValue.substring(0, weightValue.length() - 1);
				// Assumes weightValue ends with a comma, as each non-empty weight callback leaves
				// it, so "1,4," becomes "1,4" before it is turned into a label.
				weightValueToString = TextUtil.getWeightRangeLabel(tempWeightValue);
				
				// isSupply is read from the supply button at click time. The weight value passed
				// on is the trimmed list, not the stored one.
				mListener.onCallbackToInfo(mRbSupplyRb.isChecked(), varietyName, varietyValue, typeName, typeValue, weightName, tempWeightValue, weightValueToString, sexName, sexValue);
			}
			break;
		default:
			break;
		}
	}
	
	private void resetData() {
		mVarietyAdapter.resetData();
		mTypeAdapter.resetData();
		mWeightAdapter.resetData();
		mSexAdapter.resetData();
	}
	
	/**
	 * Receives the final selection. Type and sex values arrive already shifted by one, and
	 * weightValue is a comma-separated list without a trailing comma.
	 */
	public interface InfoDiffusionCallback{
		public void onCallbackToInfo(boolean isSupply,String varietyName, String varietyValue , String typeName,String typeValue,String weightName, String weightValue, String weightValueToString, String sexName, String sexValue);
	}

	public void setListener(InfoDiffusionCallback listener) {
		mListener = listener;
	}
}
