/*
 * Shows sentences one at a time with their appreciation text, fetched as a JSON array of Row from
 * the intent's url. The previous and next buttons move index within the list and redisplay. Each
 * display schedules the sentence audio 10 s later on a worker thread. When that playback
 * completes, onCompletion plays the appreciation audio once, using the changed flag.
 * flag_destroyed prevents a pending delayed play from starting after onDestroy.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Row;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 欣赏 欣赏一些经典句子
 */
public class Appreciation extends Activity implements MediaPlayer.OnCompletionListener {
	private static final int DIALOG_LONDING = 1;
	private int index = 0;
	private ArrayList<Row> rows;

	private TextView mSentenceTV;
	private TextView mAppreciaTV;
	private String base = "http://files.example";

	private String url;
	private Player player;
	private Row current;
	private Handler playHandler;
	/**
	 * True from a new display until the appreciation audio starts, so that audio is queued only
	 * once per display.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_appreciation);
		url = this.getIntent().getStringExtra("url");
		initView();
		loadData();
		player = Player.newInstance();
	}

	private void initView() {
		mSentenceTV = (TextView) findViewById(R.id.appreciation_jiaju);
		mAppreciaTV = (TextView) findViewById(R.id.appreciation_sxi);

		findViewById(R.id.apprecia_pre).setOnClickListener(clicked);
		findViewById(R.id.apprecia_next).setOnClickListener(clicked);
		findViewById(R.id.back).setOnClickListener(clicked);
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.apprecia_pre) {
				pre();
			} else if (id == R.id.apprecia_next) {
				next();
			}
		}
	};

	private void next() {
		if (rows == null || rows.isEmpty()) {
			Tools.showToastShort(Appreciation.this, "此课无数据！");
			return;
		}

		// Example: with 3 rows and index 2, index becomes 3, equals the size, and is set back to 2
		// with a toast.
		index++;
		if (index == rows.size()) {
			index = rows.size() - 1;
			Tools.showToastShort(Appreciation.this, "没有下一句了！");
		} else {
			loadSucess();
		}
	}

	private void pre() {
		index--;
		if (index < 0) {
			index = 0;
			Tools.showToastShort(Appreciation.this, "没有上一句了！");
		} else {
			loadSucess();
		}
	}

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			System.out.println("===" + content);
			// A body of exactly "1" is handled like an empty one, as a load failure.
			if (statusCode == 200 && !Tools.isEmpty(content)
					&& !"1".equals(content)) {
				Gson gson = new Gson();
				// The TypeToken keeps the generic type ArrayList<Row> at runtime, so Gson builds
				// Row objects rather than maps.
				rows = gson.fromJson(content, new TypeToken<ArrayList<Row>>() {
				}.getType());
				if (rows == null || rows.isEmpty()) {
					Tools.showToastShort(Appreciation.this, "此课无数据！");
				} else {
					loadSucess();
				}
				return;
			} else {
				Tools.showToastShort(Appreciation.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(Appreciation.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void loadSucess() {
		// Marks a fresh display, so the next playback completion queues this row's appreciation
		// audio.
		changed = true;
		final Row row = rows.get(index);
		current = row;
		mSentenceTV.setText(row.getJj());
		mAppreciaTV.setText(row.getJjsx());
		// Each display creates its own handler; the previous handler's delayed play is dropped,
		// so only the sentence shown last is played.
		if (playHandler != null) {
			playHandler.removeCallbacksAndMessages(null);
		}
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message that fires after onDestroy does not start playback.
				if (!flag_destroyed) {
					play(base + row.getJj_voice());
				}
			}
		};
		playHandler = mHandler;
		Message message = mHandler.obtainMessage();
		mHandler.sendMessageDelayed(message, 10000);// 延迟10s播放

		// Registers this activity so that onCompletion follows the player's playback.
		player.registerListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(Appreciation.this,
				R.style.dialog_no_background);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) layout.findViewById(R.id.dialog_text);
		text.setText("正在加载...");

		dialog.setContentView(layout);
		return dialog;
	}

	private void play(final String path) {
		// Starts playback on a new thread instead of the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				player.play(path);
			}
		}).start();
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Playback order: the sentence audio ends while changed is true, so the appreciation audio
		// plays. Clearing changed keeps that second audio's own completion from starting it again.
		if (changed) {
			play(base + current.getJjsx_voice());
			changed = false;
		}
	}

	private boolean flag_destroyed = false;

	@Override
	protected void onDestroy() {
		// Set before the player is finished, so a delayed play message that arrives later skips
		// play().
		flag_destroyed = true;
		player.finish();
		super.onDestroy();
	}

}
