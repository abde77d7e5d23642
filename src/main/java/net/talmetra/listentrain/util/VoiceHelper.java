package net.talmetra.listentrain.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays the voice of a drill item from its address and tells the listener when it has ended (or
 * could not be played), so the screen can go on.
 */
public class VoiceHelper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	public interface OnCompledListener {
		void onCompled();
	}

	private MediaPlayer mPlayer;
	private OnCompledListener mListener;

	public VoiceHelper(Context context) {
	}

	public void setOnCompledListener(OnCompledListener listener) {
		mListener = listener;
	}

	public void executeTask(String path) {
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnErrorListener(this);
			}
			mPlayer.reset();
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			onCompletion(mPlayer);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onCompletion(mp);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mListener != null) {
			mListener.onCompled();
		}
	}
}
