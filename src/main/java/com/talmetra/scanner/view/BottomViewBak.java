/*
 * A row of indicator images in which one marks the current position. init rebuilds the row with
 * the first image current, and update moves the mark to the given index.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmetra.android.lib.R;

public class BottomViewBak extends LinearLayout{
	private Context cx;
	
	public BottomViewBak(Context context) {
		super(context);
		this.cx = context;
	}
	
	public BottomViewBak(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.cx = context;
	}
	
	public void init(int cout){
		removeAllViews();
		int resId = 0;
		for(int i=0;i<cout;i++){
			resId = R.drawable.select_bottom_back;
			if(i ==0){
				resId = R.drawable.select_bottom_current;
			}
			addView(getImageView(resId));
		}
	}
	
	public void update(int index){
		for(int i=0;i<getChildCount();i++){
			// Every child is assumed to be an ImageView; an index outside 0 to count-1 leaves no
			// image marked.
			ImageView iv = (ImageView)getChildAt(i);
			int resId = R.drawable.select_bottom_back;
			if(i == index){
				resId = R.drawable.select_bottom_current;
			}
			iv.setImageResource(resId);
		}
	}
	
	private ImageView getImageView(int resId){
		ImageView iv = new ImageView(cx);
		iv.setImageResource(resId);
		iv.setPadding(5,0,5,10);
		return iv;
	}
	
}
