/*
 * Adapter for the card grid. The guess flag switches between memorising, where every face is shown
 * in its colour, and guessing, where unmatched cards are face down. mMap stores a flag per
 * position: 1 marks a card that is tapped or matched. Two taps are collected in mSelect and
 * compared by word, and the result goes to the activity's handler as SELECT_RIGHT, SELECT_ERROR or
 * SELECT_COMPLETE. The word list and colour map belong to the activity, so initFlags must be
 * called after each refill.
 */
package net.talmetra.wordlearn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastMemoryAdapter extends BaseAdapter { 
	
	/**
	 * True while taps are accepted; the adapter clears it after each pair, and the activity sets
	 * it again.
	 */
	public boolean guess = false;
	public boolean startgame = false;
	private List<String> mTrainWords;
	private Context mContext;
	private Map<String, Integer> mColors;
	/**
	 * Position to flag: 0 means face down and 1 means revealed or matched.
	 */
	private Map<Integer, Integer> mMap;
	/**
	 * Cards matched on the current page, counted two per pair; twelve cards complete at 12.
	 */
	private int mComleteCount;
	private List<Integer> mSelect;
	private Handler mHandler;
	public static final int SELECT_RIGHT = 0;
	public static final int SELECT_ERROR = 1;
	public static final int SELECT_COMPLETE = 2;
	/**
	 * Indexed by the word's value in mColors, which ranges from 0 to 5.
	 */
	private int[] mItemBG = {
			R.drawable.fastmemory_item_bg,
			R.drawable.fastmemory_item_bg1,
			R.drawable.fastmemory_item_bg2,
			R.drawable.fastmemory_item_bg3,
			R.drawable.fastmemory_item_bg4,
			R.drawable.fastmemory_item_bg5
			};
	/**
	 * The two halves of a flip: animation1 shrinks the card's width to zero around its centre, and
	 * animation2 grows it back.
	 */
	private ScaleAnimation animation1;
	private ScaleAnimation animation2;

	
	public FastMemoryAdapter(Context context, Map<String, Integer> colors, List<String> trainWords, Handler handler) {
		mContext = context;
		mColors = colors;
		mTrainWords = trainWords;
		mHandler = handler;
		mMap = new HashMap<Integer, Integer>();
		mSelect = new ArrayList<Integer>();
		animation1 = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(100);
		animation2 = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(100);
	}
	
	public void initFlags() {
		mComleteCount = 0; 
		mMap.clear();
		for (int i = 0; i < mTrainWords.size(); i++) {
			mMap.put(i, 0);
		}
	}

	@Override
	public int getCount() {
		return mTrainWords.size();
	}

	@Override
	public Object getItem(int position) {
		return mTrainWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fastmemory_grid_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.fastmemory_item_tv);
			viewHolder.layout = (View) convertView.findViewById(R.id.fastmemory_item_layout);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//设置文字
		final String text = mTrainWords.get(position);//当前item文字
		viewHolder.textView.setText(text);
		final TextView tv = viewHolder.textView;
		final View layout = viewHolder.layout;
		
		if (guess) {
			viewHolder.textView.setText("");
			viewHolder.textView.setBackgroundResource(R.drawable.fastmemory_normal);
			viewHolder.layout.setBackgroundResource(R.drawable.fastmemory_item_bg_defualt);
		}else {
			viewHolder.layout.setBackgroundResource(mItemBG[mColors.get(text)]);
		}
		
		//设置完成的背景色
		if (1 == mMap.get(position)) {
			viewHolder.textView.setText(text);
			viewHolder.textView.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.layout.setBackgroundResource(mItemBG[mColors.get(text)]);
		}
		// A new listener is set on each bind and captures that position, text and these views.
		viewHolder.textView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("NewApi")
			@TargetApi(11)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are consumed only while guessing and only on cards not yet revealed;
				// otherwise they pass through.
				if (guess && 1 != mMap.get(position)){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (0 == mMap.get(position)) {
							tv.setBackgroundResource(R.drawable.fastmemory_click);
							tv.setText("");
						}
						break;
					case MotionEvent.ACTION_UP:
						//翻回正面
						turnBack(layout, tv, text);
						// Flagging the card at once makes a second tap on it fail the check above.
						mSelect.add(position);
						mMap.put(position, 1);
						if (2 == mSelect.size()) {
							int firstSelect = mSelect.get(0);
							int secondSelect = mSelect.get(1);
							// Two distinct positions match when their words are equal.
							if (mTrainWords.get(firstSelect).equals(mTrainWords.get(secondSelect))) {
								//相同意味着匹配正确
								mComleteCount += 2;
								//全部完成
								if (mComleteCount==mTrainWords.size()) {
									mHandler.sendEmptyMessage(SELECT_COMPLETE);
								}else {
									mHandler.sendEmptyMessage(SELECT_RIGHT);
								}
								mMap.put(firstSelect, 1);
								mMap.put(secondSelect, 1);
							}else {
								mHandler.sendEmptyMessage(SELECT_ERROR);
								// Resetting the flags lets the next redraw in guess mode turn the
								// wrong pair face down.
								mMap.put(firstSelect, 0);
								mMap.put(secondSelect, 0);
							}
							// Taps stay blocked until playRight, playError or the next countdown
							// sets guess again.
							guess = false;
							mSelect.clear();
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// A cancelled touch restores the face-down background that ACTION_DOWN
						// replaced.
						tv.setBackgroundResource(R.drawable.fastmemory_normal);
						break;
					default:
						break;
					}
					return true;
				}
				return false;
			}
		});
		return convertView;
	}
	/**
	 * Flips a card face up: it shrinks, then the background, colour and text are swapped in, and
	 * it grows back.
	 */
	private void turnBack(final View layout, final TextView tv,final String text) {
		animation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tv.setBackgroundColor(Color.TRANSPARENT);
				layout.setBackgroundResource(mItemBG[mColors.get(text)]);
				tv.setText(text);
				layout.startAnimation(animation2);
			}
		});
		layout.startAnimation(animation1);
	}
	private void turnFront(final View view, final TextView textView, final String text) {
		// animation1 is shared with turnBack, so the listener set last decides what runs when the
		// animation ends.
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setText("");
			}
		});
		view.startAnimation(animation1);
	}
	
	
	class ViewHolder {
		private View layout;
		private TextView textView;
	}
	
}
