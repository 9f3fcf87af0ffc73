/*
 * Auto-scrolling image carousel with dot indicators and click callbacks. setImagesUrl inflates the
 * layout, builds one dot per image and count + 2 pages, where a copy of the last image leads and a
 * copy of the first image trails, then attaches the adapter and shows page 1. A per-instance
 * Runnable on a static Handler advances the pager. Touch events, scroll states and window
 * attach/detach pause or resume it through isAutoPlay. When scrolling settles on either copy, the
 * pager jumps without animation to the real page that shows the same image.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.NoScrollViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends FrameLayout {

	private Context context;
	/**
	 * 图片轮播视图
	 */
	private NoScrollViewPager viewPager;

	/**
	 * Handler
	 */
	private static Handler handler = new Handler();

	/**
	 * 滚动图片显示集合
	 */
	private List<ImageView> imageViews;

	/**
	 * 滚动图片个数-normal
	 */
	private int count;

	/**
	 * 是否自动轮播
	 */
	private boolean isAutoPlay;

	/**
	 * 是否循环轮播（图片多于一张）
	 */
	private boolean isLoop;

	/**
	 * 轮播点
	 */
	private List<ImageView> iv_dots;
	/**
	 * 轮播条目点的容器
	 */
	private LinearLayout ll_dot;

	/**
	 * 当前图片的索引号
	 */
	private int currentItem;
	/**
	 * 手机密度
	 */
	private float mScale;

	/**
	 * 图片轮播监听
	 */
	private OnItemClickListener mImageCycleViewListener;

	/**
	 * 加载图片
	 */
	private ImageLoader mImageLoader;

	public LoopViewPager(Context context) {
		this(context,null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initData();
	}

	private void initData() {
		imageViews = new ArrayList<ImageView>();
		iv_dots = new ArrayList<ImageView>();
		mScale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 网络图片配置进ImageView元素的加载接口
	 *
	 * @param netStringList 图片地址
	 * @param imageLoader 图片加载器
	 * @param imageCycleViewListener 图片点击监听
	 */
	public void setImagesUrl(String [] netStringList, ImageLoader imageLoader, OnItemClickListener imageCycleViewListener) {
		mImageLoader = imageLoader;

		initLayout();
		// A single image disables swiping and auto play; the array must hold at least one URL,
		// because initImgFromNet reads cached[count - 1].
		if (netStringList.length == 1) {
			stopPlay();
			viewPager.setCanScroll(false);
		}else{
			viewPager.setCanScroll(true);
			startPlay();
		}
		initImgFromNet(netStringList, imageCycleViewListener);
		showTime();
	}

	private void initLayout() {
		imageViews.clear();

		// Each call discards the old pager and dots and inflates fresh ones, so the listener added
		// in showTime never piles up on one pager.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.loop_layout, this, true);
		viewPager = view.findViewById(R.id.vp);
		viewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any action other than ACTION_UP or ACTION_CANCEL, including moves, pauses auto play. Returning
				// false leaves the event to the pager.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// 开始图片滚动
						if(isLoop) {
							startPlay();
						}
						break;
					default:
						if(isLoop) {
							stopPlay();
						}
						break;
				}
				return false;
			}
		});
		ll_dot = view.findViewById(R.id.ll_dot);
		ll_dot.removeAllViews();
	}

	/**
	 * 初始化从网络加载图片资源
	 */
	private void initImgFromNet(String [] cached, OnItemClickListener listener) {
		this.mImageCycleViewListener = listener;

		count = cached.length;
		ll_dot.removeAllViews();
		iv_dots.clear();
		// 将点点加入到ViewGroup中
		if(count>1){
			isLoop = true;
			for (int i = 0; i < count; i++) {
				ImageView iv = new ImageView(context);
				// Dots are 8dp rounded to the nearest pixel; at density 3 that is (int) 24.5 = 24
				// px.
				int pointSize = (int) (mScale * 8 + 0.5f);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						pointSize, pointSize);
				params.leftMargin = DensityUtils.dp2px(context, 10);
				iv.setImageResource(R.drawable.dot_unfocus);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_dots.add(iv);
				ll_dot.addView(iv, params);
			}
			// The first dot is lit to match page 1, where showTime starts.
			iv_dots.get(0).setImageResource(R.drawable.dot_focus);
		}else{
			isLoop = false;
			stopPlay();
		}

		// 首尾各多放一张图片，用于循环切换
		for (int i = 0; i <= count + 1; i++) {
			// For URLs A, B, C the pages are C, A, B, C, A at indices 0 to 4, so real image k is
			// page k + 1.
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			if(i == 0){
				mImageLoader.displayImage(cached[count - 1], view, ImageOptions.getDefaultOptions());
			}else if(i == count + 1){
				mImageLoader.displayImage(cached[0], view, ImageOptions.getDefaultOptions());
			}else {
				mImageLoader.displayImage(cached[i - 1], view, ImageOptions.getDefaultOptions());
			}
			imageViews.add(view);
		}
	}

	/**
	 * 设置适配器并显示第一张图片
	 */
	private void showTime() {
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setFocusable(true);
		// currentItem is kept as a pager index, so 1 is the first real image.
		viewPager.setCurrentItem(1);

		currentItem = 1;

		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
			// Removing any pending task first keeps repeated calls from scheduling the task twice.
			stopPlay();
			isAutoPlay = true;
			handler.postDelayed(task, 2000);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay(){
			isAutoPlay = false;
			handler.removeCallbacks(task);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isLoop) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * 轮播（切换）任务
	 */
	private final Runnable task = new Runnable() {

		@Override
		public void run() {
			if (isAutoPlay) {
				// currentItem walks 1, 2, …, count + 1 and then wraps to 1; e.g. with 3 images,
				// page 4 (the trailing copy of the first image) is followed by (4 % 4) + 1 = 1.
				currentItem = (currentItem % (count + 1)) + 1;
				if (currentItem == 1) {
					// The jump to page 1 is unanimated because page 1 looks like the trailing
					// copy, and the task is posted at once so the next animated step follows
					// without the 3-second wait.
					viewPager.setCurrentItem(currentItem, false);
					handler.post(task);
				} else {
					viewPager.setCurrentItem(currentItem);
					handler.postDelayed(task, 3000);
				}
			} else {
				// While paused by dragging, the task keeps polling every 5 seconds; stopPlay
				// removes it instead.
				handler.postDelayed(task, 5000);
			}

		}
	};

	public NoScrollViewPager getNoScrollViewPager(){
			return viewPager;
		}


		/**
         *
         * 填充ViewPager页面的适配器
         *
         *
         */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(imageViews.get(position));

			imageViews.get(position).setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Real pages 1 to count report zero-based image indexes position - 1.
					if(position>=1) {
						mImageCycleViewListener.onItemClick(position-1);
					}else{
						mImageCycleViewListener.onItemClick(position);
					}

				}
			});
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));
		}
	}

	/**
         *
         * ViewPager的监听器
         *
         *         当ViewPager中页面的状态发生改变时调用
         *
         */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			for (int i = 0; i < iv_dots.size(); i++) {
				// Only the dot for a real page is lit; the copies at 0 and count + 1 have no
				// matching index, so all dots go dark there.
				if (i == position - 1) {
					iv_dots.get(i).setImageResource(R.drawable.dot_focus);
				} else {
					iv_dots.get(i).setImageResource(R.drawable.dot_unfocus);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// Dragging only makes the task skip its switch; the task stays scheduled, and
					// SETTLING resumes switching.
					isAutoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isAutoPlay = true;
					break;

				case ViewPager.SCROLL_STATE_IDLE:
					// 停在首部的占位页时，切换到最后一张
					if (viewPager.getCurrentItem() == 0) {
						// Page 0 shows the last image, so it is swapped for page count.
						viewPager.setCurrentItem(count, false);
					}
					// 停在尾部的占位页时，切换到第一张
					else if (viewPager.getCurrentItem() == count+1) {
						viewPager.setCurrentItem(1, false);
					}
					// Syncing currentItem makes the next automatic step continue from the page the
					// user left.
					currentItem = viewPager.getCurrentItem();
					isAutoPlay = true;
					break;
				default:
					break;
			}
		}

	}

	/**
		     * 轮播图点击监听
		     */
			public interface OnItemClickListener{
		/**
		 * Receives the index computed in instantiateItem.
		 */
		public void onItemClick(int url);
			}
	}
