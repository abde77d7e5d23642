/*
 * Lets the user practise reading sentences aloud. It flattens the hot spots of the pages passed in
 * the intent into one list, shows one sentence in English and Chinese, and records the user while
 * the record button is held. With a network connection the recording goes to the speech evaluator,
 * whose final result becomes a score and a rating sound. Without one, a local Recorder captures
 * the audio and its score reads as unknown. Each recording becomes a Voice in the list, where it
 * can be replayed or shared, and moving to the next sentence clears that list.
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
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.talmetra.android.lib.R;
import com.talmetra.game.utils.Player;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.model.Hot;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayerReader extends Activity {
	private ImageView voice;
	private ImageView voice_zh;
	private TextView content;
	private TextView content_zh;
	private ListView list;
	private Button btn;

	private String base_path;

	/**
	 * File for the current or most recent press. It is rebuilt on every touch event as
	 * base_path/<number of recordings so far>.mp3, so the first recording of a sentence is 0.mp3.
	 */
	private String voicePath;

	/**
	 * Recordings of the current sentence, in order. initData replaces it with an empty list; the
	 * offline branch of the touch listener and onResult append to it.
	 */
	private ArrayList<Voice> voices;
	private String language;
	private String category;
	private String result_level;
	private SpeechEvaluator mIse;
	/**
	 * Duration in milliseconds of the last press, from ACTION_DOWN to ACTION_UP. onResult reads it
	 * when the evaluation result arrives later.
	 */
	private long voiceLenght;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == DELAY && recorder != null) {
				recorder.release();
			}
		};
	};

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.reader_back) {
				finish();
			} else if (id == R.id.reader_voice) {
				// Plays the sample English audio of the current sentence from the server; the
				// Chinese button below does the same with the Chinese audio path.
				Player.newInstance().play("http://d.tutorapp.example" + hot.getDetail().getVoice_en());
			} else if (id == R.id.reader_voice_zh) {
				Player.newInstance().play("http://d.tutorapp.example" + hot.getDetail().getVoice_zh());
			} else if (id == R.id.reader_btn_next) {
				// index is incremented even when it passes the end. In that case the tip is shown
				// and initData is not called; otherwise initData loads the next sentence and
				// clears the recordings.
				index++;
				if (index >= hots.size()) {
					showTip("已经是最后一句！");
				} else {
					initData();
				}
			}
		}
	};

	/**
	 * 1 while the current press is being sent to the speech evaluator, 0 while it is recorded
	 * locally; ACTION_UP uses it to choose what to stop or cancel.
	 */
	private int state = 0;

	private Toast mToast;
	private static final int DELAY = 1;
	private Hot hot;
	View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Computed before the switch on every event, so ACTION_DOWN and ACTION_UP see the same
			// path as long as no recording was added in between.
			voicePath = base_path + "/" + voices.size() + ".mp3";
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showDialog(DIALOG_RECORDING, null);
				time = System.currentTimeMillis();
				// 开始语音评测
				if (isNetworkAvailable(PlayerReader.this)) {
					// Online, the evaluator writes voicePath itself through setParams and scores
					// it against the sentence's English text; the result comes back through
					// mEvaluatorListener.
					state = 1;
					setParams(voicePath);
					mIse.startEvaluating(hot.getDetail().getContent_en(), null, mEvaluatorListener);
				} else {
					// Offline, no score is possible, so only a local Recorder writes voicePath.
					state = 0;
					Tools.showToastShort(PlayerReader.this, "网络异常，无法测评！");
					recorder = Recorder.newInstance();
					recorder.start(voicePath);
				}
				break;
			case MotionEvent.ACTION_UP:
				dismissDialog(DIALOG_RECORDING);
				voiceLenght = System.currentTimeMillis() - time;
				// Presses under 800 ms are discarded: an evaluation in progress is cancelled, or
				// the local recorder released, and no Voice is added. For example, a 500 ms tap
				// leaves the list unchanged.
				if (voiceLenght < 800) {
					if (state > 0) {
						if (mIse.isEvaluating()) {
							mIse.cancel();
						}
					} else if (recorder != null) {
						recorder.release();
					}
					return false;
				}
				// Online, stopping the evaluation leads to onResult, which adds the Voice.
				// Offline, the Voice is added here with the score text 未知, and the delayed DELAY
				// message releases the recorder.
				if (state > 0) {
					// 停止语音评测
					if (mIse.isEvaluating()) {
						mIse.stopEvaluating();
					}
				} else {
					voices.add(new Voice(voicePath, voiceLenght, "未知"));
					list.setAdapter(adapter);
					list.setSelection(voices.size());
					handler.sendEmptyMessageDelayed(DELAY, 500);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	private long time;
	private Recorder recorder;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;
	/**
	 * Position in hots of the sentence shown; starts at 0.
	 */
	private int index;
	/**
	 * All hot spots of all pages in the intent, in page order.
	 */
	private ArrayList<Hot> hots;
	/**
	 * 录音的dialog
	 */
	private final static int DIALOG_RECORDING = 1;
	String TAG = "PlayerReader";

	// 适配器
	@SuppressLint("ViewHolder")
	BaseAdapter adapter = new BaseAdapter() {
		// Animation of the bubble played last. start stops it before starting another, so only one
		// bubble animates at a time.
		private AnimationDrawable ad;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.reader_item_view, null);
				holder.icon = (LinearLayout) view.findViewById(R.id.reader_text_target);
				holder.playIcon = (ImageView) holder.icon.findViewById(R.id.reader_icon);
				holder.send = view.findViewById(R.id.send);
				holder.lenght = (TextView) view.findViewById(R.id.reader_text_target_length);
				holder.score = (TextView) view.findViewById(R.id.read_score);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// Bubble width grows with whole seconds of audio. Above 2 s it is 120 dp plus 5 dp per
			// second over 2, capped at 240 dp from 20 s; for example, 6500 ms gives length 6 and
			// 140 dp. At 2 s or less the width stays as the layout has it, and below 1 s the label
			// still shows 1.
			int length = (int) ((voices.get(position).length) / 1000);
			if (length > 2) {
				if (length >= 20) {
					params.width = Tools.dip2px(PlayerReader.this, 240.0F);
				} else {
					params.width = Tools.dip2px(PlayerReader.this, 120 + 5 * (length - 2));
				}
			} else if (length < 1) {
				length = 1;
			}
			holder.score.setText(voices.get(position).score);
			final ImageView play_icon = holder.playIcon;
			holder.icon.setLayoutParams(params);
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the frame animation before start, because start casts the image's
					// drawable to AnimationDrawable.
					play_icon.setImageResource(R.drawable.play_anim);
					start(play_icon);
					Player player = Player.newInstance();
					// When playback finishes, the running animation is stopped and the static
					// volume icon restored.
					player.registerListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (ad != null && ad.isRunning()) {
								ad.stop();
									play_icon.setImageResource(R.drawable.reader_volume);
							}
						}
					});
					player.play(voices.get(position).path);
					
				}
			});
			// Both this view and a long press on the bubble share the recording file, and only if
			// it exists on disk.
			holder.send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
				}
			});
			
			holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(PlayerReader.this, file);
					}
					return false;
				}
			});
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

		private void start(ImageView img) {
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			ad = (AnimationDrawable) img.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the user practises.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_player_reader);
		// 应用appid
		SpeechUtility.createUtility(PlayerReader.this, "appid=YOUR_APP_ID");
		// Directory where every recording is written.
		base_path = FileTool.getDir(this, "/.resource_not_delete");
		mIse = SpeechEvaluator.createEvaluator(this, null);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		setupView();
		init();
	}

	private void setupView() {
		findViewById(R.id.reader_back).setOnClickListener(click);
		content = (TextView) findViewById(R.id.reader_content);
		content_zh = (TextView) findViewById(R.id.reader_content_zh);
		voice = (ImageView) findViewById(R.id.reader_voice);
		voice_zh = (ImageView) findViewById(R.id.reader_voice_zh);
		btn = (Button) findViewById(R.id.reader_btn);
		btn.setOnTouchListener(touch);
		list = (ListView) findViewById(R.id.reader_list);
		findViewById(R.id.reader_btn_next).setOnClickListener(click);
		voice.setOnClickListener(click);
		voice_zh.setOnClickListener(click);
		hots = new ArrayList<Hot>();
		// The intent must carry the pages extra with at least one hot spot in total, since
		// initData reads hots at index 0.
		ArrayList<EnPage> pages = (ArrayList<EnPage>) getIntent().getSerializableExtra("pages");
		for (EnPage page : pages) {
			hots.addAll(page.getHots());
		}
		initData();
	}

	private void initData() {
		hot = hots.get(index);
		content.setText(hot.getDetail().getContent_en());
		content_zh.setText(hot.getDetail().getContent_zh());
		// A fresh list hides the previous sentence's recordings, and numbering of new file names
		// restarts at 0.
		voices = new ArrayList<Voice>();
		list.setAdapter(adapter);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Ignores the id and always builds the recording dialog.
		return makeDialog();
	}

	private Dialog makeDialog() {
		View view = getLayoutInflater().inflate(R.layout.recording, null);
		ImageView view2 = (ImageView) view.findViewById(R.id.recording);
		final AnimationDrawable ad = (AnimationDrawable) view2.getDrawable();
		ad.setOneShot(false);
		// The animation starts when the dialog is built and is stopped by the dismiss listener.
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
	 * 初始化sound
	 */
	private void init() {
		// Pool of up to 10 streams. soundMap maps rating indices 0 to 5 to the ids returned by
		// load.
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
	 * 播放声音
	 * 
	 * @param index
	 */
	private void play(int index) {
		// Plays once at full volume on both channels and normal rate; index must be a key of
		// soundMap, 0 to 5.
		soundPool.play(soundMap.get(index), 1, 1, 0, 0, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops recording and playback when the activity leaves the foreground.
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}

	/**
	 * 设置评分
	 * 
	 * @param result
	 */
	private void setRating(int result) {
		// Maps a score to a rating sound: above 85 uses index 0, 76 to 85 index 5, 69 to 75 keeps
		// 3, and 68 or less index 2. For example, 70 plays sound index 3.
		int index = 3;
		if (result > 85) {
			index = 0;
		} else if (result <= 85 && result > 75) {
			index = 5;
		} else if (result <= 68) {
			index = 2;
		}
		play(index);
	}

	// 显示提示消息
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	// 输出评测结果
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the last result is used; partial results are ignored.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());
				String ly_result = result.getResultString();
				String score;
				// An empty result string still adds a Voice, with an empty score.
				if (TextUtils.isEmpty(ly_result)) {
					score = "";
				} else {
					Result mResult = (Result) new XmlResultParser().parse(ly_result);
					// The parsed total is scaled by 20, then any value under 85 has its distance
					// below 85 tripled and is clamped at 0. For example, 4.0 gives 80, then 85 -
					// 5*3 = 70; 4.5 gives 90 and stays; 2.5 gives 50, then -20, clamped to 0.
					double total_score = 20 * mResult.total_score;
					int rate = (int) total_score;
					if (rate < 85) {
						rate = 85 - (85 - rate) * 3;
					}
					if (rate < 0) {
						rate = 0;
					}
					setRating(rate);
					score = rate + "分";
				}
				// Uses voicePath and voiceLenght from the press that started this evaluation, then
				// resets the adapter and scrolls to the newest entry.
				voices.add(new Voice(voicePath, voiceLenght, score));
				list.setAdapter(adapter);
				list.setSelection(voices.size());
			}
		}

		@Override
		public void onError(SpeechError arg0) {
			// Errors are shown as a toast, and no Voice is added for that press.
			if (arg0 != null) {
				showTip(arg0.getPlainDescription(true));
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
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	/**
	 * One recording: its file path, duration in milliseconds and the score text shown beside it.
	 */
	class Voice {
		public Voice(String path, long length, String score) {
			this.path = path;
			this.length = length;
			this.score = score;
		}

		public String path;
		public long length;
		public String score;
	}
	
	// 取出控件
	class ViewHolder {
		private LinearLayout icon;
		private TextView lenght;
		private ImageView playIcon;
		private TextView score;
		private View send;

	}

	// 参数设置
	private void setParams(String path) {
		// Configures English sentence reading with UTF-8 text and the complete result level, and
		// has the evaluator save its audio as wav at path, which the list later plays and shares.
		mIse.setParameter("language", "en_us");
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
	 * True only when an active network exists, reports itself connected and is in the CONNECTED
	 * state; a missing connectivity service gives false.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}

		return false;
	}

}
