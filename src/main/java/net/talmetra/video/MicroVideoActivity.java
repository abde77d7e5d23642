/*
 * Plays a video from the intent's "url" extra in a full-screen landscape VideoView. Touch gestures
 * and the volume keys control seeking, volume and brightness, and an end screen either opens an
 * exercise activity or exits. onCreate starts a background check of the URL, wires the views,
 * registers a key broadcast receiver and calls play(), which sets the URI and submits a polling
 * Task to a one-thread pool. While isPlaying holds, Task refreshes the seek bar every 500 ms and
 * posts loading show/hide messages to mHandler. onScroll picks a gesture mode in the shared state
 * field and applies it, and endGesture on ACTION_UP commits any pending seek and resets that mode.
 */
package net.talmetra.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.MediaButtonReceiver;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.utils.SoundPlayUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 播放微视频页面
 */
public class MicroVideoActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, View.OnTouchListener {

	/**
	 * Prefix for the exercise request; the end-screen button appends a path rewritten from url.
	 */
	public static final String EXCISE_URL = "http://api.videoapp.example:8080/IlessonManager/video/loadVideoExcise.do?parameter=";
	/**
	 * Video address from the intent; parsed by play(), probed by checkVideo and rewritten for the
	 * exercise request.
	 */
	private String url;

	/** 定义手势监听器 */
	private GestureDetector mGestureDetector;
	/** 滑动屏幕音量 */
	private int mVolume = -1;
	private AudioManager mAudioManager;
	/** 最大音量 */
	private int mMaxVolume;
	/** 当前亮度 */
	private float mBrightness = -1f;

	/**
	 * Plays a raw sound once in onCreate.
	 */
	private XuebanPlayer mPlayer;
	private VideoView mVideoView;
	private SeekBar mSeekBar;
	private View mBrightView;
	private TextView mControlTime;
	private View mControlView;
	private View mLoadingView;
	private View mVolView;
	private SeekBar mVolBar;
	private TextView mVolPerTV;
	private ImageView mVolIcon;
	private SeekBar mBrightBar;
	private TextView mBrightPerTV;
	private TextView mPlayTime;
	private TextView mTotalTime;
	private Button mToTrain;
	private View mThumb;
	private ImageButton mPlayBtn;
	/**
	 * True while the user wants playback running, false after pressing pause; gates the loading
	 * icon, onRestart and the delayed start in play().
	 */
	private boolean mPlayBtnState = true;

	/**
	 * End screen shown by onCompletion in place of mPlayerView.
	 */
	private View mPlayerOver;
	private View mPlayerView;

	/**
	 * Polling runnable; play() replaces it, and pause/resume resubmit the current instance.
	 */
	private Task mTask;
	/**
	 * Gesture mode: 0 when idle, otherwise one of VOICE_CONTROL, PROGRESS_CONTROL,
	 * BRIGHTNESS_CONTROL or VIEW_CONTROL; set by onScroll, reset by endGesture.
	 */
	private int state;
	/**
	 * Progress when a seek-bar drag starts, so the time overlay shows the offset dragged.
	 */
	private int mStartProgress;
	/**
	 * Last nonzero progress seen by onProgressChanged; used for jump detection, error recovery and
	 * saving position in onStop.
	 */
	private int mLastProgress;
	/**
	 * Target position in ms computed by seek(); applied only when the swipe ends.
	 */
	private int mSeekIndex;

	/** 加载缓冲图标 */
	private final static int LOADING_GONE = 0;
	private final static int LOADING_SHOW = 1;
	/** 滑动屏幕显示的进度条 */
	private final static int CONTROLVIEW_GONE = 2;
	/** 滑动屏幕显示音量控制图标 */
	private final static int VOLVIEW_GONE = 3;
	/** 滑动屏屏幕显示亮度控制图标 */
	private final static int BRIGHTVIEW_GONE = 4;
	/**
	 * Hides the +/- time overlay.
	 */
	private final static int TIMECONTROL_GONE = 5;
	/**
	 * Shows a toast, then posts FINISH two seconds later.
	 */
	private final static int INVALID_URL = 6;
	private final static int FINISH = 7;

