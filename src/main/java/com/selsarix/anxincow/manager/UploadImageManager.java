/*
 * Uploads local images to "/v1/fileServer/upload". uploadImage checks the network, scales the
 * image, posts it, and turns the transport callbacks into UploadListener calls indexed by
 * position. uploadSigleImage wraps that and updates the image's ImageUploadCallback state
 * (progress, failure, success url) before forwarding each event. uploadMulitImage starts every
 * upload at once, and after each event it rescans all the callbacks' flags to report the failed
 * set, the finished set, and whether nothing is still uploading.
 */
package com.selsarix.anxincow.manager;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.network.UploadRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.tools.LocalImageSaver;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片工具管理类
 */
public class UploadImageManager {
    /**
     * 批量上传图片
     *
     * @param images    ImageItem数据源
     * @param callbacks ImageUploadCallback数据源(与上面数据源与Index一一对应)
     * @param type      类型
     * @param listener  监听回调
     */
    public static void uploadMulitImage(final ArrayList<ImageItem> images, final List<ImageUploadCallback> callbacks, final int type, final UploadMulitListener listener) {
        // These lists are cleared and rebuilt on each event, so a listener that keeps a reference
        // sees its contents change on later events.
        final ArrayList<ImageUploadCallback> failureList = new ArrayList<>();
        final ArrayList<ImageUploadCallback> successList = new ArrayList<>();

        // All uploads are launched without waiting for each other. callbacks must be index-aligned
        // with images and at least as long. An empty images list starts nothing and never calls
        // the listener.
        for (int position = 0; position < images.size(); position++) {
            String path = images.get(position).path;
            uploadSigleImage(path, callbacks.get(position), position, new UploadListener() {
                @Override public void onProgress(int index, int progress) {

                }

                @Override public void onFailure(int index, String result) {
                    // Rebuilt from every callback's failure flag, not only the image that just
                    // failed.
                    failureList.clear();
                    for (int j = 0; j < images.size(); j++) {
                        ImageUploadCallback callback = callbacks.get(j);
                        boolean isFailure = callback.getUploadFailure();
                        if (isFailure) {
                            failureList.add(callback);
                        }
                    }
                    if (listener != null) {
                        listener.onMulitFailure(failureList, type);
                    }
                }

                @Override public void onSuccess(int index, String result, String filePath) {
                    successList.clear();
                    for (int j = 0; j < images.size(); j++) {
                        ImageUploadCallback callback = callbacks.get(j);
                        // Any callback whose getUploading() returns false is put in the success
                        // list.
                        boolean isSuccess = !callback.getUploading();
                        if (isSuccess) {
                            successList.add(callback);
                        }
                    }
                    if (listener != null) {
                        listener.onMulitSuccess(successList, type);
                    }
                }

                @Override public void onFinish(int requestId) {
                    // Counts callbacks from the start until the first one still uploading. With 3
                    // images where the second is still uploading, successIndex stops at 1 and
                    // onUploaded is not called; it fires only when all 3 are done.
                    int successIndex = 0;
                    for (int i = 0; i < images.size(); i++) {
                        boolean isUploading = callbacks.get(i).getUploading();
                        if (isUploading) {
                            break;
                        } else {
                            successIndex++;
                        }
                    }
                    if (listener != null && successIndex == images.size()) {
                        listener.onUploaded(true, type);
                    }
                }
            });
        }
    }


    /**
     * 批量上传图片的回调监听器
     */
    public interface UploadMulitListener {
        /**
         * 上传成功回调
         *
         * @param callbacks 图片回调列表
         */
        void onMulitSuccess(ArrayList<ImageUploadCallback> callbacks, int type);

        /**
         * 上传失败回调
         *
         * @param callbacks 图片回调列表
         */
        void onMulitFailure(ArrayList<ImageUploadCallback> callbacks, int type);

        /**
         * 是否已经全部上传完毕
         *
         * @param uploaded
         */
        void onUploaded(boolean uploaded, int type);
    }

