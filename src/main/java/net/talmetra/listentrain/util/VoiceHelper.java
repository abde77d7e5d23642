/*
 * Plays one clip at a time through a single MediaPlayer that is created on first use and reused.
 * executeTask resets the player, picks the cached copy when its file exists and prepares
 * asynchronously; the player's callbacks finish the flow. mPaused and mPrepared let pause and
 * rePlay work before and after preparation without starting an unprepared player. Setup failures
 * and player errors also end in onCompletion.
 */
package net.talmetra.listentrain.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;

import net.talmetra.listentrain.Listen100Adapter;
import net.talmetra.listentrain.ListenBaseActivity;
import net.talmetra.listentrain.TrainAdapter;
import net.talmetra.listentrain.view.HeadView;

/**
 * Plays the audio of a training item (an address, played from the cache when CacheHelper holds
 * it, or a local file). While it plays the answers are locked and the head view's countdown
 * stands; when it ends (or cannot be played) the answers are unlocked, the countdown starts (goes
 * on, after a "listen again"), and the listener hears of it.
 */
public class VoiceHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public interface OnCompledListener {
		void onCompled();
	}

	private Context mContext;
	private MediaPlayer mPlayer;
	private HeadView mHeadView;
	private OnCompledListener mListener;
	private boolean mPaused;
	private boolean mPrepared;

	public VoiceHelper(Context context) {
		mContext = context;
	}

	public void setHeadView(HeadView headView) {
		mHeadView = headView;
	}

	public void setOnCompledListener(OnCompledListener listener) {
		mListener = listener;
	}

	/**
	 * Both adapters are locked and the countdown is halted before anything can fail, because every
	 * way out below reaches onCompletion, which undoes both.
	 */
	public void executeTask(String path) {
		TrainAdapter.canTouch = false;
		Listen100Adapter.canTouch = false;
		if (mHeadView != null) {
			mHeadView.endElement();
		}
		mPaused = false;
		mPrepared = false;
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnErrorListener(this);
			}
			// reset puts a reused player back in the idle state, which setDataSource requires.
			mPlayer.reset();
			String local = CacheHelper.local(mContext, path);
			// The cached copy is used only when its file is really there; otherwise the given path
			// is played.
			mPlayer.setDataSource(local != null && new File(local).exists() ? local : path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed setup counts as a finished clip, so the answers are not left locked.
			onCompletion(mPlayer);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		// A pause that came before preparation finished keeps the clip silent until rePlay.
		if (!mPaused) {
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onCompletion(mp);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion and the listener is told only once.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Cleared so a rePlay after the end does not restart the finished clip.
		mPrepared = false;
		TrainAdapter.canTouch = true;
		Listen100Adapter.canTouch = true;
		if (mHeadView != null) {
			if (ListenBaseActivity.listen_again) {
				mHeadView.startTimer();
			} else {
				mHeadView.startElement();
			}
		}
		if (mListener != null) {
			mListener.onCompled();
		}
	}

	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		mPaused = true;
	}

	public void rePlay() {
		if (mPlayer != null && mPaused) {
			mPaused = false;
			if (mPrepared) {
				mPlayer.start();
			}
		}
	}

	public void finish() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
