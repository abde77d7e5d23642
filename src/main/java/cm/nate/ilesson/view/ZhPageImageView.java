/*
 * Shows one book page image stretched to fill the frame. The image is decoded from disk on a
 * background thread, falls back to a cover image, and fades in once ready. A tap toggles the
 * Player between pause and continue. A vertical drag over 20 pixels turns the page through the
 * hosting ChinesePlayer. Create it with the path-and-page constructor before calling setResource.
 * recycle frees the bitmap.
 */
package cm.nate.ilesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cm.nate.ilesson.ChinesePlayer;
import cm.nate.ilesson.entity.Page;
import com.talmetra.scanner.utils.Player;

public class ZhPageImageView extends FrameLayout implements View.OnLongClickListener {

	/**
	 * Assigned in the single-Context constructor, which the path-and-page constructor chains to.
	 */
	private ChinesePlayer cx;
	private String path;
	private Page page;
	/**
	 * Set true by recycle. The isRecycled() method instead checks the bitmap, and returns false
	 * after recycle because the field is then null.
	 */
	public boolean isRecycled;

	public ZhPageImageView(Context context) {
		super(context);
		cx = (ChinesePlayer) context;
		init(context);
	}

	public ZhPageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZhPageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ZhPageImageView(Context context, String path, Page page) {
		this(context);
		this.path = path;
		this.page = page;
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imageView);
		// Setting a long-click listener makes the view long-clickable, so super.onTouchEvent
		// consumes ACTION_DOWN and the view keeps getting MOVE and UP. Returning false from
		// onLongClick leaves the long press unconsumed.
		setOnLongClickListener(this);
	}

	private Bitmap bitmap;
	private ImageView imageView;
	public static final int MSG_BITMAP = 1;
	/**
	 * Reads the bitmap field rather than msg.obj, and fades in the whole frame, not just the
	 * image.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_BITMAP) {
				imageView.setImageBitmap(bitmap);
				Animation animation = AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in);
				startAnimation(animation);
			}
		}
	};

	public boolean isRecycled() {
		if (null != bitmap) {
			return bitmap.isRecycled();
		}
		return false;
	}

	/**
	 * Detaches the bitmap from the ImageView before recycling so the view does not draw a recycled
	 * bitmap.
	 */
	public void recycle() {
		if (bitmap != null) {
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}

	public void setResource() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Posts the message even when both decodes return null, leaving the image empty.
				bitmap = BitmapFactory.decodeFile(path + "/" + page.getImage());
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeFile(path + "/picture/cover.jpg");
				}
				handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
			}
		});
		t.start();
	}

	/**
	 * Assumes playback is running, so the first tap pauses.
	 */
	private boolean flag_playing = true;
	private boolean flag_moved = false;

	private float down;
	private float up;

	private void click() {
		if (flag_playing) {
			// 播放器暂停
			Player.newInstance().do_pause();
			flag_playing = false;
		} else {
			// 播放器继续
			Player.newInstance().do_continue();
			flag_playing = true;
		}
	}

	/**
	 * Example: down at y=100 and up at y=150 after a move gives 50 > 20 and calls next. The
	 * reverse calls previous. A move within 20 pixels, or no move, counts as a tap.
	 */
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
		}
		return super.onTouchEvent(event);
	}

	public boolean onLongClick(View v) {
		return false;
	}
}
