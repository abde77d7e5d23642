/*
 * Bluetooth setup screen: if a device is already connected it goes on to VoiceTest; otherwise it
 * opens the system Bluetooth settings and checks again when the user returns. The skip button and
 * the back key lead to Main instead.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.utils.BluetoothTools;

public class Bluetooth extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bluetooth);
		setupViews();
	}

	private void setupViews() {
		findViewById(R.id.connect_bluetooth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BluetoothTools.isBluetoothConnected(Bluetooth.this)) {
					startActivity(new Intent(Bluetooth.this, VoiceTest.class));
					finish();
				} else {
					Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
					// Request code 1 is matched in onActivityResult; the result code itself is
					// never read.
					startActivityForResult(intent, 1);
				}
				
			}
		});

		findViewById(R.id.sgip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Bluetooth.this, Main.class));
				finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen closes only once a connection exists. VoiceTest opens only when the stored
		// is_speak_to_phone value is 0, its default. If there is still no connection, the screen
		// stays open.
		if (1 == requestCode && BluetoothTools.isBluetoothConnected(Bluetooth.this)) {
			
			SharedPreferences preferences = getSharedPreferences("config.xml", Context.MODE_PRIVATE);
			int is_speak_to_phone = preferences.getInt("is_speak_to_phone", 0);
			if (is_speak_to_phone == 0) {
				startActivity(new Intent(Bluetooth.this, VoiceTest.class));
			}
			
			finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Main is started here, and super then handles the back key as usual.
			startActivity(new Intent(Bluetooth.this, Main.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
