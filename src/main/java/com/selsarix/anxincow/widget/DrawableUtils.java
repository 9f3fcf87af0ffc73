/*
 * Static drawable helpers for cropping part of a view's rendered image into a drawable, and for
 * loading a resource drawable tinted with a color state list.
 */
package com.selsarix.anxincow.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class DrawableUtils {

    private DrawableUtils() {

    }

    // Crops a region of the view's drawing cache that starts at its left edge
    public static BitmapDrawable captureView(View view, int y, int
            width, int height) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, y, width, height);
        // Cropping must happen before the cache is disabled, which discards it; y plus height and
        // the width must fit inside the view or createBitmap throws.
        view.setDrawingCacheEnabled(false);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setAntiAlias(true);
        return drawable;
    }

    public static Drawable tintDrawable(Context context, int drawableResId,
                                        int colorId) {
        // mutate gives this drawable its own state, so the tint does not spread to other users of
        // the same resource.
        Drawable drawable = context.getResources().getDrawable(drawableResId).mutate();
        ColorStateList bgTintList = context.getResources().getColorStateList(colorId);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, bgTintList);
        return drawable;
    }

}
