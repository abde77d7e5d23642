/*
 * Runs a drill for one chapter. onCreate reads a url from the intent, uses its cp parameter as a
 * 1-based chapter number and fetches that url asynchronously. The JSON reply is parsed into ZhData
 * and chapter cp-1 is taken. Its analyses with questions longer than one character are shuffled
 * into datas, and current holds the one on screen, drawn as one tile per character. The voice
 * button starts ActVoice, and the key string it returns is compared with the question. A match
 * plays the answer audio and shows the answer text. Misses play rising prompts, and from the
 * fourth miss on, the answer appears six seconds later.
 */
package com.talmetra.xueban.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Analyze;
import com.talmetra.scanner.model.ChapterData;
import com.talmetra.scanner.model.ZhData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.Consts;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

public class ActAnalyze extends BaseActivity {

	private static final int DIALOG_LONDING = 1;
	/**
	 * index is the position of current in this list; it starts at 0, with element 0 shown after
	 * the load.
	 */
	private ArrayList<Analyze> datas = new ArrayList<Analyze>();
	private LinearLayout words_container;
	private LinearLayout words_container_bear;
	MediaPlayer mediaPlayer;
	private int index;
	private Analyze current;
	private String url;
	/**
	 * Counts wrong keys on the current question and selects the prompt in checkKey; a match and
	 * next() both reset it.
	 */
	private int count;
	private ChapterData data;
	private int cp;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.act_opposite);
		url = getIntent().getStringExtra("url");
		// Integer.parseInt throws NumberFormatException when the cp value is not a number.
		cp = Integer.parseInt(UrlTool.getValue(url, "cp"));
		setupView();
		loadData();
	}

	private void setupView() {
		words_container = (LinearLayout) findViewById(R.id.words_container);
		words_container_bear = (LinearLayout) findViewById(R.id.words_container_bear);
		findViewById(R.id.reader_back).setOnClickListener(clicked);
		((TextView) findViewById(R.id.title)).setText("词语解释");

		findViewById(R.id.btn_voice).setOnClickListener(clicked);
		findViewById(R.id.next).setOnClickListener(clicked);
	}

	/**
	 * Rebuilds the question area with one tile per character and clears the answer area, so a new
	 * question starts with its answer hidden. For example, "ab" gives two tiles.
	 */
	private void addView() {
		words_container.removeAllViews();
		if (current == null) {
			return;
		}
		String question = current.getQuestion();
		if (!Tools.isEmpty(question)) {
			// checkKey trims and strips no-break spaces in the same way, so the key is compared
			// with exactly the characters shown.
			question = question.trim().replaceAll("\u00A0", "");// one nbsp
			for (int i = 0; i < question.length();) {
				words_container.addView(makeView(question.substring(i, i + 1)));
				i++;
			}
		}
		words_container_bear.removeAllViews();
	}

	@SuppressLint("ResourceAsColor")
	private void addAnswerView() {
		words_container_bear.removeAllViews();
		String answer = current.getAnswer();
		TextView name = new TextView(this);
		FrameLayout.LayoutParams nameParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		name.setLayoutParams(nameParam);
		name.setTextColor(R.color.word_color);
		name.setGravity(Gravity.CENTER);

		name.setScrollContainer(true);
		name.setTextSize(22);
		name.setText(answer);
		words_container_bear.addView(name);
	}

	@SuppressLint("ResourceAsColor")
	private FrameLayout makeView(String text) {
		FrameLayout frame = new FrameLayout(this);

		FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
				Tools.dip2px(this, 72), Tools.dip2px(this, 72));
		frameParam.gravity = Gravity.CENTER;
		frameParam.leftMargin = 5;
		frameParam.rightMargin = 5;
		frame.setLayoutParams(frameParam);

		frame.setBackgroundResource(R.drawable.word_alive);

		TextView name = new TextView(this);
		FrameLayout.LayoutParams nameParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		name.setLayoutParams(nameParam);
		name.setTextColor(R.color.word_color);
		name.setGravity(Gravity.CENTER);

		name.setTextSize(50);
		name.setText(text);
		frame.addView(name);
		return frame;
	}

	View.OnClickListener clicked = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.reader_back) {
				finish();
			} else if (id == R.id.next) {
				next();
			} else if (id == R.id.btn_voice) {
				// Stops Player and releases the local MediaPlayer before ActVoice starts, so
				// neither keeps playing while ActVoice is in front.
				Player.newInstance().finish();
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				Intent intent = new Intent(ActAnalyze.this, ActVoice.class);
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			checkKey(data.getStringExtra("key"));
		}
	}

	private void checkKey(String key) {
		// A null or empty key, or no current question, returns without counting as a miss.
		if (key == null || key.equals("") || current == null) {
			return;
		}
		count++;

		if (key.equals(current.getQuestion().trim().replaceAll("\u00A0", ""))) {// correct

			count = 0;
			Tools.playInThread(Consts.BOOK_DOWNLOAD_BASE
					+ current.getAnswerVoice());
			addAnswerView();
		} else {

			// Wrong keys one, two and three play a_5, a_6 and a_8. The fourth and each later miss
			// play a_9 and post a reveal 6000 ms later, so every miss queues one more reveal.
			switch (count) {
			case 1:
				play(R.raw.a_5);
				break;
			case 2:
				play(R.raw.a_6);
				break;
			case 3:
				play(R.raw.a_8);
				break;
			default:
				play(R.raw.a_9);
				playHandler.sendMessageDelayed(playHandler.obtainMessage(), 6000);
				break;
			}

		}

	}
	/**
	 * Plays the answer voice and shows the answer of whatever current is when the message arrives.
	 * next() removes pending messages so that a delayed reveal cannot show the next question's
	 * answer.
	 */
	private Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Tools.playInThread(Consts.BOOK_DOWNLOAD_BASE
					+ current.getAnswerVoice());
			addAnswerView();
		}
	};

	private void next() {
		// index is increased even past the end. With 3 items, index moves from 2 to 3, which is
		// not below 3, so that press and every later one beep.
		index++;
		if (index < datas.size()) {
			playHandler.removeCallbacksAndMessages(null);
			count = 0;
			current = datas.get(index);
			addView();
		} else {
			play(R.raw.beep);// beep voice
			Tools.showToastLong(this, "没有更多了！");
		}
	}

	private void play(int id) {
		// Each call creates a new player from the raw resource; the field keeps only the latest
		// one, which the voice button releases.
		mediaPlayer = MediaPlayer.create(this, id);
		mediaPlayer.start();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		if (id != DIALOG_LONDING) {
			return super.onCreateDialog(id, args);
		}

		return makeLoadingDialog();
	}

	private Dialog makeLoadingDialog() {
		Dialog loadDialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater()
				.inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("正在加载...");
		loadDialog.setContentView(view);
		return loadDialog;
	}

	/*************************************** load data ***************************************************/

	private void loadData() {
		// The same url that supplied cp is fetched; the handler's onStart shows the loading dialog
		// and onFinish removes it.
		BaseHttp.client().get(url, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		};

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only status 200 with a body is parsed; any other reply falls through to the failure
			// toast.
			if (statusCode == 200 && content != null) {
				ZhData zh = new Gson().fromJson(content, ZhData.class);
				if (zh != null && zh.getDatas() != null
						&& !zh.getDatas().isEmpty()) {
					ArrayList<ChapterData> datas = zh.getDatas();
					if (datas != null && !datas.isEmpty()) {
						// cp is 1-based, so cp=1 picks the first chapter; the list must hold at
						// least cp entries.
						data = datas.get(cp - 1);
						loadSucess();
					} else {
						Tools.showToastShort(ActAnalyze.this, "此课无数据！");
					}
					// Returning here skips the failure toast and the super call after a parsed
					// reply.
					return;
				}
			}

			Tools.showToastShort(ActAnalyze.this, "加载失败！");
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(ActAnalyze.this, "加载失败！");
			super.onFailure(error);
		}
	};

	@SuppressLint("NewApi")
	private void loadSucess() {
		// When no question is longer than one character, datas stays empty, nothing is shown and
		// no toast appears. For example, from "a", "ab" and "abc", only "ab" and "abc" are kept.
		if (data != null && data.getAnalyzes() != null
				&& !data.getAnalyzes().isEmpty()) {
			ArrayList<Analyze> source = data.getAnalyzes();
			for (int i = 0; i < source.size(); i++) {
				if (source.get(i).getQuestion().length() > 1) {// 截取词语长度大于1
					datas.add(source.get(i));
				}
			}
			if (datas != null && !datas.isEmpty()) {
				Collections.shuffle(datas);// 乱序
				current = datas.get(0);
				addView();
			}
		} else {
			Tools.showToastShort(ActAnalyze.this, "此课无数据！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
