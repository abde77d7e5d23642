/*
 * Fills the platform two-line row with rank and name on top and score and seconds below, replacing
 * the text that the base adapter writes.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmetra.arena.module.UserTopModel;

import java.util.List;

/**
 * 排行榜：第一行名次和用户名，第二行得分和用时
 */
public class TopAdapter extends ArrayAdapter<UserTopModel> {

	public TopAdapter(Context context, List<UserTopModel> data) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call inflates or reuses the row and sets text1 from toString, and the next
		// lines overwrite that text.
		View v = super.getView(position, convertView, parent);
		UserTopModel model = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText("第" + model.getTop() + "名  " + model.getName());
		((TextView) v.findViewById(android.R.id.text2)).setText(model.getUserScore() + "分  用时" + model.getUserTime() + "秒");
		return v;
	}
}
