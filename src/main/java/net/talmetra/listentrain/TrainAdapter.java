/*
 * Shows one sentence's answer choices as list rows and grades a tap. When a finger lifts, the
 * row's text is compared with the word given to setWord. The row turns right or wrong and
 * WORD_TRAIN_RIGHT or WORD_TRAIN_WRONG goes to the handler passed in at construction. The static
 * canTouch flag gates taps on every row and is cleared after the first graded tap, so each round
 * takes one answer. The row list is the caller's own list, so notifyDataSetChanged shows its new
 * contents.
 */
package net.talmetra.listentrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.List;

public class TrainAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;
	private Handler mHandler;

	/**
	 * Message codes handled in the activity's OnHandleMessage.
	 */
	public static final int WORD_TRAIN_RIGHT = 80;
	public static final int WORD_TRAIN_WRONG = 81;

	/**
	 * Static, so one flag is shared by every adapter and by the activity that sets it.
	 */
	public static boolean canTouch = false;

	public TrainAdapter(Context context, List<String> data, Handler handler) {
		mContext = context;
		mData = data;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setWord(String word) {
		mWord = word;
	}

	private String mWord;

	class ViewHolder {
		private TextView mView;
		private View mLayout;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listen_train_item_layout, null);
			mHolder.mView = (TextView) convertView.findViewById(R.id.listen_train_item);
			mHolder.mLayout = convertView.findViewById(R.id.listen_train_item_layout);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final String data = mData.get(position);
		if (!TextUtils.isEmpty(data)) {
			mHolder.mView.setText(data);
		}
		final View layout = mHolder.mLayout;
		// The background is reset on each bind because a recycled row may still show the previous
		// round's right or wrong colour.
		layout.setBackgroundResource(R.drawable.listen_item_normal);
		mHolder.mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only the lift of a tap grades; every touch event is consumed.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (!canTouch)// 还未退出时间，不能操作;
						return true;
					// The comparison is exact and case-sensitive against the word from setWord.
					if (data.equals(mWord)) {
						layout.setBackgroundResource(R.drawable.listen_item_right);
						mHandler.sendEmptyMessage(WORD_TRAIN_RIGHT);
					} else {
						layout.setBackgroundResource(R.drawable.listen_item_wrong);
						mHandler.sendEmptyMessage(WORD_TRAIN_WRONG);
					}
					canTouch = false;
				}
				return true;
			}
		});
		return convertView;
	}

}
