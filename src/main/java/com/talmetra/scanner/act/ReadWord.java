/*
 * Records a spoken attempt at one word while a button is held down. When a network connection is
 * up the attempt is scored by a speech evaluator; otherwise it is only recorded with the Recorder.
 * The touch listener starts and stops the evaluator or the Recorder and measures how long the
 * button was held. Each kept attempt becomes a Voice entry in a list whose rows play back or share
 * the saved file. An evaluator score is turned into a level that picks a rating animation and a
 * played clip, and the XuebanPlayer finish callback hides that animation again.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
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

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.StudyItemViewBak;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ReadWord extends Activity implements XuebanPlayer.OnFinshListener{
	/**
	 * Message 1 (DELAY) releases the local recorder; the offline path posts it 500 ms after a kept
	 * recording has been added to the list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				if (recorder != null) {
					recorder.release();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only the back button uses this listener; it closes the screen.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.reader_back) {
				ReadWord.this.finish();
			}
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the screen from turning off while this activity is shown, including during a long
		// held recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_read_word);
		// The speech utility is set up before the evaluator is created from this activity two
		// lines below.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
		base_path = FileTool.getDir(this, "/.resource_not_delete");
		mIse = SpeechEvaluator.createEvaluator(this, null);
		// The word comes from the launching intent under "word"; it is both shown on screen and
		// passed to the evaluator as the text to score.
		word = getIntent().getStringExtra("word");
		setupView();
		player = new XuebanPlayer(this);
		player.setFinshListener(this);
		voices = new ArrayList<Voice>();
		// The adapter reads from voices, so the list has to exist before the adapter is attached.
		list.setAdapter(adapter);
		// Ends anything still playing through the Player from newInstance(), the same accessor the
		// list rows use for playback.
		Player.newInstance().finish();
	}

	private void setupView() {
		this.findViewById(R.id.reader_back).setOnClickListener(click);
		content_zh = (TextView) findViewById(R.id.reader_voice_word);
		content_zh.setText(word);
		btn = (Button) findViewById(R.id.reader_btn);
		btn.setOnTouchListener(touch);
		list = (ListView) findViewById(R.id.reader_list);
		imageView = (ImageView) findViewById(R.id.img_anim);
	}
	/**
	 * Picks the rating animation from a level made by setRating: 1 gives the good animation, 2 the
	 * middle one and 3 the bad one. It loops until onFinish stops it.
	 */
	private void startAnim(int score) {
		int currentResourceId = R.anim.xueban_well;
		if (score > 2) {
			currentResourceId = R.anim.xueban_bad;
		} else if (score < 2) {
			currentResourceId = R.anim.xueban_good;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(currentResourceId);
		ratingAnim = (AnimationDrawable) imageView
				.getDrawable();
		ratingAnim.setOneShot(false);
		ratingAnim.start();
	}
	public static final int DIALOG = 1;
	public static final int DIALOG_LOADING = 2;
	private static final int DIALOG_RECORDING = 1;
	/**
	 * Ignores the id and always builds the recording dialog, so showDialog(DIALOG, null) from the
	 * touch listener ends up here.
	 */
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		return makeDialog();
	}
	/**
	 * Builds the borderless dialog shown while the button is held, with a looping recording
	 * animation that stops when the dialog is dismissed.
	 */
	private Dialog makeDialog() {
		View view = getLayoutInflater().inflate(R.layout.recording,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.recording);
		final AnimationDrawable ad = (AnimationDrawable) imageView
				.getDrawable();
		ad.setOneShot(false);
		ad.start();
		Dialog dialog = new Dialog(this,
				R.style.dialog_no_background);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (ad != null && ad.isRunning()) {
					ad.stop();
				}
			}
		});
		return dialog;
	}
	/**
	 * Time in ms when the current press began; voiceLenght below is the press duration in ms,
	 * measured on release.
	 */
	private long time;
	private long voiceLenght;
	/**
	 * File for the current attempt. It is set on every touch event from the list size, so after a
	 * dropped short press the next attempt reuses the same name.
	 */
	private String voicePath;
	private String word;
	public String title;
	private TextView content_zh;
	private Button btn;
	private ListView list;
	private ArrayList<Voice> voices;
	private String base_path;
	private ImageView imageView;
	private SpeechEvaluator mIse;
	private HashMap<Integer, Integer> soundMap;
	private SoundPool soundPool;
	public String path = "http://files.example";
	private Recorder recorder;
	/**
	 * ACTION_DOWN shows the recording dialog and starts either the evaluator or the Recorder.
	 * ACTION_UP dismisses the dialog and keeps or drops the attempt by its length. The listener
	 * returns false in every case.
	 */
	View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// With two kept entries the path is base_path + "/2.mp3", so file names follow list
			// positions.
			voicePath = base_path + "/" + voices.size() + ".mp3";
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showDialog(DIALOG, null);
				time = System.currentTimeMillis();
				boolean isNetWorkAvail = isNetworkAvailable(ReadWord.this);
				if(isNetWorkAvail){
					// Marks this press as evaluated, so both release branches stop the evaluator
					// rather than the recorder.
					state = 1;
					setParams(voicePath);
					mIse.startEvaluating(word, null, mEvaluatorListener);
				}else{
					// without network only record locally, no scoring
					state = 0;
					Tools.showToastShort(ReadWord.this, "网络异常，无法测评！");
					// The offline recorder writes straight to voicePath; its entry later gets the
					// fixed unknown-score label instead of a number.
					recorder = Recorder.newInstance();
					recorder.start(voicePath);
				}
				break;
			case MotionEvent.ACTION_UP:
				dismissDialog(DIALOG);
				voiceLenght = System.currentTimeMillis() - time;
				// A press shorter than 800 ms is dropped: no entry is added to the list, and the
				// evaluator or recorder already started is cancelled or released.
				if (voiceLenght < 800) {
					if (state > 0) {
						if (mIse.isEvaluating()) {
							mIse.cancel();
						}
					} else if (recorder != null) {
						recorder.release();
					}
					return false;
				}else{
					// For an evaluated press the entry is not added here; stopping the evaluator
					// leads to onResult, which adds it with its score.
					if (state > 0) {
						if (mIse.isEvaluating()) {
							mIse.stopEvaluating();
						}
					} else {
						voices.add(new Voice(voicePath, voiceLenght, "未知"));
						list.setAdapter(adapter);
						// Selecting index voices.size() scrolls to the end, so the newest entry is
						// visible.
						list.setSelection(voices.size());
						handler.sendEmptyMessageDelayed(1, 500);
					}
				}
				break;
			}
			return false;
		}
	};

	/**
	 * Each row shows one Voice: a bubble sized by duration, the duration in seconds, the score
	 * text, a tap to play and a share action.
	 */
	@SuppressLint("ViewHolder")
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view;
			ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.reader_item_view,
						null);
				holder = new ViewHolder();
				LinearLayout icon = (LinearLayout) view
						.findViewById(R.id.reader_text_target);
				holder.icon = icon;
				holder.playIcon = (ImageView) icon
						.findViewById(R.id.reader_icon);
				holder.send = view.findViewById(R.id.send);
				holder.lenght = (TextView) view
						.findViewById(R.id.reader_text_target_length);
				holder.score = (TextView) view.findViewById(R.id.read_score);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// Duration in whole seconds, with 0 shown as 1. Up to 2 s the bubble keeps its layout
			// width. From 3 to 19 s it grows from 120 dp by 5 dp for each second past 2, so 10 s
			// gives 160 dp. From 20 s on it is fixed at 240 dp.
			int time = (int) (voices.get(position).length / 1000);
			if (time <= 2) {
				if (time < 1) {
					time = 1;
				}
			} else if (time < 20) {
				params.width = Tools.dip2px(ReadWord.this, 120 + 5 * (time - 2));
			} else {
				params.width = Tools.dip2px(ReadWord.this, 240);
			}
			holder.score.setText(voices.get(position).score);
			final ImageView play_icon = holder.playIcon;
			holder.icon.setLayoutParams(params);
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Swaps in the play animation and starts it; the completion listener below
					// restores the volume icon when playback ends.
					play_icon.setImageResource(R.drawable.play_anim);
					start(play_icon);
					Player player = Player.newInstance();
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
			// The send button and a long press both share the saved file, and do nothing if the
			// file is no longer on disk.
			holder.send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ReadWord.this, file);
					}
				}

			});
			holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					File file = new File(voices.get(position).path);
					if (file.exists()) {
						Tools.shareFile(ReadWord.this, file);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			holder.lenght.setText(time + "\"");
			return view;
		}

		// One animation for the whole list: starting a row's playback first stops the previous
		// row's animation, so at most one icon animates.
		private AnimationDrawable ad;
		private void start(ImageView view) {
			
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
			ad = (AnimationDrawable) view
					.getDrawable();
			ad.setOneShot(false);
			ad.start();
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object getItem(int position) {
			return voices.get(position);
		}

		@Override
		public int getCount() {
			return voices.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};

	private XuebanPlayer player;
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Leaving the screen releases the recorder and ends playback, so neither keeps running in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Recorder.newInstance().release();
		Player.newInstance().finish();
	}

	private void setItem(){
	}

	/**
	 * Turns a 0-100 score into a level: above 70 is 1, 61-70 is 2, 60 or below is 3.
	 */
	private void setRating(int score) {
		int level = 1;
		if (score > 70) {
			level = 1;
		} else if (score <= 70 && score > 60) {
			level = 2;
		} else {
			level = 3;
		}
		// The level drives both the clip XuebanPlayer plays and the looping animation; for
		// example, a score of 65 gives level 2 and the middle animation.
		play(level);
		startAnim(level);
	}
	private void play(int level){
		player.playWordText(level, true);
	}

	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			Tools.showToastLong(ReadWord.this, str);
		}
	}
	private static final int DELAY = 1;
	/**
	 * Only the final result callback adds a list entry, so a failed evaluation adds nothing and
	 * only shows its error text.
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());
				String resultString = result.getResultString();
				String score = "";
				// An empty result still adds the entry, with an empty score and no rating.
				if (!TextUtils.isEmpty(resultString)) {
					final Result mResult = new XmlResultParser().parse(resultString);
					// The parsed total is multiplied by 20 and truncated: 3.6 gives 72 (level 1),
					// and 3.49 gives 69 (level 2).
					int s = (int) ( mResult.total_score * 20);
					Log.i("xuebanReadWord score=",s+"");
					setRating(s);
					score = s + "分";
				} 
				voices.add(new Voice(voicePath, voiceLenght, score));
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
		public void onError(SpeechError error) {
			if (error != null) {
				showTip(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	String TAG = "PlayerReader";
	/**
	 * Called before each startEvaluating, so each press saves its audio to its own path.
	 */
	private void setParams(String path) {
		mIse.setParameter("language", "zh_cn");
		// 设置评测题型
		mIse.setParameter("category", "read_word");
		// 设置文本编码格式
		mIse.setParameter("text_encoding", "utf-8");
		// 设置静音超时值，单位ms
		mIse.setParameter("vad_bos", "5000");
		// 设置结束静音时长
		mIse.setParameter("vad_eos", "1800");
		// 设置超时时限
		mIse.setParameter("speech_timeout", "-1");
		// 设置结果等级
		mIse.setParameter("result_level", "complete");
		// 设置音频保存格式
		mIse.setParameter("audio_format", "wav");
		// 设置音频保存路径
		mIse.setParameter("ise_audio_path", path);
	}

	@Override
	public void onStartOnlineVoice() {

	}
	/**
	 * 1 when the current press is being evaluated, 0 when it is only recorded locally.
	 */
	private int state = 0;
	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetworkAvailable(Context context) {
		// Returns true only when there is an active network that reports itself connected and in
		// the CONNECTED state; a missing service or network gives false.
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


	class Item {
		String voice;
		StudyItemViewBak view;
		String text;
	}

	/**
	 * One kept attempt: its audio file, the press duration in ms and the score text shown in the
	 * row.
	 */
	class Voice {
		public String path;
		public long length;
		public String score;

		public Voice(String path, long length, String score) {
			super();
			this.path = path;
			this.length = length;
			this.score = score;
		}
	}

	class ViewHolder {
		private LinearLayout icon;
		private ImageView playIcon;
		private View send;
		private TextView lenght,score;
	}

	/**
	 * Called by XuebanPlayer when its clip ends; stops and hides the rating animation that
	 * setRating started.
	 */
	@Override
	public void onFinish(int play_level, boolean speak_level) {
		ratingAnim.stop();
		imageView.setVisibility(View.GONE);
	}
	private AnimationDrawable ratingAnim;

	/**
	 * Builds the recording dialog for DIALOG and the loading dialog for DIALOG_LOADING; any other
	 * id gives null.
	 */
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
		Dialog dialog = new Dialog(this,
				R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog,
				null);
		TextView tipTextView = (TextView) view
				.findViewById(R.id.dialog_text);
		tipTextView.setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}
}
