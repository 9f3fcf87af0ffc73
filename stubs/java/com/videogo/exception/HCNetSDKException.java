package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): an error reported by the
 * device's network SDK.
 */
public class HCNetSDKException extends BaseException {
    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
