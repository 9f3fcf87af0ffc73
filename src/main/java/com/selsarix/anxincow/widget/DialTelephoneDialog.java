/*
 * Wraps a two-button pop-up that shows a phone number: the left button dismisses it, and the right
 * button places the call through NetworkUtil and then dismisses it.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.view.View;

import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.util.PrefsUtil;

/**
 * 打电话dialog
 */
public class DialTelephoneDialog implements CommonTwoBtnPop.OnButtonClickListener{

	private Context mContext;
	private CommonTwoBtnPop mDialPop;


	private String num;


	public DialTelephoneDialog(Context context){

		mContext = context;
		// Starts with the number stored under "servicePhone" in preferences; setDialNum replaces
		// both the stored number and the text shown.
		num = PrefsUtil.getString("servicePhone");

		mDialPop = new CommonTwoBtnPop(mContext,true);

		mDialPop.setOutsideClickable(true);
		mDialPop.setText(num,"取消","呼叫");
	}

	public void setDialNum(String num){
		this.num = num;
		mDialPop.setText(num,"取消","呼叫");
	}

	public void show(View v){
		mDialPop.show(v,this);
	}

	@Override
	public void onLeftClick() {
		mDialPop.dismiss();
	}

	@Override
	public void onRightClick() {
		// Calls whatever number is stored at the moment of the tap.
		NetworkUtil.callPhone(mContext,num);
		mDialPop.dismiss();
	}


}
