/*
 * Lets the user record themselves reciting a text passed in intent extras and play the recording
 * back, with one toggle button for each. flag_recording and flag_playing hold the state, and
 * starting one mode stops the other first. Recording, playback and sharing all use the single file
 * in recorder_path. Each switch between modes also swaps the visible views and their animations,
 * and onPause releases the recorder and finishes the shared Player.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;

import java.io.File;

public class ChineseBei extends Activity implements MediaPlayer.OnCompletionListener {

	private View top_container;
	private ImageView record_btn, share;
	private ImageView play_btn;
	private ImageView record_image;
	private AnimationDrawable ad;
	private LinearLayout txt_container;
	private LinearLayout time_container;
	private Chronometer time;
	private Recorder recorder;

	/**
	 * Toggle states read by the click listener to choose between start and stop.
	 */
	private boolean flag_recording;
	private boolean flag_playing;
	/**
	 * The same file is written by startRecord, played by startPlay and sent by share.
	 */
	private String recorder_path;
	private String voice;

	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bei_back) {
				finish();
			} else if (id == R.id.bei_record_btn) {
				if (!flag_recording) {
					startRecord();
				} else {
					stopRecord();
				}
			} else if (id == R.id.bei_play_btn) {
				if (!flag_playing) {
					startPlay();
				} else {
					stopPlay();
				}
			} else if (id == R.id.bei_share) {
				// Shares only if a recording file is already present, which may be one left by an
				// earlier recording.
				File f = new File(recorder_path);
				if(f.exists()){
					Tools.shareFile(ChineseBei.this, f);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_bei);
		setupView();
		recorder_path = FileTool.getDir(this, "/com.talmetra.xueban")
				+ "/ilesson_recorder.mp3";
	}

	private void setupView() {
		findViewById(R.id.bei_back).setOnClickListener(click);

		findViewById(R.id.bei_back).setOnClickListener(click);

		// 设置标题
		((TextView) findViewById(R.id.bei_title)).setText(getIntent()
				.getStringExtra("title"));

		top_container = findViewById(R.id.top_container);

		TextView txt = (TextView) findViewById(R.id.bei_txt);
		txt.setText(getIntent().getStringExtra("content"));
		txt.setScrollContainer(true);
		txt.setMovementMethod(ScrollingMovementMethod.getInstance());
		voice = getIntent().getStringExtra("voice");

		record_image = (ImageView) findViewById(R.id.bei_record_image);
		// Requires the layout's image drawable to be an AnimationDrawable. Looping runs until
		// txtVisible's fade-in ends and stops it.
		ad = (AnimationDrawable) record_image.getDrawable();
		ad.setOneShot(false);

		txt_container = (LinearLayout) findViewById(R.id.bei_txt_container);
		time_container = (LinearLayout) findViewById(R.id.bei_time_container);

		time = (Chronometer) findViewById(R.id.bei_time);

		record_btn = (ImageView) findViewById(R.id.bei_record_btn);
		play_btn = (ImageView) findViewById(R.id.bei_play_btn);
		share = (ImageView) findViewById(R.id.bei_share);
		share.setOnClickListener(click);

		record_btn.setOnClickListener(click);
		play_btn.setOnClickListener(click);
	}

	/**
	 * Stops playback first so the recorder and player are not running together, then restarts the
	 * chronometer and hides the text, play and share controls.
	 */
	public void startRecord() {
		if (flag_playing) {
			stopPlay();
		}
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		flag_recording = true;
		// A base of the current elapsed time makes the chronometer start from 00:00.
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
		ad.start();
		record_btn.setImageResource(R.drawable.bei_record_pause_alive);

		// 播放按钮隐藏
		play_btn.setVisibility(View.GONE);

		top_container.setBackgroundResource(R.drawable.study_item_bg_top);
		txt_container.setVisibility(View.GONE);

		share.setVisibility(View.GONE);

		time_container.setBackgroundResource(R.drawable.translate);
		// The cross-fade runs only when the recording image is hidden, that is, when switching
		// from the text view.
		if (record_image.getVisibility() == View.GONE) {
			record_image.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.bei_fade_out);
			txt_container.startAnimation(animation);
			Animation image = AnimationUtils.loadAnimation(this,
					R.anim.fade_in);
			record_image.startAnimation(image);
			time_container.setGravity(Gravity.CENTER_HORIZONTAL);
		}
	}

	/**
	 * Reverses startRecord. The null check covers a recorder that was never created.
	 */
	public void stopRecord() {
		flag_recording = false;
		time.stop();
		if (recorder != null) {
			recorder.release();
		}

		record_image.setVisibility(View.GONE);
		txtVisible();

		record_btn.setImageResource(R.drawable.bei_record_start_alive);

		play_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Fades the text back in and the recording image out. ad is stopped only when the text
	 * animation ends, so it keeps moving during the fade.
	 */
	private void txtVisible() {
		top_container.setPadding(0, 0, 0, 0);
		txt_container.setVisibility(View.VISIBLE);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);
		record_image.startAnimation(animation);
		Animation txt_animation = AnimationUtils.loadAnimation(this,
				R.anim.bei_fade_in);
		txt_container.startAnimation(txt_animation);
		txt_animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ad.stop();
				top_container.setBackgroundResource(R.drawable.translate);
			}
		});
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
		time_container.setGravity(Gravity.CENTER);

		share.setVisibility(View.VISIBLE);

		time_container.setBackgroundResource(R.drawable.study_item_bg_top);
	}

	/**
	 * A running recording is stopped first, so the recorder is released before the same file is
	 * played. Registering this activity routes completion to onCompletion.
	 */
	public void startPlay() {
		flag_playing = true;
		if (flag_recording) {
			stopRecord();
		}
		Player.newInstance().play(recorder_path);
		Player.newInstance().registerListener(this);
		play_btn.setImageResource(R.drawable.bei_play_stop_alive);
	}

	public void stopPlay() {
		Player.newInstance().finish();
		flag_playing = false;
		play_btn.setImageResource(R.drawable.bei_play_start_alive);
	}

	/**
	 * Releases the recorder and finishes the shared Player whenever the screen leaves the
	 * foreground.
	 */
	protected void onPause() {
		super.onPause();
		if (recorder != null) {
			recorder.release();
		}
		Player.newInstance().finish();
	}

	/**
	 * End of playback resets the flag and the play button through stopPlay.
	 */
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}

}
