/*
 * Volley's ImageLoader calls getBitmap before loading a url and putBitmap once the picture
 * arrives, so a picture that is reused comes from memory.
 */
package com.talmetra.scanner.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The memory cache of Volley's ImageLoader: the most recently used pictures, up to 8 MB.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counts each picture by its pixel bytes. For example, a 200x300 ARGB_8888 bitmap has
			// 800 row bytes, so it counts as 800 * 300 = 240,000 bytes; about 34 such pictures fit
			// before the least recently used one is evicted.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
