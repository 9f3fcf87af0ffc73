package com.selsarix.anxincow;

import android.app.Application;
import android.content.Context;

import com.selsarix.anxincow.model.VersionModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application object: a singleton that the app uses as its context, the keeper of the latest
 * version data, and the place where the image loader is set up.
 */
public class AnxincowApp extends Application {
	private static AnxincowApp instance;
	/** 最新版本信息 */
	private VersionModel.VersionData versionData;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AnxincowApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public VersionModel.VersionData getVersionData() {
		return versionData;
	}

	public void saveVersion(VersionModel.VersionData versionData) {
		this.versionData = versionData;
	}
}
