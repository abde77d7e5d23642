/*
 * Runs a word-reading exercise: it shows the current word and its phonetic notation, and the user
 * holds a button to record themselves saying it. When a network is available the speech evaluator
 * records to a file and returns a score, which is rescaled and mapped to a feedback sound;
 * otherwise a local Recorder saves the audio and the entry is scored "未知". The touch listener
 * stores voicePath, voiceLenght and state, and the evaluator's final-result callback later reads
 * them to add an entry. The voices list is shared by the touch listener, the evaluator listener
 * and the list adapter, which draws one row per recording with replay and share actions.
 */
package net.talmetra.wordlearn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.talmetra.android.lib.R;
import com.talmetra.game.utils.Player;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.talmetra.wordlearn.model.Word;

/**
 * 识读-看词答音
 */
public class ReadActivity extends BaseActivity {
	/**
	 * Set from FlashWordMainActivity.mCurrentWord in initWidget, which reads it straight away, so
	 * that word must be set before this activity starts.
	 */
	private Word mWord;
	/** 录音机 */
	private Recorder mRecorder, recorder;
	/** 对话框 */
	private final static int DIALOG_RECORDING = 1;
	/**
	 * Shares the value 1 with DIALOG_RECORDING; onCreateDialog builds only the recording and
	 * loading dialogs.
	 */
	public static final int DIALOG = 1;
	public static final int DIALOG_LOADING = 2;
	/**
	 * The Handler's message code for releasing the offline recorder, posted 500 ms after the
	 * button is let go.
	 */
	private static final int DELAY = 1;
	/** 识别对象 */
	private SpeechEvaluator mIse;
	/**
	 * Directory for recording files, which are named by their index in voices.
	 */
	private String base_path;

