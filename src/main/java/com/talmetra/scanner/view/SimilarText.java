/*
 * A TextView that stores a selected flag and restyles itself to match it.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talmetra.android.lib.R;

public class SimilarText extends TextView{

	public SimilarText(Context context) {
		super(context);
	}

	public SimilarText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimilarText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean isSlct;

	public boolean isSlct() {
		return isSlct;
	}

	/**
	 * Selecting switches both text color and background to the selected resources, and deselecting
	 * restores the normal color and background. Until the first call, the view keeps the default
	 * TextView styling.
	 */
	public void setSlct(boolean isSlct) {
		this.isSlct = isSlct;
		if (isSlct) {
			this.setTextColor(getResources().getColor(R.color.similar_text_selected));
			setBackgroundResource(R.drawable.similar_txt_selected);
		} else {
			this.setTextColor(getResources().getColor(R.color.similar_text));
			setBackgroundResource(R.drawable.similar_txt_alive);
		}
	}
	
}
