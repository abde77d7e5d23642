/*
 * Keeps each dialog in a static map under its code, so a later call with the same code finds and
 * dismisses it.
 */
package com.talmetra.reader.client.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A loading dialog kept under the caller's code, so that the caller that showed it hides it.
 */
public class LoadingView {
	private static final Map<Long, Dialog> DIALOGS = new HashMap<Long, Dialog>();

	public static void showLoading(Activity activity, long code) {
		// An older dialog under the same code is dismissed first, so there is at most one dialog
		// per code.
		hideLoading(code);
		Dialog dialog = new Dialog(activity, R.style.dialog);
		View layout = activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) layout.findViewById(R.id.dialog_text)).setText("数据加载中...");
		dialog.setContentView(layout);
		// The dialog cannot be cancelled by the user; only hideLoading closes it.
		dialog.setCancelable(false);
		dialog.show();
		DIALOGS.put(code, dialog);
	}

	public static void hideLoading(long code) {
		// The dialog is removed from the map, so a second hide with the same code does nothing.
		Dialog dialog = DIALOGS.remove(code);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
