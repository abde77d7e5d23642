/*
 * Stateless static helpers. The factor overload rounds the scaled size and passes it to the size
 * overload.
 */
package net.talmetra.wordlearn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers: scaling by a factor or to a size, and decoding a picture file.
 */
public class ImageUtil {

	/** The bitmap scaled by scale in both directions, e.g. 2.0 doubles it. */
	public static Bitmap zoomBitmap(Bitmap bitmap, float scale) {
		return zoomBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}

	/**
	 * Width and height are raised to at least 1, because createScaledBitmap throws for zero or
	 * negative sizes. For example, a 1×1 bitmap at scale 0.3 rounds to 0×0 and comes out 1×1. The
	 * last argument turns on filtering.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
	}

	/** The picture in the file, or null when there is none or it cannot be decoded. */
	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
