/*
 * Fetches chapter JSON by GET from the intent's "url" and flattens every page's hots into datas,
 * keeping only details that have both Chinese and English text. next() steps through datas by
 * index. Voice answers return through onActivityResult to checkKey. A correct answer, or a third
 * miss, shows the English text and sends a message to handler h, which plays the English audio.
 * play() runs the shared Player on a background thread. Its completion listener schedules one
 * replay two seconds later per sentence, guarded by flag_once, which next() resets.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Detail;
import com.talmetra.scanner.model.EnChapter;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.model.Hot;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.utils.Similarity;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

/**
 * Chinese-to-English speaking drill. It loads a chapter, shuffles the usable sentences, and checks
 * the spoken answer against the English text.
 */
public class ActEnSpeaker extends BaseActivity {
	private static final int DIALOG_LONDING = 1;
	private String url;
	private ArrayList<Detail> datas = new ArrayList<Detail>();
	private TextView text;
	private TextView answer;
	MediaPlayer mp;
	/**
	 * Allows one delayed replay per sentence; it is cleared when the replay is scheduled and set
	 * again in next().
	 */
	private boolean flag_once = true;
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.reader_back) {
				finish();
			} else if (id == R.id.next) {
				next();
			} else if (id == R.id.btn_voice) {
				// Stops any playing audio before the recognizer opens, so it does not pick up
				// playback.
				Player.newInstance().finish();
				if (mp != null) {
					mp.release();
					mp = null;
				}
				Intent i = new Intent(ActEnSpeaker.this, ActVoice.class);
				startActivityForResult(i, 0);
			}
		}
	};

	/**
	 * Sentence being practised; it stays null until loadSucess calls next().
	 */
	private Detail current;
	/**
	 * Misses on the current sentence; checkKey's switch reads it and next() resets it.
	 */
	private int count;
	/**
	 * Position in datas of the sentence next() will show.
	 */
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_en_speaker);
		url = getIntent().getStringExtra("url");
		setupView();
		loadData();
	}

	private void loadData() {
		BaseHttp.client().get(url, handler);
		// The dialog is shown after the request starts; the handler's onFinish removes it.
		showDialog(DIALOG_LONDING, null);
	}

	private void setupView() {
		findViewById(R.id.reader_back).setOnClickListener(clicked);
		findViewById(R.id.btn_voice).setOnClickListener(clicked);
		findViewById(R.id.next).setOnClickListener(clicked);
		text = (TextView) findViewById(R.id.text);
		answer = (TextView) findViewById(R.id.answer);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null)
			checkKey(data.getStringExtra("key"));
	}

	/**
	 * Empty input, or no current sentence, is ignored without counting. Miss 1 plays error2, miss
	 * 2 plays error3, and miss 3 or more reveals the answer and plays the English.
	 */
	private void checkKey(String key) {
		if (key == null || key.equals("") || current == null) {
			return;
		}
		count++;
		if (like(current.getContent_en().trim(), key)) {
			count = 0;
			h.sendEmptyMessage(0);
			answer.setText(current.getContent_en());
		} else {
			switch (count) {
			case 1:
				play(R.raw.error2);
				break;
			case 2:
				play(R.raw.error3);
				break;
			default:
				answer.setText(current.getContent_en());
				h.sendEmptyMessage(0);
				break;
			}
		}
	}

	/**
	 * Within a sentence, the first completion queues a replay two seconds later and clears
	 * flag_once, so the second completion queues nothing and the English is heard twice.
	 */
	private void play() {
		new Thread(new Runnable() {
			public void run() {
				Player.newInstance().play("http://d.service.example" + current.getVoice_en());
				Player.newInstance().registerListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						if (flag_once) {
							Message msg = h.obtainMessage();
							h.sendMessageDelayed(msg, 2000);
							flag_once = false;
						}
					}
				});
			}
		}).start();
	}

	private Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			play();
		}
	};

	// Compares the recognized text with the expected one, ignoring extra trailing characters
	private boolean like(String src, String oth) {
		if ((oth.length() - src.length()) > 2) {
			return false;
		}
		if (oth.length() > src.length()) {
			oth = oth.substring(0, src.length());
		}
		// The similarity result is converted with Double.valueOf and must exceed 0.7.
		return Double.valueOf(Similarity.SimilarDegree(src, oth)) > .7;
	}

	private void next() {
		flag_once = true;
		// Past the end, index stays at datas.size(), so each further tap only beeps and shows a
		// toast.
		if (index < datas.size()) {
			count = 0;
			current = datas.get(index);
			text.setText(current.getContent_zh());
			answer.setText("");
			index++;
		} else {
			play(R.raw.beep);
			Tools.showToastLong(this, "没有更多了！");
		}
	}

	private void play(int resID) {
		mp = MediaPlayer.create(this, resID);
		mp.start();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, bundle);
	}

	private Dialog makeLoadingDialog() {
		Dialog progressDialog = new Dialog(this, R.style.dialog_no_background);
		View root = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView progredssTxt = (TextView) root.findViewById(R.id.dialog_text);
		progredssTxt.setText("正在加载...");
		progressDialog.setContentView(root);

		return progressDialog;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (statusCode != 200 || Tools.isEmpty(content)) {
				Tools.showToastShort(ActEnSpeaker.this, "加载失败！");
				super.onSuccess(statusCode, headers, content);
				return;
			}

			EnChapter enChapter = new Gson().fromJson(content, EnChapter.class);
			// Only errorCode 1 is treated as an error here; any other code goes on to loadSucess.
			if (enChapter == null || 1 == enChapter.getErrorCode()) {
				removeDialog(DIALOG_LONDING);
				Tools.showToastShort(ActEnSpeaker.this, "加载失败！");
				super.onSuccess(statusCode, headers, content);
				return;
			}
			loadSucess(enChapter);
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(ActEnSpeaker.this, "加载失败！");
			super.onFailure(error);
		}
	};

	/**
	 * Skips pages with no hots, and details missing either language, so checkKey always has
	 * English text to compare against.
	 */
	private void loadSucess(EnChapter enChapter) {
		ArrayList<EnPage> pages = enChapter.getPages();
		if (pages == null || pages.isEmpty()) {
			Tools.showToastShort(ActEnSpeaker.this, "无数据！");
			return;
		}
		for (int i = 0; i < pages.size(); i++) {
			ArrayList<Hot> hots = pages.get(i).getHots();
			if (hots == null || hots.isEmpty()) {
				continue;
			}
			for (int j = 0; j < hots.size(); j++) {
				Hot hot = hots.get(j);
				Detail detail = hot.getDetail();
				if (Tools.isEmpty(detail.getContent_zh()) || Tools.isEmpty(detail.getContent_en())) {
					continue;
				}
				datas.add(hot.getDetail());
			}
		}
		if (datas.isEmpty()) {
			Tools.showToastShort(ActEnSpeaker.this, "无数据！");
			return;
		} else {
			// The order is shuffled once per load, and next() then shows the first sentence.
			Collections.shuffle(datas);
			next();
		}
	}

	/**
	 * Stops the shared Player so audio does not keep playing after the screen closes.
	 */
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}

}
