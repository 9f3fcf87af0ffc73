/*
 * Asks the server for the latest app version, parses the reply into VersionModel and hands its
 * data to the application's saveVersion before passing the raw JSON to the listener. Empty
 * successes and transport failures both reach the listener's onFailure.
 */
package com.selsarix.anxincow.manager;

import com.selsarix.anxincow.AnxincowApp;
import com.selsarix.anxincow.model.VersionModel;
import com.selsarix.anxincow.network.SimpleRequest;
import com.selsarix.anxincow.tools.JsonUtil;

/**
 * 描述：版本信息获取
 */
public class VersionManager {
    public VersionManager() {

    }

    public static void verionData(final VersionDataListener listener) {
        SimpleRequest.requestPost("/v1/default/latestVersion", null, 0,
                new SimpleRequest.ResponseHandlerListener() {

                    @Override
                    public void onStart(String tag, int requestId) {

                    }

                    @Override
                    public void onSuccess(String result, int requestId) {
                        // The version is saved before the listener is notified, so onSuccess can
                        // read it from the application.
                        VersionModel versionModel = JsonUtil.fromJson(result, VersionModel.class);
                        AnxincowApp.getInstance().saveVersion(versionModel.getData());
                        if (listener != null) {
                            listener.onSuccess(result, requestId);
                        }
                    }

                    @Override
                    public void onSuccessEmpty(int status, String msg, int requestId) {
                        if (listener != null) {
                            // The status and message of an empty success are reported like a
                            // transport error code, so the listener cannot tell the two kinds of
                            // failure apart by which method is called.
                            listener.onFailure(status, msg, requestId);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String result, String error,
                                          int requestId) {
                        if (listener != null) {
                            listener.onFailure(errorCode, error, requestId);
                        }
                    }

                    @Override
                    public void onFinish(int requestId) {

                    }
                });
    }

    public interface VersionDataListener {
        void onSuccess(String result, int requestId);

        void onFailure(int status, String error, int taskNo);
    }
}
