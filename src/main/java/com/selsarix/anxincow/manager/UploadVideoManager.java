/*
 * Uploads a video and its thumbnail image as two separate file uploads and reports one combined
 * result. uploadVideo issues both requests through uploadFile, which adds signed parameters, posts
 * the file to the file-server upload path and turns the transport callbacks into UploadListener
 * calls. The two upload listeners share one map, where each success stores its returned URL and
 * local path. Whichever onFinish sees all four entries while the callback no longer reports
 * uploading writes the URLs back onto the ImageItem and calls onVideoSuccess. videoThumbnail
 * produces the local thumbnail file for a video path.
 */
package com.selsarix.anxincow.manager;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.choosepic.model.ImageItem;
import com.selsarix.anxincow.network.NetRequestUtil;
import com.selsarix.anxincow.network.UploadRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.selsarix.anxincow.util.ImageSaver;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.anxincow.widget.ImageUploadCallback;
import com.loopj.android.http.RequestParams;

import java.io.File;

public class UploadVideoManager {
    private UploadVideoManager() {
    }

    /**
     * The video upload starts first and the thumbnail upload starts right after it, without
     * waiting, so their callbacks may interleave. Only the video request drives progress and
     * imageSuccess on the callback, while a failure from either request goes to imageFailure.
     */
    public static void uploadVideo(ImageItem item, ImageUploadCallback callback, int taskNo,
                                   UploadVideoListener listener) {
        // Both upload listeners use this map as the completion record. Video success adds
        // video_url and video_path, and thumbnail success adds photo_url and photo_path, so a size
        // of 4 means both succeeded.
        final ArrayMap<String, String> map = new ArrayMap<>();

        final ImageItem finalItem = item;
        UploadVideoManager.uploadFile(item.path, taskNo, new UploadListener() {
            @Override
            public void onProgress(int success, int progress) {
                callback.uploadingImage(progress);
            }

            @Override
            public void onFailure(int found, String message) {
                // A failed video upload and a failed thumbnail upload both mark the callback with
                // imageFailure.
                callback.imageFailure(finalItem.thumbnail);
                // The listener hears of a failure only once the callback reports an overall upload
                // failure, and both listeners run this same check.
                if (callback.getUploadFailure() && listener != null) {
                    listener.onVideoFailure(finalItem, callback, found);
                }
            }

            @Override
            public void onSuccess(int succss, String videoUrl, String name) {
                final String url = JsonUtil.getNestedJsonString(videoUrl, "url");
                map.put("video_url", url);
                map.put("video_path", finalItem.path);
                callback.imageSuccess(url, name);
            }

            @Override
            public void onFinish(int requestId) {
                // Both onFinish handlers carry this check, so success fires from a request that
                // finishes after both URLs are stored and after the callback has left the
                // uploading state. If the thumbnail is still pending, the map holds only two
                // entries and nothing happens yet.
                if (!callback.getUploading() && listener != null && map
                        .size() == 4) {
                    finalItem.videoUrl = map.get("video_url");
                    finalItem.picUrl = map.get("photo_url");
                    listener.onVideoSuccess(map, callback, requestId);
                }
            }
        });
        UploadVideoManager.uploadFile(item.thumbnail, taskNo, new UploadListener() {
            @Override
            public void onProgress(int success, int progress) {
            }

            @Override
            public void onFailure(int found, String message) {
                callback.imageFailure(finalItem.thumbnail);
                if (callback.getUploadFailure() && listener != null) {
                    listener.onVideoFailure(finalItem, callback, found);
                }
            }

            @Override
            public void onSuccess(int succss, String videoUrl, String name) {
                final String url = JsonUtil.getNestedJsonString(videoUrl, "url");
                // Thumbnail success only fills the map and does not call imageSuccess, so the
                // callback's success is tied to the video request.
                map.put("photo_url", url);
                map.put("photo_path", finalItem.thumbnail);
            }

            @Override
            public void onFinish(int requestId) {
                if (!callback.getUploading() && listener != null && map
                        .size() == 4) {
                    finalItem.videoUrl = map.get("video_url");
                    finalItem.picUrl = map.get("photo_url");
                    listener.onVideoSuccess(map, callback, requestId);
                }
            }
        });
    }

    /**
     * Writes a mini-size frame of the video as a JPEG under a videorecord folder on external
     * storage, named by the current time in milliseconds, and returns that path. The folder is
     * created if it does not exist yet.
     */
    public static String videoThumbnail(String videoPath) {
        String picPath;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/videorecord/");
        if (!file.exists()) {
            file.mkdirs();
        }
        picPath = file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Video.Thumbnails.MINI_KIND);
        ImageSaver.saveBitmap(thumb, picPath);
        return picPath;
    }

    /**
     * Without a network, on a missing file or on an exception while building the request,
     * onFailure is followed by onFinish, both with taskNo. Server-side success and failure instead
     * carry the request id supplied by UploadRequest.
     */
    public static void uploadFile(final String imgPath, final int taskNo, final
    UploadListener listener) {
        if (!NetworkUtil.isNetworkConnected(AnxincowApp.getInstance())) {
            listener.onFailure(taskNo, "");
            listener.onFinish(taskNo);
        } else {
            try {
                RequestParams params = NetRequestUtil.paramsMd5(null);
                params.put("file", new File(imgPath));
                UploadRequest.uploadFile(imgPath, "/v1/fileServer/upload", taskNo,
                        params, new UploadRequest.ResponseHandlerListener() {

                            @Override
                            public void onFileNotExist(String imgPath) {
                                if (listener != null) {
                                    listener.onFailure(taskNo, imgPath);
                                    listener.onFinish(taskNo);
                                }
                            }

                            @Override
                            public void onStart(int requestId) {
                                if (listener != null) {
                                    listener.onProgress(requestId, 0);
                                }
                            }

                            @Override
                            public void onProgress(long currentBytes, long allBytes) {
                                if (listener != null) {
                                    // Gives the percent of bytes sent, truncated: 512 of 1024
                                    // bytes gives 50, and 1024 of 1024 gives 100, which the next
                                    // line holds at 99.
                                    int progress = (int) ((1.0 * currentBytes) / allBytes *
                                            100);
                                    // 达到100时重置成99
                                    progress = progress >= 100 ? 99 : progress;
                                    listener.onProgress(taskNo, progress);
                                }
                            }

                            @Override
                            public void onSuccess(String result, int requestId) {
                                if (listener != null) {
                                    listener.onSuccess(requestId, result, "file:///" + imgPath);
                                }
                            }

                            @Override
                            public void onSuccessEmpty(int status, String msg, int requestId) {
                                if (listener != null) {
                                    listener.onFailure(requestId, msg);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String result, String
                                    error, int requestId) {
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
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure(taskNo, e.toString());
                    listener.onFinish(taskNo);
                }
            }
        }
    }

    public interface UploadVideoListener {
        void onVideoSuccess(ArrayMap<String, String> map, ImageUploadCallback callback, int taskNo);

        void onVideoFailure(ImageItem item, ImageUploadCallback callback, int taskNo);
    }

    /**
     * Per-file events from uploadFile. The int is the task number for local failures and
     * byte-count progress, and the request id for onStart and server results.
     */
    public interface UploadListener {
        void onFinish(int requestId);

        void onProgress(int taskNo, int progress);

        void onSuccess(int taskNo, String output, String tempFile);

        void onFailure(int taskNo, String error);
    }
}
