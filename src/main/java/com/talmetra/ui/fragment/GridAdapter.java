/*
 * Fills a grid with one tile per title. getView inflates grid_tile only when no recycled view is
 * given and keeps its text view in a holder stored as the view's tag. Each call then sets the
 * title and icon for the position, with titles and icons read as parallel arrays.
 */
package com.talmetra.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;

/**
 * The tiles of the old launcher's pages: a title with its icon above it, one per position.
 */
public class GridAdapter extends BaseAdapter {
	private final FragmentActivity context;
	private final String[] titles;
	/**
	 * The count comes from titles, so icons must be at least as long or getView throws for the
	 * extra positions.
	 */
	private final int[] icons;

	public GridAdapter(FragmentActivity context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.grid_tile, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.grid_tile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(titles[position]);
		// The icon goes above the text; a 0 entry in icons leaves the tile without one.
		holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
		return convertView;
	}
}
