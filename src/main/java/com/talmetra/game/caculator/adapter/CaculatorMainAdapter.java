/*
 * Shows a string array as list rows inflated from caculator_list_item, putting each string into
 * the list_item text view. Rows are reused through a Viewholder kept as the view tag, so only the
 * text is rebound for each position.
 */
package com.talmetra.game.caculator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

public class CaculatorMainAdapter extends BaseAdapter {
	private String[] data;
	private Context context;

	/**
	 * The array is stored as given, not copied, so later changes to it appear once the list is
	 * redrawn.
	 */
	public CaculatorMainAdapter(String[] data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(context).inflate(R.layout.caculator_list_item, null);
			viewholder.name = (TextView) convertView.findViewById(R.id.list_item);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.name.setText(data[position]);
		return convertView;
	}

	public final class Viewholder {
		public TextView name;
	}

}
