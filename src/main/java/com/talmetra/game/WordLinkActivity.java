/*
 * Runs a word-matching game where each word becomes one Chinese tile and one English tile that
 * share a pairing id, and the tiles are shuffled into a grid. The player clears the board by
 * tapping matching pairs. On create, intent extras decide whether the word data is read from a
 * cached JSON file under path or fetched over HTTP. That work runs on a worker thread while a
 * loading dialog shows, and the worker then posts a result to handler. handler either builds the
 * board through execute and initData or reports missing data and closes. When the last pair is
 * cleared, overed either closes after a toast or opens a result screen with timing extras.
 */
package com.talmetra.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.game.adapter.WordLinkAdapter;
import com.talmetra.game.model.ArgsBookMenu;
import com.talmetra.game.model.BookMenu;
import com.talmetra.game.model.LinkModel;
import com.talmetra.game.model.Word;
import com.talmetra.game.model.WordModel;
import com.talmetra.game.utils.FileTool;
import com.talmetra.game.utils.HTTPTool;
import com.talmetra.game.utils.Player;
import com.talmetra.game.utils.SoundPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 单词连连看
 */
public class WordLinkActivity extends GameBaseActivity {

	/**
	 * Marks that no book id was passed. In that mode data is fetched by download URL and cached,
	 * voices play from local files, and finishing opens a result screen.
	 */
	public static final int ID_DEFALULT = -1;

	private GridView grid;
	private WordLinkAdapter mWordLinkAdapter;

	/**
	 * Joined to path with no separator, so the cache file is path followed directly by this name.
	 */
	private String wordFilePath = "word.json";

	private TextView titleView;

	private String path;
	private String url;
	private String inf;
	private int bookId = ID_DEFALULT;

	/**
	 * A 1-based position into back.getMenus(), since execute reads get(index - 1). In the
	 * no-book-id mode getdata increments the intent value, so an intent index of 0 selects the
	 * first menu.
	 */
	private int index;
	/**
	 * Number of word pairs, fixed once initData runs.
	 */
	private int allCount;
	/**
	 * Pairs still on the board; the game ends when this reaches 0.
	 */
	private int virtualCount;

	/**
	 * Stays -1 until the first tap, so the timer starts then rather than when loading finishes.
	 */
	private long startTime = -1;

	/**
	 * Grid position of the selected tile, or -1 when none is selected; always kept in step with
	 * mSelectLinkModel.
	 */
	private int selectID = -1;
	private LinkModel mSelectLinkModel = null;

