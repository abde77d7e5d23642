package com.talmetra.xueban.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talmetra.android.lib.R;

/**
 * Plays one video: "url" (an address or a saved file) under the title "videoName", in landscape
 * when "land" is true; it closes when the video ends or cannot be played.
 */
public class PlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("land", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.video_player);
		((TextView) findViewById(R.id.video_name)).setText(getIntent().getStringExtra("videoName"));
		VideoView video = (VideoView) findViewById(R.id.video_view);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PlayerActivity.this, "视频播放失败！", Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		video.setVideoPath(getIntent().getStringExtra("url"));
		video.start();
	}
}
