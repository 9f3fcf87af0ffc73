package com.videogo.exception;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): an error reported by the
 * peer-to-peer video client.
 */
public class PPVClientException extends BaseException {
    public PPVClientException(String message, int errorCode) {
        super(message, errorCode);
    }
}
