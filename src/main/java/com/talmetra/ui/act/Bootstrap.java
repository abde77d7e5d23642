/*
 * Splash screen that opens Main and closes itself four seconds after becoming visible, cancelling
 * the pending message whenever it is paused.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talmetra.android.lib.R;

public class Bootstrap extends Activity {

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bootstrap);
	}

	@Override
	protected void onResume() {
		// A new delayed message is posted on every resume; it is removed again in onPause.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				startActivity(new Intent(Bootstrap.this, Main.class));
				finish();
				super.handleMessage(msg);
			}
		};
		// The delay is 4000 ms; leaving and returning restarts the full wait, because onPause
		// removes the message.
		handler.sendEmptyMessageDelayed(0, 4000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Without this removal, Main would still open after the user had left the splash
			// screen.
			handler.removeMessages(0);
		}
	}
	
	

}
