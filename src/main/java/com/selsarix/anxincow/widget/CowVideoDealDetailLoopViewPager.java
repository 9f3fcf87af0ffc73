/*
 * Shows a deal's pictures as a paged strip, with a "current / total" counter and an optional
 * title. setImagesUrl or setEmptyView must run first: each one inflates a fresh layout through
 * initLayout and then calls showTime, which attaches the adapter and the page listener to the new
 * pager. The adapter and the counter read mImagesUrl directly, so the list passed in stays shared
 * with the caller. setEmptyView appends a null entry to that list, and a null entry is drawn as a
 * local placeholder image. A tap on a picture reports its page position through
 * ImageCycleViewListener.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.model.CowDealDetailModel;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.library.widget.NoScrollViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CowVideoDealDetailLoopViewPager extends FrameLayout {

	private Context context;
	private List<ImageView> imageViews;
	private List<RelativeLayout> mRls;
	private ImageCycleViewListener mImageCycleViewListener;

	private boolean isAutoPlay;
	private int count;
	private int currentItem; // 当前图片的索引号

	private NoScrollViewPager viewPager;
	/**
	 * Static, so every instance of this view posts to the same handler.
	 */
	private static Handler handler = new Handler();

	private RelativeLayout mRlNo;
	private TextView mTvStart;
	private TextView mTvEnd;
	private TextView mTvTitle;
	private ImageLoader mImageLoader;

	private float mScale;

	private boolean isLoop;

	/**
	 * Backs both the adapter's page count and the total shown in the counter; a null entry stands
	 * for an empty page.
	 */
	private ArrayList<CowDealDetailModel.PicVideo> mImagesUrl;

	private final Runnable task = new Runnable() {

		@Override
		public void run() {

			if (isAutoPlay) {
				currentItem = (currentItem % (count + 1)) + 1;
				if (currentItem == 1) {
					viewPager.setCurrentItem(currentItem, false);
					handler.post(task);
				} else {
					viewPager.setCurrentItem(currentItem);
					handler.postDelayed(task, 3000);
				}
			} else {
				handler.postDelayed(task, 5000);
			}
		}
	};

	public CowVideoDealDetailLoopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initData();
	}

	public CowVideoDealDetailLoopViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CowVideoDealDetailLoopViewPager(Context context) {
		this(context, null);
	}

	/** 初始化数据 **/
	private void initData() {
		imageViews = new ArrayList<>();

		mRls = new ArrayList<>();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScale = dm.density;
	}

	/**
	 * 装载网络图片路径.
	 * 
	 */
	public void setImagesUrl(ArrayList<CowDealDetailModel.PicVideo> imagesUrl, String title, ImageLoader imageLoader,
			ImageCycleViewListener listener) {

		mImageLoader = imageLoader;
		mImagesUrl = imagesUrl;

		initLayout();

		// Without a title, the counter badge is resized to 59x30 dp, pinned to the bottom, centred
		// and given a red background.
		if (TextUtils.isEmpty(title)) {
			setLayoutParams();
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setVisibility(View.VISIBLE);
			mTvTitle.setText(title);
		}
		// The total is set here, but the current index is only updated when a page is selected.
		mTvEnd.setText(String.valueOf(imagesUrl.size()));
		initImgFromNet(imagesUrl, listener);
		showTime();
	}

	/**
	 * The new params replace whatever layout params mRlNo had from the inflated layout.
	 */
	private void setLayoutParams() {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				com.selsarix.library.util.DensityUtils.dp2px(context, 59), com.selsarix.library.util.DensityUtils.dp2px(context, 30));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRlNo.setGravity(Gravity.CENTER);
		mRlNo.setBackgroundColor(context.getResources().getColor(R.color.color_red_deal));
		mRlNo.setLayoutParams(rlp);
	}

	private void initLayout() {

		imageViews.clear();

		// Removing the old children first lets repeated calls swap in a new pager instead of
		// stacking a second layout inside this frame.
		removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.cow_deal_detail_viewpager_view, this, true);
		viewPager = (NoScrollViewPager) view.findViewById(R.id.vp);

		mRlNo = (RelativeLayout) view.findViewById(R.id.id_rl_no);
		mTvStart = (TextView) view.findViewById(R.id.id_tv_start);
		mTvEnd = (TextView) view.findViewById(R.id.id_tv_end);
		mTvTitle = (TextView) view.findViewById(R.id.id_tv_title);
	}

	/*
	 * 保存点击回调并记录图片数量.
	 */
	private void initImgFromNet(ArrayList<CowDealDetailModel.PicVideo> imagesUrl, ImageCycleViewListener mImageCycleViewListener) {

		this.mImageCycleViewListener = mImageCycleViewListener;
		count = imagesUrl.size();
	}

	/**
	 * 通过一个url获取并显示一张图片.
	 */
	private void loadUrlImage(String imageUrl, ImageView imageView) {
		// Skips Glide's disk cache, so pictures are not kept on disk between loads.
		Glide.with(context).load(imageUrl).placeholder(R.mipmap.banner_detail_default)
				.error(R.mipmap.banner_detail_default).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
	}

	private void loadLocalImage(int imageUrl, ImageView imageView) {
		Glide.with(context).load(imageUrl).placeholder(R.mipmap.banner_detail_default).
				error(R.mipmap.banner_detail_default).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
	}

	/**
	 * Adds to the list most recently given to setImagesUrl, so that list must already be set; the
	 * counter reads "1 / 1" for the single null page.
	 */
	public void setEmptyView() {
		initLayout();
		setLayoutParams();
		mTvStart.setText("1");
		mTvEnd.setText("1");
		mTvTitle.setVisibility(View.GONE);

		mImagesUrl.add(null);
		showTime();

	}

	/** 填充Viewpager页面 **/
	private void showTime() {

		// Each call to initLayout inflates a new pager, so the listener added here is the only one
		// on that pager.
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setFocusable(true);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	/** 开始轮播图切换 **/
	private void startPlay() {
		this.stopPlay();
		isAutoPlay = true;
		handler.postDelayed(task, 2000);
	}

	/** 停止轮播图切换 **/
	private void stopPlay() {
		isAutoPlay = false;
		handler.removeCallbacks(task);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Logger.logMessage("arg0---->" + arg0);
			// The position is 0-based but shown 1-based; selecting position 2 shows "3".
			mTvStart.setText("" + (arg0 + 1));
			// The total is reread from the list, so an entry appended later is counted too.
			mTvEnd.setText("" + mImagesUrl.size());
		}
	}

	/**
	 * 回调接口，用于处理当点击图片时的处理
	 */
	public interface ImageCycleViewListener {
		/** 单击图片时处理的回调 **/
		void onImageClick(int position);
	}

	public NoScrollViewPager getNoScrollViewPager() {
		return viewPager;
	}

	class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImagesUrl.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Inflated without a parent and added by hand; destroyItem removes the same view when
			// the page leaves.
			RelativeLayout rl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.image_cow_video_detail_view, null);
			container.addView(rl);

			ImageView imageView = (ImageView) rl.findViewById(R.id.pv_img);
			ImageView video = (ImageView) rl.findViewById(R.id.iv_video_preview);
			CowDealDetailModel.PicVideo picVideo = mImagesUrl.get(position);
			// A null entry shows the local empty image, and the video marker keeps its visibility
			// from the layout.
			if (picVideo != null) {
				// Both branches load the picture; a non-empty video field only makes the video
				// marker visible.
				if (TextUtils.isEmpty(picVideo.getVideo())) {
					video.setVisibility(View.GONE);
					loadUrlImage(picVideo.getPic(), imageView);
				} else {
					loadUrlImage(picVideo.getPic(), imageView);
					video.setVisibility(View.VISIBLE);
				}
			} else {
				loadLocalImage(R.mipmap.ic_empty_detail, imageView);
			}

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);

					if (mImageCycleViewListener != null) {
						// Reports the final position captured when this page was built.
						mImageCycleViewListener.onImageClick(position);
					}
				}
			});

			return rl;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
			// reusing existing ones.
			return POSITION_NONE;
		}
	}
}
