package com.talmetra.xueban.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talmetra.xueban.act.MusicPlayerNew;

import java.io.File;

/**
 * One track of a listening book: its name and a play button (btn). Checking the button plays the
 * track and makes it MusicPlayerNew's current one; at the end of the track it goes on to the next.
 */
public class ListenItem extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
		MediaPlayer.OnCompletionListener {
	public ToggleButton btn;
	private final int position;
	private final String path;
	private MediaPlayer player;

	public ListenItem(Context context, int position, String path) {
		super(context);
		this.position = position;
		this.path = path;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(context);
		String file = new File(path).getName();
		int dot = file.lastIndexOf('.');
		name.setText(dot > 0 ? file.substring(0, dot) : file);
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		btn = new ToggleButton(context);
		btn.setTextOn("暂停");
		btn.setTextOff("播放");
		btn.setChecked(false);
		btn.setOnCheckedChangeListener(this);
		addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (!checked) {
			release();
			return;
		}
		if (getContext() instanceof MusicPlayerNew) {
			((MusicPlayerNew) getContext()).setCurrent(position, this);
		}
		release();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		btn.setChecked(false);
		if (getContext() instanceof MusicPlayerNew) {
			((MusicPlayerNew) getContext()).next();
		}
	}

	/** Stops the track and unchecks the button. */
	public void reset() {
		btn.setChecked(false);
		release();
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
