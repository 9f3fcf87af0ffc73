package com.selsarix.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selsarix.library.util.ActivityStackUtils;
import com.selsarix.library.util.ToastUtil;
import com.selsarix.library.widget.LoadingPopup;

/**
 * Base of every screen: onCreate runs beforeViewData, initLayoutView and requestNetData in that
 * order; it keeps the activity stack, the loading view and the toasts.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private LoadingPopup mLoadingPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackUtils.addActivity(this);
		beforeViewData();
		initLayoutView();
		requestNetData();
	}

	/** Reads what the screen needs (intent extras, lists) before its views are set up. */
	public abstract void beforeViewData();

	/** Sets the content view and its listeners. */
	public abstract void initLayoutView();

	/** Starts the screen's first requests. */
	public abstract void requestNetData();

	@Override
	public abstract void onClick(View v);

	public void showLoadingView() {
		if (isFinishing()) {
			return;
		}
		if (mLoadingPopup == null) {
			mLoadingPopup = new LoadingPopup(this);
		}
		if (!mLoadingPopup.isShowing()) {
			mLoadingPopup.show(getWindow().getDecorView());
		}
	}

	public void dismissLoadingView() {
		if (mLoadingPopup != null && mLoadingPopup.isShowing()) {
			mLoadingPopup.dismiss();
		}
	}

	public void showShortToast(String text) {
		ToastUtil.showShort(this, text);
	}

	public void showLongToast(String text) {
		ToastUtil.showLong(this, text);
	}

	protected void hideKeyBoard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Starts the activity with the given transition. */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Starts the activity for a result with the given transition. */
	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Finishes with the given transition. */
	public void finish(int enterAnim, int exitAnim) {
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Sets the result and finishes. */
	public void setResultForAnimation(Intent data, int resultCode) {
		setResult(resultCode, data);
		finish();
	}

	/** Sets the result and finishes with the given transition. */
	public void setResultForAnimation(Intent data, int resultCode, int enterAnim, int exitAnim) {
		setResult(resultCode, data);
		finish(enterAnim, exitAnim);
	}

	@Override
	protected void onDestroy() {
		dismissLoadingView();
		ActivityStackUtils.removeActivity(this);
		super.onDestroy();
	}
}
