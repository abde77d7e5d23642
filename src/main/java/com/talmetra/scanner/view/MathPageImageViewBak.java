/*
 * Shows one MathPage image stretched across a frame and turns vertical swipes or taps into page
 * navigation and pause or resume of the shared player. setResource must be called after the
 * two-argument constructor has set the page. It fetches and decodes the image on a worker thread,
 * then posts MSG_BITMAP so the main-thread handler can set the bitmap and fade the view in.
 * recycle frees that bitmap. The hosting context must be a MathPlayer, because the constructor
 * casts it and swipes call its next and previous.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmetra.scanner.act.MathPlayer;
import com.talmetra.scanner.model.MathPage;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Player;

import java.io.IOException;
import java.io.InputStream;

public class MathPageImageViewBak extends FrameLayout implements View.OnLongClickListener {

	public static final int MSG_BITMAP = 1;

	private MathPlayer cx;
	public boolean isRecycled;
	private ImageView imageView;
	private MathPage page;
	private Bitmap bitmap;
	/**
	 * Runs on the thread that created the view, so the image is set and animated there and not on
	 * the download thread; it reads the bitmap field, not msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_BITMAP) {
				imageView.setImageBitmap(bitmap);
				Animation fade = AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in);
				startAnimation(fade);
			}
		}
	};

	public MathPageImageViewBak(Context context) {
		super(context);
		// The cast throws ClassCastException for any context that is not a MathPlayer.
		cx = (MathPlayer) context;
		init(context);
	}

	public MathPageImageViewBak(Context context, MathPage page) {
		this(context);
		this.page = page;
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		setOnLongClickListener(this);
	}

	/**
	 * Reports only on the current bitmap: after recycle() sets it to null this returns false,
	 * while the public isRecycled field stays true.
	 */
	public boolean isRecycled() {
		if (bitmap != null) {
			return bitmap.isRecycled();
		}
		return false;
	}

	public void recycle() {
		if (bitmap != null) {
			// The image view is cleared before recycling so it does not go on drawing the freed
			// bitmap.
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}

	/**
	 * Needs page to be set, which the one-argument constructor does not do. The message is posted
	 * even when decoding fails, in which case the handler shows a null bitmap.
	 */
	public void setResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream stream = null;
				try {
					stream = HTTPTool.getStream("http://d.media-host.example"
							+ page.getImage(), null, 0);
					bitmap = BitmapFactory.decodeStream(stream);
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
			}
		}).start();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Toggles the shared Player; flag_playing starts true, so the first tap pauses.
	 */
	private void click() {
		if (flag_playing) {
			Player.newInstance().do_pause();
			flag_playing = false;
		} else {
			Player.newInstance().do_continue();
			flag_playing = true;
		}
	}

	private float down;
	private float up;
	private boolean flag_playing = true;
	private boolean flag_moved = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a down at y=100 and an up at y=130 with movement in between gives 30 > 20, so
		// next() runs. An up at y=115 gives 15, which counts as a tap.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			flag_moved = false;
			down = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			flag_moved = true;
			break;
		case MotionEvent.ACTION_UP:
			up = event.getY();
			if (flag_moved) {
				if (up - down > 20) {
					cx.next();
				} else if (down - up > 20) {
					cx.previous();
				} else {
					click();
				}
			} else {
				click();
			}
			break;
		default:
			break;
		}
		// Passes the event on so that default handling and the long-click listener still receive
		// it.
		return super.onTouchEvent(event);
	}
}
