package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): an error inside the SDK
 * itself (also thrown by the app's image saving).
 */
public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
