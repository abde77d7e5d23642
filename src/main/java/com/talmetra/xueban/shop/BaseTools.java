package com.talmetra.xueban.shop;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Window sizes for laying out the tab strips.
 */
public class BaseTools {
	/** The width of the activity's display in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
