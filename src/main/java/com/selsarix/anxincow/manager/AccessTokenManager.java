/*
 * Fetches a camera access token from "/v1/camera/getToken" and stores it in the EZOpenSDK
 * singleton, then reports the outcome to an optional callback. The class only has the static entry
 * point, because the private constructor blocks instances.
 */
package com.selsarix.anxincow.manager;

import android.text.TextUtils;

import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;
import com.videogo.openapi.EZOpenSDK;

/**
 * 设备访问Token管理者
 */
public class AccessTokenManager {

    private AccessTokenManager() {
    }

    /**
     * 存储AccessToken
     */
    public static void setAccessToken(final AccessTokenCallBack callBack) {
        // No parameters are sent, and the request uses id 0.
        SimpleRequest.requestPost("/v1/camera/getToken", null, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override
            public void onStart(String tag, int requestId) {

            }

            @Override
            public void onSuccess(String result, int requestId) {
                String token = JsonUtil.getNestedJsonString(result, "token");
                Logger.logMessage("token----->>> " + (TextUtils.isEmpty(token) ? "empty" : "received"));
                // An empty token is not stored, but the callback still gets onSuccess with the raw
                // response.
                if (!TextUtils.isEmpty(token)) {
                    // 存储AccessToken
                    EZOpenSDK.getInstance().setAccessToken(token);
                }
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onSuccessEmpty(int status, String msg, int requestId) {
                // A success answer without data is passed to the caller as a failure, with the
                // server's status and message.
                if (callBack != null) {
                    callBack.onFailure(status, msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String result, String error, int requestId) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, error);
                }
            }

            @Override
            public void onFinish(int requestId) {

            }
        });
    }

    /**
     * Callback for the token request; onFailure receives either a server status or a network error
     * code, with its message.
     */
    public interface AccessTokenCallBack {
        void onSuccess(String info);

        void onFailure(int statutsCode, String content);
    }
}
