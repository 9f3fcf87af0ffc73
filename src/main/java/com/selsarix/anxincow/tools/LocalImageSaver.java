/*
 * Downsamples an image file with Universal Image Loader to fit 480x800, writes the result back
 * over the same path and returns that path. It throws when external storage is not mounted.
 */
package com.selsarix.anxincow.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import com.selsarix.anxincow.util.ImageSaver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 本地图片缩放保存
 */

public class LocalImageSaver {

    /**
     * 缩放图片并保存图片
     */
    public static String scaleAndSaveImage(String filePath) throws Exception {
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new Exception("SD卡不可用！");
        } else {
            /*原生图片压缩*/
            ImageSize targetSize = new ImageSize(480, 800); // result Bitmap will be fit to this size
            // Blocks the calling thread while decoding, and ImageLoader must already be
            // initialized; the bitmap is recycled once it has been saved.
            Bitmap bitmap = imageLoader.loadImageSync("file:///" + filePath, targetSize);
            ImageSaver.saveBitmap(bitmap, filePath);
            bitmap.recycle();
            return filePath;
        }
    }

}
