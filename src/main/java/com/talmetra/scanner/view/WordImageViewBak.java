/*
 * Plays a looping frame animation for a ZhWord inside a framed square 60% of the screen wide.
 * bindResource resets the animation and starts a chain. In that chain getDrawble downloads one
 * numbered PNG on a worker thread, and the main-thread handler appends it as an 800 ms frame and
 * requests the next, so frames arrive in order. The worker and the handler share index and count.
 */
package com.talmetra.scanner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Word;
import com.talmetra.scanner.model.ZhWord;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.io.IOException;
import java.io.InputStream;

public class WordImageViewBak extends LinearLayout {
	private ImageView image;
	private AnimationDrawable ad;
	public ZhWord zhWord;
	private int width,count;
	private int index=1;
	private Word cx;
	private XuebanPlayer xuebanPlayer;
	private OnStartVoice onStartVoice;
	private static final int SUCESS=1,FAILED=2,ONECE=3;
	private int failedCount;
	/**
	 * The worker increments index before posting SUCESS, so index == count + 1 marks the last
	 * frame. Example: getBihua() = 3 gives count = 4; when frame 4 arrives index is 5, the
	 * animation starts and ONECE is posted 4000 ms later.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				failedCount=0;
				if (index == count + 1) {
					addFrame((Drawable) msg.obj);
					ad.start();
					handler.removeMessages(ONECE);
					handler.sendEmptyMessageDelayed(ONECE, 800*index);
				} else {
					addFrame((Drawable) msg.obj);
	    			getDrawble();
				}
				break;
			case FAILED:
				// Three retries of the same index are made (failedCount 0, 1, 2); a fourth
				// consecutive failure ends the chain, and any success resets the counter.
				if(failedCount<3){
				getDrawble();
				}
				failedCount++;
				break;
			case ONECE:
				break;
			}
		};
	};

	public void setOnStartVoice(OnStartVoice onStartVoice) {
		this.onStartVoice = onStartVoice;
	}

	public WordImageViewBak(Context context) {
		super(context);
		init(context);
	}
	
	public WordImageViewBak(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@SuppressLint("NewApi")
	public WordImageViewBak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context is cast to Word, so only that activity can host the view; setOnStartVoice must
	 * be called before any playback finishes, since the finish callback calls it without a null
	 * check.
	 */
	private void init(Context cx) {
		this.cx=(Word)cx;
		xuebanPlayer = new XuebanPlayer(this.cx);
		xuebanPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			@Override
			public void onStartOnlineVoice() {
			}
			
			@Override
			public void onFinish(int type, boolean isSuccess) {
				onStartVoice.onStartVoice();
			}
		});
		
		width = (int) (Tools.getScreenWidth(this.cx) * 0.6);
		LinearLayout lv = new LinearLayout(cx);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, width);
		lv.setPadding(40, 40, 40, 30);
		lv.setLayoutParams(
				layoutParams
			);
		lv.setBackgroundResource(R.drawable.word_image_bg);
		
		image = new ImageView(cx);
		LayoutParams params = new LinearLayout.LayoutParams(
				width - 85, width - 85);
		image.setLayoutParams(params);
		lv.addView(image);
		addView(lv);
	}

	public void bindResource(ZhWord zhWord) {
		this.zhWord = zhWord;
		ad = new AnimationDrawable();
		ad.setOneShot(false);
		image.setImageDrawable(ad);
		index = 1;
		count = zhWord.getBihua();
		count = count + 1;
		getDrawble();
	}

	private void addFrame(Drawable drawable) {
		ad.addFrame(drawable, 800);
	}

	/**
	 * index only advances on a successful decode, so a retry fetches the same file; a null bitmap
	 * and an IOException both report FAILED.
	 */
	private void getDrawble() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = HTTPTool.getStream(
							"http://media.example/service"
									+ Tools.handerUrl(zhWord.getDir()) + "png/"
									+ index + ".png", null, 0);
					System.out.println("index="+index);
					Bitmap bm = BitmapFactory.decodeStream(is);
					if (bm != null) {
						index++;
						handler.obtainMessage(SUCESS,new BitmapDrawable(bm)).sendToTarget();
					} else {
						handler.sendEmptyMessage(FAILED);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}

			}
		}).start();
	}

	public interface OnStartVoice {
		public void onStartVoice();
	}
	
	/**
	 * Removing pending messages ends the frame chain, unless a download already running posts its
	 * result afterwards.
	 */
	public void stopVoice(){
		xuebanPlayer.stop();
		handler.removeMessages(FAILED);
		handler.removeMessages(ONECE);
		handler.removeMessages(SUCESS);
	}
}
