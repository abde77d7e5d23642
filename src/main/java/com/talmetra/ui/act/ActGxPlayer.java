/*
 * Plays one chapter's audio while showing its timed text, keeping the sentence on screen in step
 * with playback. loadData fetches a text file over HTTP, and the response handler parses its lines
 * into GxTxt entries in datas. When the request ends, startPlay streams the audio on a worker
 * thread through Player. Player reports time, duration and completion back through the listener
 * methods, which move the field current forward and redraw the previous, current and next text.
 * The seek bar, and the previous and next buttons that swap menu within menus and reload, also
 * reset that index.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.GxMenu;
import com.talmetra.ui.data.GxTxt;
import com.talmetra.ui.data.Player;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

public class ActGxPlayer extends Activity implements Player.OnStateChangeListener {

	private SeekBar seekBar;

	private TextView preContent;
	private TextView currentContent;
	private TextView currentDescription;
	private TextView nextContent;
	private TextView progressTxt;
	private TextView progressLength;

	private Player player;
	private TextView title;
	/**
	 * The chapter being shown; the previous and next buttons replace it with the entry of menus at
	 * menuPosition.
	 */
	private GxMenu menu;
	private ImageView pause;
	private int menuPosition;
	private ArrayList<GxMenu> menus;
	private String bookName;
	/**
	 * True from the moment a request is issued until onFinish; while it is set, the previous and
	 * next buttons do nothing.
	 */
	private boolean loading;
	/**
	 * Set in onDestroy so that a request finishing after the screen is gone does not start
	 * playback.
	 */
	private boolean destroyed;

	/**
	 * Parsed sentences of the current chapter in file order; current indexes into this list.
	 */
	private ArrayList<GxTxt> datas = new ArrayList<GxTxt>();
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_gx_player);

		bookName = getIntent().getStringExtra("book_name");
		menuPosition = getIntent().getIntExtra("position", 0);
		menus = (ArrayList<GxMenu>) getIntent().getSerializableExtra("datas");
		menu = (GxMenu) getIntent().getSerializableExtra("menu");

		setupView();
		initData();
	}

	private void initData() {
		title.setText(menu.getName());
		// Old sentences are cleared before the new request so they are not mixed with the next
		// chapter's lines.
		datas.clear();
		loadData();
	}

	private void setupView() {
		findViewById(R.id.content_back).setOnClickListener(clicked);
		title = ((TextView) findViewById(R.id.title));
		title.setText(menu.getName());
		preContent = ((TextView) findViewById(R.id.pre_content));
		preContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		currentContent = ((TextView) findViewById(R.id.current_content));
		currentDescription = ((TextView) findViewById(R.id.current_description));
		nextContent = ((TextView) findViewById(R.id.next_content));
		progressTxt = ((TextView) findViewById(R.id.progress_txt));
		progressLength = ((TextView) findViewById(R.id.progress_length));
		seekBar = ((SeekBar) findViewById(R.id.progress));
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		findViewById(R.id.pre).setOnClickListener(clicked);
		pause = ((ImageView) findViewById(R.id.pause));
		pause.setOnClickListener(clicked);
		findViewById(R.id.next).setOnClickListener(clicked);
	}

	private void loadData() {
		// When menu is null, the request goes out with this empty path.
		String resPath = "";
		if (menu != null) {
			String content = menu.getContent();
			resPath = content;
			// A non-empty content path is appended to the media host; otherwise the text path is
			// built from the menu id under a fixed folder.
			if (StringUtils.isNotEmpty(resPath)) {
				resPath = "http://d.media-host.example" + content;
			} else {
				resPath = "http://d.media-host.example" + "/iphone/res/XB/Ancient_Chinese/txt/" + menu.getId() + ".txt";
			}
		}

		loading = true;
		BaseHttp.client().get(resPath, handler);
	}

	private void loadSucess() {
		gotoSentence(current);
	}

	private void startPlay() {
		// Resets to the first sentence and shows it before audio starts; a single Player is
		// created once and reused across chapters.
		current = 0;
		seekBar.setProgress(0);
		gotoSentence(current);
		if (player == null) {
			player = new Player(seekBar, this);
		}

		// playUrl runs off the main thread, and spaces in the voice path are encoded as %20 so the
		// URL stays well formed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				player.playUrl("http://d.media-host.example" + menu.getVoice().replaceAll(" ", "%20"));
			}
		}).start();
	}

	public void onTimeChange(int time) {
		// Converts milliseconds to whole seconds, so 65400 ms gives 65, shown as "01:05". The next
		// entry's getTime is compared against this value, and at most one sentence advances per
		// call.
		int src = time / 1000;
		progressTxt.setText(convertTimeToText(src));
		if (datas.size() > 1 && current < datas.size() - 1) {
			if (src >= datas.get(current + 1).getTime()) {
				nextCentence();
			}
		}
	}

	public void onReceivedDuration(int duration) {
		int dest = duration / 1000;
		progressLength.setText(convertTimeToText(dest));
	}

	public void onCompletion() {
		// When the audio ends, playback restarts from the first sentence, so the chapter loops.
		current = 0;
		seekBar.setProgress(0);
		gotoSentence(0);
		startPlay();
	}

	/**
	 * Formats seconds as zero-padded mm:ss. For example, 125 gives "02:05"; minutes do not wrap,
	 * so 3600 gives "60:00".
	 */
	private String convertTimeToText(int src) {
		int m = src / 60;
		int s = src % 60;
		String mm = "";
		String ss = "";
		if (m < 10) {
			mm = "0" + m + ":";
		} else {
			mm = m + ":";
		}

		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = s + "";
		}
		return mm + ss;
	}

	public void nextCentence() {
		current++;
		gotoSentence(current);
	}

	private void gotoSentence(int index) {
		// Splits datas around index: earlier entries go to the scrolling preContent, the entry at
		// index fills the current and description views, and later entries go to nextContent, one
		// per line. The local current shadows the field.
		StringBuffer pre = new StringBuffer();
		StringBuffer next = new StringBuffer();
		String current = "";
		String description = "";

		for (int j = 0; j < datas.size(); j++) {
			GxTxt gxTxt = datas.get(j);
			if (j < index) {
				pre.append(gxTxt.getContent() + "\n");
			} else if (j == index) {
				current = gxTxt.getContent();
				description = gxTxt.getDescription();
			} else {
				next.append(gxTxt.getContent() + "\n");
			}
		}

		String pre_str = pre.toString();
		// Drops the single trailing newline so the previous block does not end with an empty line.
		if (pre_str.contains("\n")) {
			pre_str = pre_str.substring(0, pre_str.length() - 1);
		}

		preContent.setText(pre_str);
		// Empty text leaves the view unchanged, so when the index is past the end, the text
		// already shown there (such as the onFailure message) stays visible.
		if (!StringUtils.isEmpty(current)) {
			currentContent.setText(current);
		}
		if (StringUtils.isEmpty(description)) {
			currentDescription.setVisibility(View.GONE);
		} else {
			currentDescription.setVisibility(View.VISIBLE);
		}
		currentDescription.setText(description);
		nextContent.setText(next.toString());
	}

	/**
	 * Returns the entry just before the first one whose time is at or past the given second. With
	 * times 0, 5, 12 and time 7, it returns 1. With no such entry it returns the last index, or 0
	 * for an empty list, and it returns -1 when the first entry already qualifies.
	 */
	private int findIndexByTime(int time) {
		int last = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getTime() >= time) {
				return i - 1;
			}
			last = i;
		}
		return last;
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target position in milliseconds; it is recorded while dragging and applied only when the
		 * touch ends.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (player != null && player.mediaPlayer != null) {
				// Maps bar progress to milliseconds: with max 100, progress 25 and a duration of
				// 200000, this gives 50000.
				this.progress = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (player == null || player.mediaPlayer == null) {
				return;
			}
			player.mediaPlayer.seekTo(progress);
			if (!datas.isEmpty()) {
				// After seeking, the sentence index is recomputed from the player's actual
				// position in seconds instead of being stepped forward.
				current = findIndexByTime(player.mediaPlayer.getCurrentPosition() / 1000);
				gotoSentence(current);
			}
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (player != null) {
			player.stop();
		}
		super.onDestroy();
	}

	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_back) {
				finish();
			} else if (loading && (id == R.id.pre || id == R.id.next)) {
				// A text load is still pending; the tap is ignored until it finishes.
			} else if (id == R.id.pre) {
				// Moves one chapter back within menus and reloads; at the first chapter, or
				// without a list, it shows a toast instead.
				if (menus != null && !menus.isEmpty() && menuPosition > 0) {
					menuPosition--;
					menu = menus.get(menuPosition);
					initData();
				} else {
					Tools.showToastLong(ActGxPlayer.this, "已经是一首！");
				}
			} else if (id == R.id.pause && player != null && player.mediaPlayer != null) {
				// Toggles playback and swaps the button image to match the new state.
				if (player.mediaPlayer.isPlaying()) {
					player.pause();
					pause.setImageResource(R.drawable.gx_player_btn_start);
				} else {
					player.start();
					pause.setImageResource(R.drawable.gx_player_pause_alive);
				}
			} else if (id == R.id.next) {
				// Moves one chapter forward within menus and reloads; at the last chapter it shows
				// a toast instead.
				if (menus != null && !menus.isEmpty() && menuPosition < (menus.size() - 1)) {
					menuPosition++;
					menu = menus.get(menuPosition);
					initData();
				} else {
					Tools.showToastLong(ActGxPlayer.this, "已经是最后一首！");
				}
			}
		}
	};

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			// onFinish runs after both success and failure, so startPlay is reached even when the
			// text could not be loaded.
			loading = false;
			if (!destroyed) {
				startPlay();
			}
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String resPonse) {
			// Only a 200 response is parsed; lines are split on CRLF, and any line without "|" is
			// skipped.
			if (statusCode == 200) {
				if (resPonse != null) {
					// each line: time|content[|description]
					String lines[] = resPonse.split("\r\n");
					for (int i = 0; lines != null && i < lines.length; i++) {
						if (lines[i].contains("|")) {
							String str[] = lines[i].split("\\|");
							GxTxt t = new GxTxt();
							t.setStrTime(str[0]);
							t.setContent(str[1]);
							// Only a line with exactly three fields gets a description.
							if (str.length == 3) {
								t.setDescription(str[2]);
							}
							datas.add(t);
						}
					}
					// Shows the sentence at the current index; startPlay, called from onFinish,
					// then resets it to 0.
					loadSucess();
				}
			}
			super.onSuccess(statusCode, headers, resPonse);
		}

		@Override
		public void onFailure(Throwable error) {
			// This message stays on screen because gotoSentence does not overwrite the current
			// view with empty content.
			currentContent.setText("未加载到内容！");
			super.onFailure(error);
		}
	};

}
