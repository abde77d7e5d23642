/*
 * Shows one page image of the math player and uses touch on it to control playback and paging.
 * setResource decodes the page image on a worker thread, falling back to book.png. It then posts
 * to a handler, which sets the image and fades it in on the thread that built the view. An upward
 * or downward swipe of more than 20 px turns the page, and a tap toggles pause and continue on the
 * shared Player. recycle frees the bitmap and marks the view as recycled.
 */
package cm.nate.ilesson.view;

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

import cm.nate.ilesson.MathPlayer;
import cm.nate.ilesson.entity.MathPage;
import com.talmetra.scanner.utils.Player;

public class MathPageImageView extends FrameLayout implements View.OnLongClickListener{
	public static final int MSG_BITMAP = 0x001;
	private ImageView imageView;
	private MathPlayer cx;
	private String path;
	private Bitmap bitmap;
	private MathPage page;
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the image is set
	 * there and not on the decode thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 switch(msg.what){
              case MSG_BITMAP:
                      imageView.setImageBitmap(bitmap);
                      Animation anim = AnimationUtils.loadAnimation(cx, android.R.anim.fade_in);
                      MathPageImageView.this.startAnimation(anim);
                      break;
             }
		}
	};
	
	public boolean isRecycled;
	/**
	 * Playback is assumed to be running at first, so the first tap pauses it, and each tap after
	 * that flips the state.
	 */
	private boolean flag_playing = true;
	private boolean flag_moved = false;
	private float down;
	private float up;

	public MathPageImageView(Context context) {
		super(context);
		cx = (MathPlayer) context;
		init(context);
	}
	
	/**
	 * path and page must be set through this constructor before setResource is called, since the
	 * worker thread reads both.
	 */
	public MathPageImageView(Context context,String path,MathPage page){
		this(context);
		this.path = path;
		this.page = page;
	}

	private void init(Context context){
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(imageView);
		this.setOnLongClickListener(this);
	}
	
	/**
	 * Returns false when no bitmap has been loaded or it was already released by recycle.
	 */
	public boolean isRecycled(){
		if(bitmap != null) {
			return bitmap.isRecycled();
		}
		return false;
	}
	
	public void recycle(){
		if(bitmap != null){
			imageView.setImageBitmap(null);
			imageView.setBackgroundDrawable(null);
			bitmap.recycle();
			bitmap = null;
			isRecycled = true;
		}
	}
	
	public void setResource(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = BitmapFactory.decodeFile(path+"/"+page.getImage());
				if(bitmap == null){
					bitmap = BitmapFactory.decodeFile(path+"/book.png");
				}
				// The message carries the bitmap, but the handler reads the bitmap field instead.
				handler.obtainMessage(MSG_BITMAP, bitmap).sendToTarget();
			}
		}).start();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}


	private void click(){
		if(flag_playing){
			Player.newInstance().do_pause();
			flag_playing = false;
		}else{
			Player.newInstance().do_continue();
			flag_playing = true;
		}
	}
	public boolean onTouchEvent(MotionEvent ev){
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			flag_moved = false;
			down = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			flag_moved = true;
			break;
		case MotionEvent.ACTION_UP:
			up = ev.getY();
			if(flag_moved){
				// Y grows downward, so down 100 and up 150 give 50 > 20 and turn to the next page.
				// Moves of 20 px or less count as a tap.
				if(up - down > 20){
					cx.next();
				}else if(down - up > 20){
					cx.previous();
				}else{
					click();
				}
			}else{
				click();
			}
			break;
		}
		// The event still goes to the default handling, which drives the long-click listener.
		return super.onTouchEvent(ev);
	}
}
