/*
 * Shows a chapter that is fetched as JSON from the "url" intent extra, with one page view per
 * ViewPager item, and plays each paragraph's audio in turn. onCreate shows a loading dialog and
 * starts load on a worker thread. The handler then removes the dialog and, on success, loadSucess
 * fills the pager and calls play. play, onCompletion, next, previous and onPageSelected share
 * current_page_index and paragraph_index: running past a page's last paragraph turns the pager,
 * and the page change restarts playback from that page's first paragraph. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy closes the screen on the key-down action.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Page;
import com.talmetra.scanner.model.Paragraph;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.ZhPageImageViewBak;
import com.talmetra.xueban.act.MediaButtonReceiver;
import com.talmetra.xueban.utils.SoundPlayUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class Chinese extends Activity implements ViewPager.OnPageChangeListener,
		MediaPlayer.OnCompletionListener {

	/**
	 * Written by the loader thread and read on the UI thread after the SUCESS message arrives.
	 */
	private Chapter chapter;

	private ViewPager mViewPager;
	private TextView title;
	private ArrayList<Page> pages;
	private int current_page_index;

	private ArrayList<Paragraph> paragraphs;
	/**
	 * Index into paragraphs of the current page; it can be -1 or equal to paragraphs.size() in the
	 * edge cases handled by onPageSelected and play.
	 */
	private int paragraph_index;

	private String url;

	MediaPlayer mp;

	/**
	 * DIALOG_LONDING and SUCESS share the value 1 without clashing, because one is a dialog id and
	 * the other a Message.what.
	 */
	private static final int DIALOG_LONDING = 1;
	private static final int SUCESS = 1;
	private static final int FAILED = 2;
	/**
	 * Page views cached by pager position, so instantiateItem can reuse a view that has not been
	 * recycled.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	/**
	 * Base prefix; load appends the chapter's path, and page views and voice URLs are built by
	 * appending to the result.
	 */
	private String path = "http://media.example";

	private KeyEventReceiver mKeyEventReceiver;

	/**
	 * Created while the activity is constructed on the main thread, so it runs there. Every result
	 * removes the loading dialog before acting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeDialog(DIALOG_LONDING);
			switch (msg.what) {
			case SUCESS:
				loadSucess();
				break;
			case FAILED:
				Tools.showToastLong(Chinese.this, "加载失败！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_zh_player);
		setupView();
		url = getIntent().getStringExtra("url");
		showDialog(DIALOG_LONDING);
		load();
		registerKeyEventReceiver();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		title = (TextView) findViewById(R.id.chapter_name);
		findViewById(R.id.study_menu).setOnClickListener(clicked);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setOnPageChangeListener(this);
	}

	private void startMenu(int id, int cp) {
		Intent intent = new Intent();
		intent.setClass(this, Menu.class);
		intent.putExtra("id", id);
		intent.putExtra("cp", cp);
		intent.putExtra("subject", 0);
		startActivity(intent);
	}

	/**
	 * 加载成功后显示章节并开始播放
	 * 
	 */
	private void loadSucess() {
		if (chapter != null) {
			title.setText(chapter.getTitle());
			pages = chapter.getPages();
			if (pages != null && !pages.isEmpty()) {
				paragraphs = pages.get(0).getParagraphs();
			}
			mViewPager.setAdapter(new SPagerAdapter());
			play();
		}
	}

	/**
	 * Parses the response into a Chapter off the UI thread. If parsing yields null,
	 * chapter.getPath throws and the catch reports FAILED.
	 */
	private void load() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String response = HTTPTool.getString(url, null, 0);
					Gson gson = new Gson();
					chapter = gson.fromJson(response,
							new TypeToken<Chapter>() {
							}.getType());
					path += chapter.getPath();
					// The response is attached as obj, but handleMessage does not read it.
					Message msg = handler.obtainMessage(SUCESS, response);
					msg.sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	private Dialog makeLoadingDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Playback finished: advance, and let play decide whether the page must turn.
	 */
	public void onCompletion(MediaPlayer mp) {
		paragraph_index++;
		play();
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Example: page 0 has 3 paragraphs and the user swipes to page 1 while paragraph index 2 is
	 * still playing. auto becomes false and the index ends at -1, so the pending onCompletion
	 * raises it to 0 and plays page 1's first paragraph. Turns made by play have already advanced
	 * current_page_index, so they take the normal path.
	 */
	public void onPageSelected(int arg0) {
		boolean auto = true;
		// 播放完上一页最后一段后自动翻到下一页时不重新播放，只回退段落索引
		if (current_page_index + 1 == arg0
				&& Player.newInstance().isPlaying()
				&& pages.get(arg0 - 1).getParagraphs().size() == paragraph_index + 1) {
			auto = false;
		}
		current_page_index = arg0;
		paragraph_index = 0;
		if (pages != null && !pages.isEmpty()) {
			paragraphs = pages.get(arg0).getParagraphs();
			if (auto) {
				play();
			} else {
				paragraph_index--;
			}
		}
	}

	public void next() {
		paragraph_index++;
		play();
	}

	/**
	 * On the first paragraph, this moves the pager back; onPageSelected then resets to paragraph 0
	 * and plays.
	 */
	public void previous() {
		// 已是本页第一段时翻到上一页
		if (paragraph_index > 0) {
			paragraph_index--;
			play();
		} else if (current_page_index > 0) {
			current_page_index--;
			mViewPager.setCurrentItem(current_page_index, true);
		}
	}

	/**
	 * Builds one ZhPageImageViewBak per page from path and the page. destroyItem recycles the
	 * cached view, and instantiateItem rebuilds any view whose isRecycled flag is set.
	 */
	class SPagerAdapter extends PagerAdapter {

		public SPagerAdapter() {

		}

		public void destroyItem(ViewGroup container, int position, Object object) {

			View view = views.get(position);
			container.removeView(view);
			ZhPageImageViewBak imageView = (ZhPageImageViewBak) view;
			if (!imageView.isRecycled()) {
				imageView.recycle();
			}
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			ZhPageImageViewBak view = (ZhPageImageViewBak) views.get(position);
			Page page = pages.get(position);
			if (view == null) {
				view = new ZhPageImageViewBak(Chinese.this, path, page);
				view.setResource();
				views.put(position, view);
			}
			if (view.isRecycled) {
				view = new ZhPageImageViewBak(Chinese.this, path, page);
				view.setResource();
				views.put(position, view);
			}
			container.addView(view);
			return view;
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		public int getCount() {
			// Zero pages until loadSucess has read them from the chapter.
			return pages == null ? 0 : pages.size();
		}

		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}
	}

	/**
	 * Example: 3 paragraphs with index 3 on page 0 of 2. The index is past the end, so the pager
	 * moves to page 1 and onPageSelected starts it. On the last page, the index is parked at the
	 * size, so later calls stay in this branch and nothing plays.
	 */
	private void play() {
		if (paragraphs != null && !paragraphs.isEmpty()) {
			if (paragraphs.size() <= paragraph_index) {
				// 本页播完：翻到下一页，最后一页则停止
				if (current_page_index < pages.size() - 1) {
					current_page_index++;
					mViewPager.setCurrentItem(current_page_index, true);
				} else {
					paragraph_index = paragraphs.size();
				}
				return;
			}

			if (mp != null) {
				mp.release();
				mp = null;
			}

			// The worker reads paragraphs and paragraph_index when it runs, not when play is
			// called. It registers this activity so completion drives onCompletion.
			new Thread(new Runnable() {
				public void run() {
					Player player = Player.newInstance();
					player.registerListener(Chinese.this);
					player.play(path
							+ paragraphs.get(paragraph_index).getVoice());
				}
			}).start();
		}
	}

	protected void onPause() {
		super.onPause();
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// The shared Player is finished off the main thread.
		new Thread(new Runnable() {
			public void run() {
				Player.newInstance().finish();
			}
		}).start();
	}

	PopupWindow pw;

	/**
	 * 页面顶部的按钮：单词，目标idea breif
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		// back closes the screen; study_menu opens Menu with the id and cp values read from url.
		// parseInt throws if either value is not numeric. The menu_* ids belong to the popup
		// content that showMenu inflates.
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.study_menu) {// 跳转到菜单界面
				int id1 = Integer.parseInt(UrlTool.getValue(url, "id"));
				int cp = Integer.parseInt(UrlTool.getValue(url, "cp"));
				startMenu(id1, cp);
			} else if (id == R.id.menu_word) {
				showMenu();
				Intent intent = new Intent(Chinese.this, Word.class);
				if (chapter != null) {
					intent.putExtra("word", chapter.getWord());
				}
				startActivity(intent);
			} else if (id == R.id.menu_target) {
				showMenu();
				showContent(R.id.menu_target);
			} else if (id == R.id.menu_idea) {
				showMenu();
				showContent(R.id.menu_idea);
			} else if (id == R.id.menu_section) {
				showMenu();
				showContent(R.id.menu_section);
			} else if (id == R.id.menu_author) {
				showMenu();
				showContent(R.id.menu_author);
			}
		}
	};

	/**
	 * Builds the popup once, wiring all five menu items to the shared click listener, then
	 * dismisses it if it is showing.
	 */
	private void showMenu() {

		if (pw == null) {
			View content = getLayoutInflater().inflate(R.layout.zh_menu, null);
			content.findViewById(R.id.menu_target).setOnClickListener(clicked);
			content.findViewById(R.id.menu_word).setOnClickListener(clicked);
			content.findViewById(R.id.menu_idea).setOnClickListener(clicked);
			content.findViewById(R.id.menu_section).setOnClickListener(clicked);
			content.findViewById(R.id.menu_author).setOnClickListener(clicked);
			pw = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setOutsideTouchable(true);
		}
		if (pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * Picks the chapter field that matches the menu id; before the chapter has loaded, it only
	 * shows a toast.
	 */
	private void showContent(int id) {
		// 读取章节对应模块的内容
		if (chapter == null) {
			Tools.showToastShort(this, "当前文章此模块无内容！");
			return;
		}
		String title = chapter.getTitle();
		String content = "";
		if (id == R.id.menu_target) {
			content = chapter.getObjective();
		} else if (id == R.id.menu_idea) {
			content = chapter.getIdea();
		} else if (id == R.id.menu_section) {
			content = chapter.getSection();
		} else if (id == R.id.menu_author) {
			content = chapter.getAuthor();
		}
	}

	// 回到前台时记录当前页面类名
	protected void onResume() {
		super.onResume();
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call made from onCreate.
		unregisterReceiver(mKeyEventReceiver);
		super.onDestroy();
	}

	/**
	 * 注册广播（处理声控）
	 */
	public void registerKeyEventReceiver() {
		// Loads the sound before the receivers are registered.
		SoundPlayUtils.init(this, new int[] { R.raw.audio_initiate });
		ComponentName mRemoteReceiver = new ComponentName(getPackageName(),
				MediaButtonReceiver.class.getName());
		AudioManager am = (AudioManager) (getSystemService(Context.AUDIO_SERVICE));
		// Routes media-button events to MediaButtonReceiver for this package.
		am.registerMediaButtonEventReceiver(mRemoteReceiver);

		// Kept in a field so onDestroy can unregister the same instance.
		mKeyEventReceiver = new KeyEventReceiver();
		IntentFilter filter = new IntentFilter("bear.action.keydown");
		this.registerReceiver(mKeyEventReceiver, filter);
	}

	public class KeyEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-checks the action even though the filter only admits it.
			if ("bear.action.keydown".equals(intent.getAction())) {
				Chinese.this.finish();
			}
		}
	}

}