    /**
     * 单张上传图片
     *
     * @param path     图片本地路径
     * @param callback ImageUploadCallback回调
     * @param position 图片Item位置
     * @param listener 监听回调
     */
    public static void uploadSigleImage(final String path, final ImageUploadCallback callback, final int position, final UploadListener listener) {
        uploadImage(path, position, new UploadListener() {
            @Override public void onProgress(int index, int progress) {
                // Each callback's state is updated before the outer listener runs, so the rescans
                // in uploadMulitImage already see this event.
                callback.uploadingImage(progress);
                if (listener != null) {
                    listener.onProgress(index, progress);
                }
            }

            @Override public void onFailure(int index, String error) {
                callback.imageFailure(path);
                if (listener != null) {
                    listener.onFailure(index, error);
                }
            }

            @Override public void onSuccess(int index, String json, String filePath) {
                //图片服务器返回json值作为参数
                String url = JsonUtil.getNestedJsonString(json, "url");
                callback.imageSuccess(url, filePath);

                if (listener != null) {
                    listener.onSuccess(index, url, filePath);
                }
            }

            @Override public void onFinish(int requestId) {
                if (listener != null) {
                    listener.onFinish(requestId);
                }
            }
        });

    }


    /**
     * 单张上传监听器
     */
    public interface UploadListener {
        void onProgress(int index, int progress);

        void onFailure(int index, String error);

        void onSuccess(int index, String json, String filePath);

        void onFinish(int requestId);
    }

    /**
     * 图片上传Base
     *
     * @param path     图片本地路径
     * @param listener 上传监听器
     */
    private static void uploadImage(final String path, final int position, final UploadListener listener) {
        // When offline, failure with an empty message and then finish are reported at once, using
        // position as the index, and no request is made.
        boolean isConnected = NetworkUtil.isNetworkConnected(AnxincowApp.getContext());
        if (!isConnected) {
            listener.onFailure(position, "");
            listener.onFinish(position);
            return;
        }

        try {
            RequestParams params = NetRequestUtil.paramsMd5(null);
            String scalePath = LocalImageSaver.scaleAndSaveImage(path);
            params.put("file", new File(scalePath));
            UploadRequest.uploadFile(path, "/v1/fileServer/upload", position, params, new UploadRequest.ResponseHandlerListener() {
                @Override
                public void onFileNotExist(String localPath) {
                    if (listener != null) {
                        listener.onFailure(position, localPath);
                        listener.onFinish(position);
                    }
                }

                @Override
                public void onStart(int requestId) {
                    if (listener != null) {
                        // The start of an upload is reported as 0 percent progress.
                        listener.onProgress(requestId, 0);
                    }
                }

                @Override
                public void onProgress(long currentBytes, long totalBytes) {
                    if (listener != null) {
                        // For example, 512 of 1024 bytes gives 50. The value is held at 99 because
                        // completion is reported only through onSuccess. A totalBytes of 0 gives
                        // NaN (cast to 0) or infinity (capped to 99).
                        int progress = (int) (currentBytes * 1.0 / totalBytes * 100.0);
                        progress = progress >= 100 ? 99 : progress;
                        listener.onProgress(position, progress);
                    }
                }

                @Override
                public void onSuccess(String result, int requestId) {
                    //图片服务器返回json值作为参数
                    if (listener != null) {
                        // The index passed on here comes from the transport's requestId, not
                        // directly from position.
                        listener.onSuccess(requestId, result, "file:///" + path);
                    }

                }

                @Override
                public void onSuccessEmpty(int status, String msg, int requestId) {
                    if (listener != null) {
                        // A success answer without data is treated as a failed upload.
                        listener.onFailure(requestId, msg);
                    }

                }

                @Override
                public void onFailure(int errorCode, String result, String error, int requestId) {

                    if (listener != null) {
                        listener.onFailure(requestId, error);
                    }
                }

                @Override
                public void onFinish(int requestId) {
                    if (listener != null) {
                        listener.onFinish(requestId);
                    }
                }


            });
        } catch (Exception e) {
            // Any exception thrown while scaling, attaching the file or starting the request
            // becomes a failure carrying the exception text, followed by finish.
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(position, e.toString());
                listener.onFinish(position);
            }
        }

    }


}