	private ThreadPoolExecutor mPool;
	/**
	 * Latest buffering percentage; Task shows the loading icon while it is 0.
	 */
	private int mPercent;
	private int mCurrentProgress;
	/**
	 * True while seek-bar changes come from the user, so Task does not overwrite the dragged
	 * position.
	 */
	private boolean userAction;
	/**
	 * Loop condition of Task; setting it false ends the loop within one 500 ms sleep.
	 */
	private boolean isPlaying;

	private boolean mHasExcise = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
        // The check runs on its own thread; a bad response arrives later as INVALID_URL.
        checkVideo(url);
		mHasExcise = intent.getBooleanExtra("has_excise", true);

		// Window flags and orientation are set before the layout is inflated.
		setFullScreen();
		setContentView(R.layout.video_play_view);

		// One worker and a one-slot queue; with DiscardOldestPolicy a new submission drops any
		// Task still waiting, so at most one waits behind the running one.
		mPool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(1),
				new ThreadPoolExecutor.DiscardOldestPolicy());

		mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
		mVideoView = (VideoView) findViewById(R.id.vv_videoview);

		mPlayBtn = (ImageButton) findViewById(R.id.video_play);
		mControlTime = (TextView) findViewById(R.id.video_progress_time);
		mPlayTime = (TextView) findViewById(R.id.video_play_time);
		mTotalTime = (TextView) findViewById(R.id.video_total_time);
		mVolIcon = (ImageView) findViewById(R.id.video_vol_icon);
		mPlayBtn.setOnClickListener(mClickListener);

		mPlayerView = findViewById(R.id.video_play_view);
		mPlayerOver = findViewById(R.id.video_over);

		mSeekBar.setOnSeekBarChangeListener(mChangeListener);
		mVideoView.setOnTouchListener(this);

		mToTrain = (Button) findViewById(R.id.video_over_totrain);
		mToTrain.setOnClickListener(mClickListener);
		if (mHasExcise) {
			mToTrain.setText("去做题");
		} else {
			mToTrain.setText("退出");
		}

		findViewById(R.id.video_over_replay).setOnClickListener(mClickListener);

		mControlView = findViewById(R.id.video_control);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Maximum music-stream volume, used to scale swipes and key presses to volume steps.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mLoadingView = findViewById(R.id.video_loading);

		mVolView = findViewById(R.id.video_vol_view);
		mBrightView = findViewById(R.id.video_brig_view);
		mThumb = findViewById(R.id.video_thumb);

		mVolBar = (SeekBar) findViewById(R.id.video_vol_bar);
		mVolPerTV = (TextView) findViewById(R.id.video_vol_per_tv);

		mBrightBar = (SeekBar) findViewById(R.id.video_brig_bar);
		mBrightPerTV = (TextView) findViewById(R.id.video_brig_per_tv);

		mGestureDetector = new GestureDetector(this,
				new GesListener());
		
		// Must run before onDestroy, which unregisters the receiver made here.
		registerKeyEventReceiver();
		
		play();

		mPlayer = new XuebanPlayer(this);
		mPlayer.playById(R.raw.jiazai);
	}

	/**
	 * Result of the exercise activity: no data, or result_data equal to VideoTrain.EXIT_FLAG,
	 * closes this screen; any other result leaves the end screen shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			finish();
		} else {
			int result = data.getIntExtra("result_data", 0);
			if (result == VideoTrain.EXIT_FLAG) {
				finish();
			}
		}
	}

	/**
	 * Loads url into the VideoView and submits a new Task. In this path start() is called only by
	 * the message delayed ten seconds, and only if the activity is not destroyed, the user has not
	 * paused and Task has set isPlaying.
	 */
	protected void play() {

		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);
		// 创建进度更新任务
		mTask = new Task();
		Uri uri = Uri.parse(url);
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
		
		//播放超时处理
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!flag_destroyed && mPlayBtnState && isPlaying){
					mVideoView.start();
				}
			}
		};
		Message mmsg = mHandler.obtainMessage( );
		mHandler.sendMessageDelayed( mmsg ,10*1000 );
		
		// Task sets isPlaying to true once it begins running on the pool thread.
		mPool.execute(mTask);
		// 显示正在加载的图标
		mLoadingView.setVisibility(View.VISIBLE);
		// 隐藏控制布局
		hideControl();
	}

	/**
	 * Rewinds while playing; otherwise reloads the whole stream via play().
	 */
	protected void replay() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.seekTo(0);
		}else {
			play();
		}
	}

	private void stop() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
			isPlaying = false;
		}
	}

	/**
	 * Formats a signed offset in ms; for example -75000 gives "-01:15".
	 */
	private void setControlTime(int progress) {
		String flag = "+";
		if (progress < 0) {
			flag = "-";
		}
		String time = flag + getFormatTime(Math.abs(progress));
		mControlTime.setVisibility(View.VISIBLE);
		mControlTime.setText(time);
	}

	/**
	 * Runs on ACTION_UP when the detector did not consume the event. A tap (state 0 or
	 * VIEW_CONTROL) toggles the control bar; a horizontal swipe seeks to mSeekIndex.
	 */
	private void endGesture() {
		// 单击时切换控制布局的显示
		if (state == VIEW_CONTROL || state == 0) {
			if (mControlView != null) {
				if (mControlView.getVisibility() == View.VISIBLE) {
					mControlView.setVisibility(View.GONE);
				} else {
					mControlView.setVisibility(View.VISIBLE);
					mHandler.removeMessages(CONTROLVIEW_GONE);
				}
			}
		} else if (state == PROGRESS_CONTROL) {
			if (mPlayBtnState) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
			mVideoView.seekTo(mSeekIndex);
		}
		state = 0;

		// Resetting the baselines makes the next slide read the current volume and brightness
		// again.
		mVolume = -1;
		mBrightness = -1f;
		mHandler.sendEmptyMessageDelayed(VOLVIEW_GONE, 500);
		mHandler.sendEmptyMessageDelayed(BRIGHTVIEW_GONE, 500);
		mHandler.sendEmptyMessageDelayed(TIMECONTROL_GONE, 500);

		hideControl();
	}

	/**
	 * Acts only when the bar is already visible: cancels a pending hide so it stays up.
	 */
	private void showControl() {
		if (mControlView != null) {
			if (mControlView.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(CONTROLVIEW_GONE);
				mControlView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Schedules a hide two seconds later, but only if the bar is visible.
	 */
	private void hideControl() {
		if (mControlView != null) {
			if (mControlView.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessageDelayed(CONTROLVIEW_GONE, 2000);
			}
		}
	}

	/**
	 * percent is the fraction of screen width swiped, applied as that fraction of the duration
	 * from the current position. For example, duration 600000 ms, current 100000 and percent 0.25
	 * give 250000 and an overlay of "+02:30". The result is clamped to 0..duration.
	 */
	private void seek(float percent) {
		int current = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();

		int index = (int) (percent * duration) + current;
		if (index > duration) {
			index = duration;
		} else if (index < 0) {
			index = 0;
		}

		mSeekIndex = index;
		mSeekBar.setProgress(index);

		setControlTime(index - current);

		mControlView.setVisibility(View.VISIBLE);
	}

	/**
	 * The baseline volume is read once per gesture, so each call applies the total swipe from the
	 * gesture start. With max 15, baseline 7 and percent 0.2, round(3.0) gives 10.
	 */
	private void volumeSlide(float percent) {
		if (mVolume == -1) {
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}
		// 计算新音量
		int index = Math.round(percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;
		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		mVolView.setVisibility(View.VISIBLE);
		setControlPercent(index, mMaxVolume, mVolBar, mVolPerTV, true);
	}

	/**
	 * Sets the bar and places the percent label along it. For progress 10 of 15 the label is 66%;
	 * with a 300 px bar and a 40 px label the margin is 198, capped at 260.
	 */
	private void setControlPercent(int progress, int maxProgress,
			SeekBar control, TextView percent, boolean isVol) {
		control.setMax(maxProgress);
		control.setProgress(progress);

		int currentPercent = (int) ((float) progress / maxProgress * 100);
		percent.setText(currentPercent + "%");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) percent.getLayoutParams();
		int controlWidth = control.getWidth();
		int percentWidth = percent.getWidth();
		int leftMargin = currentPercent * controlWidth / 100;
		int maxLeftMargin = controlWidth - percentWidth;
		if (leftMargin > maxLeftMargin) {
			leftMargin = maxLeftMargin;
		}
		params.leftMargin = leftMargin;
		percent.setLayoutParams(params);

		if (isVol) {
			if (progress > 0) {
				mVolIcon.setImageResource(R.drawable.video_vol_control_icon);
			} else {
				mVolIcon.setImageResource(R.drawable.video_vol_control_quite);
			}
		}
	}

	/**
	 * A window brightness of zero or below is replaced by 0.5 as the baseline. The result is
	 * clamped to 0.01..1.0; for example, baseline 0.5 plus 0.3 gives 0.8, shown as 80%.
	 */
	private void brightnessSlide(float percent) {
		if (mBrightness < 0) {
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		getWindow().setAttributes(lpa);

		mBrightView.setVisibility(View.VISIBLE);
		int index = (int) (lpa.screenBrightness * 100);
		setControlPercent(index, 100, mBrightBar, mBrightPerTV, false);
	}

	/**
	 * Takes any queued Task out of the pool, stops playback, returns to portrait and shows the end
	 * screen.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mPool.remove(mTask);
		mVideoView.stopPlayback();
		quitFullScreen();
		mPlayerView.setVisibility(View.GONE);
		mPlayerOver.setVisibility(View.VISIBLE);
	}

	/**
	 * Hooks info and buffering callbacks onto the prepared player; the buffering percent feeds
	 * Task's loading icon.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		player.setOnInfoListener(this);
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mPercent = percent;
			}
		});

	}

	/** Position at the last reload after an error; -1 before any error. */
	private int mErrorProgress = -1;

	/**
	 * Returning true marks the error handled so the completion callback does not follow. The
	 * stream is reloaded and moved back to the last nonzero position seen by the seek bar. If
	 * no progress was made since the previous reload, false is returned and the player's own
	 * error handling follows.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// For example, a first error at 30000 ms reloads and seeks there; a second error with
		// mLastProgress still 30000 gives up.
		if (mLastProgress == mErrorProgress) {
			isPlaying = false;
			mPool.remove(mTask);
			return false;
		}
		mErrorProgress = mLastProgress;
		play();
		mVideoView.seekTo(mLastProgress);
		return true;
	}

	/**
	 * Full screen and landscape for playback; quitFullScreen reverses both for the end screen.
	 */
	private void setFullScreen() {
		final int flag_fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag_fullscreen, flag_fullscreen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Polls every 500 ms until isPlaying is false. The seek-bar maximum is reset each pass, so it
	 * follows the duration once it is known. Any exception, including an interrupt, ends the loop
	 * and is only printed.
	 */
	private class Task implements Runnable {

		@Override
		public void run() {
			try {
				isPlaying = true;
				while (isPlaying) {
					int currentPosition = mVideoView.getCurrentPosition();
					mSeekBar.setMax(mVideoView.getDuration());
					// Progress is left alone during a bar drag or horizontal swipe, so the
					// previewed position is not overwritten.
					if (!userAction && state != PROGRESS_CONTROL) {
						mSeekBar.setProgress(currentPosition);
					}
					if (mLoadingView != null) {
						// A buffering percent of 0 shows the loading icon; any other value hides
						// it.
						if (mPercent == 0) {
							if (mLoadingView.getVisibility() != View.VISIBLE) {
								mHandler.sendEmptyMessage(LOADING_SHOW);
							}
						} else {
							mHandler.sendEmptyMessage(LOADING_GONE);
						}
					}
					Thread.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Cached thumb width, refreshed only while progress is in the first third of the bar.
		private int mThumbWidth;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			userAction = false;
			if (mVideoView != null) {
				mVideoView.seekTo(progress);
				// 由于当次操作将进度控制到了缓冲区外，让缓冲图标的显示早点显示
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mStartProgress = seekBar.getProgress();
		}

		// Fires both for Task updates and for user drags. The thumb margin is proportional to
		// progress: a 600 px bar at 150000 of 600000 ms gives 150. Values under 8 snap to 0, and
		// the margin is capped at bar width minus thumb width.
		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromUser) {
			userAction = fromUser;

			int width = mSeekBar.getWidth();
			if (progress < bar.getMax() / 3) {
				mThumbWidth = mThumb.getWidth();
			}
			int left = (int) (width * ((float) progress / mVideoView
					.getDuration()));
			if (left > width - mThumbWidth) {
				left = width - mThumbWidth;
			} else if (left < 8) {
				left = 0;
			}

			// 进度条
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mThumb
					.getLayoutParams();
			params.leftMargin = left + 1;
			mThumb.setLayoutParams(params);

			mPlayTime.setText(getFormatTime(progress));
			mTotalTime.setText(getFormatTime(mVideoView.getDuration()));
			// During a drag the overlay shows the offset from mStartProgress and hides 500 ms
			// after the last change.
			if (fromUser) {
				if (mPlayBtnState) {
					mLoadingView.setVisibility(View.VISIBLE);
				}
				setControlTime(progress - mStartProgress);
				mHandler.removeMessages(TIMECONTROL_GONE);
				mHandler.sendEmptyMessageDelayed(TIMECONTROL_GONE, 500);
				showControl();
				hideControl();
			}
			// 缓冲时进度跳跃处理,但是当所在进度位置的下一秒没有缓冲完成，还是会不停跳动
			int diff = progress - mLastProgress;
			if (state == 0 && diff < 1000 && diff > 200) {
				mHandler.sendEmptyMessage(LOADING_GONE);
			}
			if (progress != 0) {
				// 当讲进度讲到0时,不改变上一秒的毫秒数，用于控制进度条旋转和响应进度条拖动
				mLastProgress = progress;
			}
		}
	};

	/**
	 * Registered in registerKeyEventReceiver; the "bear.action.keydown" broadcast closes the
	 * activity.
	 */
	public class KeyEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("bear.action.keydown".equals(action)) {
				finish();
			}
		}
	}

	private ImageButton.OnClickListener mClickListener = new ImageButton.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Play/pause toggle. Pausing clears isPlaying so the Task loop ends; resuming sets it
			// and resubmits the Task.
			if (id == R.id.video_play) {
				mHandler.removeMessages(CONTROLVIEW_GONE);
				mHandler.sendEmptyMessageDelayed(VOLVIEW_GONE, 500);
				mHandler.sendEmptyMessageDelayed(BRIGHTVIEW_GONE, 500);
				mHandler.sendEmptyMessageDelayed(TIMECONTROL_GONE, 500);
				if (mVideoView != null && mVideoView.isPlaying()) {
					mPlayBtnState = false;
					isPlaying = false;
					mVideoView.pause();
					mPlayBtn.setImageResource(R.drawable.video_play);
				} else if (mVideoView != null && !mVideoView.isPlaying()) {
					mPlayBtnState = true;
					isPlaying = true;
					mVideoView.start();
					mPool.execute(mTask);
					mPlayBtn.setImageResource(R.drawable.video_pause);
					hideControl();
				}
			} else if (id == R.id.video_over_totrain) {
				if (mHasExcise) {
					Intent intent = new Intent(MicroVideoActivity.this,
							VideoTrain.class);
					// Removes the first literal from url and replaces the path segment with "mv".
					// The result goes to EXCISE_URL, and the reply comes back to onActivityResult
					// under request code 9.
					String subUrl = url.replace(
							"http://d.videoapp.example", "")
							.replace("ilesson-service/download/math_video",
									"mv");
					intent.putExtra("url", EXCISE_URL + subUrl);
					startActivityForResult(intent, 9);
				} else {
					finish();

				}
			} else if (id == R.id.video_over_replay) {
				// Reloads the stream, swaps the end screen back out and re-enters full screen.
				play();
				mPlayerOver.setVisibility(View.GONE);
				mPlayerView.setVisibility(View.VISIBLE);
				// 全屏显示
				setFullScreen();
			}
		}
	};

	/**
	 * Main-thread handler; it receives messages from the Task thread, the checkVideo thread and
	 * the delayed hides.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_GONE:
				mLoadingView.setVisibility(View.GONE);
				break;
			case LOADING_SHOW:
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			case CONTROLVIEW_GONE:
				mControlView.setVisibility(View.GONE);
				break;
			case VOLVIEW_GONE:
				mVolView.setVisibility(View.GONE);
				break;
			case BRIGHTVIEW_GONE:
				mBrightView.setVisibility(View.GONE);
				break;
			case TIMECONTROL_GONE:
				mControlTime.setVisibility(View.GONE);
				break;
			case FINISH:
				finish();
				break;
			case INVALID_URL:
				Tools.showToastLong(MicroVideoActivity.this, "抱歉,该视频资源不存在!");
				mHandler.sendEmptyMessageDelayed(FINISH, 2000);
				break;
			}
		}
	};

	/***
	 * 滑动手势监听
	 */
	private class GesListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Returning true consumes double taps.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 关闭双击事件
			return true;
		}

		/**
		 * The first call with state 0 classifies the gesture. A move over 20 px on either axis
		 * becomes a seek if mostly horizontal, otherwise brightness on the right half or volume on
		 * the left. A smaller move becomes VIEW_CONTROL, which ignores later scrolls. Later calls
		 * pass the total displacement from e1 over the screen size; a 270 px swipe up on a 1080 px
		 * height gives 0.25.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getRawY();
			int x = (int) e2.getRawX();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();

			if (state == 0) {
				if (Math.abs(distanceX) > 20 || Math.abs(distanceY) > 20) {
					if (Math.abs(distanceX) >= Math.abs(distanceY)) {
						state = PROGRESS_CONTROL;
					} else {
						if (mOldX > windowWidth / 2) {
							state = BRIGHTNESS_CONTROL;
						} else {
							state = VOICE_CONTROL;
						}
					}
				} else {
					state = VIEW_CONTROL;
				}
			} else {
				switch (state) {
				case VOICE_CONTROL:
					volumeSlide((mOldY - y) / windowHeight);
					break;
				case PROGRESS_CONTROL:
					// Positive when moving right, so swiping right seeks forward.
					seek(-(mOldX - x) / windowWidth);
					break;
				case BRIGHTNESS_CONTROL:
					brightnessSlide((mOldY - y) / windowHeight);
					break;
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Shows mm:ss below one hour and HH:mm:ss at or above it; 3725000 ms gives "01:02:05".
	 */
	private String getFormatTime(int time) {
		String pattern = "mm:ss";
		if (time >= 60 * 60 * 1000) {
			pattern = "HH:mm:ss";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// 按时长格式化，不受本地时区影响
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	/**
	 * Gesture modes stored in state, all distinct from the idle value 0.
	 */
	private static final int VOICE_CONTROL = 11;
	private static final int PROGRESS_CONTROL = 12;
	private static final int BRIGHTNESS_CONTROL = 13;
	private static final int VIEW_CONTROL = 14;

	/**
	 * Only shows the loading icon on buffering start; Task and onProgressChanged hide it.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * Ends the Task loop and pauses playback.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPlaying = false;
		stopPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();

		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();

	}

	@Override
	protected void onStop() {
		super.onStop();
		isPlaying = false;
		// Saves the position for onRestart to seek back to.
		mCurrentProgress = mLastProgress;
		stopPlayer();
	}

	/**
	 * Seeks to the saved position and resumes only if the user had not paused.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		restart = true;
		isPlaying = true;
		mLoadingView.setVisibility(View.VISIBLE);
		mVideoView.seekTo(mCurrentProgress);
		if (mPlayBtnState) {
			startPlayer();
		}
	}

	private boolean restart = false;
	/**
	 * Checked by the delayed start in play(), so a late message does not start a destroyed view.
	 */
	private boolean flag_destroyed = false;

	@Override
	protected void onDestroy() {

		// Set first so a pending delayed start sees it.
		flag_destroyed = true;
		super.onDestroy();
		mPool.remove(mTask);
		unregisterReceiver(mKeyEventReceiver);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	private KeyEventReceiver mKeyEventReceiver;
	/**
	 * Prepares a sound, registers MediaButtonReceiver for media buttons, and registers
	 * KeyEventReceiver for the key broadcast.
	 */
	public void registerKeyEventReceiver() {
		SoundPlayUtils.init(this, new int[]{R.raw.audio_initiate});
		ComponentName name = new ComponentName(this.getPackageName(), MediaButtonReceiver.class.getName());
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.registerMediaButtonEventReceiver(name);

		mKeyEventReceiver = new KeyEventReceiver();
		IntentFilter keyIntentFilter = new IntentFilter("bear.action.keydown");
		registerReceiver(mKeyEventReceiver, keyIntentFilter);
	}

	/**
	 * Pauses if playing and drops any queued Task; startPlayer reverses both.
	 */
	private void stopPlayer() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		mPool.remove(mTask);
	}

	private void startPlayer() {
		if (mVideoView != null) {
			mVideoView.start();
		}
		mPool.execute(mTask);
	}

	/**
	 * The detector sees every event first; an unconsumed ACTION_UP ends the gesture. The method
	 * always returns true, so every touch is taken.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event))// 先交给手势检测器处理
			return true;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {// 处理手势结束
		case MotionEvent.ACTION_UP:
			endGesture();
			break;
		}

		return true;
	}

	/**
	 * Each volume key changes volume by 5% of max, at least one step when max is 10 or more; for
	 * max 15, round(0.75) is 1.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volumeSlide(-0.05f);
			handleVol();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			volumeSlide(0.05f);
			handleVol();
			return true;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the baseline so each key press reads the current volume, and keeps the volume view up
	 * for 1.5 s after the last press.
	 */
	private void handleVol() {
		mVolume = -1;
		mHandler.removeMessages(VOLVIEW_GONE);
		mHandler.sendEmptyMessageDelayed(VOLVIEW_GONE, 1500);
	}
	
	/**
	 * Opens a connection on a new thread; a status other than 200 posts INVALID_URL. Exceptions
	 * are only printed, and no message is sent.
	 */
	public void checkVideo(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL u;
				try {
					u = new URL(url);
					HttpURLConnection c = (HttpURLConnection) u.openConnection();
					if(c.getResponseCode()!=200){
						MicroVideoActivity.this.mHandler.sendEmptyMessage(INVALID_URL);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
}
