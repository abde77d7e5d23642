package com.talmetra.xueban.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes of the screen an activity shows on.
 */
public class ScreenUtils {
	/** The width of the display in pixels. */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
