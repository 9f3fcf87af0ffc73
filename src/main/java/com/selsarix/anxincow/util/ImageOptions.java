/*
 * Builds Universal Image Loader DisplayImageOptions presets for the app's image views. Each getter
 * builds a new options object on every call, stores it in the matching public static field and
 * returns it. All three honour EXIF orientation, decode with IN_SAMPLE_INT scaling into RGB_565
 * and reset the view before loading. They differ in which placeholder they show and in whether
 * memory and disk caching are fixed on or set by the caller.
 */
package com.selsarix.anxincow.util;

import android.graphics.Bitmap;

import com.selsarix.anxincow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片配置
 */
public class ImageOptions {

    /**
     * Holds only the last object built by getDefaultOptions and is null until that method runs;
     * the other two fields follow the same pattern for their getters.
     */
    public static DisplayImageOptions defaultOptions;

    public static DisplayImageOptions optionsWithFlags;

    public static DisplayImageOptions optionsWithSize;

    private ImageOptions() {
    }

    public static DisplayImageOptions getDefaultOptions() {
        // banner_default is shown while loading, on failure and for an empty uri, and both memory
        // and disk caching are on; RGB_565 stores two bytes per pixel and has no alpha.
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.banner_default)
                .showImageOnFail(R.mipmap.banner_default)
                .showImageForEmptyUri(R.mipmap.banner_default)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return defaultOptions;
    }

    public static DisplayImageOptions getOptionsWithFlags(boolean cache, boolean persistCache) {
        // Sets no placeholder images; cache switches memory caching and persistCache switches disk
        // caching.
        optionsWithFlags = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .considerExifParams(true)
                .cacheOnDisk(persistCache)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return optionsWithFlags;
    }

    public static DisplayImageOptions getOptionsWithSize(boolean cache, boolean persistCache, int resId) {
        // resId is used as the image while loading, on failure and for an empty uri.
        optionsWithSize = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .considerExifParams(true)
                .cacheOnDisk(persistCache)
                .showImageOnLoading(resId)
                .showImageOnFail(resId)
                .showImageForEmptyUri(resId)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        return optionsWithSize;
    }
}
