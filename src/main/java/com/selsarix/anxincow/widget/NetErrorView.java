/*
 * Error or empty-data panel: it inflates a layout with an image, two hint texts and a button, lets
 * callers set each of them, and passes button taps to the OnBtnClickListener set through
 * setBtnClickListener.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 本地及服务器数据异常-空数据视图
 *
 */
public class NetErrorView extends RelativeLayout implements View.OnClickListener {

	private ImageView mIvCow;
	private TextView mTvHint;
	private TextView mTvHintAgain;
	private Button mBtnLoad;

	private OnBtnClickListener listener;
	/**
	 * 点击事件的接口
	 */
	public interface  OnBtnClickListener{
		void BtnClick();
	}

	public NetErrorView(Context context) {
		this(context, null);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		// With this as root, inflate attaches the layout to this view and returns this, so the
		// cast holds and lookups search the inflated children.
		RelativeLayout mLl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.webview_net_error_view,this);
		mIvCow = (ImageView) mLl.findViewById(R.id.id_iv_empty);
		mTvHint = (TextView)mLl.findViewById(R.id.id_tv_empty_hint);
		mTvHintAgain = (TextView)mLl.findViewById(R.id.id_tv_empty_hint_again);
		mBtnLoad = (Button) mLl.findViewById(R.id.id_btn_loading);
		initListener();
	}
	
	private void initListener(){
		mBtnLoad.setOnClickListener(this);
	}
	
	/**
	 * 设置提示图渲染
	 * @param mIvCow
	 */
	public void setErrorIcon(int mIvCow){
		// The icon is set as the ImageView background, not as its image content.
		this.mIvCow.setBackgroundResource(mIvCow);
	}
	/**
	 * 设置错误提示
	 * @param mTvHint
	 */
	public void setErrorText(String mTvHint){
		this.mTvHint.setText(mTvHint);
	}
	/**
	 * 设置错误提示
	 * @param mTvHint
	 */
	public void setErrorTextAgain(String mTvHint){
		this.mTvHintAgain.setText(mTvHint);
	}
	/**
	 * 设置按钮值
	 * @param BtnText
	 */
	public void setBtnText(String BtnText){
		this.mBtnLoad.setText(BtnText);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The analytics agent is notified before the tap is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case  R.id.id_btn_loading:
				// Taps before a listener is registered are ignored.
				if(listener != null) {
					listener.BtnClick();
				}
				break;
		}
	}

	public void setBtnClickListener(OnBtnClickListener listener){
		this.listener = listener;
	}
}
