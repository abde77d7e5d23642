/*
 * Shows one hotspot of a page as a bordered box sized to the hotspot, with a hidden Chinese
 * translation box placed below it, and plays the hotspot's audio when tapped. Taps alternate: an
 * even tap plays the English voice file and flashes the box, and an odd tap plays the Chinese
 * voice file and reveals the translation. When a clip ends, onCompletion reads the saved
 * reader_model and reader_count settings. In "all" mode it hands control back to the owning
 * PageImageView so the next hotspot is read. Otherwise it repeats the English clip and then shows
 * the page's popup. bind must run before setLayout, because setLayout reads the bound hot.
 */
package cm.nate.ilesson.view;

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

import cm.nate.ilesson.EnglishPlayer;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.utils.ConfigTool;
import com.talmetra.xueban.utils.PointPlayer;

import com.talmetra.android.lib.R;

import java.util.ArrayList;

public class HotTextView extends FrameLayout implements View.OnClickListener,View.OnLongClickListener,MediaPlayer.OnCompletionListener{
	private TextView text; 
	private TextView text_zh;	//中文
	private EnglishPlayer cx;
	private ArrayList<Hot> hots;
	private Hot hot;
	private int index;
	private String enVoicePath;
	/**
	 * Counts English plays in the current repeat cycle, including the one started by the tap. It
	 * returns to 0 after a Chinese play or when the cycle ends.
	 */
	public int count = 0;//控制播放次数
	public int clickCount;//判断是点了第一次还是第二次，第一次播放外文，点击第二次播放中文
	private PageImageView page;
	private String path;
	private PointPlayer player;
	
	public HotTextView(Context context) {
		super(context);
		cx = (EnglishPlayer) context;
	}
	/**
	 * 传参数，首先调用此方法，再调用setLayout();
	 * @param pageImageView
	 * @param path
	 * @param index
	 * @param hots
	 */
	public void bind(PageImageView pageImageView,String path,int index,ArrayList<Hot> hots){
		this.page = pageImageView;
		this.path = path;
		this.hots = hots;
		this.index = index;
		hot = hots.get(index);
		// Example: path "/books/u1" and voice_en "a1" give "/books/u1/voice/a1.mp3".
		this.enVoicePath = path + "/voice/"+ hot.getDetail().getVoice_en() + ".mp3";
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}
	
	public void showTextZh(int visibility){
		text_zh.setVisibility(visibility);
	}
	
	
	public void setLayout(int width, int height,int leftMargin,int topMargin){
		// The outer frame keeps the hotspot width but wraps its height, so it can grow to hold the
		// translation box placed under the hotspot box.
		LayoutParams param = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.LEFT;
		param.leftMargin = leftMargin;
		param.topMargin = topMargin;
		this.setLayoutParams(param);
		text = new TextView(getContext());
		LayoutParams param2 = new LayoutParams(width, height);
		text.setBackgroundResource(R.drawable.pt_boder_alive);
		text.setLayoutParams(param2);
		addView(text);
		text_zh = new TextView(getContext());
		text_zh.setScrollContainer(true);
		text_zh.setMovementMethod(ScrollingMovementMethod.getInstance());
		text_zh.setTextColor(Color.WHITE);
		text_zh.setText(hot.getDetail().getContent_zh());
		text_zh.setBackgroundResource(R.drawable.pt_boder_zh);
		text_zh.setOnClickListener(new OnClickListener() {//显示中文，再点击即可隐藏
			@Override
			public void onClick(View v) {
				HotTextView.this.showTextZh(View.GONE);
			}
		});
		LayoutParams param3 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// A top margin equal to the box height puts the translation directly beneath the box.
		param3.topMargin = height;
		text_zh.setMinWidth(width);
		text_zh.setTextSize(16);
		text_zh.setLayoutParams(param3);
		text_zh.setVisibility(View.GONE);
		text_zh.setPadding(5, 0, 0, 0);
		addView(text_zh);
	}
	
	//详读
	public void readAll(){
		page.setCurrentHotTextView(this);
		// Clearing the player makes play create a fresh PointPlayer with this view registered as
		// its completion listener.
		player = null;
		play(enVoicePath);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
		this.startAnimation(anim);
	}
	
	@Override
	public void onClick(View v) {
		// Switching to "single" stops onCompletion from chaining on to the next hotspot.
		ConfigTool.putString(cx.shared, "reader_model", "single");
		page.setCurrentHotTextView(this);
		page.dismiss();
		switch(clickCount%2){
		case 0:
			player = new PointPlayer();
			player.registerListener(this);
			play(enVoicePath);
			// This first play counts, so with reader_count 2 the count becomes 1 here, one repeat
			// raises it to 2, and the next completion ends the cycle.
			count ++;
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
			this.startAnimation(anim);
			break;
		case 1:
			String voicePath = path+"/voice/"+ hot.getDetail().getVoice_zh() + ".mp3";
			this.play(voicePath);
			count = 0;
			String content = hot.getDetail().getContent_zh();
			// The translation box is revealed only when there is non-empty Chinese text, but the
			// Chinese audio plays either way.
			if(content != null && !"".equals(content)){
				this.showTextZh(View.VISIBLE);
			}
			break;
		}
		clickCount ++;
	}
	/**
	 * Creates and registers a player lazily when none exists, so readAll and the Chinese tap reuse
	 * or create one as needed.
	 */
	public void play(String voicePath){
		if(player == null){
			player = new PointPlayer();
			player.registerListener(this);
		}
		player.play(voicePath);
	}
	public void pause(){
		if(player != null){
			player.finish();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		//连读模式，播放完接着读下一个热区
		if("all".equals(ConfigTool.getString(cx.shared, "reader_model", "all"))){
			page.hotClick();
			return;
		}
		// An even clickCount here means the last tap played Chinese, so nothing is repeated and no
		// popup appears.
		if(clickCount % 2 == 0) return;//多一次点击，就不连续播放了
		// Any value other than 1–3 skips the switch and goes straight to the popup without
		// resetting count.
		switch(ConfigTool.getInt(cx.shared, "reader_count", 1)){//播放多少次
		case 1:
			count = 0;
			break;
		case 2:
			if(count < 2){
				play(enVoicePath);
				count ++;
				return;
			}
			count = 0;
			break;
		case 3:	
			if(count < 3){
				play(enVoicePath);
				count ++;
				return;
			}
			count = 0;
			break;
		}
		this.page.showPopupWindow();
	}
}
