/*
 * Posts caller-built RequestParams to the URL resolved by NetRequestUtil.getUrl, but only after
 * checking that the local file at imageSrc exists and is not empty; the file is not added to
 * params here. Start, progress and finish events pass straight through to the listener. A
 * successful body is checked twice: onSuccess sends malformed replies to onFailure, and
 * dataIsEmpty then routes valid ones by status.
 */
package com.selsarix.anxincow.network;

import com.selsarix.anxincow.util.Logger;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传
 */

public class UploadRequest extends BaseClient {
    private UploadRequest() {

    }

    /**
     * @param imageSrc  图片地址
     * @param url       上传的服务器地址
     * @param requestId 请求类型
     * @param params    封装的参数
     * @param listener  服务器返回数据回调
     */
    public static void uploadFile(String imageSrc, String url, final int requestId, RequestParams params, final ResponseHandlerListener listener) {
        File file = new File(imageSrc);

        String reqUrl = NetRequestUtil.getUrl(url);
        // A missing or zero-length file means no request is sent; the listener then gets only
        // onFileNotExist, with no onStart or onFinish.
        if (file.exists() && file.length() > 0) {
            client.post(reqUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onStart(requestId);
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish(requestId);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    if (listener != null) {
                        // Forwarded unchanged as upload progress.
                        listener.onProgress(bytesWritten, totalSize);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Without a listener the body is never read.
                    if (listener != null) {
                        String saveId = new String(responseBody);
                        // Validation pass: getInt throws if status is absent or not an int, and
                        // getString throws when a nonzero status has no msg. In either case the
                        // reply goes to this handler's onFailure with the real status code, and
                        // dataIsEmpty is skipped.
                        try {
                            JSONObject json = new JSONObject(saveId);
                            if (json.getInt("status") != 0) {
                                json.getString("msg");
                            }
                        } catch (JSONException e) {
                            // Called directly on this handler, so onFailure runs before the
                            // library's onFinish.
                            onFailure(statusCode, headers, responseBody, e);
                            return;
                        }
                        // Only bodies that passed the check above reach here.
                        dataIsEmpty(saveId, requestId, listener);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Substitutes a fixed message for a missing body so that new String cannot
                    // throw.
                    if (responseBody == null) {
                        responseBody = "未知错误".getBytes();
                    }
                    if (listener != null) {
                        listener.onFailure(statusCode, new String(responseBody), NetRequestUtil.setNetworkError(statusCode), requestId);
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }
            });
        } else {
            if (listener != null) {
                listener.onFileNotExist("文件不存在");
            }
        }
    }


    /**
     * listener must be non-null. Status 0 goes to onSuccess and any other status to
     * onSuccessEmpty. A body that is not JSON with an int status (and a msg when it is not 0) goes
     * to onFailure before this is called.
     */
    private static void dataIsEmpty(String saveId, final int requestId, final ResponseHandlerListener listener) {

        Logger.logMessage("upload--dataIsEmpty-----> " + saveId);
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(saveId);
            // For example {"status":0} passes the whole body string to onSuccess, and
            // {"status":3,"msg":"bad"} calls onSuccessEmpty(3, "bad", requestId).
            if (jsonResult.getInt("status") == 0) {
                listener.onSuccess(saveId, requestId);
            } else {
                listener.onSuccessEmpty(jsonResult.getInt("status"), jsonResult.getString("msg"), requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike SimpleRequest's listener, onStart carries no tag; onFileNotExist reports the failed
     * file check with a fixed message.
     */
    public interface ResponseHandlerListener {

        void onStart(int requestId);

        void onProgress(long bytesWritten, long totalSize);

        void onFileNotExist(String result);

        void onSuccess(String result, int requestId);

        void onSuccessEmpty(int status, String msg, int requestId);

        void onFailure(int errorCode, String result, String error, int requestId);

        void onFinish(int requestId);
    }

}
