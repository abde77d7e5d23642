/*
 * Shows a book as swipeable page images and adds a recorder panel and a reading menu on top of
 * them. Intent extras count, first, flag_left_right, path and index drive the pager adapter, which
 * builds each PageImageView from a picture file and a JSON page file under path. The views map
 * caches page views by pager position, and currentPageImageView tracks the page that
 * onPageSelected, readerAll and onPause act on. Reading mode ("single" or "all") and repeat count
 * go into the "config" shared preferences through ConfigTool, and the popup's count buttons and
 * the menu buttons share one click listener.
 */
package cm.nate.ilesson;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cm.nate.ilesson.entity.Detail;
import cm.nate.ilesson.entity.Hot;
import cm.nate.ilesson.utils.ConfigTool;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.PageImageView;
import cm.nate.ilesson.view.RecorderView;

import com.talmetra.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EnglishPlayer extends Activity implements ViewPager.OnPageChangeListener{
	
	private RecorderView recorderView;
	private ImageView record_icon, recorderMenu, repeatCount;
	private View menu_container, menu_repeat;
	private ViewPager pager;
	PagerAdapter pagerAdapter;
	private HashMap<Integer, View> views;
	private PageImageView currentPageImageView;
	public static String SRC_URL;
	private boolean flag_left_right;
	private int count, first;
	private String path;
	public SharedPreferences shared;
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.act_pt_en_player2);
		shared = this.getSharedPreferences("config", MODE_PRIVATE);
		// The repeat count goes back to 1 every time the screen is created, whatever was stored
		// before.
		ConfigTool.putInt(shared, "reader_count", 1);
		setupView();
		
		Intent in = getIntent();
		count = in.getIntExtra("count", 0);
		first = in.getIntExtra("first", 0);
		flag_left_right = in.getBooleanExtra("flag_left_right", false);
		path = in.getStringExtra("path");
		// The field is static, so each new instance overwrites the value for all code in the
		// process.
		SRC_URL = path;
		position = in.getIntExtra("index", 0);
		
		
		views = new HashMap<Integer, View>();
		
		// 装载PageView
		pager.setAdapter(pagerAdapter);
		// The index extra is an absolute page number, and subtracting first turns it into a pager
		// position: first = 4 and index = 7 open pager item 3.
		pager.setCurrentItem(position - first, true);
		pager.setOnPageChangeListener(this);
		
		int w = getWindowManager().getDefaultDisplay().getWidth();  
		int h = getWindowManager().getDefaultDisplay().getHeight();
		// In landscape the height is 768/512 of the width, so a width of 1024 gives a pager 1536
		// px tall. In portrait the pager fills the screen height less 50 dp.
		if(w>h){
			pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (768*w)/512));
		}else{
			pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h - Tools.dip2px(this, 50)));
		}
	}
	
	private void setupView(){
		record_icon = (ImageView) findViewById(R.id.record_icon);
		recorderView = (RecorderView) findViewById(R.id.recorder_view);
		recorderMenu = (ImageView)findViewById(R.id.recorder_menu);
		record_icon.setOnClickListener(click);
		recorderMenu.setOnClickListener(click);
		
		menu_container = findViewById(R.id.menu_container);
		findViewById(R.id.reader_voice_play_title_image).setOnClickListener(click);
		
		repeatCount = (ImageView)findViewById(R.id.p_menu_repeat_icon);
		
		menu_repeat = findViewById(R.id.p_menu_repeat); 
		
		menu_repeat.setOnClickListener(click);
		
		findViewById(R.id.game_container).setOnClickListener(click);
		
		
		findViewById(R.id.p_menu_all).setOnClickListener(click);
		findViewById(R.id.p_menu_listen).setOnClickListener(click);
		findViewById(R.id.p_menu_evaluation).setOnClickListener(click);
		
		// The id extra is only printed to standard output.
		int id = getIntent().getIntExtra("id", -1);
		
		System.out.println("--->"+id);
		
		pager = (ViewPager)findViewById(R.id.reader_voice_page);
		
		// The adapter reads count, first, path and flag_left_right only when the pager calls it.
		// Those fields are set in onCreate after setupView returns but before setAdapter.
		pagerAdapter = new PagerAdapter() {
					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						return arg0 == arg1;
					}

					@Override
					public int getCount() {
						return count;
					}
	
					public int getItemPosition(Object object) {
						return super.getItemPosition(object);
					}
	
					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						// A cached view is reused. A new view is built when none is cached yet or
						// when destroyItem has already recycled the cached one.
						PageImageView pageImageView = (PageImageView) views.get(position);
					
						
						if (pageImageView == null) {
							pageImageView = new PageImageView(EnglishPlayer.this,path);
							// The picture name comes from the absolute page number (first +
							// position). The JSON page comes from getPoint, so two pictures share
							// one page file.
							pageImageView.setResource(path + "/picture/" + getNameByPosition(first + position) + ".jpg",
									path + "/json/page_" + getPoint(position, first, flag_left_right) + ".txt", position, flag_left_right);
							
							views.put(position, pageImageView);
						}
						
						if(pageImageView.isRecycled){
							pageImageView = new PageImageView(EnglishPlayer.this,path);
							pageImageView.setResource(path + "/picture/" + getNameByPosition(first + position) + ".jpg",
									path + "/json/page_" + getPoint(position, first, flag_left_right) + ".txt", position, flag_left_right);
							views.put(position, pageImageView);
						}
						
						// This is set only while it is still null, so only the first page
						// instantiated becomes current here. Later changes come from
						// onPageSelected.
						if(currentPageImageView == null){
							currentPageImageView = pageImageView;
						}
						container.addView(pageImageView);
						return pageImageView;
					}
	
					 
	
					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						// The map entry stays in place after destroyItem and is recycled. The
						// isRecycled check in instantiateItem then rebuilds it.
						PageImageView pageImageView = (PageImageView) views.get(position);
						container.removeView(pageImageView);
						if(!pageImageView.isRecycled()){
							pageImageView.recycle();
						}
					}
	
				};
		
	}
	
	
	/**
	 * One listener dispatches on view id for the title, the menu items and the repeat-count
	 * buttons inside the popup.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.record_icon){
				// The recorder view's GONE state decides the direction. Hiding only runs the
				// closing animation and restores the plain icon.
				if(View.GONE == recorderView.getVisibility()){
					recorderView.setVisibility(View.VISIBLE);
					 record_icon.setImageResource(R.drawable.reader_voice_record_icon_selected);
					 recorderView.startAnimation(true);
				}else{
					recorderView.startAnimation(false);
					 record_icon.setImageResource(R.drawable.reader_voice_record_icon);
				}
			}
			else if(v.getId() == R.id.reader_voice_play_title_image){
				finish();
			}
			else if(v.getId() == R.id.recorder_menu){
				if(menu_container.getVisibility() == View.VISIBLE){
					menu_container.setVisibility(View.GONE);
					// Closing the menu also dismisses the repeat-count popup if it was ever
					// created.
					if(popupWindow != null)popupWindow.dismiss();
				}else{
					menu_container.setVisibility(View.VISIBLE);
				}
			}
			else if(v.getId() == R.id.p_menu_repeat){
				
				findViewById(R.id.p_menu_repeat_icon).performClick();
				
				showPopupWindow();
				
			}
			else if(v.getId() == R.id.p_menu_all){
				
				readerAll();
				
				findViewById(R.id.p_menu_all_icon).performClick();
			}
			else if(v.getId() == R.id.p_menu_listen || v.getId() == R.id.p_menu_evaluation){
			}
			else if(v.getId() == R.id.repeat_count_one){ 
				changeReadCount(1);
			}
			else if(v.getId() == R.id.repeat_count_two){
				changeReadCount(2);
			}
			else if(v.getId() == R.id.repeat_count_three){
				changeReadCount(3);
			}
		}

		
	};
	
	
	/**
	 * Stores single mode and count t, then calls showPopupWindow. Because the popup is showing at
	 * that point, this goes through recorderMenu's click and hides the menu and the popup. A t
	 * outside 1 to 3 is still stored and announced, but the icon stays unchanged.
	 */
	public void changeReadCount(int t){
		
		ConfigTool.putString(shared, "reader_model", "single");
		
		ConfigTool.putInt(shared, "reader_count", t);
		
		showPopupWindow();
		switch (t) {
		case 1:
			repeatCount.setImageResource(R.drawable.repeat_count_one_alive);
			break;
		case 2:
			repeatCount.setImageResource(R.drawable.repeat_count_two_alive);
			break;
		case 3:
			repeatCount.setImageResource(R.drawable.repeat_count_three_alive);
			break;
		}
		
		Toast.makeText(getApplicationContext(), "切换为复读 " + t + " 次!", Toast.LENGTH_LONG).show();
	}
	
	PopupWindow popupWindow;
	public void showPopupWindow(){
		 DisplayMetrics dm = new DisplayMetrics();  
		 getWindowManager().getDefaultDisplay().getMetrics(dm);  

		 
		 // The popup's x offset is an eighth of the screen width minus 25 dp. An 800 px wide
		 // screen gives 100 px minus the pixel value of 25 dp.
		 int popupWidth = dm.widthPixels;  
		 
		 
		// The popup is inflated and wired once, then reused. Asking for it while it is showing
		// closes the whole menu through recorderMenu instead of just toggling the popup.
		if(popupWindow == null){
			View view = getLayoutInflater().inflate(R.layout.p_menu_repeat_count, null);
			
			view.findViewById(R.id.repeat_count_one).setOnClickListener(click);
			
			view.findViewById(R.id.repeat_count_two).setOnClickListener(click);
			
			view.findViewById(R.id.repeat_count_three).setOnClickListener(click);
			
			
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			
			popupWindow.showAsDropDown(menu_repeat,popupWidth / 8 - FileTool.dip2px(this, 25), 0);
		}else{
			if(popupWindow.isShowing()){
				recorderMenu.performClick();
			}else{
				popupWindow.showAsDropDown(menu_repeat,popupWidth / 8 - FileTool.dip2px(this, 25), 0);
			}
		}
	}
	
	/**
	 * Needs a current page: it resets that page, switches the mode to "all" and starts its hot
	 * playback. The final click then toggles the menu container closed.
	 */
	public void readerAll(){
		
		currentPageImageView.reset();
		
		ConfigTool.putString(shared, "reader_model", "all");
		currentPageImageView.dismiss();
		currentPageImageView.hotClick();
		
		recorderMenu.performClick();
	}
	
	/**
	 * Copies each hot's detail with double quotes removed from the English text and keeps only
	 * entries of three or more space-separated words. "Good morning" has two words and is skipped.
	 * Voice names become path/voice/<name>.mp3 under the current page's path.
	 */
	private ArrayList<Detail> getData(){
		
		ArrayList<Detail> list = new ArrayList<Detail>();
		Iterator<Hot> hi = currentPageImageView.getCurrentHots().iterator();
		while(hi.hasNext()){
			Hot hot = hi.next();
			
			Detail detail = null;
			
			boolean flag = false;
			
			detail = hot.getDetail();
			
			Detail de = new Detail(detail.getContent_en().replace("\"", ""),detail.getContent_zh(),detail.getVoice_en(),detail.getVoice_zh());
	
			if(de.getContent_en() == null || de.getContent_en().split(" ").length < 3)flag = true;
			
			if(!flag){
				de.setVoice_en(currentPageImageView.path + "/voice/" + de.getVoice_en() + ".mp3");
				de.setVoice_zh(currentPageImageView.path + "/voice/" + de.getVoice_zh() + ".mp3");
				list.add(de);
			}
			
		}
		return list;
	}
	
	/**
	 * Zero-pads to three digits: 7 gives pic007, 42 gives pic042, 123 gives pic123.
	 */
	public String getNameByPosition(int position){
		if(position < 10){
			return "pic00" + position;
		}
		if(position < 100){
			return "pic0" + position;
		}
		return "pic" + position;
	}
	
	/**
	 * Maps two pager positions to one JSON page, and flag shifts the pairing. With flag true, 0,
	 * 1, 2, 3 give 1, 2, 2, 3. With flag false, they give 1, 1, 2, 2.
	 */
	public int getPoint(int index, int first, boolean flag){
		if(flag)
			return (index + 1)/2 + 1;
		else
			return index/2 + 1;
	}
	
	private void install() {
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
			
			// The outgoing page is dismissed and paused before the newly selected cached view
			// replaces it.
			if(currentPageImageView != null){
				currentPageImageView.dismiss();
				currentPageImageView.pause();
			}
			currentPageImageView = (PageImageView)views.get(arg0);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each return to the screen puts the reading mode back to "single", even if "all" was
		// chosen before.
		ConfigTool.putString(shared, "reader_model", "single");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		recorderView.onPause();
		// Assumes a current page exists by the time the activity pauses.
		currentPageImageView.pause();
	}

}
