/*
 * Shows an image fetched from a URL. setResource downloads and decodes it on a new thread and
 * stores it in the bitmap field. It then posts a message to a Handler, which runs on the thread
 * that built the view. The handler sizes the view to the screen width less 12 dp, keeps the
 * image's aspect ratio, shows the bitmap and fades it in. recycle releases the bitmap. The context
 * has to be an Activity.
 */
package com.talmetra.xueban.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;

import java.io.IOException;
import java.io.InputStream;

public class NetImageView extends FrameLayout{
	
	private Activity cx;
	private Bitmap bitmap;
	public static final int MSG_BITMAP = 1;
	public boolean isRecycled;
	
	public NetImageView(Context context) {
		super(context);
		init(context);
	}
	
	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		// This cast throws ClassCastException when the view is inflated with a non-Activity
		// context.
		cx = (Activity) context;
		imageView = new ImageView(context);
		this.addView(this.imageView);
	}
	
	/**
	 * Returns false when no bitmap is held, which includes after recycle() has cleared it; the
	 * isRecycled field records that case.
	 */
	public boolean isRecycled() {
		if(bitmap!=null) {
			return bitmap.isRecycled();
		}
		return false;
	}
	
	public void recycle() {
		if(bitmap!=null) {
			// The image is detached before the bitmap is recycled, so the ImageView never draws a
			// recycled bitmap.
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}
	
	private ImageView imageView;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message data) {
			super.handleMessage(data);
			// the image may fail to decode, leaving no bitmap to show
			if(data.what==MSG_BITMAP && bitmap!=null) {
				int width = Tools.getScreenWidth(cx);
				width -= Tools.dip2px(cx, 12);
				// Keeps the aspect ratio: a width of 1068 and an 800x600 bitmap give 1068 * 600 /
				// 800 = 801.
				int vheight = width * bitmap.getHeight() / bitmap.getWidth();
				// LinearLayout parameters, so the parent is expected to be a LinearLayout.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, vheight);
				setLayoutParams(lp);
				imageView.setImageBitmap(bitmap);
				Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
				startAnimation(anim);
			}
		}
	};
	
	public void setResource(final String path) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				InputStream is = null;
				try {
					is = HTTPTool.getStream(path, null, 0);
					// decodeStream returns null for data it cannot decode; the message is still
					// sent, and the handler skips it.
					bitmap = BitmapFactory.decodeStream(is);
					// The handler reads the bitmap field, not the message object.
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
	
}
