/*
 * A 72 dp square tile, centred in its parent, that shows one character in large text and reports
 * clicks to its Word activity. onClick only passes the tile to Word.setCurrent, while
 * setSelected(true) asks Word to load the tile's text and paints it red.
 */
package com.talmetra.scanner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Word;
import com.talmetra.scanner.utils.Tools;

@SuppressLint("ResourceAsColor")
public class WordViewBak extends FrameLayout implements View.OnClickListener {
	private Word cx;
	private TextView text;
	public String txt;
	
	public WordViewBak(Context context) {
		super(context);
		// The context must be a Word activity, or this cast throws.
		this.cx = (Word)context;
		init();
	}

	private void init() {
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				Tools.dip2px(cx, 72), Tools.dip2px(cx, 72));
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
		this.setBackgroundResource(R.drawable.word_alive);
		this.setOnClickListener(this);
		text= new TextView(cx);
		text.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		text.setTextColor(getResources().getColor(R.color.word_color));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(50);
		this.addView(text);
		
	}

	public void setText(String txt) {
		this.txt=txt;
		text.setText(txt);
	}

	@Override
	public void onClick(View v) {
		cx.setCurrent(this);
	}

	/**
	 * setText must run first, since selecting passes txt to Word.load; deselecting restores the
	 * resource colour.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(selected){
			cx.load(txt);
			text.setTextColor(Color.RED);
		}else{
			text.setTextColor(getResources().getColor(R.color.word_color));
		}
		super.setSelected(selected);
	}
	
	
}
