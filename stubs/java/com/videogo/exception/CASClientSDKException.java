package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): an error reported by the
 * device's access server.
 */
public class CASClientSDKException extends BaseException {
    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
