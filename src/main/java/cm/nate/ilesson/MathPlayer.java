/*
 * Shows the pages of a MathChapter passed in the Intent as swipeable MathPageImageView items and
 * plays each page's voice clips one after another through Player. Selecting a page sets
 * currentPage, resets voice_index to 0 and plays. Each completion calls next, which advances until
 * the page's list runs out and then resets to 0 without playing. Page views are cached by position
 * and rebuilt once recycled. A popup menu with a target item and a calculator item is offered only
 * when the chapter has a non-empty target.
 */
package cm.nate.ilesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.nate.ilesson.entity.MathChapter;
import cm.nate.ilesson.entity.MathPage;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.MathPageImageView;
import com.talmetra.scanner.utils.Player;

import com.talmetra.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MathPlayer extends Activity implements ViewPager.OnPageChangeListener,MediaPlayer.OnCompletionListener{
	private ViewPager page;
	private ArrayList<MathPage> pages;
	private MathChapter chapter;
	private HashMap<Integer, View> views;
	private String path;
	private MathPage currentPage;
	private int voice_index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_math_player1);
		
		// The chapter extra is required, because the page list and the title both come from it.
		chapter = (MathChapter)getIntent().getSerializableExtra("chapter");
		
		path  =getIntent().getStringExtra("path");
		
		pages = chapter.getPages();
		
		views = new HashMap<Integer, View>();
		
		setupView();
	
	}
	private View menu;
	private void setupView(){
		findViewById(R.id.math_back).setOnClickListener(click);
		menu = findViewById(R.id.math_menu);
		// Without a target the menu button is hidden and never gets the click listener.
		if(hasTarget()){
			menu.setOnClickListener(click);
		}else{
			menu.setVisibility(View.GONE);
		}
		
		TextView title = (TextView)findViewById(R.id.chapter_name);
		
		title.setText(chapter.getName());
		
		page = (ViewPager)findViewById(R.id.math_page);
		
		page.setAdapter(new SPageAdapter());
		
		page.setOnPageChangeListener(this);
		
		int w = getWindowManager().getDefaultDisplay().getWidth();  
		int h = getWindowManager().getDefaultDisplay().getHeight();
		// Uses the same sizing rule as the English reader: landscape height is 1.5 times the
		// width, and portrait height is the screen height less 50 dp.
		if(w>h){
			page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (768*w)/512));
		}else{
			page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h - Tools.dip2px(this, 50)));
		}
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			if(arg0.getId() == R.id.math_back){
				finish();
			}else if(arg0.getId() == R.id.math_menu){
				showMenu();
			}else if(arg0.getId() == R.id.menu_target){
				// The target item only toggles the popup, which is showing at that moment, so it
				// closes.
				showMenu();
			}else if(arg0.getId() == R.id.menu_cal){
				// The popup is closed first. Any exception from launching the calculator by
				// explicit class name, for example when that activity is absent, is caught and
				// printed.
				showMenu();
				try {
					//启动系统计算器
					Intent intent = new Intent();
					intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
					
				} catch (Exception  e) { 
				e.printStackTrace();
			} 
			}
		}
	};
	
	PopupWindow pw;
	
	private void showMenu(){
		if(pw == null){
			View view = getLayoutInflater().inflate(R.layout.math_menu, null);
			view.findViewById(R.id.menu_target).setOnClickListener(click);
			view.findViewById(R.id.menu_cal).setOnClickListener(click);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Setting a background drawable together with outside-touchable lets a tap outside the
			// popup dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());  
			pw.setOutsideTouchable(true); 
		}
		
		if(pw.isShowing()){
			pw.dismiss();
		}else{
			pw.showAsDropDown(menu, 0, 0);
		}
	}
	
	
	
	
	/**
	 * With three voices, completions move the index through 1 and 2, playing each. At 3 the size
	 * check fails, so the index resets to 0 and playback stops.
	 */
	public void next(){
		
		voice_index++;
		
		if(currentPage.getVoices().size() > voice_index){
			play();
		}else{
			voice_index = 0;
		}
	}
	
	/**
	 * Stepping back from 0 leaves the index at -1 and plays nothing.
	 */
	public void previous(){
		
		voice_index --;
		
		if(voice_index > -1){
			play();
		}else{
			voice_index = -1;
		}
	}
	
	public boolean hasTarget(){
		
		return chapter.getTarget() != null && !"".equals(chapter.getTarget()); 
	}

	/**
	 * Returns quietly for a page with no voices. Each call registers this activity for completion
	 * callbacks, and the voice entry is appended to path with no separator added.
	 */
	public void play(){
		if(currentPage.getVoices() == null || currentPage.getVoices().isEmpty())return;
		Player player = Player.newInstance();
		player.registerListener(this);
		player.play(path + currentPage.getVoices().get(voice_index));
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		currentPage = pages.get(arg0);
		voice_index = 0;
		play();
	}
	
	private void install() {
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		next();
	}
	
	/**
	 * The cache entry stays in views after destroyItem, so instantiateItem checks isRecycled and
	 * rebuilds from the same MathPage.
	 */
	class SPageAdapter extends PagerAdapter{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = views.get(position);
			container.removeView(view);
			MathPageImageView math = (MathPageImageView)view;
			if(!math.isRecycled()){
				math.recycle();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MathPageImageView item = (MathPageImageView)views.get(position);

			MathPage t = pages.get(position);
			if(item == null){
				item = new MathPageImageView(MathPlayer.this, path, t);
				
				item.setResource();
				
				views.put(position, item);
			}
			
			if(item.isRecycled){
				item = new MathPageImageView(MathPlayer.this, path, t);
				
				item.setResource();
				
				views.put(position, item);
			}
			
			container.addView(item);
			return item;
		}

		public int getItemPosition(Object object) {
            return super.getItemPosition(object);
    }
		
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is ended through Player whenever the activity leaves the foreground.
		Player.newInstance().finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming plays the shown page (page 0 at the start) from the voice it had reached.
		currentPage = pages.get(page.getCurrentItem());
		play();
	}
}