	/**
	 * The speech utility is set up before the evaluator is created, and both exist before
	 * initWidget attaches the touch listener that calls the evaluator.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_word_activity_read);

		// 初始化语音服务
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

		// 录音保存目录
		base_path = FileTool.getDir(this, "/.resource_not_delete");
		// 创建评测对象
		mIse = SpeechEvaluator.createEvaluator(this, null);
		initWidget();
		initSound();
	}

	private int index;

	/**
	 * Handles only DELAY, releasing the offline recorder if one was created.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				if (recorder != null) {
					recorder.release();
				}
				break;
			}
		}
	};

	@Override
	public void initWidget() {
		// Created before the adapter is attached, because getCount reads voices.size().
		voices = new ArrayList<ReadActivity.Voice>();
		mWord = FlashWordMainActivity.mCurrentWord;
		findViewById(R.id.btn_read_view_back)
				.setOnClickListener(this);
		findViewById(R.id.btn_readview_quick_memory)
				.setOnClickListener(this);
		findViewById(R.id.btn_readview_listen)
				.setOnClickListener(this);
		findViewById(R.id.img_read).setOnClickListener(this);
		TextView word = (TextView) findViewById(R.id.tv_readview_word);
		word.setText(mWord.getWord());
		TextView text = (TextView) findViewById(R.id.tv_readview_soundmark);
		text.setText(mWord.getSoundmark());

		list = (ListView) findViewById(R.id.listview_voices);

		// adapter is a field initializer, so it already exists when initWidget runs.
		list.setAdapter(adapter);
		// 按住录音
		((View) findViewById(R.id.start_read))
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Recomputed on every touch event from the current list size. For example,
						// with two saved entries the next recording goes to base_path + "/2.mp3".
						// Short presses add no entry, so the next recording reuses the same name.
						voicePath = base_path + "/" + voices.size() + ".mp3";
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {
							showDialog(DIALOG_RECORDING);
							// 开始识读
							time = System.currentTimeMillis();
							// state records which branch ran (1 means evaluator, 0 means local
							// recorder), and ACTION_UP reads it to decide how to stop.
							if (isNetworkAvailable(ReadActivity.this)) {
								state = 1;
								// The parameters, including the audio save path, must be set
								// before startEvaluating.
								setParams(voicePath);
								mIse.startEvaluating("[word]\n"
										+ mWord.getWord(), null,
										mEvaluatorListener);
							} else {
								state = 0;
								Tools.showToastShort(ReadActivity.this,
										"网络异常，无法测评！");
								// Offline path: the audio is only recorded, and no score is
								// possible.
								recorder = Recorder.newInstance();
								recorder.start(voicePath);
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							dismissDialog(DIALOG_RECORDING);
							// Presses shorter than 800 ms are ignored: no list entry is added, and
							// the recorder is released or the evaluator cancelled.
							voiceLenght = System.currentTimeMillis() - time;
							if (voiceLenght<800) {
								if (state == 0) {
									recorder.release();
								} else if (mIse.isEvaluating()) {
									mIse.cancel();
								}
								return false;
							}
							// Evaluator branch: no entry is added here; onResult adds it when the
							// final result arrives.
							if (state > 0) {
								// 停止评测
								if (mIse.isEvaluating()) {
									mIse.stopEvaluating();
								}
							} else {
								// Offline branch: the entry is added at once, using the measured
								// press length and the score text "未知".
								voices.add(new Voice(voicePath, voiceLenght,
										"未知"));
								// Resetting the adapter redraws the list, and selecting
								// voices.size() scrolls toward the newest entry.
								list.setAdapter(adapter);
								list.setSelection(voices.size());
								// 延时释放录音机
								handler.sendEmptyMessageDelayed(DELAY, 500);
							}
							break;

						}
						}
						return false;
					}
				});
	}

	private String voicePath;
	private long time;
	private long voiceLenght;

	private int state = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_RECORDING: {
			return makeDialog();
		}
		case DIALOG_LOADING: {
			return makeLoadingDialog();
		}
		}
		return null;
	}

	private boolean init = true;

	/**
	 * A plain progress dialog with a fixed "正在加载..." label.
	 */
	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("正在加载...");
		dialog.setContentView(view);
		return dialog;

	}

	private AnimationDrawable mAnimationDrawable;

	/**
	 * The recording layout's image drawable must be an AnimationDrawable or the cast fails. The
	 * animation loops until the dismiss listener stops it.
	 */
	private Dialog makeDialog() {
		View view = getLayoutInflater().inflate(R.layout.recording, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.recording);
		final AnimationDrawable ad = (AnimationDrawable) mImageView
				.getDrawable();
		ad.setOneShot(false);
		ad.start();
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
			}
		});
		return dialog;
	}

	/**
	 * Back finishes the activity, listen plays the word's voice URL through mPlayer, and quick
	 * memory opens FlashMemoryActivity.
	 */
	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_read_view_back) {
			finish();
		} else if (id == R.id.btn_readview_listen) {
			mPlayer.playUrl(mWord.getVoice(), false);
		} else if (id == R.id.btn_readview_quick_memory) {
			startActivity(new Intent(ReadActivity.this,
					FlashMemoryActivity.class));
		}
	}

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;

	/**
	 * Loads six feedback sounds under keys 0 to 5 into a pool that can play up to 10 streams at
	 * once on the music stream.
	 */
	private void initSound() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(0, soundPool.load(this, R.raw.sound1, 1));
		soundMap.put(1, soundPool.load(this, R.raw.sound2, 1));
		soundMap.put(2, soundPool.load(this, R.raw.sound3, 1));
		soundMap.put(3, soundPool.load(this, R.raw.sound4, 1));
		soundMap.put(4, soundPool.load(this, R.raw.sound5, 1));
		soundMap.put(5, soundPool.load(this, R.raw.sound6, 1));
	}

	/**
	 * name must be one of the keys 0 to 5; any other key gets null from the map, and unboxing it
	 * throws.
	 */
	private void play(int name) {
		soundPool.play(soundMap.get(name), 1, 1, 0, 0, 1);
	}

	/** 播放列表 */
	class Voice {
		/**
		 * One saved recording: its file path, press duration in milliseconds, and score text ("未知"
		 * offline, "N分" from the evaluator, or empty if the result string was empty).
		 */
		public Voice(String path, long length, String score) {
			super();
			this.path = path;
			this.length = length;
			this.score = score;
		}

		public String path;
		public long length;
		public String score;
	}

	/**
	 * Recordings in the order they were made; a recording's position also fixes its file name.
	 */
	private ArrayList<Voice> voices;

	private ListView list;

	/**
	 * Draws one row per entry in voices. Its ad field holds the play animation that is currently
	 * running, so starting playback on one row stops the animation on any other row.
	 */
	@SuppressLint("ViewHolder")
	BaseAdapter adapter = new BaseAdapter() {
		private AnimationDrawable ad;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			View view;
			ViewHolder holder;
			// Reuses a recycled row and its ViewHolder tag when one is given, and inflates a new
			// row otherwise.
			if (convertView==null) {
				holder=new ViewHolder();
				view=getLayoutInflater().inflate(R.layout.reader_item_view, null);
				holder.icon = ((LinearLayout) view
						.findViewById(R.id.reader_text_target));
				holder.playIcon = (ImageView) holder.icon
						.findViewById(R.id.reader_icon);
				holder.send = view.findViewById(R.id.send);
				holder.lenght = ((TextView) view
						.findViewById(R.id.reader_text_target_length));
				holder.score=((TextView) view.findViewById(R.id.read_score));
				view.setTag(holder);
			}else {
				view=convertView;
				holder=(ViewHolder) view.getTag();
			}
			 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon
			 .getLayoutParams();
			// The duration is whole seconds, truncated. Up to 2 s the layout width is kept and the
			// label shows at least 1. From 3 to 19 s the width is 120 + 5 per second over 2 dp
			// (for example 10 s gives 160 dp). From 20 s on it is 240 dp.
			int length = (int) (voices.get(position).length / 1000);
			if (length <= 2)
				length = (length < 1) ? 1 : length;
			else if (length < 20)
				lp.width = Tools.dip2px(ReadActivity.this, 120+5*(length-2));
			else
				lp.width = Tools.dip2px(ReadActivity.this, 240);
			holder.score.setText(voices.get(position).score);
			final ImageView playIcon = holder.playIcon;
			holder.icon.setLayoutParams(lp);
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The animated drawable is set first, because start() casts the image's
					// drawable to AnimationDrawable.
					playIcon.setImageResource(R.drawable.play_anim);
					start(playIcon);
					Player player = Player.newInstance();
					// When playback completes, the running animation stops and the static volume
					// icon is restored.
					player.registerListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (ad != null && ad.isRunning()) {
								ad.stop();
								playIcon.setImageResource(R.drawable.reader_volume);
							}
						}
					});
					player.play(voices.get(position).path);
				}
			});

			// Tapping send and long-pressing the row both share the recording, but only if its
			// file still exists.
			holder.send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ReadActivity.this, file);
					}
				}
			});

			holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ReadActivity.this, file);
					}
					return false;
				}
			});

			// Shows the seconds followed by a quote mark, for example 5".
			holder.lenght.setText(length + "\"");
			return view;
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

		// Stops the previously running row animation, then loops the one on this icon.
		private void start(ImageView view) {
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			final ImageView image = view;
			ad = (AnimationDrawable) image.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}
	};
	
	/**
	 * Only the final result (isLast) is handled, and it is the one place that adds an entry for
	 * evaluated recordings.
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {

			if (isLast) {
				String resultString = result.getResultString();
				String score="";
				if (!TextUtils.isEmpty(resultString)) {
					XmlResultParser resultParser = new XmlResultParser();
					Result result2 = resultParser.parse(resultString);
					// total_score is multiplied by 20, and scores below 85 are stretched downward
					// three times, then clamped at 0. For example, 4.0 gives 80, then 85 - 5*3 =
					// 70; 4.5 gives 90, which is kept; 2.5 gives 50, then -20, then 0.
					float eval_total_score = result2.total_score * 20;
					int rating = (int) eval_total_score;
					if (rating < 85) {
						rating = 85 - (85 - rating) * 3;
					}
					if (rating < 0) {
						rating = 0;
					}
					// The feedback sound plays before the entry is added.
					setRating(rating);
					score=rating+"分";
				}
				// The entry is added even when the result string was empty, with an empty score.
				// It uses the path and length stored by the last touch.
				voices.add(new Voice(voicePath,voiceLenght,score));
				list.setAdapter(adapter);
				list.setSelection(voices.size());
				return;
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
		public void onError(SpeechError e) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Log.d(TAG, "返回音频数据：" + data.length);
		}

	};
	String TAG = "ReadActivity";
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Caches a row's child views and is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		private LinearLayout icon;
		private TextView lenght;
		private View send;
		private ImageView playIcon;
		private TextView score;
	}
	
	/**
	 * Releases the Recorder and finishes the Player obtained through their newInstance methods, so
	 * audio does not continue while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}
	
	/**
	 * Maps a score to a sound key: above 85 gives 0, 76 to 85 gives 5, 69 to 75 keeps the default
	 * 3, and 68 or below gives 2. For example, 80 plays key 5.
	 */
	private void setRating(int score) {
		int key = 3;
		if (score > 85) {
			key = 0;
		} else if (score <= 85 && score > 75) {
			key = 5;
		} else if (score > 75 || score <= 68) {
			if (score <= 68) {
				key = 2;
			}
		} else {
			key = 3;
		}
		play(key);
	}

	private void showTip(final String str) {
		// Empty or null text shows no toast.
		if (!TextUtils.isEmpty(str)) {
			Tools.showToastLong(this, str);
		}
	}

	private void setParams(String path) {
		// 评测语种：英文
		mIse.setParameter("language", "en_us");
		// 设置评测业务类型
		mIse.setParameter("category", "read_word");
		// 设置字符集
		mIse.setParameter("text_encoding", "utf-8");
		// 设置前端点超时时间
		mIse.setParameter("vad_bos", "5000");
		// 设置后端点超时时间
		mIse.setParameter("vad_eos", "1800");
		// 设置评测时长，-1 表示不限制
		mIse.setParameter("speech_timeout", "-1");
		// 设置结果等级
		mIse.setParameter("result_level", "complete");
		// 设置音频格式和保存路径
		mIse.setParameter("audio_format", "wav");
		// The evaluator writes the recorded audio to path, and that same path is what the list
		// entry plays and shares.
		mIse.setParameter("ise_audio_path", path);
	}

	/**
	 * Returns true only when the active network exists, reports connected, and is in the CONNECTED
	 * state; it returns false when there is no ConnectivityManager.
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if ((networkInfo != null) && networkInfo.isConnected()) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					result = true;
				}
			}
		}
		return result;
	}
}
