/*
 * Displays one ReaderVoicePage image stretched over the frame, as a page built by
 * ReaderVoiceAdapter. setResource downloads the page image for the activity's book on a worker
 * thread. It then posts to a main-thread handler, which sets the bitmap and fades the view in.
 * recycle frees the bitmap when the adapter destroys the page, and a tap pauses playback when the
 * activity is in mode 1. Only the one-argument constructor sets the ReaderVoicePlay context that
 * setResource and onClick read.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReaderVoicePlay;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.utils.HTTPTool;

import java.io.IOException;
import java.io.InputStream;

public class ReaderVoiceNameView extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener {

	private static final int MSG_HAS_TEXT = 1;
	private static final int MSG_NO_TEXT = 2;
	private ReaderVoicePlay cx;
	public boolean isRecycled;
	private ImageView imageView;
	private ReaderVoicePage page;
	private ReaderVoiceAdapter adapter;
	private Bitmap bitmap;
	/**
	 * Treats both message codes alike and always shows the bitmap field, whatever object the
	 * message carries.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageView.setImageBitmap(bitmap);
			Animation fade = AnimationUtils.loadAnimation(cx, android.R.anim.fade_in);
			startAnimation(fade);
		}
	};

	public ReaderVoiceNameView(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is a ReaderVoicePlay.
		cx = (ReaderVoicePlay) context;
		init(context);
	}

	public ReaderVoiceNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReaderVoiceNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	/**
	 * Returns false once recycle() has set the bitmap to null; the public isRecycled field keeps
	 * the true value.
	 */
	public boolean isRecycled() {
		if (bitmap != null) {
			return bitmap.isRecycled();
		}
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
	 * Stores the adapter and page before starting the thread, because the thread reads page for
	 * the image path.
	 */
	public void setResource(final ReaderVoiceAdapter adapter, final ReaderVoicePage page) {
		this.adapter = adapter;
		this.page = page;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getExitImage();
				// 如果没有该文件，取出数字图片，否则取出真实图片
				if (bitmap == null) {
					handler.obtainMessage(MSG_HAS_TEXT, R.drawable.icon).sendToTarget();
				} else {
					handler.obtainMessage(MSG_NO_TEXT, bitmap).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Builds the path from the activity's book id and the page's image name; a failed fetch or
	 * decode leaves bitmap null.
	 */
	private void getExitImage() {
		InputStream stream = null;
		try {
			stream = HTTPTool.getStream("http://d.media-host.example/iphone/res/reader_voice/" + cx.bookId + "/" + page.getImage(), null, 0);
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps pause only in mode 1 and do nothing in other modes.
		if (cx.item == 1) {
			cx.do_pause();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
