/*
 * List adapter for answer options in listening training: each row shows one string and judges a
 * tap against a 1-based answer number. On ACTION_UP of a row while canTouch is set, it switches
 * the row background to a right or wrong drawable, sends WORD_TRAIN_RIGHT or WORD_TRAIN_WRONG to
 * the owner's handler and clears canTouch. The owner sets the answer with setAnswer and must set
 * canTouch back to true before another tap is judged.
 */
package net.talmetra.listentrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.List;

public class Listen100Adapter extends BaseAdapter
{
	public static final int WORD_TRAIN_RIGHT = 80;
	public static final int WORD_TRAIN_WRONG = 81;
	private Context mContext;
	private List<String> mData;
	private Handler mHandler;
	/**
	 * 1-based, so answer 3 matches the row at position 2.
	 */
	private int mAnswer;
	private boolean mJudge;
	
	/**
	 * Static, so it is shared by every instance of this adapter, and one judged tap clears it for
	 * all of them.
	 */
	public static boolean canTouch;

	public Listen100Adapter(Context context, List<String> data, Handler handler)
	{
		this.mContext = context;
		this.mData = data;
		this.mHandler = handler;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void setAnswer(int answer)
	{
		this.mAnswer = answer;
	}
	
	public void setJudge(boolean judge)
	{
		this.mJudge = judge;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder holder = null;
		// A recycled row's views come from the ViewHolder stored in its tag rather than being
		// looked up again.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listen_100_item_layout, null);
			holder.mView = (TextView) convertView
					.findViewById(R.id.listen_100_item);
			holder.mLayout = (View) convertView
					.findViewById(R.id.listen_100_item_layout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String text = mData.get(position);
		if(mJudge)
		{
			holder.mView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		}
		else
		{
			holder.mView.setGravity(Gravity.CENTER_VERTICAL);
		}
		// Empty or null text is not set, so a recycled row keeps whatever text it last showed.
		if(!TextUtils.isEmpty(text))
		{
			holder.mView.setText(text);
		}
		final View layout = holder.mLayout;
		// Resetting to the normal background here clears any right or wrong marking a recycled row
		// carried.
		layout.setBackgroundResource(R.drawable.listen_item_normal);
		holder.mLayout.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					if(!canTouch)
					{
						// Returning true still consumes the event, so a blocked tap has no other
						// effect.
						return true;
					}
					if((position+1) == mAnswer)
					{
						layout.setBackgroundResource(R.drawable.listen_item_right);
						mHandler.sendEmptyMessage(WORD_TRAIN_RIGHT);
					}
					else
					{
						layout.setBackgroundResource(R.drawable.listen_item_wrong);
						mHandler.sendEmptyMessage(WORD_TRAIN_WRONG);
					}
					canTouch = false;
				}
				// Every event is consumed, so the row gets no click handling of its own.
				return true;
			}
		});
		return convertView;
	}
	class ViewHolder
	{
		private TextView mView;
		private View mLayout;
	}

}
