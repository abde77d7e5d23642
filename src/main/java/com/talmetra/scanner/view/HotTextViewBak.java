/*
 * One tappable hot area on a page: a bordered box sized to the area, with a hidden Chinese
 * translation just below it. Taps alternate between playing the English voice with a fade
 * animation and showing the Chinese text while playing the Chinese voice. EnPageViewBak is told of
 * each tap first. bind must run before setLayout, which reads the hot's detail, and setLayout
 * before showTextZh, which uses the view it creates.
 */
package com.talmetra.scanner.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Hot;
import com.talmetra.scanner.utils.Tools;

public class HotTextViewBak extends FrameLayout implements View.OnClickListener,MediaPlayer.OnCompletionListener
{
	private EnPageViewBak page;
	private Hot hot;
	private TextView text;
	private TextView text_zh;
	public int count = 0;
	public int clickCount;
	
	public HotTextViewBak(Context context)
	{
		super(context);
	}
	
	public void bind(EnPageViewBak view,Hot hot)
	{
		this.page = view;
		this.hot = hot;
		setOnClickListener(this);
	}
	
	public void showTextZh(int visibility){
		text_zh.setVisibility(visibility);
	}
		
	public void setLayout(int width,int height,int leftMargin,int topMargin)
	{
		// Height is WRAP_CONTENT so the frame grows to hold the translation placed height pixels
		// below the box.
		LayoutParams layoutparams = new LayoutParams(width,LayoutParams.WRAP_CONTENT);
		layoutparams.gravity = Gravity.LEFT;
		layoutparams.leftMargin = leftMargin;
		layoutparams.topMargin = topMargin;
		setLayoutParams(layoutparams);
		text = new TextView(getContext());
		LayoutParams params = new LayoutParams(width,height);
		text.setBackgroundResource(R.drawable.pt_boder_alive);
		text.setLayoutParams(params);
		
		addView(text);
		
		text_zh = new TextView(getContext());
		text_zh.setScrollContainer(true);
        text_zh.setMovementMethod(ScrollingMovementMethod.getInstance());
        text_zh.setTextColor(Color.WHITE); 
		text_zh.setText(hot.getDetail().getContent_zh());
		text_zh.setBackgroundResource(R.drawable.pt_boder_zh);
		text_zh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showTextZh(GONE);
			}
		});
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params2.topMargin = height;
		text_zh.setMinWidth(width);
		text_zh.setTextSize(16);
		text_zh.setLayoutParams(params2);
		text_zh.setVisibility(GONE);
		text_zh.setPadding(5,0,0,0);
		addView(text_zh);
	}
	
	@Override
	public void onClick(View view) {
		// Called first so the page hides the previous Chinese text, including this view's own. The
		// first tap (clickCount 0) plays English, the second (1) shows Chinese, and the third (2)
		// plays English again while the Chinese text, hidden by this call, stays hidden.
		page.setCurrentHotTextView(this);
		if(clickCount % 2 == 0){
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
			startAnimation(anim);
			Tools.playInThread("http://media.contenthost.example" + hot.getDetail().getVoice_en());
		}else{
			showTextZh(VISIBLE);
			Tools.playInThread("http://media.contenthost.example" + hot.getDetail().getVoice_zh());
		}
		clickCount ++;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		
	}
}
