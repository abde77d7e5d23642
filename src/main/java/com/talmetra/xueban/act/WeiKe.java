/*
 * Shows a tabbed catalogue of one kind of learning resource, where the int extra "item" picks the
 * server list, the cache file, the tab set and how the entries are parsed and sorted. onCreate
 * builds the tab strip, loads the known downloads and then calls initData, which shows the cached
 * JSON at once and checks the server's update list in the background, or fetches from the network
 * when there is no cache. Both worker Runnables only post messages to handler, so parsing,
 * fragment rebuilding and tab selection all happen on the main thread in handlerMessage. The file
 * update.gson keeps one timestamp per resource kind, and it decides whether a cached list must be
 * fetched again.
 */
package com.talmetra.xueban.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;
import com.talmetra.scanner.act.MipcaActivityCapture;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.Consts;
import com.talmetra.xueban.entity.Book;
import com.talmetra.xueban.entity.Listen;
import com.talmetra.xueban.entity.Reader;
import com.talmetra.xueban.entity.Update;
import com.talmetra.xueban.entity.Video;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.shop.Constants;
import com.talmetra.xueban.shop.NewsClassify;
import com.talmetra.xueban.shop.NewsFragment;
import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;
import com.talmetra.xueban.shop.Slide;
import com.talmetra.xueban.shop.pinyin.PinYinTool;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;

public class WeiKe extends FragmentActivity {

	/**
	 * Dialog id used with showDialog/removeDialog and turned into the progress dialog by
	 * onCreateDialog.
	 */
	public static final int DIALOG_PROGRESS = 1;
	/**
	 * The message codes below are posted by the worker Runnables and compareByItem and handled by
	 * handler.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_UPDATE = 3;

	/**
	 * Download records keyed by URL, filled from the download manager in onCreate and refreshed by
	 * each "download_success" broadcast.
	 */
	public Map<String, DownloadInfo> map;
	/**
	 * Resource kind from the launching Intent (0 when absent). Every switch here handles 0, 1, 2,
	 * 5, 7 and 10.
	 */
	public int item = 0;

	private TextView mTitleTextView;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ViewPager mViewPager;
	private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String cache_file = "book.gson";
	private String cache_dir;
	private String cache_file_path;
	private Slide slide;
	private TextView downlist;
	public DownloadManager downloadManager;
	private String url;
	private PopupWindow popupWindow;
	private TextView text;

	/**
	 * Receives "download_success" broadcasts while the activity is alive; registered in onCreate
	 * and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("download_success")) {
				DownloadInfo info = (DownloadInfo) intent
						.getSerializableExtra("download_info");
				// A record for a URL that is already in the map replaces the older one.
				map.put(info.getUrl(), info);
				// Every element is cast to NewsFragment, which holds because initFragment is the
				// only code that fills the list. Before the first list is shown the list is empty,
				// so the loop does nothing.
				for (int i = 0; i < fragments.size(); i++) {
					((NewsFragment) fragments.get(i)).adapter
							.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_micvideo);
		// The title view must be found before initByItem, which sets its text for item 1.
		item = getIntent().getIntExtra("item", 0);
		mTitleTextView = (TextView) findViewById(R.id.shop_title_txt);
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// With a 1080-pixel-wide screen this gives 180 pixels. initTabColumn sets the width again
		// for its own use.
		mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
		// initView must run before initByItem, because initByItem uses downlist, and downlist is
		// assigned in initView.
		initView();
		initByItem();
		downloadManager = DownloadManager.getInstance();
		List<DownloadInfo> infos = downloadManager.getInfos();
		// The map is built before the receiver is registered, so onReceive never finds it null.
		map = new HashMap<String, DownloadInfo>();
		for (DownloadInfo info : infos) {
			map.put(info.getUrl(), info);
		}
		registerReceiver(receiver, new IntentFilter("download_success"));
		// initData needs the url and cache_file chosen by initByItem.
		initData();
	}

	/**
	 * Sets the endpoint and cache file name for the current item. Any other value leaves url null
	 * and cache_file at its default "book.gson".
	 */
	private void initByItem() {// 默认为课本
		switch (item) {
		case 0:
			url = "http://api.studyapp.example:8080/study-service/BookNewServlet?book_query_method=14";
			cache_file = "book_new.gson";
			// Only the textbook kind hides the download-list button.
			downlist.setVisibility(View.GONE);
			break;
		case 1:
			url = "http://api.studyapp.example:8080/study-service/ListenServlet?listen_query_method=14";
			cache_file = "listen.gson";
			mTitleTextView.setText("同步朗读");
			break;
		case 2:
			url = "http://api.studyapp.example:8080/study-service/VideoServlet?video_query_method=9";
			cache_file = "video.gson";
			break;
		case 5:
			url = "http://api.studyapp.example:8080/study-service/ReaderServlet?reader_query_method=5";
			cache_file = "reader.gson";
			break;
		case 7:
			url = "http://api.studyapp.example:8080/study-service/ReaderVoiceServlet?reader_query_method=5";
			cache_file = "reader_voice.gson";
			break;
		case 10:
			url = "http://api.studyapp.example:8080/FastReaderManager/SelectBookNameListServlet?rows=100000&page=1";
			cache_file = "quickreader.gson";
			break;
		}
	}

