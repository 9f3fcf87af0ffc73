package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Stand-in for the EZVIZ SDK (com.videogo, not served by any registry): hands a saved file to the
 * system media scanner so that it shows in the gallery.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param type the file's extension, for example "jpg"
     */
    public void scanFile(String path, String type) {
        String mimeType = "jpg".equals(type) ? "image/jpeg" : "image/" + type;
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
