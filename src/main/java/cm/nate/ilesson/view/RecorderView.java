/*
 * Builds a voice-recording bar that records into one fixed file, plays that file back with a
 * progress bar, and shares it. init inflates the bar and wires the record button. When the file
 * already exists from earlier, it also enables play and share. A record click goes through
 * startRecord, which widens the bar, starts the chronometer and a Recorder, then calls
 * setupRecorder to enable the other buttons. Stop, play and again call stopRecord to release the
 * recorder. The playing flag is shared by the click handler, the progress thread and onCompletion.
 * The host should call onPause to release the recorder and player.
 */
package cm.nate.ilesson.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Recorder;

import com.talmetra.android.lib.R;

import java.io.File;

public class  RecorderView extends RelativeLayout implements
		MediaPlayer.OnCompletionListener {

	/**
	 * Estimated playback position in milliseconds. updateProgress advances it by 200 per tick, and
	 * onCompletion resets it to 100.
	 */
	private int time = 100;
	/**
	 * Playback duration from Player.getDuration. It starts at 1 so the ratio in updateProgress has
	 * a non-zero divisor before any playback.
	 */
	private int length = 1;
	public static final int UPDATE_PROGRESS = 1;
	private Recorder recorder;
	/**
	 * Written on the UI thread and read by the progress thread's loop condition, so clearing it
	 * ends that loop at its next check.
	 */
	private boolean playing;
	private ProgressBar play_progress;

	/**
	 * Receives progress values posted from the background thread and applies them on the thread
	 * that built this view, where the ProgressBar may be touched.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_PROGRESS) {
				// arg1 is the played fraction scaled by 1000, as computed in updateProgress.
				play_progress.setProgress(msg.arg1);
			}
		}
	};
	private FrameLayout reader_voice_icon_container;
	private ImageView record, stop, play, again, send;
	private Chronometer record_time;
	private String recorder_path;

	public RecorderView(Context context) {
		super(context);
		// The context must be an Activity or this cast throws. cx is used for inflating, toasts
		// and sharing.
		this.cx = (Activity) context;
		init();
	}

	public RecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cx = (Activity) context;
		init();
	}

	@SuppressLint("NewApi")
	public RecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.cx = (Activity) context;
		init();
	}

	private void init() {
		// Inflating with a null parent drops the root layout params from the XML. The tree is
		// attached by the addView call at the end of init.
		View view = LayoutInflater.from(cx).inflate(R.layout.record_bar, null);
		record_time = (Chronometer) view.findViewById(R.id.record_time);
		play_progress = (ProgressBar) view
				.findViewById(R.id.reader_voice_play_progress);
		reader_voice_icon_container = (FrameLayout) view
				.findViewById(R.id.reader_voice_record_container);
		record = (ImageView) view.findViewById(R.id.record);
		stop = (ImageView) view.findViewById(R.id.stop);
		play = (ImageView) view.findViewById(R.id.play);
		again = (ImageView) view.findViewById(R.id.again);
		send = (ImageView) view.findViewById(R.id.send);
		// 录音
		record.setOnClickListener(click);
		/** 检查是否已经有录音文件 */
		recorder_path = FileTool.getDir(cx, "/.resource_not_delete")
				+ "/recorder.mp3";
		File f = new File(recorder_path);
		// For a file left by an earlier recording, only play and share get listeners; stop and
		// again stay inactive until setupRecorder runs.
		if (f.exists()) {
			send.setImageResource(R.drawable.reader_voice_collection_alive);
			play.setImageResource(R.drawable.reader_voice_play_alive);
			send.setOnClickListener(click);
			play.setOnClickListener(click);
		}
		addView(view);
	}

	/**
	 * 启动面板动画
	 * 
	 * @param flag
	 *            true - 入场, false - 消失
	 */
	public void startAnimation(final boolean flag) {
		Animation animation = null;
		if (flag) {
			animation = AnimationUtils.loadAnimation(cx, R.anim.right_to_center);
		} else {
			animation = AnimationUtils.loadAnimation(cx, R.anim.center_to_right);
		}
		reader_voice_icon_container.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (!flag) {
					RecorderView.this.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Needs layout params, so the view must already be attached with params. Resetting the
	 * chronometer base makes it count from zero. Disabling record stops a second tap from starting
	 * another recorder mid-recording.
	 */
	public void startRecord() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = Tools.dip2px(cx, 280);
		setLayoutParams(lp);
		// 启动计时器,显示计时器
		record_time.setVisibility(View.VISIBLE);
		record_time.setBase(SystemClock.elapsedRealtime());
		record_time.start();
		record.setImageResource(R.drawable.reader_voice_record_selected);
		record.setEnabled(false);
		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		setupRecorder();
	}

	/**
	 * Narrows the bar back from 280dp to 260dp, stops and hides the chronometer and releases the
	 * recorder. The record button stays disabled, so a new take goes through again.
	 */
	public void stopRecord() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = Tools.dip2px(cx, 260);
		setLayoutParams(lp);
		/** 录音完成后,播放按钮 */
		stop.setImageResource(R.drawable.reader_voice_stop_selected);
		stop.setEnabled(true);
		record_time.stop();
		record_time.setVisibility(View.GONE);
		Tools.showToastShort(cx, "录音结束!");
		if (recorder != null) {
			recorder.release();
		}

	}

	/**
	 * Called at the end of startRecord to switch stop, play, again and send to their active icons
	 * and attach the shared click listener.
	 */
	public void setupRecorder() {
		record_time.setVisibility(View.VISIBLE);
		record_time.start();
		stop.setImageResource(R.drawable.reader_voice_stop_alive);
		play.setImageResource(R.drawable.reader_voice_play_alive);
		again.setImageResource(R.drawable.reader_voice_again_alive);
		send.setImageResource(R.drawable.reader_voice_collection_alive);
		stop.setOnClickListener(click);
		play.setOnClickListener(click);
		again.setOnClickListener(click);
		send.setOnClickListener(click);

	}

	/**
	 * Dispatches on the clicked view's id. Every button shares this one listener.
	 */
	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v.getId() == R.id.record) {
				// 开始录音
				if (null != recorder) {
					recorder.release();
				}
				startRecord();
				Tools.showToastShort(cx, "录音开始!");
			} else if (v.getId() == R.id.stop) {
				// 停止录音
				playing = false;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (null != recorder) {
					stopRecord();
				}
			} else if (v.getId() == R.id.play) {
				// 播放
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				// Ends any running recording before the Player opens the same file.
				if (null != recorder) {
					stopRecord();
				}
				// Playback starts only when not already playing, so repeated taps do not stack
				// players or progress threads.
				if (!playing) {
					Player player = Player.newInstance();
					player.registerListener(RecorderView.this);
					player.play(recorder_path);
					length = player.getDuration();
					playing = true;
					play_progress.setVisibility(View.VISIBLE);
					updateProgress();
				}

			} else if (v.getId() == R.id.again) {
				// Stops and immediately restarts recording into the same path, overwriting the
				// previous take.
				playing = false;
				stopRecord();
				startRecord();
			} else if (v.getId() == R.id.send) {
				// 分享
				File f = new File(recorder_path);
				if (f.exists()) {
					Tools.shareFile(cx, f);
				}
			}
		}
	};
	/**
	 * Host Activity, set by every constructor.
	 */
	private Activity cx;

	/**
	 * 播放时每200毫秒更新一次进度条
	 */
	public void updateProgress() {

		Thread t = new Thread(new Runnable() {
			public void run() {
				while (playing && time < length) {
					time += 200;
					double progress = ((time * 1.0) / length);
					int pro = (int) (1000 * progress);
					hander.obtainMessage(UPDATE_PROGRESS, pro, 0).sendToTarget();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.start();

	}

	/**
	 * Releases any recorder and calls finish on the instance Player.newInstance returns.
	 */
	public void onPause() {
		if (null != recorder) {
			recorder.release();
		}
		Player.newInstance().finish();
	}

	/**
	 * Called through registerListener when playback ends. Resetting time to 100 lets the next
	 * playback's progress start over.
	 */
	public void onCompletion(MediaPlayer mp) {
		playing = false;
		time = 100;
		play_progress.setVisibility(View.GONE);
	}

}
