/*
 * Feeds a ViewPager with one fitted ImageView per image, loaded by the image loader from a local
 * path or a full address. Each page records where a touch landed and reports it to
 * PhotoTapListener when the tap completes as a click. setImages only replaces the list. The caller
 * must notify the pager, and getItemPosition then makes it rebuild every page.
 */
package com.selsarix.anxincow.choosepic.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览分页，每页一张图，点击回调点击位置
 */
public class ImagePageAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<ImageItem> images;
    private PhotoTapListener listener;
    /**
     * Last touch position, shared by all pages. Each touch overwrites it just before the matching
     * click reads it.
     */
    private float tapX;
    private float tapY;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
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
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapX = event.getX();
                tapY = event.getY();
                // Returning false leaves the event to the view, so the click listener below still
                // fires and reads these coordinates.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoTap(v, tapX, tapY);
                }
            }
        });
        ImageLoader.getInstance().displayImage(toUri(images.get(position).path), imageView,
                ImageOptions.getOptionsWithFlags(true, true));
        container.addView(imageView);
        return imageView;
    }

    /**
     * 本地路径加file://，已带协议的地址原样使用
     */
    static String toUri(String path) {
        return path != null && path.contains("://") ? path : "file://" + path;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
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
        void onPhotoTap(View view, float x, float y);
    }
}
