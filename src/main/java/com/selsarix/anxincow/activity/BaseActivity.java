/*
 * Base for the app's screens. It keeps the shared application object and calls VersionManager on
 * every start. On every resume of any screen except LaunchActivity, it shows a forced-update popup
 * 600 ms later if the version data marks the update as mandatory. It also reports resume and pause
 * to the analytics agent. It offers intent helpers that attach an optional Bundle and can finish
 * the calling screen.
 */
package com.selsarix.anxincow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.manager.VersionManager;
import com.selsarix.anxincow.model.VersionModel;
import com.selsarix.anxincow.util.ApkDownloader;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.widget.CommonSinglePop;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends com.selsarix.library.base.BaseActivity {
	/** 公共信息 */
	protected AnxincowApp mApp;
	/** 检测更新弹窗 */
	private CommonSinglePop mVersionPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = AnxincowApp.getInstance();
		Logger.logMessage("-------->" + this.getClass().getPackage() + "------>" + this.getClass().getSimpleName());
	}

	/**
	 * Because super is not called, the framework records no view or fragment state here, so a
	 * recreated screen starts from its layout defaults.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存页面状态
	}

	@Override
	protected void onStart() {
		// Called on each start, before super.onStart, with a null argument, so the check also runs
		// when the user comes back from another screen.
		VersionManager.verionData(null);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计页面进入
		MobclickAgent.b(this);
		focusUpdate();
	}

	private void focusUpdate() {
		// LaunchActivity is skipped. Every other subclass checks again on each resume, so the
		// popup comes back on each resume for as long as the forced flag stays set.
		if (!this.getClass().equals(LaunchActivity.class)) {
			// The Handler is created on the main thread inside onResume. The version data is read
			// when the runnable fires 600 ms later, not when it is posted.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 解析是否强制升级
					final VersionModel.VersionData versionData = mApp.getVersionData();
					// The popup is created once per activity and reused on later resumes. A screen
					// that finished within the delay has no window left to show it on.
					if (versionData != null && versionData.getFocusUpdate() && !isFinishing()) {
						// 如果强制更新
						if (mVersionPop == null)
							mVersionPop = new CommonSinglePop(BaseActivity.this, false);
						mVersionPop.setText(versionData.getTitle(), versionData.getIntro(), "立即更新");
						mVersionPop.setOutsideClickable(false);
						// The user has no way to refuse: outside taps are turned off, and the only
						// callback starts the download and then dismisses the popup.
						mVersionPop.show(getWindow().getDecorView(), new CommonSinglePop.OnConfirmClickListener() {
							@Override
							public void onConfirm() {
								new ApkDownloader(BaseActivity.this, versionData.getAndroid());
								mVersionPop.dismiss();
							}
						});
					}
				}
			}, 600);
		}
	}

	protected void intentTo(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	protected void intentTo(Class<?> cls, Bundle b) {
		Intent intent = new Intent(this, cls);
		// A null bundle simply sends a plain intent with no extras.
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}

	/**
	 * Starts the target and then finishes this screen, so pressing back on the target does not
	 * return here.
	 */
	protected void intentToThenKill(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		this.finish();
	}

	protected void intentToThenKill(Class<?> cls, Bundle b) {
		Intent intent = new Intent(this, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
		this.finish();
	}

	protected void intentToForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	protected void intentToForResult(Class<?> cls, int requestCode, Bundle b) {
		Intent intent = new Intent(this, cls);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计页面离开
		MobclickAgent.a(this);
	}
}
