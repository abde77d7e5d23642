/*
 * Runs a textbook-shop screen: the item extra picks one catalogue (textbooks, lessons, listening,
 * reading, reading audio or quick reading), and the screen shows it as category tabs over a
 * ViewPager of NewsFragment pages. initData shows a progress dialog and then either loads the
 * cached JSON file and checks update.gson in the background, or fetches the catalogue over HTTP on
 * a worker thread. Worker threads post to the handler, and MSG_INIT leads to handlerMessage, which
 * parses the JSON into Resource objects and rebuilds the fragments. The last tab toggles a grade
 * grid whose picks go to the current fragment, and voice search results come back through
 * onActivityResult.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.talmetra.ui.act.BaseActivity;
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

/**
 * 教材书城
 * 
 */
public class ShopNew extends BaseActivity {
	/**
	 * Dialog id passed to showDialog/removeDialog; makeProgressDialog builds the dialog it stands
	 * for.
	 */
	public static final int DIALOG_PROGRESS = 1;
	
	public static final String RES_TYPE = "res_type";
	public static final String RES_TITLE = "res_title";
	public static final String BOOK_TYPE="book_type";
	// 扫描条形码
	private View scanner;
	
	/**
	 * Compared with resType; either value limits the tabs to the first category (see
	 * initColumnData).
	 */
	public static final int WORD_EN = 3;//英语中考单词
	public static final int WORD_EN_FLASH = 8;//英语中考闪背
	public int resType;
	private TextView mTitleTextView;
	
