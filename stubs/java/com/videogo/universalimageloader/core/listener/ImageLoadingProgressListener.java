package com.videogo.universalimageloader.core.listener;

/**
 * Stand-in for the EZVIZ SDK's bundled copy of Universal Image Loader (com.videogo, not served by
 * any registry): the download progress of one picture, as the served loader reports it.
 */
public interface ImageLoadingProgressListener
        extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
}
