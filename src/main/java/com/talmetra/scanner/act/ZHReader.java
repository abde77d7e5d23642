/*
 * Screen for reading a chapter aloud one sentence at a time, recording the reader and, when a
 * network is up, scoring each take with a speech evaluator. onCreate sets up the evaluator and
 * views, then fetches the chapter as JSON; the response handler parses it into a Chapter, and
 * initData cuts its paragraphs into short Item sentences and shows the first. Pressing and holding
 * the button records a take, and releasing it stores the take in the voices list, either right
 * away when offline or in the evaluator's onResult with a score. The list adapter draws one row
 * per take of the current sentence, and setItem empties that list whenever the sentence changes.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.talmetra.android.lib.R;
import com.talmetra.game.utils.Player;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Page;
import com.talmetra.scanner.model.Paragraph;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.StudyItemViewBak;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ZHReader extends Activity {

	/**
	 * Base URL for sentence audio; the response handler appends the chapter's path to it once the
	 * chapter loads, and each Item's voice URL is this value plus the paragraph's voice name.
	 */
	public String path = "http://d.example";
	private TextView content_zh;
	private ImageView voice_zh;// 原声
	private Button btn;
	private ListView list;
	private Recorder recorder;
	/**
	 * Message code posted 500 ms after an offline recording ends, so that the handler releases the
	 * recorder.
	 */
	private final static int DELAY = 1;// 延迟释放录音

	private ArrayList<Item> items;
	private int index;
	private Item item;
	private Chapter chapter;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				if (recorder != null)
					recorder.release();
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.reader_back) {
				ZHReader.this.finish();
			} else if (id == R.id.reader_voice_zh) {
				Player.newInstance().play(item.voice);
			} else if (id == R.id.reader_btn_next) {
				// The index is incremented before the bounds check, so a press on the last
				// sentence leaves it past the end and only shows the tip.
				index++;
				if (index >= items.size()) {
					showTip("已经是最后一句！");
				} else {
					setItem();
				}
			}
		}
	};
	private long time;
	private String voicePath;
	private String base_path;

	// 存储提示音的资源id
	private HashMap<Integer, Integer> soundMap;
	private SoundPool soundPool;

	/**
	 * Chosen on each press: 0 when offline, so a plain Recorder captures audio; 1 when online, so
	 * the evaluator captures and scores it. The release branch uses it to stop the right one.
	 */
	private int state = 0;// 0：仅录音，1：在线测评

	/**
	 * Press starts a take and release ends it; the listener returns false for every event.
	 */
	View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Takes are named by how many the current sentence already has, so its third take is
			// written to base_path/2.mp3.
			voicePath = base_path + "/" + voices.size() + ".mp3";
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showDialog(DIALOG_RECORDING, null);
				time = System.currentTimeMillis();
				// With no connection the take is recorded with no score, and break skips the
				// evaluator setup below.
				if (!isNetworkAvailable(ZHReader.this)) {// 网络异常
					Tools.showToastShort(ZHReader.this, "网络异常，无法测评！");
					state = 0;
					recorder = Recorder.newInstance();
					recorder.start(voicePath);
					break;
				}
				// 网络正常
				state = 1;// 在线测评
				setParams(voicePath);
				// The evaluator scores against the current sentence's text and reports to
				// mEvaluatorListener.
				mIse.startEvaluating(item.text, null, mEvaluatorListener);
				break;
			case MotionEvent.ACTION_UP:
				dismissDialog(DIALOG_RECORDING);
				voiceLenght = System.currentTimeMillis() - time;
				// Takes under 800 ms are thrown away: the evaluator is cancelled or the recorder
				// released, and nothing is added to the list.
				if (voiceLenght < 800) {// 小于0.8s，作废
					if (state > 0) {
						mIse.cancel();
					} else if (recorder != null) {
						recorder.release();
					}
					return false;
				}
				if (state > 0) {// 测评状态，停止测评
					// Stopping the evaluator makes it deliver a final result, and onResult adds
					// the take to the list.
					if (mIse.isEvaluating()) {
						mIse.stopEvaluating();
					}
				} else {
					// Offline takes are listed at once with a fixed "未知" score, then the adapter
					// is reset and the list scrolls to the end.
					voices.add(new Voice(voicePath, voiceLenght, "未知"));
					list.setAdapter(adapter);
					list.setSelection(voices.size());
					handler.sendEmptyMessageDelayed(DELAY, 500);
				}
				break;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_chplayer_reader);
		// The speech utility must be created before createEvaluator two lines below.
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		base_path = FileTool.getDir(this, "/.resource_not_delete");
		mIse = SpeechEvaluator.createEvaluator(this, null); // 获取语音测评对象
		url = getIntent().getStringExtra("url");
		// Both this rewrite and the one in loadData turn the incoming url's tp value into tp=1
		// before it is fetched.
		url = url.replace("tp=17", "tp=1");
		// voices is created here because the touch listener reads voices.size() on every event.
		voices = new ArrayList<Voice>();
		setupView();
		Player.newInstance().finish();
		loadData();
		init();
	}

	private void setupView() {
		findViewById(R.id.reader_back).setOnClickListener(click);
		content_zh = (TextView) findViewById(R.id.reader_content_zh);
		voice_zh = (ImageView) findViewById(R.id.reader_voice_zh);
		btn = (Button) findViewById(R.id.reader_btn);
		btn.setOnTouchListener(touch);
		list = (ListView) findViewById(R.id.reader_list);
		findViewById(R.id.reader_btn_next).setOnClickListener(click);
		voice_zh.setOnClickListener(click);
	}

	/**
	 * Flattens the chapter's pages and paragraphs into the items list in reading order, then shows
	 * the item at index, which is 0 on first load.
	 */
	private void initData() {
		items = new ArrayList<Item>();
		ArrayList<String> list;
		for (int i = 0; i < chapter.getPages().size(); i++) {
			Page page = chapter.getPages().get(i);
			for (int j = 0; j < page.getParagraphs().size(); j++) {
				Paragraph paragraph = page.getParagraphs().get(j);
				String content = paragraph.getContent();
				// Paragraphs under 50 characters become one item; longer ones are split into
				// sentences, and every piece shares the paragraph's audio URL.
				if (content.length() < 50) {
					Item item = new Item();
					item.text = content;
					item.voice = path + paragraph.getVoice();
					items.add(item);
				} else {
					list = filterPunctuation(content);
					for (String str : list) {
						Item item = new Item();
						item.text = str;
						item.voice = path + paragraph.getVoice();
						items.add(item);
					}
				}
			}
		}
		setItem();
	}

	private String regEx = "##";

	/*
	 * 按句末标点切分长段落
	 */
	private ArrayList<String> filterPunctuation(String content) {
		// Splits a paragraph into sentences. ASCII ! and ? are first made full-width, then "##" is
		// appended after each sentence mark and the text is split on it. For example "你好。再见！"
		// becomes "你好。##再见！##" and then the pieces "你好。" and "再见！".
		ArrayList<String> list = new ArrayList<String>();
		content = content.replace("!", "！");
		content = content.replace("?", "？");
		content = content.replace("。", "。" + regEx);
		content = content.replace("！", "！" + regEx);
		content = content.replace("？", "？" + regEx);
		content = content.replace("……", "……" + regEx);
		content = content.replace("；", "；" + regEx);
		String[] texts = content.split(regEx);
		// Pieces of 50 or more characters are halved by checkSize, and pieces of two characters or
		// fewer are dropped.
		for (String str : texts) {// 要限制长度
			if (str.length() >= 50) {// 需要再切分
				list.addAll(checkSize(str));
			} else if (str.length() > 2) {
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Splits a long sentence after each comma or enumeration comma and joins the pieces back into
	 * two halves, each piece keeping its trailing mark. With 5 pieces, 5/2 = 2 go to the first
	 * half and 3 to the second.
	 */
	private ArrayList<String> checkSize(String str) {
		ArrayList<String> list = new ArrayList<String>();
		str = str.replace(",", "，");
		str = str.replace("，", "，" + regEx);
		str = str.replace("、", "、" + regEx);
		String[] arrays = str.split(regEx);
		StringBuilder bulider = new StringBuilder();
		for (int i = 0; i < arrays.length / 2; i++) {
			bulider.append(arrays[i]);
		}
		list.add(bulider.toString());
		bulider = new StringBuilder();
		for (int i = arrays.length / 2; i < arrays.length; i++) {
			bulider.append(arrays[i]);
		}
		list.add(bulider.toString());
		return list;
	}

	/**
	 * Shows the sentence at index and swaps in an empty voices list, so takes from the previous
	 * sentence leave the list.
	 */
	private void setItem() {
		item = items.get(index);
		content_zh.setText(item.text);
		voices = new ArrayList<ZHReader.Voice>();
		list.setAdapter(adapter);
	}

	public static final int DIALOG = 1;
	public static final int DIALOG_LOADING = 2;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return onCreateDialog(id);
	}

	/**
	 * Has the same value as DIALOG, so showDialog(DIALOG_RECORDING) builds the recording dialog
	 * through makeDialog.
	 */
	private static final int DIALOG_RECORDING = 1;
	private SpeechEvaluator mIse;

	/**
	 * Builds the recording dialog with a looping animation; the dismiss listener stops it when the
	 * dialog closes.
	 */
	private Dialog makeDialog() {
		LayoutInflater li = getLayoutInflater();
		View layout = li.inflate(R.layout.recording, null);
		ImageView image = (ImageView) layout.findViewById(R.id.recording);
		final AnimationDrawable ad = (AnimationDrawable) image.getDrawable();
		ad.setOneShot(false);
		ad.start();
		Dialog builder = new Dialog(this, R.style.dialog_no_background);
		builder.setContentView(layout);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
			}
		});
		return builder;
	}

	/**
	 * Loads the six feedback sounds into a pool of up to ten streams and maps keys 0 to 5 to the
	 * pool's sound ids for play().
	 */
	private void init() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(0, soundPool.load(this, R.raw.sound1, 1));
		soundMap.put(1, soundPool.load(this, R.raw.sound2, 1));
		soundMap.put(2, soundPool.load(this, R.raw.sound3, 1));
		soundMap.put(3, soundPool.load(this, R.raw.sound4, 1));
		soundMap.put(4, soundPool.load(this, R.raw.sound5, 1));
		soundMap.put(5, soundPool.load(this, R.raw.sound6, 1));
	}

	private void play(int key) {
		soundPool.play(soundMap.get(key), 1.0f, 1.0f, 0, 0, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Releases the shared recorder and stops playback when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}

	/**
	 * Maps a score to a feedback sound key: above 85 is 0, 76 to 85 is 5, 69 to 75 keeps the
	 * default 3, and 68 or below is 2.
	 */
	private void setRating(int score) {
		int key = 3;
		if (score > 85) {
			key = 0;
		} else if (score <= 85 && score > 75) {
			key = 5;
		} else if (score <= 75 && score > 68) {

		} else if (score <= 68) {
			key = 2;
		}
		play(key);
	}

	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			Tools.showToastLong(this, str);
		}
	}

	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the final result chunk is handled, so each take is added once.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());
				String resultString = result.getResultString();
				int score = 0;
				String s = "";
				if (!TextUtils.isEmpty(resultString)) {
					Result mresult = new XmlResultParser()
							.parse(resultString);
					// The parsed total is scaled by 20, and any distance below 85 is tripled. A
					// total of 4.0 gives 80, 5 below 85, so the score becomes 85 − 15 = 70. Scores
					// under 57 go below zero and are clamped to 0.
					score = (int) (mresult.total_score * 20);
					if (score < 85) {
						int x = 85 - score;
						score = (85 - x * 3);
					}
					if (score < 0) {
						score = 0;
					}
					setRating(score);
					s = score + "分";
				}
				// If the result string is empty, the take is still listed with an empty score and
				// no sound plays.
				voices.add(new Voice(voicePath, voiceLenght, s));
				list.setAdapter(adapter);
				list.setSelection(voices.size());
			}
		}

		@Override
		public void onBeginOfSpeech() {
			Log.d(TAG, "evaluator begin");

		}

		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "evaluator stoped");

		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle data) {
		}

		@Override
		public void onError(SpeechError error) {
			if (error != null) {
				showTip(error.getPlainDescription(true));
			}
		}
	};

	/**
	 * Sets the evaluator for Chinese sentence reading with complete results, and has it save the
	 * captured audio to the given path so the take can be replayed and shared later.
	 */
	private void setParams(String path) {
		mIse.setParameter("language", "zh_cn");
		mIse.setParameter("category", "read_sentence");
		mIse.setParameter("text_encoding", "utf-8");
		mIse.setParameter("vad_bos", "5000");
		mIse.setParameter("vad_eos", "1800");
		mIse.setParameter("speech_timeout", "-1");
		mIse.setParameter("result_level", "complete");
		mIse.setParameter("audio_format", "wav");
		mIse.setParameter("ise_audio_path", path);
	}

	/**
	 * Returns true only when an active network exists, is connected and reports the CONNECTED
	 * state.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()
					&& info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	String TAG = "PlayerReader";
	private long voiceLenght;

	private void loadData() {
		url = url.replace("tp=19", "tp=1");
		BaseHttp.client().get(url, asynchandler);
	}

	private String url;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG:
			return makeDialog();
		case DIALOG_LOADING:
			return makeLoadingDialog();
		}
		return null;
	}

	private Dialog makeLoadingDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Shows the loading dialog while the chapter request runs and removes it when the request
	 * finishes or fails.
	 */
	AsyncHttpResponseHandler asynchandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_LOADING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LOADING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A body of exactly "1", a non-200 status, or JSON that cannot be parsed all lead to
			// the failure toast.
			if (statusCode == 200 && content != null && !"1".equals(content)) {
				Gson gson = new Gson();
				Chapter parsed = null;
				try {
					parsed = gson.fromJson(content, new TypeToken<Chapter>() {
					}.getType());
				} catch (JsonParseException e) {
				}
				if (parsed != null) {
					chapter = parsed;
					// The chapter's path must be appended before initData, which builds every
					// item's audio URL from it.
					path += chapter.getPath();
					initData();
				} else {
					Tools.showToastShort(ZHReader.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(ZHReader.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LOADING);
			Tools.showToastShort(ZHReader.this, "加载失败！");
			super.onFailure(error);
		}
	};

	class ViewHolder {
		private LinearLayout icon;
		private ImageView playIcon;
		private View send;
		// 分数
		private TextView score;
		private TextView lenght;
	}

	private ArrayList<Voice> voices;

	/**
	 * One recorded take of the current sentence: file path, length in milliseconds and score text.
	 */
	class Voice {
		public String path;
		public long length;
		public String score;

		public Voice(String path, long length, String score) {
			this.path = path;
			this.length = length;
			this.score = score;
		}
	}

	/**
	 * One row per take. The row's bubble width grows with its length, a tap plays it with an
	 * animated icon, and the send button or a long press shares the file if it exists.
	 */
	@SuppressLint("ViewHolder")
	BaseAdapter adapter = new BaseAdapter() {
		private AnimationDrawable ad;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.reader_item_view, null);
				holder.icon = (LinearLayout) convertView
						.findViewById(R.id.reader_text_target);
				holder.playIcon = (ImageView) holder.icon
						.findViewById(R.id.reader_icon);
				holder.send = convertView.findViewById(R.id.send);
				holder.lenght = (TextView) convertView
						.findViewById(R.id.reader_text_target_length);
				holder.score = (TextView) convertView
						.findViewById(R.id.read_score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// Lengths are whole seconds: under 1 shows as 1, and up to 2 leaves the width as is.
			// From 3 to 19 the width is 120 + 5·(s − 2) dp, so 10 s gives 160 dp, and 20 s or more
			// is capped at 240 dp.
			int lenght = (int) (voices.get(position).length / 1000);
			if (lenght <= 2) {
				if (lenght < 1) {
					lenght = 1;
				}
			} else {
				if (lenght < 20) {
					params.width = Tools.dip2px(ZHReader.this, 120 + 5
							* (lenght - 2));

				} else {
					params.width = Tools.dip2px(ZHReader.this, 240);
				}
			}
			holder.score.setText(voices.get(position).score);
			final ImageView icon = holder.playIcon;
			holder.icon.setLayoutParams(params);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					icon.setImageResource(R.drawable.play_anim);
					start(icon);
					Player player = Player.newInstance();
					// When playback completes, the shared animation is stopped and the static icon
					// is restored.
					player.registerListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (ad != null && ad.isRunning()) {
								ad.stop();
								icon.setImageResource(R.drawable.reader_volume);
							}
						}
					});
					player.play(voices.get(position).path);
				}
			});
			holder.send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ZHReader.this, file);
					}
				}
			});
			holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ZHReader.this, file);
					}
					return false;
				}
			});
			holder.lenght.setText(lenght + "\"");
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return voices.get(position);
		}

		@Override
		public int getCount() {
			return voices.size();
		}

		// Only one row animates at a time: any running animation is stopped before the tapped
		// icon's animation is stored in ad and started.
		private void start(ImageView icon) {
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			ad = (AnimationDrawable) icon.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}
	};

	/**
	 * One sentence to read: its text and the URL of its paragraph's audio.
	 */
	class Item {
		String text;
		String voice;
		StudyItemViewBak view;
	}
}
