/*
 * Backs a list of reading units, showing each unit's name in a row inflated from
 * fast_reader_menu_layout_item. The adapter keeps the caller's list reference rather than a copy,
 * so addItem and clear also change the caller's list. addItem does not notify observers, so the
 * view refreshes only on a later notifyDataSetChanged. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.talmetra.reader.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.reader.client.module.SpeedBookUnit;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	private List<SpeedBookUnit> mList;
	private Context mContext;

	public MenuListAdapter(List<SpeedBookUnit> list, Context context) {

		this.mList = list;
		this.mContext = context;
		
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	public void addItem( SpeedBookUnit bookData ) {

		this.mList.add(bookData);
	}

	public void refreshData( List<SpeedBookUnit> readerDataList ) {

		// Swaps in a new list reference and redraws; the old list is left unchanged.
		this.mList = readerDataList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem( int position ) {

		return mList.get(position);
	}

	@Override
	public long getItemId( int position ) {

		// The id is just the position, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		View view = null;
		ViewHolder holder;
		// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.fast_reader_menu_layout_item, parent, false);
			holder.nameText = (TextView) view.findViewById(R.id.nameTextView);
			view.setTag(holder);
		}
		SpeedBookUnit item = mList.get(position);
		holder.nameText.setText(item.getUnitName());
		return view;
	}

	private class ViewHolder {
		TextView nameText;
	}

	public void clear() {

		// Empties the shared list itself, so the caller's list becomes empty too.
		this.mList.clear();
		this.notifyDataSetChanged();
	}
}