	public void initData() {
		cache_dir = FileTool.getDir(this, "/com.zonglian.android/.cache");
		// For example, item 1 gives the cache directory followed by "/listen.gson".
		cache_file_path = cache_dir + "/" + cache_file;
		File file = new File(cache_file_path);
		// The dialog is shown before either branch. A later MSG_INIT or MSG_ERROR from the handler
		// removes it.
		showDialog(DIALOG_PROGRESS, null);
		if (!file.exists()) {// 本地文件不存在
			new Thread(networkThread).start();
		} else {// 本地存在
			try {
				String result = FileTool.read(cache_file_path);
				// Cached data is shown at once. The update check below can trigger a refetch,
				// which then replaces it.
				handler.obtainMessage(MSG_INIT, result).sendToTarget();
				new Thread(checkUpdateThread).start();
			} catch (IOException e) {
				// An unreadable cache is treated like a missing one and fetched again.
				new Thread(networkThread).start();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a worker thread. It fetches the item's list and the server's update list, caches the
	 * list and hands it to handler as MSG_INIT.
	 */
	Runnable networkThread = new Runnable() {
		public void run() {
			try {
				String result = HTTPTool.getString(url, null, 0, "utf-8");
				String updateJson = HTTPTool
						.getString(
								"http://api.studyapp.example:8080/study-service/UpdateServlet",
								null, 0, "utf-8");
				// Nothing is cached when the list request returns null, so the old cache file, if
				// any, stays as it was.
				if (result != null) {// 保存文件
					FileTool.save(cache_dir, cache_file, result);
					if (updateJson != null) {
						// Only this item's timestamp in update.gson is updated, so the other kinds
						// still compare against their own older stamps.
						saveUpdateByItem(updateJson);
					}
					handler.obtainMessage(MSG_INIT, result).sendToTarget();
				} else {
					handler.obtainMessage(MSG_ERROR, null).sendToTarget();
				}
			} catch (IOException e) {
				handler.obtainMessage(MSG_ERROR, null).sendToTarget();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on a worker thread after cached data has been shown. On the first run it stores the
	 * whole server update list; later runs compare it with the stored copy.
	 */
	Runnable checkUpdateThread = new Runnable() {
		@Override
		public void run() {
			try {
				String updateJson = HTTPTool
						.getString(
								"http://api.studyapp.example:8080/study-service/UpdateServlet",
								null, 0, "utf-8");
				String update_dir = cache_dir + "/" + "update.gson";
				File file = new File(update_dir);
				if (!file.exists()) {
					// With no local update list yet, the server copy becomes the baseline and no
					// refetch is started.
					FileTool.save(cache_dir, "update.gson", updateJson);
				} else {
					String updateString = FileTool
							.read(cache_dir + "/update.gson");
					compare(updateJson, updateString);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT:
				removeDialog(DIALOG_PROGRESS);
				handlerMessage(msg.what, (String) msg.obj);
				break;
			case MSG_ERROR:
				removeDialog(DIALOG_PROGRESS);
				Tools.showToastShort(WeiKe.this, "连接超时！");
				break;
			case MSG_UPDATE:// 数据有更新，显示加载框
				// Shows the progress dialog again while compareByItem's refetch runs. The MSG_INIT
				// from that fetch removes it.
				WeiKe.this.showDialog(DIALOG_PROGRESS, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Parses the JSON for the current item, then rebuilds every fragment and selects the first
	 * tab. If parsing throws, the exception is only printed and the pager keeps its earlier
	 * fragments.
	 */
	public void handlerMessage(int type, String result) {
		removeDialog(DIALOG_PROGRESS);
		ArrayList<Resource> data = null;
		try {
			data = instanceResource(result);
			resources = data;
			if (!fragments.isEmpty()) {
				// The list is cleared before initFragment appends, so a refetch never keeps stale
				// fragments next to new ones.
				fragments.clear();
			}
			initFragment();
			selectTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Resource> resources;

	/**
	 * Handles the result of the voice search started with request code 0. The recognised "key" and
	 * the cache file path go on to ActQuery. A result without data is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String key = data.getStringExtra("key");
			System.out.println("key===>" + key);
			Intent intent = new Intent(WeiKe.this, ActQuery.class);
			intent.putExtra("key", key);
			intent.putExtra("path", cache_file_path);
			startActivity(intent);
		}
	}

	/**
	 * Wires the click handlers and finds the tab and pager views, then builds the tab strip.
	 */
	private void initView() {
		findViewById(R.id.btn_record).setOnClickListener(clicked);
		findViewById(R.id.scaner).setOnClickListener(clicked);
		findViewById(R.id.shop_top_bar_back).setOnClickListener(clicked);
		downlist = (TextView) findViewById(R.id.downloadlist);
		downlist.setOnClickListener(clicked);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		setChangelView();
	}

	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	public Dialog makeProgressDialog() {
		// The dialog has no background style and cannot be cancelled by the user, so it stays
		// until removeDialog is called.
		final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView msg = ((TextView) view.findViewById(R.id.dialog_text));
		msg.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 初始化栏目数据
	 */
	private void initColumnData() {
		// The tab categories depend only on item. Their ids later become each fragment's "item"
		// argument in initFragment.
		newsClassify = Constants.getData(item);
	}

	/**
	 * Builds one TextView per category, using the list index both as the view id and as its child
	 * position.
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = newsClassify.size();
		if (10 == item) {
			// The quick-reader kind gets wider tabs: a 1080-pixel screen gives 270 pixels instead
			// of 180.
			mItemWidth = mScreenWidth / 4;
		} else {
			mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
		}
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(mItemWidth,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView
					.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 0, 0, 0);
			columnTextView.setId(i);
			columnTextView.setTextSize(18);
			// The first tab starts larger and in the title colour, to match the selectTab(0) that
			// handlerMessage calls.
			if (i == 0) {
				columnTextView.setTextSize(20);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.title_color));
			} else {
				columnTextView.setTextSize(18);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.text_color));
			}
			columnTextView.setText(newsClassify.get(i).getTitle());
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The inner i is the child position. Views are added at their own index, so it
					// equals the pager page. setCurrentItem then fires pageListener, which calls
					// selectTab again.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
							((TextView) localView).setTextSize(18);
							((TextView) localView).setTextColor(getResources()
									.getColorStateList(R.color.text_color));
						} else {
							localView.setSelected(true);
							((TextView) localView).setTextSize(20);
							((TextView) localView).setTextColor(getResources()
									.getColorStateList(R.color.title_color));
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}
	
	/**
	 * Nulls the field after dismissing, so the next showPopupWindow builds a new window.
	 */
	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	/**
	 * The window is created and shown only once. Later calls while it is still open just change
	 * its text.
	 */
	public void showPopupWindow(String message) {
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_menu_layout, null);
			text = (TextView) view.findViewById(R.id.content);
			// Reader and quick-reader kinds use a fixed 120dp width. Other kinds wrap to their
			// content.
			if (item == 5 || item == 10) {
				popupWindow = new PopupWindow(view,
						Tools.dip2px(WeiKe.this, 120), LayoutParams.WRAP_CONTENT, false);
			} else {
				popupWindow = new PopupWindow(view,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						false);
			}
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
		text.setText(message);
	}

	/*
	 * 更新项: book, book_new, listen, video, reader, reader_voice, quickreader
	 */
	private void compare(String update_new, String update_old) {
		try {
			Gson gson = new Gson();
			ArrayList<Update> listnew = gson.fromJson(update_new,
					new TypeToken<ArrayList<Update>>() {
					}.getType());
			ArrayList<Update> listold = gson.fromJson(update_old,
					new TypeToken<ArrayList<Update>>() {
					}.getType());
			// When the stored list cannot be parsed into a list, the file is deleted, so the next
			// check saves a fresh baseline instead of comparing.
			if (listold == null) {// old is null.
				File file = new File(cache_dir + "/" + "update.gson");
				if (file.exists()) {
					FileTool.deleteFile(file);
				}
			}
			if (listnew != null && listold != null) {
				compareByItem(listnew, listold);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first entry for this item in each list. It refetches when the server has a stamp
	 * and the local list does not, or when the server stamp is strictly later. Equal stamps, or no
	 * server stamp, do nothing.
	 */
	private void compareByItem(ArrayList<Update> listnew,
			ArrayList<Update> listold) {
		String itemName = getItemName();
		Timestamp update_new = null;
		Timestamp update_old = null;
		for (int i = 0; i < listnew.size(); i++) {
			Update update = listnew.get(i);
			if (update.getUpdate_item().equals(itemName)) {
				update_new = update.getUpdate_datetime();
				break;
			}
		}
		for (int i = 0; i < listold.size(); i++) {
			Update update = listold.get(i);
			if (update.getUpdate_item().equals(itemName)) {
				update_old = update.getUpdate_datetime();
				break;
			}
		}
		if (update_new != null && update_old == null) {
			handler.sendEmptyMessage(MSG_UPDATE);
			new Thread(networkThread).start();
			return;
		}
		if (update_new != null && update_old != null) {
			if (update_new.after(update_old)) {// 服务器数据更新，本地数据已旧
				handler.sendEmptyMessage(MSG_UPDATE);
				new Thread(networkThread).start();
			}
		}
	}

	/**
	 * 更新数据,
	 * 
	 * @param updateJson
	 * @throws IOException
	 */
	private void saveUpdateByItem(String updateJson) throws IOException {
		// Reads the stored update list, sets this item's timestamp to the server's value and saves
		// the list back. Entries for other items keep their stored stamps.
		String itemName = getItemName();
		String update_str = FileTool.read(cache_dir + "/update.gson");
		Timestamp update_new = null;
		Gson gson = new Gson();
		ArrayList<Update> listnew = gson.fromJson(updateJson,
				new TypeToken<ArrayList<Update>>() {
				}.getType());
		Update update_n = null;
		for (int i = 0; i < listnew.size(); i++) {
			update_n = listnew.get(i);
			if (update_n.getUpdate_item().equals(itemName)) {
				update_new = update_n.getUpdate_datetime();
				break;
			}
		}
		ArrayList<Update> listold = gson.fromJson(update_str,
				new TypeToken<ArrayList<Update>>() {
				}.getType());
		// Nothing is saved when the stored list cannot be parsed into a list.
		if (listold == null) {
			return;
		}
		boolean equals = false;
		for (int i = 0; i < listold.size(); i++) {
			Update update = listold.get(i);
			if (update.getUpdate_item().equals(itemName)) {
				update.setUpdate_datetime(update_new);
				equals = true;
				break;
			}
		}
		if (!equals) {// 不存在，新增本地节点
			// update_n is the last entry the first loop looked at, which is the matching one when
			// the server list contains this item.
			listold.add(update_n);
		}
		String updates = gson.toJson(listold);
		FileTool.save(cache_dir, "update.gson", updates);
	}

	/**
	 * Gives the update-list key for the current item. It matches the cache file name without
	 * ".gson", and any other item falls back to "book".
	 */
	private String getItemName() {
		String itemName = "book";
		switch (item) {
		case 0:
			itemName = "book_new";
			break;
		case 1:
			itemName = "listen";
			break;
		case 2:
			itemName = "video";
			break;
		case 5:
			itemName = "reader";
			break;
		case 7:
			itemName = "reader_voice";
			break;
		case 10:
			itemName = "quickreader";
			break;
		}
		return itemName;
	}

	/**
	 * Makes one NewsFragment per category, passing the category id as "item", and installs a new
	 * adapter on the pager each time.
	 */
	private void initFragment() {
		int count = newsClassify.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putInt("item", newsClassify.get(i).getId());
			NewsFragment fragment = new NewsFragment(slide);
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab strip in step when the user swipes between pages.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	OnClickListener clicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.shop_top_bar_back) {
				finish();
			} else if (id == R.id.downloadlist) {
				// 下载列表无操作
			} else if (id == R.id.scaner) {
				Intent intent = new Intent();
				intent.setClass(WeiKe.this, MipcaActivityCapture.class);
				// CLEAR_TOP reuses an existing scanner activity in the task instead of stacking
				// another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WeiKe.this.startActivity(intent);
			} else if (id == R.id.btn_record) {
				Intent intent = new Intent(WeiKe.this, ActVoice.class);
				intent.putExtra("tips", "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				// Request code 0 brings the recognised text back to onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	};

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_position) {
		// Stores the selection so that initTabColumn marks the same tab if it rebuilds the strip.
		columnSelectIndex = tab_position;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_position);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Scrolls so that the tab's centre sits at the screen's centre. A tab with left 540
			// and width 180 on a 1080-pixel screen gives 540 + 90 - 540 = 90. Before layout has
			// run, the width and left are 0.
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// Restyles every tab, so exactly one tab is selected at 20sp in the title colour.
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			if (j == tab_position) {
				checkView.setSelected(true);
				checkView.setTextSize(20);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.title_color));
			} else {
				checkView.setSelected(false);
				checkView.setTextSize(18);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.text_color));
			}
		}
	}

	/**
	 * Chooses the parser for the current item. Any other item returns null.
	 */
	public ArrayList<Resource> instanceResource(String result) throws Exception {
		switch (item) {
		case 0:
			return instanceBook(result);
		case 1:
			return instanceListen(result);
		case 2:
			return instanceVideo(result);
		case 5:
			return instanceReader(result);
		case 7:// 童声朗读
			return instanceReaderVoice(result);
		case 10:
			return instanceQuickReader(result);
		default:
			break;
		}
		return null;
	}

	private ArrayList<Resource> instanceQuickReader(String result)
			throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		PageModel<SpeedBook> page = JsonParser.parseBookList(result);
		// A non-zero error code gives an empty list, not an exception.
		if (page.getErrorCode() == 0) {
			List<SpeedBook> list = page.getList();
			for (int i = 0; i < list.size(); i++) {
				SpeedBook book = list.get(i);
				// The book URL takes the first constructor slot and the numeric id is passed as a
				// string. This differs from the Gson-based parsers below.
				Resource resource = new Resource(book.getBookURL(),
						book.getId() + "", book.getBookName(), book.getType()
								+ "", "");
				resource.setBak(book.getDescription());
				resources.add(resource);
			}
			// Orders entries by the difference of the pinyin first characters of their names.
			// Names with the same first character keep their server order, because
			// Collections.sort is stable.
			Collections.sort(resources, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource p1 = (Resource) arg0;
					Resource p2 = (Resource) arg1;
					return PinYinTool.getFirstChar(p1.getName())
							- PinYinTool.getFirstChar(p2.getName());
				}
			});
		}
		return resources;
	}

	public ArrayList<Resource> instanceBook(String result) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Book> books = gson.fromJson(result,
				new TypeToken<ArrayList<Book>>() {
				}.getType());
		for (int i = 0; i < books.size(); i++) {
			Book book = books.get(i);
			Resource resource = new Resource(book.getBook_image_url(),
					book.getBook_url(), book.getBook_name(),
					book.getBook_info(), book.getBook_bak());
			resource.setSubject(book.getSubject_id());
			resource.setGrade(book.getGrade_id());
			resource.setProvince(book.getProvince_id());
			resource.setPublish(book.getPublish_id());
			resource.setBak(book.getBook_bak());
			resource.setIsbn(book.getBook_citys());// 含有多个城市id
			resource.setId(book.getBook_id());
			resources.add(resource);
		}
		// Ascending grade. Within a grade, books keep the order the server sent.
		Collections.sort(resources, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Resource p1 = (Resource) arg0;
				Resource p2 = (Resource) arg1;
				return p1.getGrade() - p2.getGrade();
			}
		});
		return resources;
	}

	/**
	 * Video entries are left in server order with no sorting, and no province is set.
	 */
	public ArrayList<Resource> instanceVideo(String result) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Video> videos = gson.fromJson(result,
				new TypeToken<ArrayList<Video>>() {
				}.getType());
		for (int i = 0; i < videos.size(); i++) {
			Video video = videos.get(i);
			Resource resource = new Resource(video.getVideo_image_url(),
					video.getVideo_url(), video.getVideo_name(),
					video.getVideo_info(), video.getVideo_bak());
			resource.setSubject(video.getSubject_id());
			resource.setGrade(video.getGrade_id());
			resource.setPublish(video.getPublish_id());
			resource.setBak(video.getVideo_bak());
			resources.add(resource);
		}
		return resources;
	}

	public ArrayList<Resource> instanceListen(String result) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Listen> listens = gson.fromJson(result,
				new TypeToken<ArrayList<Listen>>() {
				}.getType());
		for (int i = 0; i < listens.size(); i++) {
			Listen listen = listens.get(i);
			Resource resource = new Resource(listen.getListen_image_url(),
					listen.getListen_url(), listen.getListen_name(),
					listen.getListen_info(), listen.getListen_bak());
			resource.setSubject(listen.getSubject_id());
			resource.setGrade(listen.getGrade_id());
			resource.setProvince(listen.getProvince_id());
			resource.setPublish(listen.getPublish_id());
			resource.setBak(listen.getListen_bak());
			resources.add(resource);
		}
		Collections.sort(resources, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Resource p1 = (Resource) arg0;
				Resource p2 = (Resource) arg1;
				return p1.getGrade() - p2.getGrade();
			}
		});
		return resources;
	}

	public ArrayList<Resource> instanceReader(String result) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		ArrayList<Reader> readers = gson.fromJson(result,
				new TypeToken<ArrayList<Reader>>() {
				}.getType());
		for (int i = 0; i < readers.size(); i++) {
			Reader reader = readers.get(i);
			Resource resource = new Resource(reader.getReader_image_url(),
					reader.getReader_url(), reader.getReader_name(),
					reader.getReader_info(), reader.getReader_bak());
			// Reader entries carry only grade and bak beyond the constructor fields.
			resource.setGrade(reader.getGrade_id());
			resource.setBak(reader.getReader_bak());
			resources.add(resource);
		}
		// This method serves both item 5 and item 7, through instanceReaderVoice, so the sort
		// order is chosen here by item.
		if (item == 7) {// 童声朗读 年级 排序
			Collections.sort(resources, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource p1 = (Resource) arg0;
					Resource p2 = (Resource) arg1;
					return p1.getGrade() - p2.getGrade();
				}
			});
		} else if (item == 5) {// 名字排序
			Collections.sort(resources, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource p1 = (Resource) arg0;
					Resource p2 = (Resource) arg1;
					return PinYinTool.getFirstChar(p1.getName())
							- PinYinTool.getFirstChar(p2.getName());
				}
			});
		}
		return resources;
	}

	/**
	 * Keeps the first two characters of a non-empty grade and returns the index of the first equal
	 * entry in Consts.reader_voice_grades. No match returns 0, the same as a match on the first
	 * entry. A one-character grade makes substring(0, 2) throw.
	 */
	private int getIndex(String grade) {
		int index = 0;
		if (grade.length() > 0) {
			grade = grade.substring(0, 2);
		}
		for (int i = 0; i < Consts.reader_voice_grades.length; i++) {
			if (Consts.reader_voice_grades[i].equals(grade)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public ArrayList<Resource> instanceReaderVoice(String result)
			throws Exception {
		// Voice-reader data has the same shape as reader data. The item check inside
		// instanceReader gives it grade order.
		return instanceReader(result);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate. Without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(receiver);
	}
}
