/*
 * Subclasses must call super.onCreate before using bearHelper, because it is created there from a
 * TTSHelper that onDestroy later destroys.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.TTSHelper;

/**
 * The base of the learning screens: each has the bear's voice (bearHelper, ready after
 * super.onCreate), the otherModel flag its subclass sets when a voice command hands over to
 * another screen, and the loading dialog.
 */
public class BaseActivity extends FragmentActivity {
	public BearHelper bearHelper;
	/** Set by a screen when a voice keyword opened another screen; its onDestroy reads it. */
	public boolean otherModel;
	private TTSHelper tts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The TTSHelper is built first because BearHelper takes it as a constructor argument.
		tts = new TTSHelper(this);
		bearHelper = new BearHelper(this, tts);
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy. A subclass that overrides onDestroy must call super so
		// this still runs.
		tts.destroy();
		super.onDestroy();
	}

	/** The "loading" dialog the screens show while they fetch data. */
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// Back dismisses the dialog. Each call returns a new dialog that is not yet shown, so the
		// caller shows and dismisses it.
		dialog.setCancelable(true);
		return dialog;
	}
}
