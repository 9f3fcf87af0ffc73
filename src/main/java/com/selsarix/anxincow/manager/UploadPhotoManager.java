/*
 * Supports a camera or gallery photo flow that ends in an upload to "/v1/fileServer/upload".
 * takePhoto points the camera intent at a file built from dir and time. compressCameraPic loads
 * the photo through ImageLoader at a 400x550 target size, saves it to dir+time, and uploads it
 * straight away only for camera shots. getPicAddress resolves a gallery result to a file path,
 * compresses it into localPath and then uploads it. uploadImage writes byte progress into the
 * static tvProgress and, on success, shows the local file in the given ImageView; setTextProgress
 * must have been called before any progress arrives.
 */
package com.selsarix.anxincow.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsarix.anxincow.util.ImageOptions;
import com.selsarix.anxincow.util.ImageSaver;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.UriPathUtil;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.network.UploadRequest;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

/**
 * 图片上传管理者
 */
public class UploadPhotoManager {
    private UploadListener listener;
    /**
     * Static and shared by every upload; it holds whichever view was last given to
     * setTextProgress.
     */
    private static TextView tvProgress;

    private UploadPhotoManager() {

    }

    /**
     * 拍照设置照片保存路径
     *
     * @param dir   保存路径
     * @param time  图片名字
     * @param intent 跳转额意图对象
     */
    public static void takePhoto(String dir, String time, Intent intent) {
        // The camera writes its full-size image to this file, because the uri is passed as
        // EXTRA_OUTPUT.
        Uri uri = Uri.fromFile(ImageSaver.createImageFile(dir, time));
        Logger.logMessage("camera--click-->" + dir + time + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * 压缩拍照图片
     *
     * @param imageLoader    加载图片的对象
     * @param picturePath   图片路径
     * @param dir 图片保存在SD卡中的路径
     * @param time 图片以时间为名保存
     * @param iv_pic    显示图片的控件
     */
    public static String compressCameraPic(ImageLoader imageLoader, String picturePath, String dir, String time, ImageView iv_pic,UploadListener listener) {
        // When external storage is not mounted, the method returns "" and nothing is loaded, saved
        // or uploaded.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   // 判断sd卡是否存在
        if (sdCardExist) {
            ImageSize imageSize = new ImageSize(400, 550);//创建图片显示的大小对象
            Bitmap bitmap;
            // An empty picturePath means the camera case, read from dir+time; otherwise the
            // gallery file is read. The compressed bitmap is saved to dir+time either way, so a
            // camera shot is overwritten by its compressed version.
            if (TextUtils.isEmpty(picturePath)) {//若无打开相册
                bitmap = imageLoader.loadImageSync("file:///" + dir + time, imageSize); // 照片的位图类型
            } else {
                bitmap = imageLoader.loadImageSync("file:///" + picturePath, imageSize); // 照片的位图类型
            }
            ImageSaver.saveBitmap(bitmap, dir + time);
            // Only camera shots are uploaded here; for gallery picks, getPicAddress uploads the
            // returned path itself, so each image is sent once.
            if (TextUtils.isEmpty(picturePath)) {//若无打开相册
                Logger.logMessage("拍照压缩保存的路径--->"+dir + time);
                upLoadCameraOrPhoto(dir + time, imageLoader, iv_pic,listener);
            }
            return dir + time;  // 返回该图片在sd卡上的路径
        } else {
            return "";
        }
    }


    /**
     * 选择相册获得图片的路径,设置控件显示选择的图片
     *
     * @param data      选择返回的意图对象
     * @param context   上下文对象
     * @param imageLoader 加载图片的对象
     * @param localPath 图片SD卡上的路径
     * @param iv_pic    显示图片的控件
     */
    public static void getPicAddress(Intent data, Context context, ImageLoader imageLoader, String localPath, ImageView iv_pic,UploadListener listener) {
        String Path;
        // API level 19 is Android 4.4; the newer or the legacy uri resolver is chosen by the
        // running platform version.
        if (Build.VERSION.SDK_INT  >= 19) {//4.4及以上系统使用这个方法处理图片相册图片返回为uri
            Logger.logMessage("大于4.4");
            Path = UriPathUtil.getPathFromUri(context, data.getData());
        } else {//4.4以下系统使用这个方法处理图片相册图片返回为uri
            Logger.logMessage("小于4.4");
            Path = UriPathUtil.getPathFromUriLegacy(context, data.getData());
        }

        Logger.logMessage("picturePath->" + Path);
        if (!TextUtils.isEmpty(Path)) {
            // The file name is the text after the last '/'; for "/sdcard/DCIM/a.jpg" the
            // compressed copy is saved as localPath + "a.jpg".
            String picturePath2 = Path.substring(Path.lastIndexOf("/") + 1);
            Logger.logMessage("fileName-->" + picturePath2);
            String path = compressCameraPic(imageLoader, Path, localPath, picturePath2, iv_pic,listener);
            Logger.logMessage("压缩后的图片路径-->" + path);
            upLoadCameraOrPhoto(path, imageLoader, iv_pic,listener);
        }
    }

    /**
     * 进行压缩后图片的网络上传
     *
     * @param Path               上传文件的本地路径
     * @param imageLoader 加载图片的对象
     * @param iv_pic             显示图片的控件
     */
    private static void upLoadCameraOrPhoto(final String Path, final ImageLoader imageLoader, final ImageView iv_pic,UploadListener listener) {
        uploadImage(Path, imageLoader, iv_pic,listener);
    }


    /**
     * 图片上传Base
     *
     * @param Path      图片本地路径
     * @param listener  上传监听器
     * @param imageLoader 显示图片加载器
     * @param iv_pic    显示图片的控件
     */
    private static void uploadImage(final String Path, final ImageLoader imageLoader, final ImageView iv_pic,final UploadListener listener) {
        try {

            RequestParams params = NetRequestUtil.paramsMd5(null);
            Logger.logMessage("将要上传的Path->"+Path);
            File file = new File(Path);
            params.put("file", file);
            UploadRequest.uploadFile(Path, "/v1/fileServer/upload",0, params, new UploadRequest.ResponseHandlerListener() {
                @Override
                public void onFileNotExist(String localPath) {
                    if (listener != null){
                        listener.onNotExist();
                    }
                }

                @Override
                public void onStart(int requestId) {
                    if (listener != null){
                        listener.onUploadStart();
                    }
                }
                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                    // Shows raw byte counts such as "2048/8192"; tvProgress must already be set
                    // through setTextProgress.
                    tvProgress.setText(currentBytes+"/"+totalBytes);
                    Logger.logMessage("totalSize--->"+totalBytes);
                }

                @Override
                public void onSuccess(String result, int requestId) {
                    //图片服务器返回json值作为参数
                    if (!TextUtils.isEmpty(result) && listener != null) {
                        listener.onSuccess(result,Path);
                    }
                    // Shows the local compressed file, not the copy on the server.
                    imageLoader.displayImage("file:///" + Path, iv_pic, ImageOptions.getOptionsWithFlags(true, false));

                }

                @Override
                public void onSuccessEmpty(int status, String msg, int requestId) {
                    if (listener != null) {
                        listener.onFailure(msg);
                    }
                }

                @Override
                public void onFailure(int errorCode, String result, String error, int requestId) {
                    if (listener != null) {
                        listener.onFailure(error);
                    }
                }

                @Override
                public void onFinish(int requestId) {
                    if (listener != null){
                        listener.onFinish();
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions are printed, then reported to the listener as a failure followed by
            // finish.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.getMessage());
                listener.onFinish();
            }
        }

    }


    /**
     * 监听上传图片的进展
     * @param tvProgress
     */
    public static void setTextProgress(TextView tvProgress){
        // Being static, this affects every upload that starts afterwards.
        UploadPhotoManager.tvProgress = tvProgress;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }


    public interface UploadListener {
        void onUploadStart();
        void onSuccess(String json,String Path);

        void onFailure(String info);
        void onNotExist();
        void onFinish();
    }


}
