/*
 * Shows one image from a URL, with a progress bar while it loads and a toast when loading fails.
 * newInstance puts the URL into the arguments and stores the loader in a static field shared by
 * every instance. beforeViewData reads the URL, then initView finds the views and starts the load.
 */
package com.selsarix.anxincow.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.ImageOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageDetailFragment extends BaseFragment {
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	/**
	 * Holds the loader from the most recent newInstance call, and loadImage falls back to
	 * ImageLoader.getInstance() when it is null.
	 */
	private static ImageLoader mLoader;
	
	public static ImageDetailFragment newInstance(String imageUrl,ImageLoader loader) {
		mLoader=loader;
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void beforeViewData() {
		// Without arguments the URL stays null.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;

	}

	@Override
	public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_cow_detail_image_layout, null);
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		findView(view);
		// findView must run first, because the loading callbacks use mProgressBar.
		loadImage();
	}

	@Override
	public void requestNetData() {

	}

	private void findView(View v) {
		mImageView = (ImageView) v.findViewById(R.id.id_image);
		mProgressBar = (ProgressBar) v.findViewById(R.id.id_loading);
	}

	private void loadImage() {

		if (mLoader == null) {
			mLoader = ImageLoader.getInstance();
		}
		mLoader.displayImage(mImageUrl, mImageView, ImageOptions.getOptionsWithFlags(true, false), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Each failure type maps to a user-facing message, and the progress bar is hidden
				// afterwards.
				switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
				}
				showShortToast(message);
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);

			}

		});
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is only reported to the analytics agent, with no other action.
		VdsAgent.onClick(this, v);
	}

}
