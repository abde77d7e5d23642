/*
 * Tracks on-screen spinners in a static map keyed by longs that callers choose. Each show first
 * removes any spinner under the same key, so a key never owns two spinners.
 */
package com.talmetra.arena.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中的转圈，盖在页面中央；showLoading 和 hideLoading 用同一个 key 配对
 */
public class LoadingView {

	private static final Map<Long, View> LOADINGS = new HashMap<Long, View>();

	public static void showLoading(Activity activity, long key) {
		hideLoading(key);
		ProgressBar loading = new ProgressBar(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(loading, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		LOADINGS.put(key, loading);
	}

	public static void hideLoading(long key) {
		// The entry leaves the map first, so a second hide for the same key finds null and does
		// nothing.
		View loading = LOADINGS.remove(key);
		if (loading != null && loading.getParent() != null) {
			((ViewGroup) loading.getParent()).removeView(loading);
		}
	}
}
