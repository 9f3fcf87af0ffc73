/*
 * Feeds a ViewPager with pages inflated from a layout. Images are shown by path, and videos (type
 * 2) by thumbnail with a play icon on top. On click, each page passes the view, its ImageItem and
 * the last touch position to PhotoTapListener, so the listener can tell a video page from an image
 * page. As in ImagePageAdapter, setImages does not notify, and getItemPosition makes every page be
 * rebuilt on refresh.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片和视频混合预览分页：视频页显示缩略图和播放图标，点击回调所在条目
 */
public class ImageVideoPageAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<ImageItem> images;
    private PhotoTapListener listener;
    private float tapX;
    private float tapY;

    public ImageVideoPageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.mActivity = activity;
        this.images = images;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public void setListener(PhotoTapListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured per page, so the click listener reports this page's item even after setImages
        // replaces the list.
        final ImageItem item = images.get(position);
        View page = mActivity.getLayoutInflater().inflate(R.layout.choosepic_video_page_item, container, false);
        ImageView ivImage = (ImageView) page.findViewById(R.id.iv_image);
        page.findViewById(R.id.iv_play).setVisibility(item.type == 2 ? View.VISIBLE : View.GONE);
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapX = event.getX();
                tapY = event.getY();
                // Returning false lets the event go on, so the click that follows can read these
                // coordinates.
                return false;
            }
        });
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoTap(v, item, tapX, tapY);
                }
            }
        });
        String uri = item.type == 2 ? item.thumbnail : item.path;
        ImageLoader.getInstance().displayImage(ImagePageAdapter.toUri(uri), ivImage, ImageOptions.getOptionsWithFlags(true, true));
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view returned by instantiateItem is its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 删除后刷新时重建所有页
        return POSITION_NONE;
    }

    public interface PhotoTapListener {
        void onPhotoTap(View view, ImageItem item, float x, float y);
    }
}
