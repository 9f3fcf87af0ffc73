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

    /**
     * Requests the latest version with no parameters. The parsed data is saved on the application
     * object before the listener hears of it, so the listener can read it from there.
     */
    public static void verionData(final VersionDataListener listener) {
        SimpleRequest.requestPost("/v1/default/latestVersion", null, 0,
                new SimpleRequest.ResponseHandlerListener() {

                    @Override
                    public void onStart(String url, int taskNo) {

                    }

                    @Override
                    public void onSuccess(String output, int taskNo) {
                        VersionModel versionModel = JsonUtil.fromJson(output, VersionModel.class);
                        AnxincowApp.getInstance().saveVersion(versionModel.getData());
                        if (listener != null) {
                            listener.onSuccess(output, taskNo);
                        }
                    }

                    // A reply with an empty or error status is reported as a failure carrying that
                    // status.
                    @Override
                    public void onSuccessEmpty(int status, String error, int taskNo) {
                        if (listener != null) {
                            listener.onFailure(status, error, taskNo);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse, String error,
                                          int taskNo) {
                        if (listener != null) {
                            listener.onFailure(statusCode, error, taskNo);
                        }
                    }

                    @Override
                    public void onFinish(int taskNo) {

                    }
                });
    }

    public interface VersionDataListener {
        void onSuccess(String output, int taskNo);

        void onFailure(int status, String error, int taskNo);
    }
}
