package com.selsarix.anxincow.util;

import android.graphics.Bitmap;

import com.selsarix.anxincow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片配置
 */
public class ImageOptions {

    public static DisplayImageOptions defaultOptions;

    public static DisplayImageOptions optionsWithFlags;

    public static DisplayImageOptions optionsWithSize;

    private ImageOptions() {
    }

    public static DisplayImageOptions getDefaultOptions() {
        defaultOptions = new DisplayImageOptions.Builder()
                .b(R.mipmap.banner_default)
                .d(R.mipmap.banner_default)
                .c(R.mipmap.banner_default)
                .b(true)
                .e(true)
                .d(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .a(true)
                .build();
        return defaultOptions;
    }

    public static DisplayImageOptions getOptionsWithFlags(boolean cache, boolean persistCache) {
        optionsWithFlags = new DisplayImageOptions.Builder()
                .b(cache)
                .e(true)
                .d(persistCache)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .a(true)
                .build();
        return optionsWithFlags;
    }

    public static DisplayImageOptions getOptionsWithSize(boolean cache, boolean persistCache, int resId) {
        optionsWithSize = new DisplayImageOptions.Builder()
                .b(cache)
                .e(true)
                .d(persistCache)
                .b(resId)
                .d(resId)
                .c(resId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .a(true)
                .build();
        return optionsWithSize;
    }
}
