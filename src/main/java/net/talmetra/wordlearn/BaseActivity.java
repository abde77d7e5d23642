/*
 * Base activity that hides the title bar, creates a Player for the activity and sorts the screen
 * density into one of four levels. Clicks arrive at onClick, which pauses the player and then
 * hands the view to the subclass's widgetClick. Subclasses implement initWidget and widgetClick
 * and register this activity as the click listener.
 */
package net.talmetra.wordlearn;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import net.talmetra.wordlearn.player.Player;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener{

	/***
	 * 控件初始化
	 */
	public abstract void initWidget();

	/***
	 * 控件点击事件
	 */
	public abstract void widgetClick(View v);

	/** 0.75-1.25 mdpi */
	public static final int MDPI = 1;
	/** 1.25-1.75 hdpi */
	public static final int HDPI = 2;
	/** 1.75-2.25 xhdpi */
	public static final int XHDPI = 3;
	/** > 2.25 xxhdpi */
	public static final int XXHDPI = 4;
	/**
	 * Static, so every activity shares it, and it is overwritten on each onCreate; for example,
	 * density 2.0 falls in the 1.75 to 2.25 branch and gives XHDPI.
	 */
	public static int LEVEL;

	public Player mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mPlayer = new Player(getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Default for densities at or below 0.75, which no branch below matches.
		LEVEL = MDPI;
		if (density > 0.75 && density <= 1.25) {
			LEVEL = MDPI;
		} else if (density > 1.25 && density <= 1.75) {
			LEVEL = HDPI;
		} else if (density > 1.75 && density <= 2.25) {
			LEVEL = XHDPI;
		} else if (density > 2.25) {
			LEVEL = XXHDPI;
		}
	}

	@Override
	public void onClick(View v) {
		// Pausing before dispatch means any click stops playback.
		mPlayer.pause();
		widgetClick(v);
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is also paused when the activity is no longer visible.
		mPlayer.pause();
	}
}
