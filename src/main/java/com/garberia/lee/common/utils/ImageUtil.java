/*
 * Wraps a bitmap for display with rounded corners; the bitmap itself is drawn, not changed.
 */
package com.garberia.lee.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

public class ImageUtil {
    /**
     * The bitmap as a drawable with corners of radius px.
     */
    public static RoundedBitmapDrawable imageToRoundImage(Context context, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Anti-aliasing smooths the curved edge; radius is in pixels, so convert dp first, e.g.
        // 8dp at density 2 is 16.
        drawable.setAntiAlias(true);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
