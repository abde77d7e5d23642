/*
 * A ListView that measures to the full height of all its rows, instead of a window that scrolls.
 */
package com.talmetra.xueban.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XueBanListView extends ListView {
	public XueBanListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public XueBanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public XueBanListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can hold once the two mode bits are taken. With AT_MOST,
        // every row fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
