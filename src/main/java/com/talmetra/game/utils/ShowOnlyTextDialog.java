/*
 * Shows the given text in a dialog styled R.style.dialog, inflated from game_show_text_dialog with
 * the text put into its textContent view. After showing, the window is widened to five-sixths of
 * the display width.
 */
package com.talmetra.game.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talmetra.android.lib.R;

public class ShowOnlyTextDialog {

	public static void showText(Activity acti,String text) {
		Dialog showTextDialog = new Dialog(acti, R.style.dialog);
		LayoutInflater inflater = acti.getLayoutInflater();
		View showTextDialogView = inflater.inflate(R.layout.game_show_text_dialog,
				null);
		showTextDialog.setContentView(showTextDialogView);

		TextView textContent = (TextView) showTextDialogView
				.findViewById(R.id.textContent);
		textContent.setText(text);

		showTextDialog.show();

		Display display = acti.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = showTextDialog.getWindow().getAttributes();

		// Multiplies before dividing, so a 1080 px display gives 5 * 1080 / 6 = 900 px.
		params.width = 5 * display.getWidth() / 6;
		showTextDialog.getWindow().setAttributes(params);
	}

	
	
}
