/*
 * Shows the option rows of one question in one of two modes. In answering mode (detail false),
 * releasing a row posts message 4 or 5 to the owner's Handler. In review mode (detail true), rows
 * are coloured to mark the correct letter and the selected one. Correctness is decided by
 * comparing a row's text with the option text that setAnswer took from the shared list.
 */
package net.talmetra.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.List;

public class VideoTrainAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> mList;
	/**
	 * Holds the correct option's text, not its letter.
	 */
	private String mAnswer = "";
	private String mDetailAnswer;
	private String mSelect = "";
	private String chs[] = { "A", "B", "C", "D" };
	private boolean mCanTouch;
	private Handler mHandler;
	private boolean mDetail;
	private Html.ImageGetter mImageGetter;

	public VideoTrainAdapter(Context context, List<String> list, Handler handler, Html.ImageGetter mImageGetter, boolean detail) {
		mContext = context;
		mList = list;
		mHandler = handler;
		this.mImageGetter = mImageGetter;
		mDetail = detail;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setCanTouch(boolean b) {
		mCanTouch = b;
	}
	
	/**
	 * Matches the letter regardless of case. For example, "b" matches index 1 and stores
	 * mList.get(1). When no letter matches, the previous mAnswer is kept.
	 */
	public void setAnswer(String answer){
		for (int i = 0; i < chs.length; i++) {
			if (answer.equalsIgnoreCase(chs[i])) {
				mAnswer = mList.get(i);
				break;
			}
		}
	}
	
	public void setDetailAnswer(String answer){
		mDetailAnswer = answer;
	}
	
	public void setSelect(String answer){
		mSelect = answer;
	}

	class ViewHolder {
		private TextView contentTV ,indexTV;
		private View layout;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_train_item, null);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.train_item_layout);
			holder.indexTV = (TextView) convertView.findViewById(R.id.train_item_index);
			holder.contentTV = (TextView) convertView.findViewById(R.id.train_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String text = mList.get(position);
		holder.contentTV.setText(Html.fromHtml(text, mImageGetter, null));
		holder.indexTV.setBackgroundResource(R.drawable.video_train_item_circle_default);
		// chs has four letters, so the list must hold at most four options.
		holder.indexTV.setText(chs[position]);
		
		final TextView indexView = holder.indexTV;
		holder.indexTV.setTextColor(Color.BLACK);
		
		// In review mode the correct letter gets the right background. A selected letter that is
		// not the correct one gets the wrong background, and both get white text.
		if(mDetail) {
			holder.indexTV.setBackgroundResource(R.drawable.video_train_item_circle_default);
			if(chs[position].equals(mDetailAnswer)){
				holder.indexTV.setTextColor(Color.WHITE);
				holder.indexTV.setBackgroundResource(R.drawable.video_train_item_circle_right);
			} 
			if(mSelect.equals(chs[position])) {
				holder.indexTV.setTextColor(Color.WHITE);
				if(!mSelect.equals(mDetailAnswer))
					holder.indexTV.setBackgroundResource(R.drawable.video_train_item_circle_wrong);
			}
		} else {
			// The listener is set again on every bind, because recycled rows must capture the
			// current text and position.
			holder.layout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!mCanTouch)
							return true;
						// Compares by text, so two options with identical text would both count as
						// correct.
						if (text.equals(mAnswer))
							sendMsg(indexView, true, position);
						else
							sendMsg(indexView, false, position);
						indexView.setTextColor(Color.WHITE);
					}
					// Every touch is consumed, including those ignored while mCanTouch is false.
					return true;
				}
			});
		}
		return convertView;
	}

	/**
	 * Sends what 4 for a correct pick or 5 for a wrong one, with the position in arg1. The index
	 * TextView goes in obj so the handler can recolour it.
	 */
	private void sendMsg(TextView tv, boolean b, int index) {
		Message message = mHandler.obtainMessage();
		message.obj = tv;
		if (b)
			message.what = 4;
		else {
			message.what = 5;
			message.arg1 = index;
		}
		mHandler.sendMessage(message);
	}
}
