/*
 * Runs an opposite-word drill: it shows a word as a row of letter tiles and a matching row of
 * blank tiles for its opposite. The user speaks an answer through ActVoice, and the returned text
 * is compared with the opposite. A correct answer plays the answer's voice and fills the blank
 * tiles. Wrong answers escalate through feedback clips and, from the fourth miss on, reveal the
 * answer six seconds later. Word pairs come from the "data" extra and are stepped through two
 * entries at a time.
 */
package com.talmetra.xueban.act;

import android.annotation.SuppressLint;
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

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.MyString;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;

import java.util.ArrayList;

/**
 * 反义词
 */
public class ActOpposite extends BaseActivity {
	/**
	 * Holds the clip started by play(); it is released before voice capture starts.
	 */
	MediaPlayer mp;
	private MyString current;
	private MyString answer;

	/**
	 * Chooses which clip plays on the fourth and later wrong answer (0 gives a_10, anything else
	 * a_11).
	 */
	private int type;

	private LinearLayout words_container;
	private LinearLayout words_container_bear;

	/**
	 * Laid out in pairs: each even index is a shown word and the entry after it is that word's
	 * opposite.
	 */
	private ArrayList<MyString> datas;

	/**
	 * Index of the current pair's first entry; it starts at 0 and advances by 2.
	 */
	private int index;

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.reader_back) {
				finish();
			} else if (id == R.id.next) {
				next();
			} else if (id == R.id.btn_voice) {

				// Stops both players so no playback continues while ActVoice is open.
				Player.newInstance().finish();
				if (mp != null) {
					mp.release();
					mp = null;
				}
				Intent intent = new Intent(ActOpposite.this, ActVoice.class);
				startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * Counts consecutive misses for the current pair; it resets on a correct answer or a new pair.
	 */
	private int count;// 识别错误记数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_opposite);

		type = getIntent().getIntExtra("type", 0);

		datas = (ArrayList<MyString>) getIntent().getSerializableExtra("data");

		if (datas != null && !datas.isEmpty()) {
			current = datas.get(index);
			answer = datas.get(index + 1);
		}

		initView();

		addView();
		// Passing true builds blank tiles, one per answer character, so only the answer's length
		// shows.
		addAnswerView(true);
	}

	private void initView() {
		words_container = (LinearLayout) findViewById(R.id.words_container);
		words_container_bear = (LinearLayout) findViewById(R.id.words_container_bear);

		findViewById(R.id.reader_back).setOnClickListener(clicked);

		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));

		findViewById(R.id.btn_voice).setOnClickListener(clicked);
		findViewById(R.id.next).setOnClickListener(clicked);
	}

	private void addView() {
		words_container.removeAllViews();
		if (current == null) {
			return;
		}
		String content = current.getContent();
		if (Tools.isEmpty(content)) {
			return;
		}

		// Trims and removes non-breaking spaces, then adds one tile per remaining character.
		content = content.trim().replaceAll("\u00a0", "");

		for (int i = 0; i < content.length(); i++) {
			words_container.addView(makeView(content.substring(i, i + 1)));
		}

	}

	private void addAnswerView(boolean flag) {
		if (answer == null) {
			return;
		}

		words_container_bear.removeAllViews();

		String content = answer.getContent();

		if (Tools.isEmpty(content)) {
			return;
		}

		content = content.trim().replaceAll("\u00a0", "");

		for (int i = 0; i < content.length(); i++) {

			// When flag is true each tile gets empty text; when false it gets the matching
			// character.
			String substring = flag ? "" : content.substring(i, i + 1);

			words_container_bear.addView(makeView(substring));
		}

	}

	@SuppressLint("ResourceAsColor")
	private FrameLayout makeView(String s) {

		FrameLayout frameLayout = new FrameLayout(this);
		// Each tile is a 72dp square with 5px side margins and a centred 50sp character.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Tools.dip2px(this, 72),
				Tools.dip2px(this, 72));
		params.gravity = Gravity.CENTER;
		params.leftMargin = 5;
		params.rightMargin = 5;
		frameLayout.setLayoutParams(params);
		frameLayout.setBackgroundResource(R.drawable.word_alive);

		TextView textView = new TextView(this);

		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(tParams);

		textView.setTextColor(R.color.word_color);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(50f);

		textView.setText(s);

		frameLayout.addView(textView);

		return frameLayout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored; any returned data carrying a key is checked.
		if (data != null) {
			String key = data.getStringExtra("key");
			checkKey(key);
		}
	}

	private void checkKey(String key) {

		if (key == null || key.equals("") || answer == null) {
			return;
		}

		count++;
		// The spoken key must equal the answer after the same trimming used to draw the tiles.
		if (key.equals(answer.getContent().trim().replaceAll("\u00a0", ""))) {
			count = 0;
			Tools.playInThread("http://voice.example" + answer.getVoice());
			addAnswerView(false);
		} else {
			// Because count is increased before this switch, misses 1 to 3 play a_5, a_6 and a_8.
			// Miss 4 and every later one plays the type clip and queues a reveal.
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
				if (type == 0) {
					play(R.raw.a_10);

					handler.sendMessageDelayed(handler.obtainMessage(), 6000);

				} else {
					play(R.raw.a_11);

					handler.sendMessageDelayed(handler.obtainMessage(), 6000);
				}
				break;
			}
		}
	}

	/**
	 * A delayed message reveals the answer the same way a correct reply does: it plays the voice
	 * and fills the tiles.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Tools.playInThread("http://voice.example" + answer.getVoice());
			addAnswerView(false);

		}
	};

	private void next() {
		// With 6 entries, index goes 0, 2, 4; a further step to 6 fails the size check.
		index = index + 2;
		if (index < datas.size()) {
			count = 0;
			// Drops any pending reveal so it cannot fill the new pair's tiles.
			handler.removeCallbacksAndMessages(null);
			current = datas.get(index);
			answer = datas.get(index + 1);
			addView();
			addAnswerView(true);
		} else {
			// At the end index stays past the list, so each later press beeps and shows the toast
			// again.
			play(R.raw.beep);
			Tools.showToastLong(this, "没有更多了！");
		}
	}

	private void play(int raw) {
		mp = MediaPlayer.create(this, raw);
		mp.start();
	}

}
