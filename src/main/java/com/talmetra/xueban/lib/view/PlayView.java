/*
 * A LinearLayout that builds its three buttons in code and drives one MediaPlayer at a time over
 * clips and index. start creates a player and prepares it asynchronously, onPrepared starts it,
 * and onCompletion either moves index on or handles the end of the list. stopPlay releases the
 * player and runs before every new one. The static flag_play and the instance's voiceCmdFinish
 * both gate start, and pressing play lifts both.
 */
package com.talmetra.xueban.lib.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The play bar of the content screens: previous / play-pause / next, over one online clip or a
 * list played in turn. Nothing starts while the bear's spoken prompt is still going
 * (setVoiceCmdFinish(false)); play() starts it afterwards. When the clips end, the bar plays them
 * again (loop), reports onEnvent (state: a quiz waits for the answer), stays (sigle: one item
 * only), or asks for the next item (onNext). Once the user pauses, clips wait for the play button
 * (flag_play, shared by the screens, false) until a screen sets it back.
 */
public class PlayView extends LinearLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	public interface OnPlayListener {
		void onStartPlay();

		void onNext();

		void onPrevious();
	}

	public interface OnEnventListener {
		void onEnvent();
	}

	/** Clips start by themselves; false after the user paused, until play is pressed. */
	public static boolean flag_play = true;
	private final Button previous;
	private final Button playPause;
	private final Button next;
	private final List<String> clips = new ArrayList<String>();
	/**
	 * The position in clips of the clip now playing or next to play; it goes back to 0 after the
	 * last clip ends.
	 */
	private int index;
	private boolean loop;
	private boolean sigle;
	private boolean state;
	private boolean voiceCmdFinish = true;
	private boolean playing;
	/**
	 * True only between onPrepared and stopPlay; play() uses it to tell a paused player from one
	 * that is still preparing.
	 */
	private boolean prepared;
	private MediaPlayer player;
	private OnPlayListener playListener;
	private OnEnventListener enventListener;

	public PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		previous = button("上一个");
		playPause = button("播放");
		next = button("下一个");
	}

	private Button button(String text) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(this);
		// Width 0 with weight 1 splits the bar evenly among the visible buttons.
		addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	public void setOnPlayListener(OnPlayListener listener) {
		playListener = listener;
	}

	public void setmOnEnventListener(OnEnventListener listener) {
		enventListener = listener;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setSigle(boolean sigle) {
		this.sigle = sigle;
		// With sigle the previous and next buttons are GONE, which leaves only play-pause.
		previous.setVisibility(sigle ? GONE : VISIBLE);
		next.setVisibility(sigle ? GONE : VISIBLE);
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setVoiceCmdFinish(boolean finish) {
		voiceCmdFinish = finish;
	}

	/** Back to the start: nothing playing, the first clip next. */
	public void init() {
		stopPlay();
		index = 0;
	}

	/** Plays the one clip at url (once the prompt is over). */
	public void playVoice(String url) {
		List<String> one = new ArrayList<String>();
		one.add(url);
		playList(one);
	}

	/** Plays the clips in turn (once the prompt is over). */
	public void playList(List<String> urls) {
		stopPlay();
		// The urls are copied into clips, so later changes to the caller's list do not affect this
		// bar.
		clips.clear();
		clips.addAll(urls);
		index = 0;
		start();
	}

	/** Resumes a paused clip, or starts the current one. */
	public void play() {
		// A player that exists but is still preparing is left alone, because onPrepared will start
		// it.
		if (player != null && prepared && !playing) {
			player.start();
			setPlaying(true);
		} else if (player == null) {
			start();
		}
	}

	public void pause() {
		if (player != null && playing) {
			player.pause();
			setPlaying(false);
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		setPlaying(false);
	}

	private void start() {
		// Returns quietly while a prompt is running, after a user pause, or past the last clip;
		// play() or a new list must then call start again.
		if (!voiceCmdFinish || !flag_play || index >= clips.size()) {
			return;
		}
		stopPlay();
		try {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setDataSource(clips.get(index));
			// Preparing asynchronously keeps network loading off the UI thread, and playback
			// begins in onPrepared.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A bad source drops the player, so nothing plays and no listener is told.
			stopPlay();
		}
	}

	private void setPlaying(boolean playing) {
		this.playing = playing;
		playPause.setText(playing ? "暂停" : "播放");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Only the current player's callback counts; a player replaced through stopPlay and a new
		// start is ignored.
		if (mp != player) {
			return;
		}
		prepared = true;
		mp.start();
		setPlaying(true);
		if (playListener != null) {
			playListener.onStartPlay();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != player) {
			return;
		}
		stopPlay();
		index++;
		if (index < clips.size()) {
			start();
			return;
		}
		index = 0;
		// The order decides what happens at the end: state wins over loop, loop over sigle, and
		// only otherwise is onNext asked. For example, with 3 clips, finishing index 2 makes index
		// 3, which resets it to 0 before these checks.
		if (state) {
			if (enventListener != null) {
				enventListener.onEnvent();
			}
		} else if (loop) {
			start();
		} else if (!sigle && playListener != null) {
			playListener.onNext();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == previous) {
			if (playListener != null) {
				playListener.onPrevious();
			}
		} else if (v == next) {
			if (playListener != null) {
				playListener.onNext();
			}
		} else if (playing) {
			flag_play = false;
			pause();
		} else {
			flag_play = true;
			// Pressing play also ends the wait for the prompt, so the user can start a clip even
			// while voiceCmdFinish was false.
			voiceCmdFinish = true;
			play();
		}
	}
}
