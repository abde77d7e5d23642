package com.talmetra.xueban.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrolling strip of column tabs above a pager; the screens scroll it to centre the chosen tab.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
