/*
 * Requests an SMS verification code for a mobile number from "/v1/sms/getCode" and starts a
 * 60-second countdown on the button that asked for it. The outcome is shown as a toast using the
 * application context.
 */
package com.selsarix.anxincow.manager;

import android.support.v4.util.ArrayMap;
import android.widget.TextView;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.util.Logger;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.widget.TimerDown;
import com.selsarix.library.util.ToastUtil;

/**
 * 获得验证码管理者
 */
public class AuthCodeManager {

    private AuthCodeManager() {
    }

    /**
     * A single timer shared by every caller: 60000 ms in total with a 1000 ms tick. A second
     * authCode call retargets this timer to the new TextView and restarts it.
     */
    private static final TimerDown mTimerCounter = new TimerDown(60 * 1000L, 1000L);

    public static void authCode(final TextView btnGetCertifyCode, String type, String mobile) {
        mTimerCounter.setmContext(AnxincowApp.getContext());
        mTimerCounter.setTextView(btnGetCertifyCode);
        // The countdown starts before the request is sent and keeps running whatever the server
        // answers.
        mTimerCounter.start();

        //获取验证码
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("mobile", mobile);
        SimpleRequest.requestPost("/v1/sms/getCode", params, 0, new SimpleRequest.ResponseHandlerListener() {
            @Override public void onStart(String tag, int requestId) {
                Logger.logMessage("开始请求");
            }

            @Override public void onSuccess(String result, int requestId) {
                // The application context is used, so the toast does not depend on any Activity
                // being alive.
                ToastUtil.showShort(AnxincowApp.getContext(), "验证码已发送");
            }

            @Override public void onSuccessEmpty(int status, String msg, int requestId) {
                ToastUtil.showShort(AnxincowApp.getContext(), msg);

            }

            @Override public void onFailure(int errorCode, String result, String error, int requestId) {
                ToastUtil.showShort(AnxincowApp.getContext(), error);
            }

            @Override public void onFinish(int requestId) {

            }
        });
    }


}
