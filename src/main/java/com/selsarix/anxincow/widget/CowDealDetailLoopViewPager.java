/*
 * An image carousel. It fills a NoScrollViewPager with one ImageView per URL plus two padding
 * pages: a copy of the last image in front and a copy of the first at the end. Swiping past either
 * edge lands on a copy, which is then snapped without animation to the real page it duplicates.
 * setImagesUrl and setEmptyView each rebuild the layout, fill imageViews and install a fresh
 * adapter starting at page 1. A page-change listener keeps the counter text and currentItem in
 * step. A static Handler runs a task that advances pages while isAutoPlay is true, and touches on
 * the pager pause and resume it when isLoop is set.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarix.anxincow.R;
import com.selsarix.library.util.DensityUtils;
import com.selsarix.library.widget.NoScrollViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CowDealDetailLoopViewPager extends FrameLayout {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 装ImageView的集合
     */
    private List<ImageView> imageViews;

    /**
     * Receives taps with the real image's 0-based index, after the leading copy page is
     * discounted.
     */
    private OnImageClickListener mImageCycleViewListener;
    /**
     * 当前的itme
     */
    private int currentItem;
    /**
     * 屏幕的密度
     */
    private float mScale;

    /**
     * 当前是否处于轮播状态中
     */
    private boolean isLoop;
    private ImageLoader mImageLoader;
    /**
     * ViewPager
     */
    private NoScrollViewPager vp;
    /**
     * 当前Item的图片的总数量
     */
    private int count;


    /**
     * Being static, one Handler is shared by every instance; the no-argument constructor binds it
     * to the looper of the thread that first initialises this class.
     */
    private static Handler handler =new Handler();

    /**
     * The task reads this flag: while it is false, the task only reschedules itself without
     * turning the page. The page-change listener also sets it, false while the user drags and true
     * once scrolling settles.
     */
    private boolean isAutoPlay;
    /**
     * 图片张数显示区域
     */
    private RelativeLayout mRlNo;
    /**
     * 起始图片张数
     */
    private TextView mTvStart;
    /**
     * 所有图片总数
     */
    private TextView mTvEnd;
    private TextView mTvTitle;

    public CowDealDetailLoopViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CowDealDetailLoopViewPager(Context context) {
        this(context, null);
    }

    public CowDealDetailLoopViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imageViews = new ArrayList<>();
        mScale = context.getResources().getDisplayMetrics().density;

    }

    /**
     * 从网络上获取来的图片
     */
    public void setImagesUrl(List<String> list, String title, ImageLoader imageLoader, OnImageClickListener listener) {
        this.mImageLoader = imageLoader;

        // Each call rebuilds the child views and empties imageViews, so repeated calls replace the
        // old pages instead of adding to them.
        initLayout();

        // With no title, the counter box becomes a fixed 59 by 30 dp box, centred and aligned to
        // the bottom, with the color_red_deal background, and the title view is hidden.
        if (TextUtils.isEmpty(title)) {
            setLayoutParams();
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(title);
        }

        //判断图片总数量
        mTvEnd.setText(String.valueOf(list.size()));
        // list must hold at least one URL, because initImgFromNet reads list.get(count - 1). With
        // exactly one URL, swiping is turned off and any pending task is stopped.
        if (list.size() == 1) {
            stopPlay();
            vp.setCanScroll(false);
        } else {
            vp.setCanScroll(true);
        }

        initImgFromNet(list, listener);
        showTime();
    }

    private void setLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context,59.0F),DensityUtils.dp2px(context,30.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlNo.setGravity(Gravity.CENTER);
        mRlNo.setBackgroundColor(context.getResources().getColor(R.color.color_red_deal));
        mRlNo.setLayoutParams(params);
    }

    private void initLayout() {
        // Clearing imageViews and removing every child first keeps repeated calls from stacking
        // inflated layouts or stale pages.
        imageViews.clear();

        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.cow_deal_detail_viewpager_view, this, true);
        vp = (NoScrollViewPager) view.findViewById(R.id.vp);
        mRlNo = (RelativeLayout) view.findViewById(R.id.id_rl_no);
        mTvStart = (TextView) view.findViewById(R.id.id_tv_start);
        mTvEnd = (TextView) view.findViewById(R.id.id_tv_end);
        mTvTitle = (TextView) view.findViewById(R.id.id_tv_title);

        // Any touch other than ACTION_UP, including cancel, pauses the task, and lifting the
        // finger restarts it, but only while isLoop is true. Returning false leaves the event to
        // the pager's own scrolling.
        vp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if(isLoop){
                            startPlay();
                        }
                        break;
                    default:
                        if(isLoop){
                            stopPlay();
                        }
                        break;
                }
                return false;
            }
        });
    }


    /**
     * 从网络上获取来的图片
     */
    private void initImgFromNet(List<String> list, OnImageClickListener listener) {
        this.mImageCycleViewListener = listener;
        count = list.size();

        // Builds count + 2 pages. Index 0 holds the last image, indices 1 to count hold the real
        // images in order, and count + 1 holds the first image again. For URLs A, B, C the pages
        // are C, A, B, C, A.
        for (int i = 0; i <= count+1; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i==0){  //最后一张图放置到第一张图之前
                loadUrlImage(list.get(count-1), imageView);
            }else if (i==count+1){  //把第一张图放到最后
                loadUrlImage(list.get(0), imageView);
            }else{
                loadUrlImage(list.get(i-1), imageView);
            }
            imageViews.add(imageView);
        }
    }

    /**
     * Disk caching is off for these loads, and the default banner drawable shows while loading and
     * when a load fails.
     */
    private void loadUrlImage(String url,ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.banner_detail_default)
                .error(R.mipmap.banner_detail_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    private void loadLocalImage(int res,ImageView imageView) {
        Glide.with(context)
                .load(Integer.valueOf(res))
                .placeholder(R.mipmap.banner_detail_default)
                .error(R.mipmap.banner_detail_default)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Shows one local placeholder image with a 1 of 1 counter. Only a single page is added, with
     * no padding copies, and count keeps whatever value it had before.
     */
    public void setEmptyView() {

        initLayout();
        setLayoutParams();
        mTvStart.setText("1");
        mTvEnd.setText("1");
        mTvTitle.setVisibility(GONE);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadLocalImage(R.mipmap.ic_empty_detail, imageView);
        imageViews.add(imageView);

        showTime();

    }

    /**
     * 设置适配器并显示第一张图片
     */
    private void showTime() {

        // Page 1 is selected because page 0 is the copy of the last image; currentItem is set to
        // match so the task starts counting from there.
        vp.setAdapter(new ImagePagerAdapter());
        vp.setFocusable(true);
        vp.setCurrentItem(1);
        currentItem=1;

        vp.addOnPageChangeListener(new PageChangeListener());

    }



    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Removing any pending run before posting keeps at most one copy of the task queued.
        stopPlay();
        isAutoPlay = true;
        handler.postDelayed(task,2000);
    }
    /**
     * 停止轮播图切换
     */
    private void stopPlay(){
        isAutoPlay = false;
        handler.removeCallbacks(task);
    }

    /**
     * Every run posts the task again, so once started it keeps running until stopPlay removes it.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            if (isAutoPlay) {
                // Cycles through 1 to count + 1. With count = 3 the sequence is 1, 2, 3, 4, and
                // then 4 % 4 + 1 = 1.
                currentItem = currentItem % (count+1) + 1;

                // Page 1 follows the trailing copy of the first image, so the jump back is made
                // without animation, and the task is posted again at once to scroll smoothly on to
                // page 2.
                if (currentItem == 1) {
                    vp.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    vp.setCurrentItem(currentItem);
                    handler.postDelayed(task, 3000);
                }
            } else {
                // While paused, no page changes; the task just checks again after 5 seconds.
                handler.postDelayed(task, 5000);
            }
        }
    };

    /**
     * 轮播图的监听器
     */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    /**
     * 填充ViewPager的页面适配器
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page object is the ImageView itself, which is why isViewFromObject compares by
            // identity and destroyItem removes that same view.
            container.addView(imageViews.get(position));
            imageViews.get(position).setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Taps on page 0 are ignored. Every other page reports position - 1, so the
                    // real pages report 0 to count - 1 and the trailing copy reports count.
                    if (position >= 1) {
                        if (mImageCycleViewListener != null) {
                            mImageCycleViewListener.onImageClick(position-1);
                        } else if (mImageCycleViewListener != null) {
                            mImageCycleViewListener.onImageClick(position);
                        }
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
     * 当ViewPager中页面的状态发生改变时调用
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                // States 0, 1 and 2 are ViewPager's idle, dragging and settling. On idle, a pager
                // resting on a copy page is moved without animation to the real page: 0 goes to
                // count, and count + 1 goes to 1. currentItem is then resynced so the task
                // continues from where the user stopped.
                case 0:
                    // 当前页面必须判断，当前页面为第一个"假页面"时，将currentitem设置为倒数第二个
                    // 当前页面为最后一个"假页面"时，将currentitem设置为第一个
                    if (vp.getCurrentItem() == 0) {
                        vp.setCurrentItem(count, false);
                    } else if (vp.getCurrentItem() == count + 1) {
                        vp.setCurrentItem(1, false);
                    }
                    currentItem = vp.getCurrentItem();
                    isAutoPlay = true;
                    break;
                case 1:
                    // Dragging stops the task from turning pages until the scroll settles.
                    isAutoPlay = false;
                    break;
                case 2:
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // The start counter shows the 1-based real index, and the trailing copy counts as
            // image 1. For page 0 only the total is rewritten; the start text is updated when the
            // idle snap selects page count.
            if (pos == (count + 1)) { //倒数第一张图片
                mTvStart.setText(String.valueOf(1));
            } else if (pos == 0) {    //第一张图片
                mTvEnd.setText(String.valueOf(count));
            } else {
                mTvStart.setText(String.valueOf(pos));
            }

        }
    }

    /**
     * Returns the current pager, which is null before the first setup and is replaced on each
     * rebuild, so a held reference goes stale after the next setImagesUrl or setEmptyView.
     */
    public NoScrollViewPager getNoScrollViewPager() {
        return vp;
    }





}
