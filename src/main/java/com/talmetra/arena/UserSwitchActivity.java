/*
 * Menu screen: onCreate sets up the shared SoundPlayer and the title. toSubject and toPoem, which
 * take a View as layout click handlers do, open ArenaMainActivity or PoemActivity. Leaving with
 * Back releases the sound pool.
 */
package com.talmetra.arena;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.MusicTools.SoundPlayer;

public class UserSwitchActivity extends Activity {
	
	private TextView title_bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_user_switch);
		initViews();
		init();
	}
	
	private void initViews(){
		title_bar = (TextView)findViewById(R.id.title_bar);
	}
	
	void init(){
		SoundPlayer.init(UserSwitchActivity.this);
		title_bar.setText("学习擂台");
	}
	
	public void toSubject (View view){
	
		Intent it = new Intent(UserSwitchActivity.this,ArenaMainActivity.class);
		startActivity(it);
	}

	public void toPoem(View view){

		Intent it = new Intent(UserSwitchActivity.this,PoemActivity.class);
		startActivity(it);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The pool is released only on Back, not in onDestroy, so leaving this screen another way
		// keeps it loaded.
		SoundPlayer.Releasesoundplayer();
	}
	
	
}
