/*
 * A lazily created singleton that sends each display and cancel to the nostra13 loader's
 * singleton, relaying every callback and copying failures into this package's FailReason.
 */
package com.videogo.universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.videogo.universalimageloader.core.assist.FailReason;
import com.videogo.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Stand-in for the EZVIZ SDK's bundled copy of Universal Image Loader (com.videogo, not served by
 * any registry): it hands the work to the served loader, which the app sets up at start.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        // In this stub a null listener throws at the first callback, unlike Universal Image
        // Loader, which accepts null.
        loader().displayImage(uri, imageView, options.options,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        listener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            com.nostra13.universalimageloader.core.assist.FailReason reason) {
                        listener.onLoadingFailed(imageUri, view,
                                new FailReason(reason.getType(), reason.getCause()));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        listener.onLoadingCancelled(imageUri, view);
                    }
                }, progressListener);
    }

    public void cancelDisplayTask(ImageView imageView) {
        loader().cancelDisplayTask(imageView);
    }
}
