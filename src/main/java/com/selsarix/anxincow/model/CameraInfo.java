package com.selsarix.anxincow.model;

import java.io.Serializable;

/**
 * One camera of the farm, as /v1/camera/list returns it. Serializable, because the live view hands
 * it to the recordings and settings screens.
 */
public class CameraInfo implements Serializable {
    private int cId;
    private String cameraId;
    private String deviceSerial;
    private int cameraNo;
    /**
     * "1" when the camera is online.
     */
    private String status;
    private String showName;

    public int getCId() {
        return cId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getStatus() {
        return status;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
