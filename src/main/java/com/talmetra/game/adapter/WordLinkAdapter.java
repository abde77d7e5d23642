/*
 * Adapts a list of LinkModel cells for an Android adapter view, inflating game_link_item rows once
 * and reusing them via a Viewholder kept in the row tag. setSelectId records one selected position
 * and calls notifyDataSetChanged so getView restyles every row. The selected cell's text view gets
 * game_round_color_fill with white text, while every other cell gets game_round_corner with black
 * text.
 */
package com.talmetra.game.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.model.LinkModel;

import java.util.List;

/**
 * 自定义连连看适配器
 * 
 */
public class WordLinkAdapter extends BaseAdapter {

	private List<LinkModel> mList;
	private Context mContext;
	/**
	 * -1 selects nothing, since positions are never negative.
	 */
	private int selectId = -1;

	public WordLinkAdapter(Context context, List<LinkModel> list) {
		mList = list;
		mContext = context;
	}

	/**
	 * There is no bounds check: an id outside 0..getCount()-1 simply leaves every cell unselected.
	 */
	public void setSelectId(int id) {
		selectId = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_link_item, null);
			viewholder.mView = convertView;
			viewholder.mText = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		// Both branches reset the background and color so a recycled row never carries over the
		// previous selection.
		if (position == selectId) {
			viewholder.mText.setBackgroundResource(R.drawable.game_round_color_fill);
			viewholder.mText.setTextColor(Color.WHITE);
		} else {
			viewholder.mText.setBackgroundResource(R.drawable.game_round_corner);
			viewholder.mText.setTextColor(Color.BLACK);
		}

		LinkModel model = mList.get(position);
		// 先判断此小格子是否还能显示.
		if (model.isVisual()) {
			viewholder.mView.setVisibility(View.VISIBLE);
			viewholder.mText.setText(model.getmText());
			viewholder.mText.setSelected(true);
		} else {
			viewholder.mView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public final class Viewholder {
		public View mView;
		public TextView mText;
	}

}
