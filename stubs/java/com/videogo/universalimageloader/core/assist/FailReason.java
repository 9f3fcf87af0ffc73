package com.videogo.universalimageloader.core.assist;

/**
 * Stand-in for the EZVIZ SDK's bundled copy of Universal Image Loader (com.videogo, not served by
 * any registry): why a picture failed to load, as the served loader reports it.
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {
    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}
