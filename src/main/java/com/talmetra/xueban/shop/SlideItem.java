/*
 * Makes one label cell of the Slide strip. It inflates a layout with an image and a text view,
 * takes an equal weighted share of its parent, and passes its selected state on to the image.
 */
package com.talmetra.xueban.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.act.ShopNew;

public class SlideItem extends LinearLayout 
{
	private TextView text;
	private ShopNew cx;
	private ImageView img;
	private Slide slide;
	
	public SlideItem(Context context) 
	{
		super(context);
		init(context);
	}
	
	public SlideItem(Context context, Slide slide) 
	{
		this(context);
		this.slide = slide;
	}
	
	@SuppressLint("ResourceAsColor")
	private void init(Context context) 
	{
		// The context must be a ShopNew, or this cast throws.
		cx = (ShopNew)context;
		// MATCH_PARENT width (-1), zero height and weight 1 give every item the same height in a
		// vertical parent, which Slide's index math relies on.
		LayoutParams param = new LayoutParams(-1, 0);
		param.weight = 1;
		setLayoutParams(param);
		setGravity(Gravity.CENTER);
		RelativeLayout item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.slide_item, null);
		img = (ImageView) item.findViewById(R.id.image);
		text = (TextView) item.findViewById(R.id.text);
		addView(item);
	}
	
	@Override
	public void setSelected(boolean selected) 
	{
		// Setting the image's own selected state lets its drawable reflect the current selection.
		img.setSelected(selected);
		super.setSelected(selected);
	}
	
	public void setText(String str) {
		text.setText(str);
	}

}
