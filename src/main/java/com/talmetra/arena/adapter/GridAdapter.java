/*
 * Builds each menu cell as a centered TextView with the subject's icon drawn above its name, and
 * reuses recycled cells.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmetra.arena.module.ItemModel;

import java.util.List;

/**
 * 擂台菜单的格子：科目图标在上，科目名在下
 */
public class GridAdapter extends ArrayAdapter<ItemModel> {

	public GridAdapter(Context context, List<ItemModel> data) {
		super(context, 0, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) convertView;
		// Only a new cell needs its gravity set, because a recycled cell keeps the gravity it
		// already has.
		if (item == null) {
			item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
		}
		ItemModel model = getItem(position);
		item.setText(model.getSubjectName());
		// The icon goes in the top slot, and a zero resource id leaves that slot empty.
		item.setCompoundDrawablesWithIntrinsicBounds(0, model.getIcon(), 0, 0);
		return item;
	}
}
