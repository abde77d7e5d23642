/*
 * Provides an index strip for the ShopNew screen. It fills itself with one SlideItem per label and
 * maps each touch height to the label under the finger. It then highlights that item and tells
 * registered listeners its index. Lifting the finger asks ShopNew to dismiss its popup window.
 */
package com.talmetra.xueban.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.shop.pinyin.PinYinTool;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Slide extends LinearLayout 
{
	public static interface OnSlideChangeListener {
		public void onSlideChange(int position);
	}
	
	/**
	 * Listeners are called in registration order, and a listener added twice is called twice.
	 */
	private ArrayList<OnSlideChangeListener> listeners = new ArrayList<OnSlideChangeListener>();
	private String[] data;
	private SlideItem current;
	private String[] grade = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	private int height;
	private ShopNew cx; 

	public Slide(Context context) 
	{
		super(context);
		cx = (ShopNew)context;
	}
	
	public Slide(Context context, AttributeSet attrs) {
		super(context, attrs);
		cx = (ShopNew)context;
	}

	public Slide(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cx = (ShopNew)context;
	}
	
	public void registerListener(OnSlideChangeListener listener) 
	{
		listeners.add(listener);
	}
	
	public void broadcast(int position) 
	{
		for(int i = 0; i < listeners.size(); i++) 
		{
			listeners.get(i).onSlideChange(position);
		}
	}
	
	/**
	 * Call this before touch handling, because data and height are set here and onTouchEvent
	 * divides by data.length. Each call appends another full set of items.
	 */
	public void initFromItem(int item)
	{
		if(5 == item || 10 == item)
		{
			data = PinYinTool.pinyin;
		} else {
			data = grade;
		}
		// The strip is taken to span the screen height less 92dp. The touch math uses this value,
		// not the view's measured height.
		height = Tools.getScreenHeight((Activity)getContext()) - Tools.dip2px(getContext(), 92.0F);
		for(int i=0; i<data.length; i++)
		{
			SlideItem item1 = new SlideItem(getContext(), this);
			item1.setText(data[i]);
			addView(item1);
		}
	}
	
	/**
	 * Repeated touches on the current item are ignored, so listeners hear only changes. Listeners
	 * are notified before the highlight moves.
	 */
	public void setSelected(int position, SlideItem item) 
	{
		if(current == null) 
		{
			current = item;
			broadcast(position);
			item.setSelected(true);
		} else if(current != item) 
		{
			broadcast(position);
			current.setSelected(false);
			item.setSelected(true);
			current = item;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch(event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Map the touch height to the index of the item under it
			float y = event.getY();
			// With height 1200 and 12 labels, h is 100, so y = 350 selects index 3. A y slightly
			// above the top truncates to 0, and values past the last row fail the bounds check.
			double h = height * 1d / data.length;
			int position = (int)(y / h);
			
			if(position > -1 && position < data.length) 
			{
				setSelected(position, (SlideItem) getChildAt(position));
			}
			break;
		case MotionEvent.ACTION_UP:
			cx.dismissPopupWindow();
			break;
		}
		// Returning true claims the gesture, so MOVE and UP events keep arriving.
		return true;
	}
	
}
