/*
 * Home screen holding two fragments, switched by a radio group so that only one is visible at a
 * time. Once the window is attached, it compares the installed version name with the server's
 * version data and offers an optional update. On start it either clears stored user info or syncs
 * the tracking session, depending on the saved login flag. The back key opens an exit confirmation
 * that closes every activity.
 */
package com.selsarix.anxincow.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.fragment.BaseFragment;
import com.selsarix.anxincow.fragment.HomeFragment;
import com.selsarix.anxincow.fragment.ManageFragment;
import com.selsarix.anxincow.manager.UserInfoManager;
import com.selsarix.anxincow.model.VersionModel;
import com.selsarix.anxincow.tools.GrowingTracker;
import com.selsarix.anxincow.util.ApkDownloader;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.util.PrefsUtil;
import com.selsarix.anxincow.widget.CommonTwoBtnPop;
import com.selsarix.library.util.ActivityStackUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MainActivity extends BaseActivity {
	/**
	 * Index 0 is HomeFragment and index 1 is ManageFragment. The radio ids and the null fallback
	 * in switchFragment depend on this order.
	 */
	private BaseFragment[] mFragments;
	/**
	 * The fragment currently shown. switchFragment hides it before showing another one, and
	 * compares against it to skip repeated selections.
	 */
	private BaseFragment mLastFragment;
	/** 版本检查更新弹窗 */
	private CommonTwoBtnPop mVersionPop;
	/** 退出弹窗 */
	private CommonTwoBtnPop mExitPop;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs once the window is attached, so the decor view that the update popup is shown
		// against already belongs to a window.
		versionUpdate();
	}

	@Override
	public void initLayoutView() {
		setContentView(R.layout.activity_main_layout);
		// 加载片段
		mFragments = new BaseFragment[] { new HomeFragment(), new ManageFragment() };
		((RadioGroup) findViewById(R.id.rg_btn)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				if (R.id.rb_home == checkedId) {
					switchFragment(mFragments[0]);
				} else if (R.id.rb_manage == checkedId) {
					switchFragment(mFragments[1]);
				}
			}
		});
		switchFragment(mFragments[0]);

		//growingio 登录过后需要调用一下syncUserSession
		if(!PrefsUtil.getBoolean("LOGIN_STATE")){
			// 删除用户信息
			UserInfoManager.removeUserInfo();
		}else{
			//同步
			GrowingTracker.syncUserSession();
		}
	}

	/** 切换二级片段 */
	public void switchFragment(BaseFragment fragment) {
		// Example: starting from Home, picking Manage the first time hides Home and adds Manage.
		// Picking Home again hides Manage, shows Home and calls its onResume and onShow by hand,
		// because hide and show do not run those fragment callbacks.
		try {
			if (fragment == null)
				fragment = mFragments[0];
			// Selecting the fragment that is already visible does nothing, so its callbacks are
			// not run twice.
			if (fragment.equals(mLastFragment))
				return;

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (mLastFragment != null)
				ft.hide(mLastFragment);
			if (!fragment.isAdded()) {
				ft.add(R.id.fl_content, fragment);
			} else {
				ft.show(fragment);
				fragment.onResume();
				fragment.onShow();
			}
			ft.commit();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set in finally, so a failed transaction still counts the fragment as shown, and the
			// next switch will try to hide it.
			mLastFragment = fragment;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}

	@Override
	public void beforeViewData() {
	}

	@Override
	public void requestNetData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLastFragment = null;
	}

	@Override
	public void onBackPressed() {
		// Built once and reused. Both buttons close it, but only the right one exits.
		if (mExitPop == null)
			mExitPop = new CommonTwoBtnPop(this, false);
		mExitPop.setText("您确定要退出吗", "取消", "确定");
		mExitPop.setOutsideClickable(true);
		mExitPop.show(getWindow().getDecorView(), new CommonTwoBtnPop.OnButtonClickListener() {
			@Override
			public void onLeftClick() {
				mExitPop.dismiss();
			}

			@Override
			public void onRightClick() {
				if (mVersionPop != null)
					mVersionPop.dismiss();
				mExitPop.dismiss();
				// Any open update popup has already been dismissed above before every activity in
				// the stack is finished.
				ActivityStackUtils.finishAllActivities();
			}
		});
	}

	private void versionUpdate() {
		// 检查版本
		final VersionModel.VersionData versionData = mApp.getVersionData();
		// 与当前的版本比较
		if (versionData != null && !NetworkUtil.getVersionName(this).equals(versionData.getVersion())) {
			// 弹版本号对话框
			if (mVersionPop == null)
				mVersionPop = new CommonTwoBtnPop(this, true);
			// Unlike the forced popup in BaseActivity, this one has a cancel button and closes on
			// outside taps.
			mVersionPop.setOutsideClickable(true);
			mVersionPop.setText(versionData.getTitle(), versionData.getIntro(), "取消", "立即更新");
			mVersionPop.show(getWindow().getDecorView(), new CommonTwoBtnPop.OnButtonClickListener() {
				@Override
				public void onLeftClick() {
					mVersionPop.dismiss();
				}

				@Override
				public void onRightClick() {
					// 下载对应版本APK包
					new ApkDownloader(MainActivity.this, versionData.getAndroid());
					mVersionPop.dismiss();
				}
			});
		}
	}

}
