/*
 * Sends the text as EXTRA_TEXT in an ACTION_SEND intent of type text/plain. The intent is wrapped
 * in a chooser, so the user picks the app each time.
 */
package com.talmetra.scanner.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the apps that take plain text (the system chooser).
 */
public class ShareTool {
	public static void share(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
