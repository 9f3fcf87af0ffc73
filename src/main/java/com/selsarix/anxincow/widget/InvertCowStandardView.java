/*
 * Builds the same four-grid selector for variety, type, weight and sex, without a supply/buy
 * choice, and reports the choices through InvertCowCallback. Adapters call back with a text and a
 * value; the view stores them in name/value pairs and re-evaluates the next button after each
 * call. invertData pushes existing ids back into the adapters so they select them again. On next,
 * the weight list is trimmed and labelled before the listener receives every field.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class InvertCowStandardView extends RelativeLayout implements View.OnClickListener, DrawerGridSexAdapter.OnSexClickListener, DrawerGridTypeAdapter.OnTypeToDrawerViewListener, DrawerGridVarietyAdapter.OnVarietyClickListener, DrawerGridWeightAdapter.WeightListener{

	
	private Button	mBtnNext;
	
	private InvertCowCallback mListener;
 
	private DrawerGridVarietyAdapter   mVarietyAdapter;
	private DrawerGridTypeAdapter      mTypeAdapter;
	private DrawerGridWeightAdapter    mWeightAdapter;
	private DrawerGridSexAdapter       mSexAdapter;
	
	private String varietyName = "";
	private String varietyValue = "";
	
	
	private String typeName = "";
	private String typeValue = "";
	
	
	private String weightName = "";
	/**
	 * Accumulates a comma-terminated list across weight callbacks, for example "2,3,".
	 */
	private String weightValue = "";
	
	private String sexName = "";
	private String sexValue = "";
	
	private String weightValueToString = "";
	
	
	public InvertCowStandardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public InvertCowStandardView(Context context) {
		this(context, null);
	}
	
	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.invert_cow_standard_view_layout, this);
		 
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
		
		// Found on this view, which is the inflated root because inflate attached the layout to
		// it.
		mBtnNext = (Button) findViewById(R.id.id_btn_next);
		mBtnNext.setOnClickListener(this);
		
	}
 
	@Override
	public void onDrawerClickText(String text, String value) {
		
		Logger.logMessage("DrawerLayoutView----->"+text+"-----value--->"+value);
		
		varietyName = text;
		// Stored unchanged, while type, weight and sex are shifted by one instead.
		varietyValue = value;
		
		btnSureIsEnable();
		
	}
 
	@Override
	public void onTypeToDrawerText(String text, String value) {
		
		Logger.logMessage("类型------>"+text+"------>"+value);
		
		if(!TextUtils.isEmpty(value)) {
			typeName  = text;
			// parseInt throws on non-numeric input. The stored value is one higher, so "0" becomes
			// "1", and an empty value clears both name and value.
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
			// Appends instead of replacing: values "1" then "2" give "2,3,". An empty value resets
			// the list, and the name keeps only the latest text.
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
	
	private void btnSureIsEnable() {
		boolean varietyEmpty = TextUtils.isEmpty(varietyValue);
		boolean typeEmpty = TextUtils.isEmpty(typeValue);
		boolean weightEmpty = TextUtils.isEmpty(weightValue);
		boolean sexEmpty = TextUtils.isEmpty(sexValue);
		
		// Logs each emptiness flag on its own line.
		Logger.logMessage("varietyEmpty--->"+varietyEmpty+"\ntypeEmpty---->"+typeEmpty+"\nweightEmpty--->"+weightEmpty+"\nsexEmpty--->"+sexEmpty);
		
		// Only the four values gate the button here; there is no supply/buy check.
		if(varietyEmpty || typeEmpty || weightEmpty || sexEmpty) {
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
		case R.id.id_btn_next:
			
			if(mListener != null) {
				// drop the trailing comma
				String weightList = weightValue.substring(0, weightValue.length() - 1);
				// Depends on weightValue ending in a comma, as every non-empty weight callback
				// leaves it. "2,3," becomes "2,3", which is both passed on and labelled.
				weightValueToString = TextUtil.getWeightRangeLabel(weightList);
				
				// The listener gets the trimmed list, not the stored comma-terminated one.
				mListener.onCallbackToInfo(varietyName, varietyValue, typeName, typeValue, weightName, weightList, weightValueToString, sexName, sexValue);
			}
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Hands each stored id to its adapter so it is selected again. The varargs carry any number of
	 * weight values and are passed on as one array.
	 */
	public void invertData(String varietyId,String typeId,String sex, String... args) {
		mVarietyAdapter.invertData(varietyId);
		mTypeAdapter.invertData(typeId);
		mSexAdapter.invertData(sex);
		mWeightAdapter.invertData(args);
	}
	
	/**
	 * Type and sex values arrive shifted by one from the adapter values, and weightValue is
	 * comma-separated without a trailing comma.
	 */
	public interface InvertCowCallback{
		
		public void onCallbackToInfo(String varietyName, String varietyValue , String typeName,String typeValue,String weightName, String weightValue, String weightValueToString, String sexName, String sexValue);
	}

	public void setListener(InvertCowCallback listener) {
		mListener = listener;
	}

}
