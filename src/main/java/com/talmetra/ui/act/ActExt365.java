/*
 * Shows one audio lesson item fetched from the server: its image, title, body text and a voice
 * track played through Player, with a seek bar and elapsed and total time labels. onCreate builds
 * the views and calls loadData; the response handler parses the reply, and loadSucess takes the
 * first item into ext, fills the views and calls startPlay. The next button requests another
 * index, and the result goes through the same handler path. Player reports back through
 * onTimeChange, onReceivedDuration and onCompletion, and the seek bar listener seeks the player's
 * MediaPlayer.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.Ext365;
import com.talmetra.ui.data.ListBack;
import com.talmetra.ui.data.Player;

import java.util.ArrayList;

import org.apache.http.Header;
import org.xutils.x;

public class ActExt365 extends Activity implements Player.OnStateChangeListener {

	/**
	 * Index reported by the most recently loaded item; the next button draws its request from
	 * below it.
	 */
	private int index = 0;
	/**
	 * Index to send on the next load; 0 means no index parameter is sent. startPlay sets it back
	 * to 0 after each successful load, so it only holds a value between a next click and that
	 * load.
	 */
	private int current = 0;
	private TextView progressTxt, progressLength, title, content;
	private ImageView image;
	private SeekBar seekBar;
	private ImageView pause;
	private Player player;
	private Ext365 ext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_ext365);
		setupViews();
		loadData();
	}

	private void setupViews() {
		findViewById(R.id.back).setOnClickListener(clicked);

		image = (ImageView) findViewById(R.id.image);
		title = (TextView) findViewById(R.id.content_title);
		content = (TextView) findViewById(R.id.content);

		progressTxt = (TextView) findViewById(R.id.progress_txt);
		progressLength = (TextView) findViewById(R.id.progress_length);

		seekBar = (SeekBar) findViewById(R.id.progress);
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		findViewById(R.id.pre).setOnClickListener(clicked);
		pause = (ImageView) findViewById(R.id.pause);
		pause.setOnClickListener(clicked);
		findViewById(R.id.next).setOnClickListener(clicked);
	}

	private void startPlay() {
		// This resets the value that loadSucess has just set to index, so a later load without a
		// next click sends no index.
		current = 0;
		seekBar.setProgress(0);
		// The player is created once and reused for every later item and replay.
		if (player == null)
			player = new Player(seekBar, this);
		// playUrl is called on a worker thread, so its work does not run on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// ext must be set here; startPlay is only reached after loadSucess has assigned
				// it.
				player.playUrl("http://d.edu-app.example" + ext.getVoice());
			}
		}).start();
		// Shows the same icon that the pause button sets when playback resumes.
		pause.setImageResource(R.drawable.zhihuibut_01);
	}

	private final String URL = "http://api.edu-app.example:8080/ilesson-data-manager/Ext365Servlet";

	private void loadData() {
		RequestParams params = new RequestParams();
		// With current at 0 the request carries no index; after a next click it carries one, for
		// example index=7.
		if (current != 0)
			params.put("index", current + "");

		BaseHttp.client().get(URL, params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Non-200 replies, null bodies, null parse results and non-zero error codes are all
			// dropped with no message; only onFailure shows a toast.
			if (statusCode == 200 && responseString != null) {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<ListBack<Ext365>>() {
				}.getType();
				ListBack<Ext365> back = gson.fromJson(responseString, type);
				if (back != null) {
					if (back.getErrorCode() == 0) {
						ArrayList<Ext365> list = back.getDatas();
						loadSucess(list);
					}
				}
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onFailure(Throwable error) {
			Tools.showToastShort(ActExt365.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void loadSucess(ArrayList<Ext365> list) {
		// A null or empty list, or a reply after the screen has closed, leaves the current item,
		// index and playback unchanged.
		if (list != null && !list.isEmpty() && !isFinishing() && !isDestroyed()) {
			// Only the first entry of the returned list is used.
			Ext365 e = list.get(0);
			index = e.getIndex();
			current = index;
			ext = e;

			x.image().bind(image, "http://d.edu-app.example" + e.getImage());
			String t = e.getTitle();
			// Each ideographic comma in the title is shown as a space.
			t = t.replace("、", " ");

			title.setText(t);
			// Four leading spaces indent the first line of the body text.
			content.setText("    " + e.getContent());

			startPlay();
		}
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == R.id.back) {
				finish();
			} else if (vid == R.id.next) {
				// Example: if the loaded item reported index 10, the request index comes from
				// Tools.random(1, 9).
				current = Tools.random(1, index - 1);
				loadData();
			} else if (vid == R.id.pause && player != null) {
				// The icon follows the state: pausing shows the start icon, and resuming shows the
				// icon that startPlay sets.
				if (player.mediaPlayer.isPlaying()) {
					player.pause();
					pause.setImageResource(R.drawable.gx_player_btn_start);
				} else {
					player.start();
					pause.setImageResource(R.drawable.zhihuibut_01);
				}
			}
		}
	};

	@Override
	public void onTimeChange(int cTime) {
		// Player reports milliseconds; the label shows whole seconds, with any remainder dropped.
		cTime = cTime / 1000;
		String lTxt = convertTimeToText(cTime);
		progressTxt.setText(lTxt);
	}

	/**
	 * Formats seconds as minutes:seconds, with each part padded to two digits: 125 gives 02:05.
	 * Minutes have no cap, so 6000 gives 100:00.
	 */
	private String convertTimeToText(int caltime) {
		String lTxt = "";
		int mints = caltime / 60;
		int secods = caltime % 60;
		if (mints < 10)
			lTxt = "0";
		lTxt += mints + ":";
		if (secods < 10)
			lTxt += "0";
		lTxt += secods;
		return lTxt;
	}

	@Override
	public void onReceivedDuration(int duration) {
		duration = duration / 1000;
		String t = convertTimeToText(duration);
		progressLength.setText(t);
	}

	@Override
	public void onCompletion() {
		// Replays the same item from the start instead of loading another.
		seekBar.setProgress(0);
		startPlay();
	}

	@Override
	protected void onDestroy() {
		// player is still null if no item ever loaded.
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	/**
	 * Keeps the last computed target between drag updates and applies it once when the touch ends,
	 * so a drag issues a single seek.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (player != null && player.mediaPlayer != null) {
				// map bar position to a playback position in milliseconds
				int total = player.mediaPlayer.getDuration();
				// Example: with max 100, the bar at 25 and a duration of 200000 ms, the target is
				// 50000 ms. fromUser is not checked, so progress set by code also updates the
				// target.
				this.progress = progress * total / bar.getMax();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (player != null) {
				// Seeks to the target stored by the last onProgressChanged; if that has not run,
				// the target is 0.
				player.mediaPlayer.seekTo(progress);
			}
		}
	}
}
