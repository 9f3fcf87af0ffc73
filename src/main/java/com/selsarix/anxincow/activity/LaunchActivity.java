/*
 * Fullscreen launch screen that fades its image from half to full opacity over two seconds. It
 * then opens MainActivity if prefs hold both the launched flag and the version string that
 * SplashActivity writes, and opens SplashActivity otherwise. Either way it finishes itself. It
 * also starts a user-info request and ignores the back key.
 */
package com.selsarix.anxincow.activity;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.manager.UserInfoManager;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.PrefsUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class LaunchActivity extends BaseActivity {

	@Override
	public void initLayoutView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_launch_layout);
		// 页面动画
		playLaunchAnimation((ImageView) findViewById(R.id.iv_launch));
		MobclickAgent.a(true);
	}

	private void playLaunchAnimation(View view) {
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				String lastVierson = PrefsUtil.getString("version");
				boolean launched = PrefsUtil.getBoolean("launched");
				Logger.logMessage("lastVierson------->" + lastVierson + "   launched----->" + launched);
				// Both checks must pass. A first run has no launched flag, and a stored version
				// other than "163" sends the user through the guide again. This literal must match
				// the one SplashActivity writes.
				if ("163".equals(lastVierson) && launched) {
					// 直接进入主页面
					intentTo(MainActivity.class);
					finish();
				} else {
					// 进入引导页面
					intentTo(SplashActivity.class);
					finish();
				}
			}
		});
	}

	@Override
	public void beforeViewData() {
	}

	@Override
	public void requestNetData() {
		// 获取用户信息
		UserInfoManager.getUserInfo(null);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}

	/**
	 * Empty, so the back key does nothing while the launch animation runs.
	 */
	@Override
	public void onBackPressed() {
	}
}
