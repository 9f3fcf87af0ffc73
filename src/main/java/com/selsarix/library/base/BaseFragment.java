package com.selsarix.library.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the fragments: onCreate runs beforeViewData (lazy fragments too), then onCreateView runs
 * initLayout, initView and requestNetData in that order. mActivity is the hosting screen.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beforeViewData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initLayout(inflater, container, savedInstanceState);
		initView(view, savedInstanceState);
		requestNetData();
		return view;
	}

	/** Reads the arguments before the view is made. */
	public abstract void beforeViewData();

	/** Makes the fragment's view. */
	public abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** Finds the views and sets their listeners. */
	public abstract void initView(View view, Bundle savedInstanceState);

	/** Starts the fragment's first requests. */
	public abstract void requestNetData();

	@Override
	public abstract void onClick(View v);

	/** Called by the host when the fragment is shown again. */
	public void onShow() {
	}
}
