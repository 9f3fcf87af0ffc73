/*
 * Shows a camera's snapshot in an ImageView. A placeholder is set first, then the background step
 * looks up a cached snapshot URL. If none is cached and the camera has status 1, it asks EZOpenSDK
 * to capture one and caches it. The URL is then loaded through ImageLoader.
 */
package com.selsarix.anxincow.manager.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selsarix.anxincow.R;
import com.selsarix.anxincow.cache.ImageCache;
import com.selsarix.anxincow.model.CameraInfo;
import com.selsarix.anxincow.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

/**
 * 获取视频截图
 */
public class LoadImageAsyncTask extends AsyncTask<Void, Void, String> {
    private final ImageCache mHelper = ImageCache.getInstance();
    private ImageView iv;
    private CameraInfo info;
    private EZOpenSDK mEZOpenSDK;


    public LoadImageAsyncTask(ImageView iv, CameraInfo info) {
        this.iv = iv;
        this.info = info;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String url = null;
        // The cache key is the serial followed by the camera number, so serial ABC with camera 1
        // gives ABC1.
        String key = info.getDeviceSerial() + info.getCameraNo();
        url = mHelper.getImageUrl(key);//先从缓存中查询图片链接
        if (TextUtils.isEmpty(url)) {//如果获取不到,则重新向API请求图片链接，并且保存到缓存中
            if ("1".equals(info.getStatus())) {//只有状态为1的摄像头才调用API获取图片
                if (mEZOpenSDK == null) {
                    mEZOpenSDK = EZOpenSDK.getInstance();
                }
                try {
                    url = mEZOpenSDK.capturePicture(info.getDeviceSerial(), info.getCameraNo());
                    mHelper.saveImageUrl(key, url);
                } catch (BaseException e) {
                    // On a capture error url stays empty and nothing is cached, so the next run
                    // asks the SDK again.
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    @Override
    protected void onPreExecute() {
        if (iv != null) {
            iv.setImageResource(R.mipmap.ic_monitor_list_default);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // With no URL, the placeholder set in onPreExecute stays in place.
        if (!TextUtils.isEmpty(s) && iv != null) {
            ImageLoader.getInstance().displayImage(s, iv,
                    ImageOptions.getOptionsWithSize(true, true,
                            R.mipmap.ic_monitor_list_default));
        }
    }
}
