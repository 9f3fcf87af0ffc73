package com.videogo.util;

import com.videogo.device.DeviceInfoEx;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): finds the device behind a
 * camera.
 */
public class EZOpenSDKUtils {
    /**
     * Each of the stand-in's cameras is a device of its own; an empty id has no device.
     */
    public static DeviceInfoEx getDeviceInfoExFromCameraId(String cameraId) {
        if (cameraId == null || cameraId.length() == 0) {
            return null;
        }
        return new DeviceInfoEx();
    }
}