	private Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_word_link_layout);

		SoundPlayer.init(this);
		setUpViews();

		titleView.setText("单词连连看");

		gson = new Gson();
		getdata();
	}

	private void getdata() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		inf = intent.getStringExtra("interface");
		path = intent.getStringExtra("path");
		index = intent.getIntExtra("index", 0);
		bookId = intent.getIntExtra("id", ID_DEFALULT);
		if (ID_DEFALULT == bookId) {
			index++;
		}
		// The dialog is built in onCreateDialog and stays up until handler removes it on any
		// message.
		showDialog(DIALOG_REGISTER);
		new Thread(thread).start();
	}

	private void setUpViews() {
		grid = (GridView) findViewById(R.id.grid);
		titleView = (TextView) findViewById(R.id.titleText);
	}

	/**
	 * Message 0 builds the board, 1 reports missing data and finishes, and 2 just finishes. Every
	 * message first removes the loading dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeDialog(DIALOG_REGISTER);
			switch (msg.what) {
			case 0:
				execute();
				break;
			case 1:
				Toast.makeText(WordLinkActivity.this, "本单元无单词数据！", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				finish();
				break;
			}
		}
	};

	/**
	 * Written by the worker thread and read on the UI thread only after handler receives message
	 * 0.
	 */
	private ArgsBookMenu back;
	/**
	 * Caches the parsed menu by serializing back again, and only when no cache file exists yet.
	 */
	Runnable saveThread = new Runnable() {

		@Override
		public void run() {
			File file = new File(path + wordFilePath);
			if (!file.exists()) {
				try {
					FileTool.save(path, wordFilePath, gson.toJson(back));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * talk records that some text was obtained and work that it parsed with error code 0. A null
	 * or empty HTTP reply, an IO failure, bad JSON or a nonzero code all end in message 1.
	 */
	Runnable thread = new Runnable() {
		private String str;

		@Override
		public void run() {
			boolean talk = false;
			boolean work = false;

			File file = new File(path + wordFilePath);
			if (!file.exists()) {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The request names the book by id when one was given, otherwise by download URL.
				if (ID_DEFALULT != bookId) {
					params.add(new BasicNameValuePair("book_id", "" + bookId));
				} else {
					params.add(new BasicNameValuePair("download_url", url));
				}

				try {
					str = HTTPTool.getString(inf, params, 0);
					System.out.println(inf + "====" + bookId + "====" + "str" + str);
					if (str != null && !"".equals(str)) {
						talk = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					str = FileTool.read(path + wordFilePath);
					talk = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (talk) {
				try {
					back = gson.fromJson(str, new TypeToken<ArgsBookMenu>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					back = null;
				}
				if (back == null) {
					work = false;
				} else {
					if (back.getErrorCode() == 0) {
						work = true;
					} else {
						work = false;
					}
				}
			}

			if (work) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Checks back again, then takes the selected menu, whose word field holds a nested JSON array
	 * of words that needs a second parse. Any empty step sends message 1.
	 */
	private void execute() {
		if (back == null || back.getErrorCode() != 0) {
			handler.sendEmptyMessage(1);
		} else {
			if (back.getMenus() == null || back.getMenus().isEmpty()) {
				handler.sendEmptyMessage(1);
			} else {
				BookMenu menu = (BookMenu) back.getMenus().get(index - 1);
				String text = menu.getWord();
				if (text == null || "".equals(text)) {
					handler.sendEmptyMessage(1);
				} else {
					ArrayList<Word> words = gson.fromJson(text, new TypeToken<ArrayList<Word>>() {
					}.getType());
					initData(words);
					// Caching happens only in the no-book-id mode, and only after the board is
					// built.
					if (ID_DEFALULT == bookId) {
						new Thread(saveThread).start();
					}
				}
			}
		}
	}

	private void initData(ArrayList<Word> list) {
		List<WordModel> mLaLas = new ArrayList<WordModel>();
		if (list == null || list.isEmpty()) {
			handler.sendEmptyMessage(1);
		} else {
			for (int i = 0; i < list.size(); i++) {
				WordModel mLaLa = new WordModel();
				mLaLa.setEnText(list.get(i).getEnglish());
				mLaLa.setCnText(list.get(i).getChinese());
				mLaLas.add(mLaLa);
			}

			// For example, 3 words give allCount 3 and 6 tiles.
			allCount = mLaLas.size();
			virtualCount = allCount;

			List<LinkModel> mList = handleData(mLaLas);
			mWordLinkAdapter = new WordLinkAdapter(this, mList);
			grid.setAdapter(mWordLinkAdapter);

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					if (-1 == startTime) {
						startTime = System.currentTimeMillis();
					}

					LinkModel mCurrentModel = (LinkModel) adapterView.getItemAtPosition(position);

					// English tiles speak their text on every tap, including deselects and
					// matches.
					if (mCurrentModel.isEnglish()) {
						play(mCurrentModel.getmText());
					}

					// The first tap selects a tile and tapping it again deselects it. Tapping a
					// tile with the same desId hides both and decrements virtualCount; with 3
					// words, the third match takes it from 1 to 0 and calls overed. Any other tile
					// becomes the new selection and is drawn red.
					if (selectID == -1) {
						selectID = position;
						mSelectLinkModel = mCurrentModel;
						if (!mCurrentModel.isEnglish()) {
							SoundPlayer.playsound(R.raw.click);
						}
					} else {
						if (position == selectID) {
							selectID = -1;
							mSelectLinkModel = null;
						} else {
							if (mSelectLinkModel != null) {
								if (mSelectLinkModel.getDesId() == mCurrentModel.getDesId()) {
									selectID = -1;
									mSelectLinkModel.setVisual(false);
									mCurrentModel.setVisual(false);
									SoundPlayer.playsound(R.raw.game_match_ok);
									virtualCount--;
									if (virtualCount <= 0) {
										SoundPlayer.playsound(R.raw.get_achievement);
										overed();
									}
								} else {
									selectID = position;
									mSelectLinkModel = mCurrentModel;
									SoundPlayer.playsound(R.raw.result_wrong_random_2);
									TextView mTextView = (TextView) view.findViewById(R.id.text);
									mTextView.setBackgroundResource(R.drawable.game_round_color_fill_red);
									mTextView.setTextColor(Color.WHITE);
								}
							}
						}
					}

					// After each tap the current selection, possibly -1, is pushed to the adapter.
					resetItem(selectID);

				}
			});
		}

	}

	/**
	 * arg1 0 means what carries the selected position. The update is skipped while no adapter
	 * exists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				int partten = msg.what;
				if (mWordLinkAdapter != null) {
					mWordLinkAdapter.setSelectId(partten);
				}
				break;
			}
		}
	};

	/**
	 * Sends the field selectID with a 100 ms delay, so the adapter update lands after the click
	 * has been handled.
	 */
	private void resetItem(int selectID2) {
		Message mMessage = mHandler.obtainMessage();
		mMessage.arg1 = 0;
		mMessage.what = selectID;
		mHandler.sendMessageDelayed(mMessage, 100);
	}

	private void overed() {
		// The mode with a book id just shows a toast and closes after one second through message
		// 2.
		if (ID_DEFALULT != bookId) {
			Toast.makeText(this, "完成！", Toast.LENGTH_LONG).show();
			handler.sendEmptyMessageDelayed(2, 1000);
		} else {
			// Milliseconds are truncated, so 45900 ms gives total_time 45. With 9 words, pj_time
			// is then 5.0 seconds per pair.
			int totaltime = (int) ((System.currentTimeMillis() - startTime) / 1000);
			Intent intent = new Intent();
			intent.setAction("action.gameresult");
			intent.putExtra("total_time", totaltime);
			intent.putExtra("pj_time", totaltime * 1.0 / allCount);
			intent.putExtra("url", url);
			intent.putExtra("interface", inf);
			intent.putExtra("path", path);
			// Undoes the increment from getdata, returning the index as it was received.
			intent.putExtra("index", index - 1);
			startActivity(intent);
			finish();
		}
	}

	// 判定播放方式
	private void play(final String voice) {
		// Spaces become %20 for both the local path and the URL, e.g. "ice cream" becomes
		// "ice%20cream.mp3".
		final String newvoice = voice.replaceAll(" ", "%20");
		if (ID_DEFALULT == bookId) {
			Player.newInstance().play(path + "voice/" + newvoice + ".mp3");
		} else {
			// Remote playback runs on its own thread, while local files are played directly.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Player.newInstance().play("http://d.wordgame.example/iphone/tch/en_book/" + bookId + "/voice/" + newvoice + ".mp3");
				}
			}).start();
		}
	}

	// 数据处理
	private List<LinkModel> handleData(List<WordModel> mLaLas) {
		// Word i yields two tiles with desId i, so 3 words give ids 0,0,1,1,2,2 before shuffling.
		// Matching compares only desId.
		List<LinkModel> mList = new ArrayList<LinkModel>();
		Random random = new Random();
		int count = mLaLas.size();
		for (int i = 0; i < count; i++) {
			WordModel mCurrentModel = mLaLas.get(i);
			LinkModel mLinkModel = new LinkModel();
			mLinkModel.setDesId(i);
			mLinkModel.setmText(mCurrentModel.getCnText());
			mLinkModel.setEnglish(false);
			mList.add(mLinkModel);

			mLinkModel = new LinkModel();
			mLinkModel.setDesId(i);
			mLinkModel.setmText(mCurrentModel.getEnText());
			mLinkModel.setEnglish(true);
			mList.add(mLinkModel);
		}
		Collections.shuffle(mList);
		return mList;
	}

	/**
	 * Id used with showDialog, removeDialog and onCreateDialog for the loading dialog.
	 */
	private static final int DIALOG_REGISTER = 1;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_REGISTER: {
			return makeRegisterDialog();
		}
		default:
			return super.onCreateDialog(id, args);
		}
	}

	/**
	 * Not cancelable, so the back key cannot dismiss it and it stays until handler removes it.
	 */
	public Dialog makeRegisterDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog);
		View layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView loadingText = (TextView) layout.findViewById(R.id.dialog_text);
		loadingText.setText("数据加载中...");
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		return dialog;
	}
}
