/*
 * Wraps an Android MediaPlayer that plays from a URL and drives a SeekBar and an
 * OnStateChangeListener. A Timer ticks every 500 ms on its own thread and posts messages to a
 * Handler, which reads position and duration and then updates the bar or reports the time. playUrl
 * resets and prepares the source, and onPrepared starts playback and reports the duration. stop
 * cancels the timer and releases the player, setting mediaPlayer to null, which the timer task and
 * handler check for.
 */
package com.talmetra.ui.data;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener {

	public interface OnStateChangeListener {
		/**
		 * 这个方法的作用主要是在更新progressbar时候，将播放时间传递给需要的listener。
		 * 
		 * @param time
		 *            当前所播放的播放时间
		 */
		void onTimeChange(int time);

		void onReceivedDuration(int duration);

		void onCompletion();
	}

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private OnStateChangeListener listener;
	private Timer mTimer = new Timer();

	private final static int MSG_PROGRESS = 1;
	private final static int MSG_TIME = 2;

	/**
	 * Runs on the Timer's thread, so it only reads the player's state and posts messages; all
	 * SeekBar updates happen in handleProgress. If isPlaying throws IllegalStateException, the
	 * player is replaced by a fresh one with the same callbacks but no data source.
	 */
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer == null) {
				return;
			}

			boolean isPlaying = false;
			try {
				isPlaying = mediaPlayer.isPlaying();
			} catch (IllegalStateException e) {
				mediaPlayer = null;;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(Player.this);
				mediaPlayer.setOnPreparedListener(Player.this);
				mediaPlayer.setOnCompletionListener(Player.this);
			}
			// Progress is not pushed while the user holds the bar, so the thumb does not jump
			// under their finger.
			if (isPlaying && !skbProgress.isPressed()) {
				handleProgress.sendEmptyMessage(MSG_PROGRESS);
			}
			if (listener != null && isPlaying) {
				handleProgress.sendEmptyMessage(MSG_TIME);
			}
		}
	};

	/**
	 * The Handler binds to the looper of the thread that constructs Player, so that thread must
	 * have one; the bar and listener are updated there rather than on the Timer thread.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {

			if (mediaPlayer == null) {
				return;
			}

			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();

			switch (msg.what) {
			case MSG_PROGRESS:
				if (duration > 0) {
					// Scales the position to the bar's range: with max 100, position 30000 ms and
					// duration 120000 ms, 100 * 30000 / 120000 = 25.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
				}

				break;
			case MSG_TIME:
				// Passes the current position in milliseconds, as MediaPlayer reports it.
				listener.onTimeChange(mediaPlayer.getCurrentPosition());
				break;
			}
		};
	};

	/**
	 * Setup errors are caught and logged, and the timer is then scheduled with no initial delay.
	 */
	public Player(SeekBar skbProgress, OnStateChangeListener listener) {
		this.listener = listener;
		this.skbProgress = skbProgress;

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		// The timer keeps ticking until stop cancels it.
		mTimer.schedule(mTimerTask, 0, 500);
	}

	public void setOnTimeChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * reset returns the player to idle so each call can set a new source. prepare blocks the
	 * calling thread while the source loads. Errors are printed and swallowed, which leaves the
	 * player unprepared.
	 */
	public void playUrl(String videoUrl) {
		
		try {
			mediaPlayer.reset();// 把各项参数恢复到初始状态
			mediaPlayer.setDataSource(videoUrl);		
			System.out.println("guoxue url="+videoUrl);
			mediaPlayer.prepare(); // 进行缓冲

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void start() {
		mediaPlayer.start();
	}

	/**
	 * The timer is cancelled before release so no later tick touches the player as it is torn
	 * down. A cancelled Timer cannot be scheduled again, so this instance stops reporting progress
	 * for good.
	 */
	public void stop() {
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Starts playback and then reports the duration in milliseconds. The listener is used here
	 * without a null check, so one must be set before preparing.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start(); // 开始播放
		listener.onReceivedDuration(mediaPlayer.getDuration());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		listener.onCompletion();
	}

	/**
	 * 缓冲进度更新回调
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent runs from 0 to 100, so it lines up with the primary progress only when the bar's
		// max is 100.
		skbProgress.setSecondaryProgress(percent);
	}
}
