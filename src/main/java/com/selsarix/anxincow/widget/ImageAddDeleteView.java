/*
 * Shows one image slot as a square tile and tracks its upload state through the
 * ImageUploadCallback methods. uploadingImage, imageSuccess and imageFailure each overwrite the
 * url and the two state flags and toggle between the image and the progress text, so the getters
 * reflect the last callback. The url is only filled on success or through setUrl, while the path
 * is what gets drawn.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.util.ScreenMetrics;
import com.selsarix.library.util.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageAddDeleteView extends RelativeLayout implements ImageUploadCallback{
	
	private ImageView mIv;
	private TextView  mTvProgress;
	private View      mFirstPage;
	private View      mIvVideoIcon;
	
	private String mUrl;
	private String mPath;
	
	/**
	 * Both flags start true, so before any callback the view reports itself as both uploading and
	 * failed.
	 */
	private boolean isUploading = true;
	private boolean isFailure = true;
	
	/**
	 * Initialised before the constructor body runs, so initWidget can size the tile: screen width
	 * minus 90dp, split five ways. For example, on a 1080px screen where 90dp converts to 270px,
	 * (1080 - 270) / 5 = 162px.
	 */
	private int mWidth = (ScreenMetrics.getScreenWidth() - DensityUtils.dp2px(AnxincowApp.getInstance(), 90.0F))/5;
	
	public ImageAddDeleteView(Context context) {
		this(context, null);
	}

	public ImageAddDeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}
	
	private void initWidget(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.image_add_delete_view, this);
		RelativeLayout rlImage = (RelativeLayout) root.findViewById(R.id.id_rl_image);
		
		mIv         = (ImageView) root.findViewById(R.id.id_iv_img);
		mTvProgress = (TextView) root.findViewById(R.id.id_tv_progress);
		mFirstPage  = findViewById(R.id.tv_first_page);
		mIvVideoIcon= findViewById(R.id.iv_video_icon);
		
		// LayoutParams here resolves to RelativeLayout.LayoutParams, which makes the image
		// container an mWidth square.
		LayoutParams params = new LayoutParams(mWidth, mWidth);
		rlImage.setLayoutParams(params);
		
	}
	
	@Override
	public void uploadingImage(int percent) {
		mUrl = "";
		mPath = ""; 
		isUploading= true;
		isFailure = false;
		mIv.setVisibility(View.INVISIBLE);
		mTvProgress.setVisibility(View.VISIBLE);
		mTvProgress.setText("上传中..."+"\n"+percent+"%");
	}

	@Override
	public void imageSuccess(String url, String path) {
		mUrl  = url;
		mPath = path;
		isUploading = false;
		isFailure = false;
		mIv.setVisibility(View.VISIBLE);
		mTvProgress.setVisibility(View.GONE);
		// Draws from the path, not the url, through Universal Image Loader with options from
		// ImageOptions.getOptionsWithFlags.
		ImageLoader.getInstance().displayImage(path, mIv, ImageOptions.getOptionsWithFlags(true, true));
		
	}

	@Override
	public void imageFailure(String path) {
		// The path is kept while the url is cleared, so getImagePath still returns the source
		// whose upload failed.
		mPath = path;
		isUploading = false;
		isFailure = true;
		mUrl  = "";
		mIv.setVisibility(View.INVISIBLE);
		mTvProgress.setVisibility(View.VISIBLE);
		mTvProgress.setText("上传失败");
	}

	@Override
	public boolean getUploading() {
		return isUploading;
	}
	
	@Override
	public boolean getUploadFailure() {
		return isFailure;
	}
	
	public String getImageUrl() {
		return mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setFirstPage(boolean isFirst) {
		if(isFirst) {
			mFirstPage.setVisibility(View.VISIBLE);
		} else {
			mFirstPage.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setVideoIcon(boolean isVideoIcon) {
		if(isVideoIcon) {
			mIvVideoIcon.setVisibility(View.VISIBLE);
		} else {
			mIvVideoIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	public String getImagePath() {
		return mPath;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public ImageView getImage() {
		return mIv;
	}
}