	/**
	 * Twelve entries for the grade grid; a tap passes the entry's position (0 to 11), not its
	 * text, to the current fragment.
	 */
	private String[] grades = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"七年级", "八年级", "九年级", "高一选修", "高二选修", "高三选修" };
	/**
	 * Catalogue selector read from the intent; initByItem, getItemName, instanceResource and the
	 * search routing all switch on it. Only 0, 1, 2, 5, 7 and 10 have cases.
	 */
	public int item = 0;
	private ViewPager mViewPager;
	private String url;

	public GridView menuGrid;
	public MenuAdapter adapter;
	private PopupWindow popupWindow;
	private TextView text;
	// 栏目列表控件
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
	private int columnSelectIndex = 0;
	// 列宽
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String cache_dir;
	/**
	 * Default name, kept only when item matches no case in initByItem.
	 */
	private String cache_file = "book.gson";
	private String cache_file_path;
	
	/**
	 * Parsed catalogue, replaced on every MSG_INIT.
	 */
	public ArrayList<Resource> resources;
	/**
	 * Download records keyed by URL, filled once in onCreate from DownloadManager.
	 */
	public Map<String, DownloadInfo> map;
	
	private static final int MSG_INIT = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_UPDATE = 3;
	
	/**
	 * Runs on the main thread, so worker Runnables reach the UI only through messages. MSG_INIT
	 * carries the JSON string in obj, MSG_ERROR hides the dialog and shows a timeout toast, and
	 * MSG_UPDATE shows the progress dialog again before a refetch, unless the activity is
	 * finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INIT:
				removeDialog(DIALOG_PROGRESS);
				handlerMessage(msg.what, (String) msg.obj);

				break;
			case MSG_ERROR:
				removeDialog(DIALOG_PROGRESS);
				Tools.showToastShort(ShopNew.this, "连接超时！");

				break;
			case MSG_UPDATE:
				if (!ShopNew.this.isFinishing())
					showDialog(DIALOG_PROGRESS, null);
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Clearing fragments before initFragment matters when MSG_INIT arrives twice (cache first,
	 * then a refreshed download); otherwise the pager would get a second set of pages. Any parse
	 * failure is only printed, which leaves the old pages in place.
	 */
	public void handlerMessage(int what, String result) {
		removeDialog(DIALOG_PROGRESS);
		try {
			resources = instanceResource(result);
			if(!fragments.isEmpty()){
				fragments.clear();
			}
			initFragment();
			selectTab(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shop);

		Intent intent = getIntent();
		// item defaults to 0 (textbooks) when the extra is absent.
		item = intent.getIntExtra("item", 0);
		resType = intent.getIntExtra(RES_TYPE, 0);
		String title = intent.getStringExtra(RES_TITLE);

		scanner = findViewById(R.id.scaner);
		scanner.setOnClickListener(clicked);

		mTitleTextView = (TextView) findViewById(R.id.shop_title_txt);
		// With no title extra, the layout's own title stays, though initByItem may still replace
		// it for items 1 and 5.
		if(!TextUtils.isEmpty(title)){
			mTitleTextView.setText(title);
		}

		menuGrid = (GridView) findViewById(R.id.menu_grade);
		adapter = new MenuAdapter(grades);
		menuGrid.setAdapter(adapter);
		// Must run after mTitleTextView and scanner are looked up, because cases 1 and 5 change
		// them.
		initByItem();
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// Provisional width; initTabColumn recomputes it. For example, a 1080 px screen gives 180
		// px per tab.
		mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
		initView();

		downloadManager = DownloadManager.getInstance();
		List<DownloadInfo> downloadInfos = downloadManager.getInfos();
		map = new HashMap<String, DownloadInfo>();
		// Later records with the same URL overwrite earlier ones in the map.
		for (DownloadInfo info : downloadInfos) {
			map.put(info.getUrl(), info);
		}

		initData();
	}

	/**
	 * Sets url and cache_file for the chosen catalogue. An unmatched item leaves url null and
	 * cache_file at its default, so a fetch for it has no address.
	 */
	private void initByItem() {
		switch (item) {
		case 0:// 教材
			url = "http://api.textbook-shop.example:8080/ilesson-service/BookNewServlet?book_query_method=14";
			cache_file = "book_new.gson";
			break;
		case 2:// 名师课堂
			url = "http://api.textbook-shop.example:8080/ilesson-service/VideoServlet?video_query_method=9";
			cache_file = "video.gson";
			break;
		case 1:// 课文随身听
			url = "http://api.textbook-shop.example:8080/ilesson-service/ListenServlet?listen_query_method=14";
			cache_file = "listen.gson";
			
			mTitleTextView.setText("课文随身听");
			scanner.setVisibility(View.GONE);
			break;
		case 5:// 经典阅读
			url = "http://api.textbook-shop.example:8080/ilesson-service/ReaderServlet?reader_query_method=5";
			cache_file = "reader.gson";
			
			mTitleTextView.setText("经典阅读");
			break;
		case 7:// 阅读随身听
			url = "http://api.textbook-shop.example:8080/ilesson-service/ReaderVoiceServlet?reader_query_method=5";
			cache_file = "reader_voice.gson";
			
			break;
		case 10://快速阅读
			url = "http://api.textbook-shop.example:8080/FastReaderManager/SelectBookNameListServlet?rows=100000&page=1";
			cache_file = "quickreader.gson";
			
			break;
		}
	}

	/**
	 * Shows the progress dialog before choosing a source. With no cache file it downloads; with
	 * one it shows the cached copy at once and starts checkUpdateThread. If reading the cache
	 * fails, it falls back to a download.
	 */
	public void initData() {
		cache_dir = FileTool.getDir(this, "/com.zonglian.android/.cache");

		cache_file_path = cache_dir + "/" + cache_file;
		File file = new File(cache_file_path);

		if (!ShopNew.this.isFinishing())
			showDialog(DIALOG_PROGRESS, null);

		if (!file.exists()) {
			Thread t = new Thread(networkThread);
			t.start();

		} else {
			try {
				String result = FileTool.read(cache_file_path);
				handler.obtainMessage(MSG_INIT, result).sendToTarget();
				Thread t = new Thread(checkUpdateThread);
				t.start();
			} catch (IOException e) {
				Thread t = new Thread(networkThread);
				t.start();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the catalogue and the update list, one after the other, on a worker thread. The
	 * catalogue is written to cache before MSG_INIT is posted, so the next launch can start from
	 * the file. A null catalogue or an IOException ends in MSG_ERROR.
	 */
	Runnable networkThread = new Runnable() {

		@Override
		public void run() {
			try {
				String result = HTTPTool.getString(url, null, 0, "utf-8");
				String updateString = HTTPTool
						.getString(
								"http://api.textbook-shop.example:8080/ilesson-service/UpdateServlet",
								null, 0, "utf-8");

				if (result != null) {
					FileTool.save(cache_dir, cache_file, result);
					if (updateString != null)
						saveUpdateByItem(updateString);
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

	// 检查更新
	Runnable checkUpdateThread = new Runnable() {

		@Override
		public void run() {
			try {
				String url_update = "http://api.textbook-shop.example:8080/ilesson-service/UpdateServlet";
				String updateString = HTTPTool.getString(url_update, null, 0,
						"utf-8");

				String f = cache_dir + "/update.gson";

				File fileUpdate = new File(f);
				if (!fileUpdate.exists()) {
					FileTool.save(cache_dir, "update.gson", updateString);
					return;
				}

				String local = FileTool.read(f);
				compare(updateString, local);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Nulling the field even after dismiss makes the next showPopupWindow inflate a fresh window.
	 */
	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
		popupWindow = null;
	}

	/**
	 * The window is built and shown only on the first call; later calls only change the text.
	 * Items 5 and 10 get a fixed 120dp width, and the others wrap their content.
	 */
	public void showPopupWindow(String content) {
		if (popupWindow == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_menu_layout, null);
			text = (TextView) view.findViewById(R.id.content);
			if (item == 5 || item == 10) {
				popupWindow = new PopupWindow(view, Tools.dip2px(this, 120),
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
			} else
				popupWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);

			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
		text.setText(content);
	}

	/**
	 * Shared by the back, download-list, scanner and voice buttons, and told apart by view id. The
	 * voice button uses startActivityForResult with request code 0, and its answer arrives in
	 * onActivityResult.
	 */
	OnClickListener clicked = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.shop_top_bar_back) {
				finish();
			} else if (id == R.id.downloadlist) {// 下载列表
				Intent intent = new Intent(getApplication(),
						DownloadVoiceActivity.class);
				startActivity(intent);
			} else if (id == R.id.scaner) {
				Intent intent1 = new Intent();
				intent1.setClass(ShopNew.this, MipcaActivityCapture.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
			} else if (id == R.id.btn_record) {//语音查询
				Intent intent2=new Intent(ShopNew.this, ActVoice.class);
				intent2.putExtra("tips", "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				startActivityForResult(intent2, 0);
			}
		}
	};
	
	/**
	 * arg0 is the server JSON and arg1 the local file's JSON. If the local copy parses to null
	 * (Gson returns null for empty input), the file is deleted, so the next check saves a fresh
	 * copy instead of comparing. A syntax error in either string is printed and ends the check.
	 */
	private void compare(String arg0, String arg1) {
		try {
			Gson gson = new Gson();
			ArrayList<Update> updates = gson.fromJson(arg0,
					new TypeToken<ArrayList<Update>>() {
					}.getType());

			ArrayList<Update> locals = gson.fromJson(arg1,
					new TypeToken<ArrayList<Update>>() {
					}.getType());

			if (locals == null) {
				File f = new File(cache_dir + "/update.gson");
				if (f.exists()) {
					FileTool.deleteFile(f);
				}
			}

			if(updates==null||locals==null)
				return;
			compareByItem(updates,locals);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds this catalogue's timestamp in both lists by getItemName. It refetches when the server
	 * has an entry and the local list doesn't, or when the server time is strictly later; for
	 * example, server 10:05 against local 10:00 triggers a refetch, and equal times do not. The
	 * progress dialog is requested first, and the new MSG_INIT then rebuilds the pages.
	 */
	private void compareByItem(ArrayList<Update> updates,ArrayList<Update>locals){
		String item_name = getItemName();
		Timestamp arg0_V = null, arg1_V = null;
		
		for (int i = 0; i < updates.size(); i++) {
			Update update = updates.get(i);
			if (update.getUpdate_item().equals(item_name)) {
				arg0_V = update.getUpdate_datetime();
				break;
			}
		}

		for (int i = 0; i < locals.size(); i++) {
			Update local = locals.get(i);
			if (local.getUpdate_item().equals(item_name)) {
				arg1_V = local.getUpdate_datetime();
				break;
			}
		}

		if (arg0_V != null && arg1_V == null) {
			handler.sendEmptyMessage(MSG_UPDATE);
			Thread t = new Thread(networkThread);
			t.start();
			return;
		}

		if (arg0_V != null && arg1_V != null && arg0_V.after(arg1_V)) {
			handler.sendEmptyMessage(MSG_UPDATE);
			Thread t = new Thread(networkThread);
			t.start();
			return;
		}
	}
	
	/**
	 * Merges this catalogue's server timestamp into the local update.gson. The local file is read
	 * first, and a read failure propagates as IOException to the caller.
	 */
	private void saveUpdateByItem(String arg) throws IOException {
		String item_name = getItemName();
		
		String f = cache_dir + "/update.gson";
		String local = FileTool.read(f);
		
		Gson gson = new Gson();
		Update current = null;
		Timestamp timestamp = null;
		ArrayList<Update> updates;
		try {
			updates = gson.fromJson(arg,
					new TypeToken<ArrayList<Update>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return;
		}
		if (updates == null)
			return;
		
		// After this loop, current is the matching entry, or the last entry when none matches;
		// timestamp is set only on a match.
		for (int i = 0; i < updates.size(); i++) {
			current = updates.get(i);
			if (current.getUpdate_item().equals(item_name)) {
				timestamp = current.getUpdate_datetime();
				break;
			}
		}
		
		
		ArrayList<Update> locals = gson.fromJson(local,
				new TypeToken<ArrayList<Update>>() {
				}.getType());
		
		if(locals==null)//json要用[]，不能是{}否则起不到格式化的作用。
			return;
		
		// An existing local entry only gets its timestamp changed, and a new entry is appended
		// only when none has this name. The rewritten list then replaces the whole file.
		boolean find = false;
		for (int i = 0; i < locals.size(); i++) {
			Update update = locals.get(i);
			
			if (update.getUpdate_item().equals(item_name)) {
				update.setUpdate_datetime(timestamp);
				find = true;
				break;
			}
		}
		
		if(!find)
			locals.add(current);
		
		arg = gson.toJson(locals);
		FileTool.save(cache_dir, "update.gson", arg);
	}

	/**
	 * Key under which each catalogue appears in the update lists; an unmatched item maps to
	 * "book".
	 */
	private String getItemName() {
		switch (item) {
		case 0:
			return "book_new";
		case 1:
			return "listen";
		case 2:
			return "video";
		case 5:
			return "reader";
		case 7:
			return "reader_voice";
		case 10:
			return "quickreader";

		default:
			return "book";
		}
	}

	/**
	 * Runs after initByItem, because the tab layout depends on item and resType.
	 */
	private void initView() {
		findViewById(R.id.btn_record).setOnClickListener(clicked);
		findViewById(R.id.shop_top_bar_back).setOnClickListener(clicked);
		findViewById(R.id.downloadlist).setOnClickListener(clicked);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		setChangelView();

	}

	/**
	 * 当栏目项发生变化时候调用
	 */
	private void setChangelView() {
		initColumnData();
		initTabColumn();
	}
	
	/**
	 * Handles the voice-search result. For item 0 the key opens ActQuery and for item 5 it is
	 * searched in the loaded pages; every other item opens ActQueryListen. The query activities
	 * get the key, the cache path and the item, so they can search the cached JSON themselves.
	 * find and pos are reset and currentIndex is taken from the pager before each search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//关联搜索
		find = false;
		currentIndex = mViewPager.getCurrentItem();
		pos = 0;
		if (data != null) {
			String s = data.getStringExtra("key");

			System.out.println("key===>" + s);
			
			Intent intent = new Intent();
			if(item==0){
				intent.setClass(ShopNew.this, ActQuery.class);
			}else if(item==5){
				// Stops at the first fragment whose search reports a hit, moves the pager to
				// currentItem only if it is non-negative, and selects row pos in that fragment.
				// With no hit, nothing is started.
				if (fragments != null && fragments.size() > 0) {
					for (int i = 0; i < fragments.size(); i++) {
						NewsFragment fragment = (NewsFragment) fragments
								.get(i);
						if (fragment.search(s)) {
							if (currentItem >= 0)
								mViewPager.setCurrentItem(currentItem);
							fragment.setSelect(pos);
							return;
						}
					}
				}
				return;
			}else{
				intent.setClass(ShopNew.this, ActQueryListen.class);
			}
			intent.putExtra("key", s);
			intent.putExtra("path", cache_file_path);
			intent.putExtra(BOOK_TYPE, item);
			startActivity(intent);

		}
	}

	/**
	 * Passes the grade grid position to the fragment at currentIndex and hides the grid. If no
	 * fragments exist yet, the index lookup throws and the exception is only printed.
	 */
	private void setGrade(int position) {
		try {
			NewsFragment fragment = (NewsFragment) fragments
					.get(currentIndex);
			fragment.setIndex(position);
			menuGrid.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.progress_dialog, null);

		TextView t = (TextView) layout.findViewById(R.id.dialog_text);
		t.setText(R.string.shop_get_data);

		dialog.setContentView(layout);
		dialog.setCancelable(true);

		return dialog;
	}

	/**
	 * 初始化栏目数据
	 */
	private void initColumnData() {
		// The two word-list resTypes keep only the first category, which needs at least one entry,
		// and hide the scanner button.
		ArrayList<NewsClassify> list = Constants.getData(item);
		if(resType==WORD_EN||resType==WORD_EN_FLASH){
			newsClassify.add(list.get(0));
			scanner.setVisibility(View.GONE);
		}else{
			newsClassify.addAll(list);
		}
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Builds one TextView per category plus a final "年级" tab, so there is one more tab than
		// there are fragments. For example, 5 categories give tab ids 0 to 4 for pages and id 5
		// for the grade grid. Quick reading (item 10) uses quarter-width tabs and the others
		// sixth-width ones.
		mRadioGroup_content.removeAllViews();
		int count = newsClassify.size() + 1;
		if(10==item){
			mItemWidth = mScreenWidth / 4;
		}else
			mItemWidth = mScreenWidth / 6;
		for (int i = 0; i < count; i++) {
			LayoutParams params = new LayoutParams(mItemWidth, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView
					.setTextAppearance(this,
							R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 0, 0, 0);
			columnTextView.setId(i);
			columnTextView.setTextSize(18);
			// Tab 0 starts larger and darker to mark it as the first selection; selectTab later
			// restyles every tab.
			if(i==0){
				columnTextView.setTextSize(20);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.gray_text333_color));
			}else{
				columnTextView.setTextSize(18);
				columnTextView.setTextColor(getResources().getColorStateList(
						R.color.text_color));
			}
			// 最后一项为年级菜单
			if (i == count - 1) {
				columnTextView.setText("年级");
			} else {
				columnTextView.setText(newsClassify.get(i).getTitle());
			}
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Restyles every tab on each click. Tapping the last tab only toggles the
					// grade grid, without selecting it or changing pages, while any other tab
					// hides the grid and moves the pager to the tab's index, which matches its
					// fragment index.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView localView = (TextView) mRadioGroup_content
								.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
							localView.setTextSize(18);
							localView.setTextColor(getResources()
									.getColorStateList(R.color.gray_text333_color));
						} else {
							if (i == mRadioGroup_content.getChildCount() - 1) {
								if (menuGrid.getVisibility() == View.VISIBLE) {
									menuGrid.setVisibility(View.GONE);
								} else {
									menuGrid.setVisibility(View.VISIBLE);
								}

							} else {
								menuGrid.setVisibility(View.GONE);
								mViewPager.setCurrentItem(i);

								localView.setSelected(true);
								localView.setTextSize(20);
								localView.setTextColor(getResources()
										.getColorStateList(
												R.color.gray_text333_color));

							}

						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			if (checkView == null) {
				return;
			}
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView localView = (TextView) mRadioGroup_content.getChildAt(j);
			if (j == tab_postion) {
				localView.setSelected(true);
				localView.setTextSize(20);
				localView.setTextColor(getResources().getColorStateList(
						R.color.gray_text333_color));
			} else {
				localView.setSelected(false);
				localView.setTextSize(18);
				localView.setTextColor(getResources().getColorStateList(
						R.color.text_color));
			}
		}

	}
	
	/**
	 * Creates one NewsFragment per category, passing the category id under "item", and installs a
	 * new adapter. The page listener keeps the tab strip and currentIndex in step with swipes.
	 */
	private void initFragment() {
		int count = newsClassify.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putInt("item", newsClassify.get(i).getId());
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);

		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);

		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * Chooses the parser for the current item. An unmatched item returns null, and that null
	 * becomes resources.
	 */
	public ArrayList<Resource> instanceResource(String json) throws Exception {
		ArrayList<Resource> arrayList = null;

		switch (item) {
		case 0:
			arrayList = instanceBook(json);
			break;
		case 1:
			arrayList = instanceListen(json);
			break;
		case 2:
			arrayList = instanceVideo(json);
			break;
		case 5:
			arrayList = instanceReader(json);
			break;
		case 7:
			arrayList = instanceReaderVoice(json);
			break;
		case 10:
			arrayList = instanceQuickReader(json);
			break;
		}
		return arrayList;
	}
	
	
	/**
	 * An error code other than 0 gives an empty list. Otherwise the books are sorted by the first
	 * pinyin character of their names, as an int difference; names with equal first characters
	 * keep their relative order, because Collections.sort is stable.
	 */
	private ArrayList<Resource> instanceQuickReader(String result) throws Exception{
		ArrayList<Resource> resources = new ArrayList<Resource>();
		PageModel<SpeedBook> pageModel = JsonParser.parseBookList(result);
		if (pageModel.getErrorCode() == 0) {
			List<SpeedBook>books = pageModel.getList();
			for (int i = 0; i < books.size(); i++) {
				SpeedBook book=books.get(i);
				Resource resource = new Resource(book.getBookURL(), book.getId()+"",
					book.getBookName(),book.getType()+"", "");
				resource.setBak(book.getDescription());
				resources.add(resource);
			}
			//按拼音排序
			Collections.sort(resources,new Comparator<Object>() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource a = (Resource) arg0;
					Resource b = (Resource) arg1;

					return PinYinTool.getFirstChar(a.getName())
							- PinYinTool.getFirstChar(b.getName());
				}
			});
		}
		return resources;
	}

	/**
	 * 教材解析
	 * 
	 * @param result
	 * @throws Exception
	 */
	public ArrayList<Resource> instanceBook(String result) throws Exception {
		// Gson returns null for empty input, so books.size() would then throw; instanceResource's
		// callers catch the exception.
		ArrayList<Resource> arrayList = new ArrayList<Resource>();
		Gson gson = new Gson();

		ArrayList<Book> books = gson.fromJson(result,
				new TypeToken<ArrayList<Book>>() {
				}.getType());

		for (int i = 0; i < books.size(); i++) {
			Book b = books.get(i);

			Resource r = new Resource(b.getBook_image_url(), b.getBook_url(),
					b.getBook_name(), b.getBook_info(), b.getBook_bak());
			r.setSubject(b.getSubject_id());
			r.setGrade(b.getGrade_id());
			r.setProvince(b.getProvince_id());
			r.setPublish(b.getPublish_id());
			r.setBak(b.getBook_bak());
			r.setIsbn(b.getBook_citys());
			r.setId(b.getBook_id());
			arrayList.add(r);

		}

		// Ascending by grade id; for example, grade 3 sorts before grade 7 because 3 - 7 is
		// negative.
		Collections.sort(arrayList, new Comparator<Object>() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Resource a = (Resource) arg0;
				Resource b = (Resource) arg1;
				return a.getGrade() - b.getGrade();
			}
		});

		return arrayList;
	}

	/**
	 * 视频解析
	 * 
	 * @param result
	 * @throws Exception
	 */
	public ArrayList<Resource> instanceVideo(String result) throws Exception {
		// Videos keep the server order, because this parser does not sort.
		ArrayList<Resource> arrayList = new ArrayList<Resource>();
		Gson gson = new Gson();

		ArrayList<Video> videos = gson.fromJson(result,
				new TypeToken<ArrayList<Video>>() {
				}.getType());

		for (int i = 0; i < videos.size(); i++) {
			Video v = videos.get(i);

			Resource r = new Resource(v.getVideo_image_url(), v.getVideo_url(),
					v.getVideo_name(), v.getVideo_info(), v.getVideo_bak());
			r.setSubject(v.getSubject_id());
			r.setGrade(v.getGrade_id());
			r.setPublish(v.getPublish_id());
			r.setBak(v.getVideo_bak());
			arrayList.add(r);

		}

		return arrayList;
	}

	/**
	 * 课文随身听解析
	 * 
	 * @param result
	 * @throws Exception
	 */
	public ArrayList<Resource> instanceListen(String result) throws Exception {
		ArrayList<Resource> arrayList = new ArrayList<Resource>();
		Gson gson = new Gson();

		ArrayList<Listen> listens = gson.fromJson(result,
				new TypeToken<ArrayList<Listen>>() {
				}.getType());

		for (int i = 0; i < listens.size(); i++) {
			Listen l = listens.get(i);

			Resource r = new Resource(l.getListen_image_url(),
					l.getListen_url(), l.getListen_name(), l.getListen_info(),
					l.getListen_bak());
			r.setSubject(l.getSubject_id());
			r.setGrade(l.getGrade_id());
			r.setProvince(l.getProvince_id());
			r.setPublish(l.getPublish_id());
			r.setBak(l.getListen_bak());
			arrayList.add(r);

		}
		
		Collections.sort(arrayList, new Comparator<Object>() {
			@Override
			public int compare(Object arg0, Object arg1) {
				Resource a = (Resource) arg0;
				Resource b = (Resource) arg1;

				return a.getGrade() - b.getGrade();
			}
		});

		return arrayList;
	}

	/**
	 * 经典阅读解析
	 * 
	 * @param result
	 * @throws Exception
	 */
	public ArrayList<Resource> instanceReader(String result) throws Exception {
		// Shared by items 5 and 7, so the sort depends on item: grade order for reading audio (7)
		// and pinyin order for classic reading (5).
		ArrayList<Resource> arrayList = new ArrayList<Resource>();
		Gson gson = new Gson();

		ArrayList<Reader> readers = gson.fromJson(result,
				new TypeToken<ArrayList<Reader>>() {
				}.getType());

		for (int i = 0; i < readers.size(); i++) {
			Reader r = readers.get(i);

			Resource re = new Resource(r.getReader_image_url(),
					r.getReader_url(), r.getReader_name(), r.getReader_info(),
					r.getReader_bak());
			re.setGrade(r.getGrade_id());
			re.setBak(r.getReader_bak());
			arrayList.add(re);

		}
		
		if(item==7)
			Collections.sort(arrayList, new Comparator<Object>() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource a = (Resource) arg0;
					Resource b = (Resource) arg1;

					return a.getGrade() - b.getGrade();
				}
			});
		else if(item==5)
			Collections.sort(arrayList, new Comparator<Object>() {
				@Override
				public int compare(Object arg0, Object arg1) {
					Resource a = (Resource) arg0;
					Resource b = (Resource) arg1;

					return PinYinTool.getFirstChar(a.getName())-PinYinTool.getFirstChar(b.getName());
				}
			});

		return arrayList;
	}

	/**
	 * Returns the position in Consts.reader_voice_grades of the entry equal to the first two
	 * characters of arg, or 0 when none matches, so a miss can't be told apart from a match at
	 * position 0.
	 */
	private int getIndex(String arg) {
		int index = 0;
		if (arg.length() > 0) {
			arg = arg.substring(0, 2);
		}

		for (int i = 0; i < Consts.reader_voice_grades.length; i++) {
			String s = Consts.reader_voice_grades[i];
			if (s.equals(arg)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 阅读随身听解析
	 * 
	 * @param result
	 * @throws Exception
	 */
	public ArrayList<Resource> instanceReaderVoice(String result)
			throws Exception {
		return instanceReader(result);
	}

	/**
	 * Index of the page the grade grid applies to, updated on every page change and on each
	 * voice-search result.
	 */
	public int currentIndex=0;
	public boolean find = false;
	public int pos = 0;
	/**
	 * -1 means there is no page to move to; onActivityResult moves the pager only when this is at
	 * least 0.
	 */
	public int currentItem = -1;
	public DownloadManager downloadManager;
	/**
	 * ViewPager切换监听方法
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 底栏选项卡联动
		@Override
		public void onPageSelected(int position) {
			// Calls selectTab so that swiping updates the tab strip the same way a tab click does.
			mViewPager.setCurrentItem(position);
			selectTab(position);
			currentIndex = position;
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Cached per grid cell through the view tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private String grade;
		TextView name;
	}
	
	/**
	 * Adapter for the grade grid over the grades array; each row shows one grade name.
	 */
	class MenuAdapter extends BaseAdapter {
		private String[] data;
		private int pos = -1;
		private boolean init = true;

		private MenuAdapter(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {

			return data.length;
		}

		@Override
		public Object getItem(int position) {

			return data[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		public void setPos(int position) {
			pos = position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final String s = data[position];
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.book_menu_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.menu);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(s);

			final TextView name = holder.name;

			// The listener is set again on every bind, so a recycled view reports its current
			// position instead of the one it was first built for.
			name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setGrade(position);
				}
			});

			return convertView;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
}
