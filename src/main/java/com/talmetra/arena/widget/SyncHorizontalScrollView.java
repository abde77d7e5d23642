/*
 * Shows the left and right arrows only while the tab strip is wider than the screen and more of it
 * lies off that side, and rechecks on setup and on every scroll.
 */
package com.talmetra.arena.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 标签栏的横向滚动条：标签超出屏幕时，用左右箭头提示还能往哪边滚
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * view 是滚动的标签栏，leftImage/rightImage 是两侧的箭头
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		// Runs once right away. If the strip has not been laid out yet, its width is 0, so both
		// arrows stay hidden until the first scroll.
		showAndHideArrow();
	}

	private void showAndHideArrow() {
		if (view == null) {
			return;
		}
		boolean wider = view.getWidth() > windowWidth;
		// Example: with a screen of 1080 and a strip of 1500, scrollX 420 gives 420+1080=1500, so
		// the left arrow shows and the right one hides.
		leftImage.setVisibility(wider && getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(wider && getScrollX() + windowWidth < view.getWidth()
				? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showAndHideArrow();
	}
}
