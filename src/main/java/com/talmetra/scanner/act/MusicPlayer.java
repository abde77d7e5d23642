/*
 * Starts preparing the player in onCreate and begins playback only when it is prepared. The button
 * then toggles pause and play. The player is released in onDestroy.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;

/**
 * Plays one audio file from its address (the "path" extra), over and over when "loop" is set;
 * the button pauses and goes on.
 */
public class MusicPlayer extends Activity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, View.OnClickListener {
	private MediaPlayer mp;
	private Button play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_music_player);
		String path = getIntent().getStringExtra("path");
		((TextView) findViewById(R.id.music_name)).setText(Uri.parse(path).getLastPathSegment());
		findViewById(R.id.back).setOnClickListener(this);
		play = (Button) findViewById(R.id.music_play);
		play.setOnClickListener(this);
		mp = new MediaPlayer();
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setLooping(getIntent().getBooleanExtra("loop", false));
		mp.setOnPreparedListener(this);
		mp.setOnErrorListener(this);
		try {
			mp.setDataSource(path);
			// Prepares without blocking the UI thread; playback starts in onPrepared.
			mp.prepareAsync();
		} catch (Exception e) {
			// A bad path or data source takes the same toast path as a playback error.
			onError(mp, 0, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		player.start();
		play.setText("暂停");
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Tools.showToastShort(this, "播放失败！");
		// Returning true marks the error as handled, so MediaPlayer does not go on to call a
		// completion listener.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (mp.isPlaying()) {
			mp.pause();
			play.setText("播放");
		} else {
			mp.start();
			play.setText("暂停");
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player's native resources; it must not be used after this point.
		mp.release();
		super.onDestroy();
	}
}
