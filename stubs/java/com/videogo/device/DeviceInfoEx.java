package com.videogo.device;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): what the SDK knows of one
 * device. The stand-in's devices do not encrypt their video, so they have no password.
 */
public class DeviceInfoEx {
    /**
     * The password that decrypts the device's pictures; null when the device does not encrypt.
     */
    public String getEncryptPwd() {
        return null;
    }
}
