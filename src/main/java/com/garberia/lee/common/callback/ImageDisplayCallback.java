/*
 * Image-load listener where only the Bitmap success must be implemented; the id-based success,
 * failure, start and stop hooks have empty defaults a subclass may override.
 */
package com.garberia.lee.common.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * @description: 图片加载回调
 */
public abstract class ImageDisplayCallback {
    /**
     * 成功回调
     */
    public abstract void onSuccess(Bitmap resource);

    public void onSuccess(int id, int resource) {
    }

    /**
     * 失败回调
     */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
