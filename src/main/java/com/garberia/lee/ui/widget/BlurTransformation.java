/*
 * Glide transformation that blurs. transform shrinks the source by the sampling factor, reads its
 * pixels into one int array, and runs up to three passes over it, each a horizontal box blur and
 * then a vertical one, before writing the pixels back. blur handles rows or columns of that array,
 * depending on its step arguments.
 */
package com.garberia.lee.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 高斯模糊 for Glide: the picture scaled down by sampling, then blurred (box blur, three passes,
 * close to a gaussian) with the given radius in pixels.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        // Clamped to at least 1 so that the divisions in transform never divide by zero; 0 becomes
        // 1, which means no downscale.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // Example: a 400x300 source with sampling 4 gives 100x75; the max keeps a tiny source at
        // least 1x1.
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        // copy gives a mutable ARGB_8888 bitmap, which setPixels needs.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // A radius of 0 skips every pass, leaving only the downscale.
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            // Rows: w pixels long, h rows, neighbours 1 apart, row starts w apart.
            blur(px, w, h, 1, w);
            // Columns: h pixels long, w columns, neighbours w apart, column starts 1 apart.
            blur(px, h, w, w, 1);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of len pixels (step apart) over 2 * radius + 1 neighbours. */
    private void blur(int[] px, int len, int lines, int step, int lineStep) {
        // Each line is copied first, so the averages read values from before this pass and not
        // values already written in it.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at both ends, so n counts only real pixels; with radius 2,
                // i = 0 averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Each channel is averaged on its own; alpha was read with the unsigned shift so
                // that it is not sign-extended.
                px[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public String getId() {
        // Glide uses this as the cache key, so the key must change when radius or sampling
        // changes.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
