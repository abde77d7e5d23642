/*
 * Shows one page image of a Chinese book at full size and turns vertical swipes and taps into page
 * and playback commands. setResource fetches the image on a worker thread and hands it to the
 * main-thread handler, which shows it and fades the view in; recycle later frees that bitmap.
 * Swiping calls next or previous on the Chinese activity, and a tap toggles the shared Player
 * between pause and continue.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmetra.scanner.act.Chinese;
import com.talmetra.scanner.model.Page;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Player;

import java.io.IOException;
import java.io.InputStream;

public class ZhPageImageViewBak extends FrameLayout implements
		View.OnLongClickListener {
	public static final int MSG_BITMAP = 1;
	private Chinese cx;
	private ImageView imageView;
	private Bitmap bitmap;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BITMAP:
				imageView.setImageBitmap(bitmap);
				Animation anim = AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in);
				startAnimation(anim);
				break;
			default:
				break;
			}
		};
	};
	public boolean isRecycled;
	private String path;
	private Page page;

	public ZhPageImageViewBak(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZhPageImageViewBak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only this constructor, and the three-argument one that delegates to it, assign cx; the
	 * attribute constructors leave it null.
	 */
	public ZhPageImageViewBak(Context context) {
		super(context);
		cx = (Chinese) context;
		init(context);
	}

	public ZhPageImageViewBak(Context cx, String path, Page page) {
		this(cx);
		this.path = path;
		this.page = page;
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		FrameLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView, lp);
		setOnLongClickListener(this);
	}

	/**
	 * After recycle() the bitmap is null, so this returns false even though the isRecycled field
	 * is true.
	 */
	public boolean isRecycled() {
		if (bitmap != null)
			return bitmap.isRecycled();
		else
			return false;
	}

	public void recycle() {
		if (bitmap != null) {
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}

	/**
	 * path and page must be set, so the view should come from the three-argument constructor. If
	 * the download cannot be decoded the local cover image is used; an IOException posts nothing,
	 * so the view stays empty.
	 */
	public void setResource() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				try {
					is = HTTPTool.getStream(path
							+ page.getImage(), null, 0);
					bitmap = BitmapFactory.decodeStream(is);
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeFile(path
								+ "picture/cover.jpg");
					}
					handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	/**
	 * flag_playing assumes playback is running when the view is created, so the first tap pauses.
	 */
	private boolean flag_playing = true;
	private float down;
	private float up;
	private boolean flag_moved = false;

	private void click() {
		if (flag_playing) {
			Player.newInstance().do_pause();
			flag_playing = false;
		} else {
			Player.newInstance().do_continue();
			flag_playing = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			flag_moved = false;
			down = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			flag_moved = true;
			break;
		// A vertical move of more than 20 px decides the action: down = 100 and up = 150 calls
		// next, while up = 50 calls previous; anything within 20 px, or no move at all, counts as
		// a tap.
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
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onLongClick(View v) {

		return false;
	}
}
