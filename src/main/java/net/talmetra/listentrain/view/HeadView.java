/*
 * The countdown runs as a Runnable that reposts itself on a Handler of the creating thread.
 * mPlayTime is the value it resets to and mLeft is the live count. startElement therefore restarts
 * from the full time, startTimer resumes from what is left, and endElement freezes the count.
 * mRunning and removeCallbacks keep at most one tick pending.
 */
package net.talmetra.listentrain.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Head of a listening screen: the right count, the seconds left for the item (mTime, a plain
 * number) and the wrong count. The countdown ticks once a second and tells the listener when it
 * reaches 0.
 */
public class HeadView extends LinearLayout {

	public interface OnTimeOutListener {
		void OnTimeOut();
	}

	public TextView mTime;
	private TextView mRight, mError;
	private int mPlayTime, mLeft;
	private boolean mRunning;
	private OnTimeOutListener mListener;
	private Handler mHandler = new Handler();
	/**
	 * The count is lowered before it is shown. With a play time of 3 the view shows 2, 1 and 0 at
	 * one-second steps, and the listener fires on the tick that shows 0.
	 */
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Drops a tick that was already dispatched when the countdown stopped.
			if (!mRunning) {
				return;
			}
			show(--mLeft);
			if (mLeft > 0) {
				mHandler.postDelayed(this, 1000);
			} else {
				mRunning = false;
				if (mListener != null) {
					mListener.OnTimeOut();
				}
			}
		}
	};

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		mRight = add(Color.parseColor("#FF019C58"));
		mTime = add(Color.BLACK);
		mError = add(Color.RED);
	}

	private TextView add(int color) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(color);
		// The size is in scaled pixels, the unit that setTextSize(float) uses.
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		// Zero width with weight 1 makes the three texts share the row equally.
		addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	private void show(int seconds) {
		mTime.setText(String.valueOf(seconds));
	}

	public void setRightCount(int count) {
		mRight.setText("答对 " + count);
	}

	public void setErrorCount(int count) {
		mError.setText("答错 " + count);
	}

	/** The seconds an item may take; shown at once, and a running countdown goes on from there. */
	public void setPlayTime(int seconds) {
		mPlayTime = seconds;
		mLeft = seconds;
		show(seconds);
	}

	/** The seconds the current item counts down from. */
	public int getPlayTime() {
		return mPlayTime;
	}

	/** Counts down the play time for a new item. */
	public void startElement() {
		mLeft = mPlayTime;
		show(mLeft);
		startTimer();
	}

	/** Goes on counting down from the seconds left. */
	public void startTimer() {
		mRunning = true;
		// Clearing a pending tick first means repeated calls cannot run two countdowns at double
		// speed.
		mHandler.removeCallbacks(mTick);
		mHandler.postDelayed(mTick, 1000);
	}

	/** Stops the countdown where it stands. */
	public void endElement() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void setOnTimeOutListener(OnTimeOutListener listener) {
		mListener = listener;
	}
}
