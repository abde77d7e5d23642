/*
 * Shows each grade name as one plain text row in array order, using the platform's single-line
 * list layout.
 */
package com.talmetra.arena.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 年级选择列表，一行一个年级名
 */
public class GradeAdapter extends ArrayAdapter<String> {

	public GradeAdapter(Context context, String[] gradeNames) {
		super(context, android.R.layout.simple_list_item_1, gradeNames);
	}
}
