package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): the parent of the SDK's
 * checked exceptions, carrying the SDK error code.
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
