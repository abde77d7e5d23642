/*
 * Lists recordings as buttons labelled with their time plus a quote mark; tapping a button plays
 * that record's name as a path through the Player given to the constructor. getItem returns the
 * record's time string rather than the Record itself.
 */
package net.talmetra.wordlearn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talmetra.android.lib.R;

import java.util.List;

import net.talmetra.wordlearn.model.Record;
import net.talmetra.wordlearn.player.Player;

public class VoiceAdapter extends BaseAdapter {

	private Context mContext;
	private List<Record> mData;
	/** 播放器 */
	private Player mPlayer;

	public VoiceAdapter(Context mContext, List<Record> mData, Player mPlayer) {
		this.mContext = mContext;
		this.mData = mData;
		this.mPlayer = mPlayer;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position).getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.flash_word_play_voice_item, null);
			holder = new ViewHolder();
			holder.mView = (Button) view.findViewById(R.id.btn_play_voice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// The record is read again on every call and the click listener is replaced, so a recycled
		// button always plays its current row.
		final Record record = mData.get(position);
		final String time = record.getTime();
		final String path = record.getName();
		holder.mView.setText(time + "\"");
		holder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPlayer.playUrl(path, true);
			}
		});
		return view;
	}

	class ViewHolder {
		private Button mView;
	}

}
