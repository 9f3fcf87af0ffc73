package com.selsarix.anxincow.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.selsarix.anxincow.util.Logger;

/**
 * 图片请求
 */
public class SimpleImageRequest extends ImageRequest {
    /**
     * On by default, so each response's Set-Cookie header goes to BaseClient unless
     * setSaveCookie(false) is called before the response arrives.
     */
    private boolean mIsSaveCookie = true;

    /**
     * Creates a new image request, decoding to a maximum specified width and height.
     *
     * @param url           URL of the image
     * @param listener      Listener to receive the decoded bitmap
     * @param maxWidth      Maximum width to decode this bitmap to
     * @param maxHeight     Maximum height to decode this bitmap to
     * @param scaleType     Scale type of the image
     * @param decodeConfig  Format to decode the bitmap to
     * @param errorListener Error listener
     */
    public SimpleImageRequest(String url, Response.Listener<Bitmap> listener,
                        int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
    }

    public SimpleImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // A max width and height of 0 make Volley decode at full size. RGB_565 has no alpha and
        // uses 2 bytes per pixel, so a 1000x1000 image takes about 2 MB instead of 4 MB.
        this(url, listener, 0, 0, ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.RGB_565, errorListener);
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // This runs before the bitmap is decoded, so the cookie is stored even if decoding fails.
        // The header value may be null and is passed on as is; only whether it was present is
        // logged.
        if (mIsSaveCookie) {
            String url = response.headers.get("Set-Cookie");
            Logger.logMessage("cookie--->>> " + (url != null ? "received" : "none"));
            BaseClient.setCookie(url);
        }
        return super.parseNetworkResponse(response);
    }


    public void setSaveCookie(boolean isSaveCookie) {
        this.mIsSaveCookie = isSaveCookie;
    }

}
