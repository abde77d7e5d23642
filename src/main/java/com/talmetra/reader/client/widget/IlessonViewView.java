/*
 * The reading page calls the script; JavaScript is enabled in the constructor, so any inflated
 * instance can run it.
 */
package com.talmetra.reader.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows the reading page; JavaScript is on for the page's changeColor(n).
 */
public class IlessonViewView extends WebView {

	public IlessonViewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
