/*
 * Plays a math chapter as swipeable page images with narration. It fetches the chapter JSON from
 * the intent's url; on success the pages fill a ViewPager and the first page's first voice clip
 * starts. The shared Player singleton streams each clip on a background thread. Its completion
 * callback moves voice_index through the current page's clips, and selecting another page restarts
 * at that page's first clip. Page views are cached by position and rebuilt after being recycled.
 * onPause stops the player.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.MathChapter;
import com.talmetra.scanner.model.MathPage;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.MathPageImageViewBak;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class MathPlayer extends Activity implements ViewPager.OnPageChangeListener,MediaPlayer.OnCompletionListener{
	
	private static final int DIALOG_LONDING = 1;
	private ViewPager page;
	private TextView name;
	/**
	 * Set from the loaded chapter, then read by the adapter and by onPageSelected by position.
	 */
	private ArrayList<MathPage> pages;
	private MathChapter chapter;
	/**
	 * Cache keyed by pager position. Entries stay after destroyItem recycles them, so
	 * instantiateItem checks isRecycled before reusing one.
	 */
	private HashMap<Integer,View> views;
	private MathPage currentPage;
	/**
	 * Index into currentPage's voices. It resets to 0 on a page change and after the last clip.
	 */
	private int voice_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_math_player);
		views=new HashMap<Integer, View>();
		setupView();
		
		String url=getIntent().getStringExtra("url");
		BaseHttp.client().get(url, null,handler);
	}
	
	private void setupView(){
		findViewById(R.id.math_back).setOnClickListener(click);
		findViewById(R.id.math_menu).setOnClickListener(click);
		name=(TextView)findViewById(R.id.chapter_name);
		page=(ViewPager)findViewById(R.id.math_page);
		
	}

	View.OnClickListener click=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId=v.getId();
			if(viewId==R.id.math_back){
				finish();
			}else if(viewId==R.id.math_menu){
				String url=getIntent().getStringExtra("url");
				// Both values are parsed from the url as ints. Because this screen then finishes,
				// Back from MathsMenu does not return here.
				int id=Integer.parseInt(UrlTool.getValue(url, "id"));
				int cp=Integer.parseInt(UrlTool.getValue(url, "cp"));
				Intent intent=new Intent();
				intent.setClass(MathPlayer.this, MathsMenu.class);
				intent.putExtra("id",id);
				intent.putExtra("cp",cp);
				startActivity(intent);
				finish();
			}else if(viewId==R.id.menu_target){
				showMenu();
			}else if(viewId==R.id.menu_cal){
				showMenu();
			}
		}
	};
	
	private void showMenu(){
		// The popup is built once and reused. A background drawable plus outside-touchable lets a
		// touch outside dismiss it.
		if (pw == null) {
			View view = getLayoutInflater().inflate(R.layout.math_menu, null);
			view.findViewById(R.id.menu_target).setOnClickListener(click);
			view.findViewById(R.id.menu_cal).setOnClickListener(click);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
		}
		if (pw.isShowing()) {
			pw.dismiss();
		}

	}
	
	public void next(){
		// With 3 clips, finishing clip 2 makes voice_index 3, which is not below 3. It resets to 0
		// and playback stops until a page is selected.
		voice_index++;
		if(currentPage.getVoices().size()>voice_index){
			play();
		}else{
			voice_index=0;
		}
	}
	
	public void previous(){
		// Stepping back from clip 0 leaves voice_index at -1, and nothing plays.
		voice_index--;
		if(voice_index>-1){
			play();
		}else{
			voice_index=-1;
		}
	}
	
	public boolean hasTarget(){
		// True only when the target is neither null nor the empty string.
		return !(chapter.getTarget()==null || "".equals(chapter.getTarget()));
	}
	
	public void play(){
		// Pages with null or empty voices play nothing, so no completion callback follows either.
		if(currentPage.getVoices()!=null && !currentPage.getVoices().isEmpty()){
			final Player player=Player.newInstance();
			// Registers this activity on every play, so each clip's completion calls next().
			player.registerListener(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Streams off the UI thread. Spaces in the voice path are escaped as %20, then
					// the path is appended to a fixed host prefix. voice_index is read only when
					// the thread runs.
					player.play("http://d.app-host.example"+currentPage.getVoices().get(voice_index).replaceAll(" ", "%20"));
				}
			}).start();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Switching pages drops the old page's position and starts the new page at its first clip.
		currentPage=pages.get(position);
		voice_index=0;
		play();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	PopupWindow pw;

	@Override
	public void onCompletion(MediaPlayer mp) {
		next();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the shared player so narration does not go on after the screen leaves the
		// foreground.
		Player.newInstance().finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog d = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView prompts = (TextView) view.findViewById(R.id.dialog_text);
		prompts.setText("正在加载...");
		d.setContentView(view);
		return d;
	}
	
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {

			// Success needs status 200, a non-empty body and errorCode 0. Any other case shows the
			// failure toast. The success path returns before super.onSuccess runs.
			if (statusCode == 200) {
				System.out.println("======>"+content);
				if (!Tools.isEmpty(content)) {
					MathChapter chapter=new Gson().fromJson(content, MathChapter.class);
					if(chapter!=null && chapter.getErrorCode()==0){
						MathPlayer.this.chapter=chapter;
						MathPlayer.this.pages=chapter.getPages();
						page.setAdapter(new SPageAdapter());
						page.setOnPageChangeListener(MathPlayer.this);
						name.setText(MathPlayer.this.chapter.getName());
						// The first page is set and played here, because onPageSelected does not
						// fire for the page shown when the adapter is attached.
						currentPage=pages.get(0);
						play();
						return;
					}
				}
				Tools.showToastShort(MathPlayer.this, "加载失败！");
			} else {
				Tools.showToastShort(MathPlayer.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(MathPlayer.this, "加载失败！");
			super.onFailure(error);
		}

	};

	class SPageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view and recycles it. Its map entry stays, marked as recycled.
			View v=views.get(position);
			container.removeView(v);
			MathPageImageViewBak view=(MathPageImageViewBak) v;
			if(!view.isRecycled()){
				view.recycle();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MathPageImageViewBak view = (MathPageImageViewBak) views.get(position);
			MathPage page=pages.get(position);
			if (view == null) {
				view = new MathPageImageViewBak(MathPlayer.this,page);
				view.setResource();
				views.put(position, view);
			}
			
			// For example, by default, swiping from page 0 to page 2 destroys page 0; swiping back
			// rebuilds it here because the cached view is recycled.
			if (view.isRecycled) {
				view = new MathPageImageViewBak(MathPlayer.this,page);
				view.setResource();
				views.put(position, view);
			}
			
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity comparison
			// matches them.
			return view == object;
		}
	}
}
