/*
 * Sends asynchronous form POSTs on the client inherited from BaseClient and turns each reply into
 * callbacks on a ResponseHandlerListener tagged with the caller's request id. requestPost first
 * checks connectivity, then resolves the URL, converts the parameters with
 * NetRequestUtil.paramsMd5 and posts; the handler's success path hands the body to dataIsEmpty,
 * which routes on the JSON status field. When offline, only onFinish fires and a toast is shown,
 * so listeners cannot count on onStart coming before onFinish. A null listener is accepted on
 * every path.
 */
package com.selsarix.anxincow.network;

import android.support.v4.util.ArrayMap;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.R;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.util.NetworkUtil;
import com.selsarix.library.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * func: 网络请求的封装
 */
public class SimpleRequest extends BaseClient {
    private SimpleRequest() {

    }

    public static void requestPost(String methodName, ArrayMap<String, String> params, int requestWhatId, final ResponseHandlerListener listener) {
        // Public entry point; it fixes type at 0 for the private overload.
        requestPost(0, methodName, params, requestWhatId, listener);
    }


    private static void requestPost(final int type, String methodName, final ArrayMap<String, String> params, final int requestId, final ResponseHandlerListener listener) {
        final String localCacheId = NetRequestUtil.createCacheId(methodName, params);
        AnxincowApp application = AnxincowApp.getInstance();
        // Offline: no request is sent, and onFinish is called without onStart before the
        // error_network string is shown as a toast.
        if (!NetworkUtil.isNetworkConnected(application)) {
            String errorString = application.getResources().getString(R.string.error_network);
            if (listener != null) {
                listener.onFinish(requestId);
            }
            ToastUtil.show(application, errorString);
            return;
        }

        String url = NetRequestUtil.getUrl(methodName);
        // Logs every key and value pair; null params skip the loop.
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                Logger.logMessage("key--->>> " + params.keyAt(i) + " value---->>>" + params.valueAt(i));
            }
        }
        RequestParams requestParams = NetRequestUtil.paramsMd5(params);
        client.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart("", requestId);
                }
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset before JSON parsing.
                String result = new String(responseBody);
                dataIsEmpty(type, localCacheId, result, requestId, listener);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A missing body is replaced with a fixed message so the String conversion below
                // cannot throw; the listener gets that text as result and
                // NetRequestUtil.setNetworkError(statusCode) as error.
                if (responseBody == null) {
                    responseBody = "未知错误".getBytes();
                }


                Logger.logMessage("onFailure------errorCode------->" + statusCode);
                if (listener != null) {
                    listener.onFailure(statusCode, new String(responseBody), NetRequestUtil.setNetworkError(statusCode), requestId);
                }
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after onSuccess or onFailure, so for any request that
                // was sent this is the listener's last callback.
                if (listener != null) {
                    listener.onFinish(requestId);
                }
            }
        });
    }


    /**
     * 解析返回的json，按status回调
     */

    private static void dataIsEmpty(int type, String localCacheId, String resultStr, int requestId, final ResponseHandlerListener listener) {
        // Status 0 sends the raw body to onSuccess, and any other status sends status and msg to
        // onSuccessEmpty; for example {"status":2,"msg":"x"} gives onSuccessEmpty(2, "x",
        // requestId). A body that is not JSON, lacks an int status, or has a nonzero status
        // without msg ends in onSuccessEmpty(-1, exception text) rather than onFailure.
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(resultStr);

            if (jsonResult.getInt("status") == 0) {
                if(listener!=null) {
                    listener.onSuccess(resultStr, requestId);
                }
            } else {
                if(listener!=null) {
                    listener.onSuccessEmpty(jsonResult.getInt("status"), jsonResult.getString("msg"), requestId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onSuccessEmpty(-1, e.toString(), requestId);
            }
        }
    }

    /**
     * 请求结果的回调
     */
    public interface ResponseHandlerListener {
        /**
         * requestPost always passes an empty tag.
         */
        void onStart(String tag, int requestId);

        void onSuccess(String result, int requestId);

        void onSuccessEmpty(int status, String msg, int requestId);

        void onFailure(int errorCode, String result, String error, int requestId);

        void onFinish(int requestId);
    }

}
