/*
 * Turns a press of the play or pause media key into the app broadcast "bear.action.keydown",
 * ignoring every other key.
 */
package com.talmetra.xueban.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only ACTION_DOWN is handled, so one press sends one broadcast instead of one each for
		// down and up.
		if (Intent.ACTION_MEDIA_BUTTON.equals(action) && event.getAction() == KeyEvent.ACTION_DOWN) {
			int intent_code = event.getKeyCode();
			switch (intent_code) {
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				// Play and pause send the same action, so whoever receives it decides what the key
				// does.
				Intent hri = new Intent("bear.action.keydown");
				context.sendBroadcast(hri);
				break;
			default:
				break;
			}
		}
	}
}
