/*
 * The horizontal style is passed as the default style, so layouts need not set it.
 */
package com.talmetra.reader.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar on a 0-100 scale.
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// With max 100, a percentage such as HtmlUtils.getPercent can be set directly as progress.
		setMax(100);
	}
}
