/*
 * Guide screen that pages through four fullscreen images. beforeViewData builds one ImageView per
 * image, and the adapter hands those same views to the pager. On the last page a start button
 * appears, and a leftward drag of more than 30 px opens MainActivity. The skip and start buttons
 * also open it, after storing the launched flag and the version string that LaunchActivity checks.
 * mLeaving ensures each visit opens MainActivity at most once.
 */
package com.selsarix.anxincow.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.PrefsUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

	private int[] photos;
	private List<ImageView> listImages;
	private ViewPager vp;
	private Button mBtnStart;
	/**
	 * Set when leaving begins and cleared in onResume, so a screen that the user returns to can be
	 * left again.
	 */
	private boolean mLeaving;

	@Override
	public void initLayoutView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_layout);
		vp = (ViewPager) this.findViewById(R.id.vp_splash);
		// 点击进入APP
		this.findViewById(R.id.btn_skip).setOnClickListener(this);
		mBtnStart = (Button) this.findViewById(R.id.btn_start);
		mBtnStart.setOnClickListener(this);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		vp.setAdapter(adapter);
		// 翻页监听
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page 3 is the last of the four images, counting from 0. The start button is
				// visible only there.
				if (arg0 == 3) {
					mBtnStart.setVisibility(View.VISIBLE);
				} else {
					mBtnStart.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// The listener is set on the last image every time the pager scrolls with page 3
				// as the left page. Setting it again replaces the previous listener, which resets
				// downX and currentX to 0.
				if (arg0 == 3) {
					// 滑动监听事件
					listImages.get(3).setOnTouchListener(new View.OnTouchListener() {
						// 按下的X轴值与当前的X轴值
						float downX = 0;
						float currentX = 0;

						@Override
						public boolean onTouch(View v, MotionEvent e) {
							switch (e.getAction()) {
							case MotionEvent.ACTION_DOWN:
								downX = e.getX();
								currentX = e.getX();
								break;
							case MotionEvent.ACTION_MOVE:
								currentX = e.getX();
								break;
							default:
								break;
							}
							// Example: a press at x=500 followed by a move to x=460 gives 40,
							// which is above 30, so MainActivity opens. This path writes no prefs
							// and finishes this screen, and returning true consumes every touch on
							// that image.
							if (!mLeaving && (downX - currentX) > 30) {
								mLeaving = true;
								// 向左滑动
								intentTo(MainActivity.class);
								finish();
							}
							return true;
						}
					});
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void beforeViewData() {
		// 初始化要展示的4个ImageView
		photos = new int[] { R.mipmap.yindao1, R.mipmap.yindao2, R.mipmap.yindao3, R.mipmap.yindao4 };
		listImages = new ArrayList<ImageView>();
		for (int i = 0; i < photos.length; i++) {
			ImageView view = new ImageView(this);
			view.setImageResource(photos[i]);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			listImages.add(view);
		}
	}

	@Override
	public void requestNetData() {

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_skip:
			skipMainActivity();
			break;
		case R.id.btn_start:
			skipMainActivity();
			break;
		}
	}

	// 跳过引导页面进入首页并记录
	private void skipMainActivity() {
		// Both buttons lead here, so the guard stops a double tap from opening MainActivity twice.
		if (mLeaving) {
			return;
		}
		mLeaving = true;
		// 显示过一次引导了
		PrefsUtil.putBoolean("launched", true);
		// 记录当前的版本号
		PrefsUtil.putString("version", "163");
		// This screen is not finished here, unlike the swipe path, so it stays in the back stack.
		intentTo(MainActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		mLeaving = false;
	}

	/**
	 * Empty, so the back key does nothing on the guide.
	 */
	@Override
	public void onBackPressed() {
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cached view is both added and returned as the page key, and isViewFromObject
			// matches it by identity. destroyItem removes it from the container so it can be added
			// again later, because a view can have only one parent.
			container.addView(listImages.get(position));
			return listImages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listImages.get(position));
		}

	}
}
