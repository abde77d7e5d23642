/*
 * Shows a list of strings, one per row, each in the word_text view of the flash_word_item layout,
 * reusing recycled rows through a ViewHolder tag.
 */
package net.talmetra.wordlearn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import java.util.List;

public class WordAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;

	public WordAdapter(Context mContext, List<String> mData) {
		this.mContext = mContext;
		this.mData = mData;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Inflates a row only when none is given for recycling, and caches its text view in the
		// tag.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.flash_word_item, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) view.findViewById(R.id.word_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		String item = mData.get(position);
		holder.mTextView.setText(item);
		return view;
	}

	class ViewHolder {
		private TextView mTextView;
	}
}
