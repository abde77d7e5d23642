/*
 * Shows one category of downloadable learning resources, chosen by the integer "item" extra, as
 * NewsFragment pages in a ViewPager, with a grid menu for picking a grade. The item value picks
 * the request URL, the cache file name, the JSON parser and the update-record name, so these
 * switch blocks must stay in step. When a cache file exists its data is shown at once, and a
 * background check then compares the server's update list with the stored update.gson and
 * refetches if this item is newer. Without a cache the data is fetched directly. Worker threads
 * post results to the main-thread handler, which parses them and rebuilds the pages.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.Consts;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.act.ShopNew;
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
 * Extends ShopNew and overrides its data hooks (initData, handlerMessage, the instance* parsers,
 * and the popup and dialog methods). The item, resType and resources fields are inherited; this
 * class sets and reads them.
 */
public class Train extends ShopNew {
	
	public static final String RES_TYPE = "res_type";
	public static final String RES_TITLE = "res_title";
	public static final String BOOK_TYPE = "book_type";
	
	/**
	 * resType values that make initFragment take only the first classification entry instead of
	 * all of them.
	 */
	public static final int  WORD_EN = 3;
	public static final int  WORD_EN_FLASH = 8;
	/**
	 * Classification entries from Constants.getData. initFragment reads only index 0, to build the
	 * argument of the single page.
	 */
	private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();

	// 当前的栏目下标
	private int columnSelectIndex = 0;

	/** 屏幕宽度 **/
	private int mScreenWidth = 0;

	/** Item宽度 **/
	private int mItemWidth = 0;

	/**
	 * Pages backing the ViewPager. handlerMessage clears this list before each rebuild, so a
	 * refresh from the network replaces the cached-data page instead of adding a second one.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	
	
	/**
	 * Default request and cache name. initByItem overwrites both for every listed item before
	 * initData uses them.
	 */
	private String url = "http://api.courseware.example:8080/ilesson-service/BookNewServlet?book_query_method=14&type=word";
	private String cache_file = "book.gson";

	/**
	 * Runs on the main thread with the JSON text from MSG_INIT. Parsing comes first, so if it
	 * throws, the old pages stay and the exception is only logged; on success the page list is
	 * rebuilt from scratch. One load can call this twice: once for the cached data, then again
	 * when a newer server copy arrives.
	 */
	@Override
	public void handlerMessage(int what, String obj) {
		removeDialog(DIALOG_PROGRESS);
		try {
			resources = instanceResource(obj);
			if (!this.fragments.isEmpty()){
				fragments.clear();
			}
			initFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Managed dialog id used with showDialog and removeDialog. removeDialog discards the instance,
	 * so each show builds a fresh one through onCreateDialog.
	 */
	public static final int DIALOG_PROGRESS = 1;
	private static final int MSG_INIT = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_UPDATE = 3;
	private View grade;
	private TextView mTitleTextView;
	/**
	 * Created on the main thread during construction, so it is bound to the main looper and every
	 * message is handled there; worker threads only post to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj carries the JSON text.
			case MSG_INIT:
				removeDialog(DIALOG_PROGRESS);
				handlerMessage(msg.what, (String) msg.obj);
				break;
			// Network failure: only hides the progress dialog and leaves any existing pages.
			case MSG_ERROR:
				removeDialog(DIALOG_PROGRESS);
				break;
			// Sent by compareByItem before a refetch. The isFinishing check keeps a closing
			// activity from showing the dialog.
			case MSG_UPDATE:
				if (!isFinishing()) {
					showDialog(DIALOG_PROGRESS, null);
				}
				break;
			default:
				break;
			}
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};
	private String cache_dir;
	private String cache_file_path;

	/**
	 * Order matters. mTitleTextView must be found before initByItem, which overwrites the title
	 * for items 5 and 1 even when a title extra was given. initByItem must also set url and
	 * cache_file before initData builds the cache path and starts loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_train);
		Intent intent = getIntent();
		// Defaults to 0, which selects the word-book setup.
		item = intent.getIntExtra("item", 0);
		resType =  intent.getIntExtra(Train.RES_TYPE,0);
		String mTitle = intent.getStringExtra(Train.RES_TITLE);
		grade = findViewById(R.id.grade);
		grade.setOnClickListener(clicked);
		mTitleTextView = (TextView) findViewById(R.id.shop_title_txt);
		if(!TextUtils.isEmpty(mTitle)){
			mTitleTextView.setText(mTitle);
		}
		menuGrid = (GridView) findViewById(R.id.menu_grade);
		adapter = new MenuAdapter(grades);
		menuGrid.setAdapter(adapter);
		initByItem();
		
		mScreenWidth = BaseTools.getWindowsWidth(this);
		// One sixth of the screen width; a 1080 px screen gives 180 px.
		mItemWidth = mScreenWidth / 6;

		// 初始化布局
		initView();
		downloadManager = DownloadManager.getInstance();
		List<DownloadInfo> downloadInfo = downloadManager.getInfos();
		// Index of all known downloads by URL. When two entries share a URL, the later one
		// replaces the earlier.
		map = new HashMap<String,DownloadInfo>();
		for(DownloadInfo info : downloadInfo){
			map.put(info.getUrl(), info);
		}

		initData();
	}

	/**
	 * Maps item to a request URL and cache file name; any value not listed keeps the defaults from
	 * the field initializers. Items 5 and 1 also set a fixed title.
	 */
	private void initByItem() {
		switch (item) {
		case 0:
			url = "http://api.courseware.example:8080/ilesson-service/BookNewServlet?book_query_method=14&type=word";
			cache_file = "book_word.gson";
			break;
		case 7:
			url = "http://api.courseware.example:8080/ilesson-service/ReaderVoiceServlet?reader_query_method=5";
			cache_file = "reader_voice.gson";
			break;
		case 5:
			url = "http://api.courseware.example:8080/ilesson-service/ReaderServlet?reader_query_method=5";
			cache_file = "reader.gson";
			mTitleTextView.setText("\u7ecf\u5178\u9605\u8bfb");
			break;
		case 1:
			url = "http://api.courseware.example:8080/ilesson-service/ListenServlet?listen_query_method=14";
			cache_file = "listen.gson";
			mTitleTextView.setText("\u8bfe\u6587\u968f\u8eab\u542c");
			break;
		case 2:
			url = "http://api.courseware.example:8080/ilesson-service/VideoServlet?video_query_method=9";
			cache_file = "video.gson";
			break;
		case 10:
			url = "http://api.courseware.example:8080/FastReaderManager/SelectBookNameListServlet?rows=100000&page=1";
			cache_file = "quickreader.gson";
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog, then loads either the cache file or the network. With a cache,
	 * the stored JSON is posted for display and an update check runs in the background; if reading
	 * the cache fails, it falls back to a network fetch. cache_dir is assigned here and the worker
	 * runnables depend on it, so they must not start before this method.
	 */
	@Override
	public void initData() {
		cache_dir = FileTool.getDir(this, "/com.zonglian.android/.cache");
		cache_file_path = cache_dir + "/" + cache_file;

		File file = new File(this.cache_file_path);
		if (!this.isFinishing())
			showDialog(DIALOG_PROGRESS, null);
		if (!file.exists()) {
			new Thread(networkThread).start();
		} else {
			try {
				String json = FileTool.read(cache_file_path);
				// Handled on a later turn of the main loop, after onCreate returns, through the
				// same path as network results.
				handler.obtainMessage(MSG_INIT, json).sendToTarget();
				new Thread(checkUpdateThread).start();
			} catch (IOException e) {
				new Thread(networkThread).start();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the item's content and the server update list. The content is saved as the cache
	 * file before it is posted, and the update list is merged into update.gson for this item, so
	 * the next background check sees this item as current. A null content result or an IOException
	 * posts MSG_ERROR; a null update list only skips the merge.
	 */
	Runnable networkThread = new Runnable() {

		@Override
		public void run() {
			try {
				String result = HTTPTool.getString(url, null, 0, "utf-8");
				String updateStr = HTTPTool.getString("http://api.courseware.example:8080/ilesson-service/UpdateServlet",
						null, 0, "utf-8");
				if (result != null) {
					FileTool.save(cache_dir, cache_file, result);
					if (updateStr != null) {
						saveUpdateByItem(updateStr);
					}
					handler.obtainMessage(MSG_INIT, result).sendToTarget();
				} else
					handler.obtainMessage(MSG_ERROR, null).sendToTarget();
			} catch (IOException e) {
				handler.obtainMessage(MSG_ERROR, null).sendToTarget();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs only after cached content was shown. If update.gson does not exist yet, it stores the
	 * server list as the baseline and stops; otherwise compare decides whether to refetch.
	 */
	Runnable checkUpdateThread = new Runnable() {

		@Override
		public void run() {
			try {
				String updateStr = HTTPTool
						.getString("http://api.courseware.example:8080/ilesson-service/UpdateServlet",null, 0, "utf-8");
				// 比较服务器和本地更新的时间
				File file2 = new File(cache_dir + "/update.gson");
				if (!file2.exists()) {
					// 更新文件不存在则保存首次连上网络时返回的update信息
					FileTool.save(cache_dir, "update.gson",
							updateStr);
					return;
				}
				String old = FileTool.read(cache_dir + "/update.gson");
				compare(updateStr, old);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	public Map<String,DownloadInfo> map;

	public DownloadManager downloadManager ;

	/**
	 * Shared by the back button, the grade button and the voice button. The grade button toggles
	 * the menu grid between visible and gone.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.shop_top_bar_back) {
				finish();
			} else if (id == R.id.grade) {
				if(menuGrid.getVisibility() == View.VISIBLE){
					menuGrid.setVisibility(View.GONE);
				}else{
					menuGrid.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.btn_record) {
			    // Starts voice input with request code 0; the recognised text comes back in
			    // onActivityResult under the "key" extra.
			    Intent act_record = new Intent(Train.this,ActVoice.class);
			    act_record.putExtra("tips", "\u8bf4\u51fa\u4f60\u8981\u627e\u7684\u8bfe\u672c\u540d\u79f0\n\u7248\u672c+\u79d1\u76ee+\u5e74\u7ea7\n\u4f8b\u5982:\u4eba\u6559\u7248\u8bed\u6587\u4e8c\u5e74\u7ea7");
			    startActivityForResult(act_record, 0);
			}

		}
	};

	public boolean find = false;// 语音查找到了

	public int currentIndex = 0;
	public int pos = 0;
	private TextView text;
	public int currentItem = -1;

	/**
	 * Resets the voice-search state and records the page that was showing; the returned text is
	 * only printed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		find = false;
		currentIndex = mViewPager.getCurrentItem();
		pos = 0;
		if (data != null) {
			String result = data.getStringExtra("key");
			System.out.println("key===>" + result);
		}
	}

	/**
	 * Clearing the field after dismissing means the next showPopupWindow inflates a new window.
	 */
	@Override
	public void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	/**
	 * Creates and shows the popup once per dismiss; later calls only replace the text in the
	 * existing window. Items 5 and 10 use a fixed width of 120 dp, while other items wrap their
	 * content.
	 */
	@Override
	public void showPopupWindow(String msg) {
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(Train.this);
			View view = inflater.inflate(R.layout.alert_dialog_menu_layout,
					null);
			text = (TextView) view.findViewById(R.id.content);
			if(item == 5 || item == 10){
				popupWindow = new PopupWindow(view, Tools.dip2px(this, 120.0F), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			}else{
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			}
			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
		// text is always set when popupWindow exists, since both are assigned together above.
		text.setText(msg);
	}


	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	/**
	 * Uses the no-background style and the shared loading text. The dialog is cancelable, so the
	 * back key can close it while a fetch is still running.
	 */
	@Override
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_text);
		text.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// The voice and back buttons share the clicked listener, which tells them apart by view
		// id.
		findViewById(R.id.btn_record).setOnClickListener(clicked);
		findViewById(R.id.shop_top_bar_back).setOnClickListener(clicked);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	/**
	 * 根据分类数据创建页面
	 */
	private void initFragment() {
		// Builds a single page whose argument is the id of the first classification entry for this
		// item. The word types (WORD_EN, WORD_EN_FLASH) take only that first entry; other types
		// take all of them. A new adapter is set each time, so the pager shows the rebuilt list.
		ArrayList<NewsClassify> data = Constants.getData(item);
		if (resType != WORD_EN && resType != WORD_EN_FLASH) {
			newsClassify.addAll(data);
		} else {
			newsClassify.add(data.get(0));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("item", newsClassify.get(0).getId());
		NewsFragment fragment = new NewsFragment();
		fragment.setArguments(bundle);
		fragments.add(fragment);
		NewsFragmentPagerAdapter pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// 页面选中
		@Override
		public void onPageSelected(int position) {
			// navigate to target.
			mViewPager.setCurrentItem(position);
			// 页面选中后，赋值给currentIndex
			currentIndex = position;
		}

		// 页面滑动状态改变时触发
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 当前页面滚动时触发
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

	};


	private PopupWindow popupWindow;

	public MenuAdapter adapter;

	public GridView menuGrid;

	/**
	 * Dispatches on item to the matching parser. An item with no parser returns null, and
	 * handlerMessage stores that as the resource list before building pages.
	 */
	@Override
	public ArrayList<Resource> instanceResource(String json) throws Exception{
		switch (item) {
		case 0:
			return instanceBook(json);
		case 7:
			return instanceReaderVoice(json);
		case 5:
			return instanceReader(json);
		case 1:
			return instanceListen(json);
		case 2:
			return instanceVideo(json);
		case 10:
			return instanceQuickReader(json);
		default:
			break;
		}
		return null;
	}
	
	
	/**
	 * Parses a paged result and turns each SpeedBook into a Resource, with its id and type
	 * converted to strings and its description stored as bak. A non-zero error code gives an empty
	 * list. Results are sorted in ascending order of the value PinYinTool.getFirstChar returns for
	 * each name.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Resource> instanceQuickReader(String json) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		PageModel<SpeedBook> model = JsonParser.parseBookList(json);
		if(model.getErrorCode() == 0){
			List<SpeedBook> tmp = model.getList();
			for(int i=0;i<tmp.size();i++){
				SpeedBook speedBook = tmp.get(i);
				Resource resource = new Resource(speedBook.getBookURL(),speedBook.getId()+"",speedBook.getBookName(),speedBook.getType()+"","");
				resource.setBak(speedBook.getDescription());
				resources.add(resource);
			}
			Collections.sort(resources, new Comparator() {
				
				@Override
				public int compare(Object o1, Object o2) {
					Resource r1 = (Resource)o1;
					Resource r2 = (Resource)o2;
					return PinYinTool.getFirstChar(r1.getName()) - PinYinTool.getFirstChar(r2.getName());
				}

			});
		}
		return resources;
	}

	/**
	 * Parses a JSON array of Book, copies each book's ids and text into a Resource, and sorts by
	 * grade ascending. Collections.sort is stable, so books with the same grade keep server order;
	 * for example, grades 3, 1, 3 become 1, 3, 3.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Resource> instanceBook(String json) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		List<Book> books = gson.fromJson(json,
				new TypeToken<ArrayList<Book>>() {
				}.getType());
		for (int i = 0; i < books.size(); i++) {
			Book book = books.get(i);
			Resource resource = new Resource(
					book.getBook_image_url(), book.getBook_url(), book.getBook_name(),book.getBook_info(),book.getBook_bak());
			resource.setSubject(book.getSubject_id());
			resource.setGrade(book.getGrade_id());
			resource.setProvince(book.getProvince_id());
			resource.setPublish(book.getPublish_id());
			resource.setBak(book.getBook_bak());
			resource.setIsbn(book.getBook_citys());
			resource.setId(book.getBook_id());
			resources.add(resource);
		}
		Collections.sort(resources, new Comparator() {
			
			@Override
			public int compare(Object o1, Object o2) {
				Resource r1 = (Resource)o1;
				Resource r2 = (Resource)o2;
				return r1.getGrade() - r2.getGrade();
			}

		});
		return resources;
	}

	/**
	 * Converts videos the same way as instanceBook, but without province, ISBN or id, and without
	 * sorting, so server order is kept.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Resource> instanceVideo(String json) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		List<Video> videos = gson.fromJson(json,
				new TypeToken<ArrayList<Video>>() {
				}.getType());

		for (int i = 0; i < videos.size(); i++) {
			Video subject = videos.get(i);
			Resource resource = new Resource(
					subject.getVideo_image_url(), subject.getVideo_url(), subject.getVideo_name(),subject.getVideo_info(),subject.getVideo_bak());
			resource.setSubject(subject.getSubject_id());
			resource.setGrade(subject.getGrade_id());
			resource.setPublish(subject.getPublish_id());
			resource.setBak(subject.getVideo_bak());
			resources.add(resource);
		}
		return resources;
	}

	/**
	 * Does the same as instanceBook for Listen entries, sorted by grade ascending.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public ArrayList<Resource> instanceListen(String json) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		List<Listen> listens = gson.fromJson(json,
				new TypeToken<ArrayList<Listen>>() {
				}.getType());

		for (int i = 0; i < listens.size(); i++) {
			Listen listen = listens.get(i);
			Resource resource = new Resource(
					listen.getListen_image_url(), listen.getListen_url(), listen.getListen_name(),listen.getListen_info(),listen.getListen_bak());
			resource.setSubject(listen.getSubject_id());
			resource.setGrade(listen.getGrade_id());
			resource.setProvince(listen.getProvince_id());
			resource.setPublish(listen.getPublish_id());
			resource.setBak(listen.getListen_bak());
			resources.add(resource);
		}
		Collections.sort(resources, new Comparator() {
			
			@Override
			public int compare(Object o1, Object o2) {
				Resource r1 = (Resource)o1;
				Resource r2 = (Resource)o2;
				return r1.getGrade() - r2.getGrade();
			}

		});
		return resources;
	}

	/**
	 * Shared by items 5 and 7. Beyond the constructor fields, only grade and bak are copied. Item
	 * 7 sorts by grade, item 5 by PinYinTool.getFirstChar of the name, and any other item keeps
	 * server order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Resource> instanceReader(String json) throws Exception {
		ArrayList<Resource> resources = new ArrayList<Resource>();
		Gson gson = new Gson();
		List<Reader> readers = gson.fromJson(json,
				new TypeToken<ArrayList<Reader>>() {
				}.getType());

		for (int i = 0; i < readers.size(); i++) {
			Reader reader = readers.get(i);
			Resource resource = new Resource(
					reader.getReader_image_url(), reader.getReader_url(), reader.getReader_name(),reader.getReader_info(),reader.getReader_bak());
			resource.setGrade(reader.getGrade_id());
			resource.setBak(reader.getReader_bak());
			resources.add(resource);
		}
		if(item == 7){
			Collections.sort(resources, new Comparator() {
				
				@Override
				public int compare(Object o1, Object o2) {
					Resource r1 = (Resource)o1;
					Resource r2 = (Resource)o2;
					return r1.getGrade() - r2.getGrade();
				}

			});
		}else if(item == 5){
			Collections.sort(resources, new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					Resource r1 = (Resource)o1;
					Resource r2 = (Resource)o2;
					return PinYinTool.getFirstChar(r1.getName()) - PinYinTool.getFirstChar(r2.getName());
				}

			});
		}
		
		return resources;
	}
	
	
	/**
	 * Compares the first two characters of grade_id with Consts.reader_voice_grades and returns
	 * the matching index, or 0 when none matches. A non-empty id shorter than two characters makes
	 * substring throw.
	 */
	private int getIndex(String grade_id) {
		if(grade_id.length()>0){
			grade_id = grade_id.substring(0,2);
		}
		for(int i=0;i<Consts.reader_voice_grades.length;i++){
			if(Consts.reader_voice_grades[i].equals(grade_id)){
				return i;
			}
		}
		return 0;
	}

	/**
	 * Reader-voice data has the reader format; with item 7, instanceReader applies the grade sort.
	 */
	@Override
	public ArrayList<Resource> instanceReaderVoice(String json) throws Exception {
		return instanceReader(json);
	}
	

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

    /**
     * Backs the grade grid with a fixed string array; tapping a label calls setGrade with its
     * position. Views are recycled through ViewHolder, and the click listener is reattached on
     * every bind so that a reused view reports its new position.
     */
    class MenuAdapter extends BaseAdapter {
    	private String[] data;
    	
    	private int pos = -1;
    	
    	private boolean init = true;

    	private MenuAdapter(String[] data) {
			super();
			this.data = data;
		}

		@Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int arg0) {
            return data[arg0];
        }
        
        public void setPos(int pos) {
			this.pos = pos;
		}


        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            final String str = data[position];
            if(view==null){
            	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	view = inflater.inflate(R.layout.book_menu_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.menu);
                view.setTag(holder);
            }
            else{
                holder = (ViewHolder) view.getTag();
            }

            holder.name.setText(str);
            holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setGrade(position);
				}
			});
            return view;
        }

    }

	/**
	 * Labels for the grade grid; a label's position is the index passed to setGrade.
	 */
	private String[] grades = new String[]{"\u4e00\u5e74\u7ea7", "\u4e8c\u5e74\u7ea7", "\u4e09\u5e74\u7ea7",
			"\u56db\u5e74\u7ea7", "\u4e94\u5e74\u7ea7", "\u516d\u5e74\u7ea7",
			"\u4e03\u5e74\u7ea7", "\u516b\u5e74\u7ea7"};


	/**
	 * Passes the chosen grade index to the page now showing and hides the menu. If no page exists
	 * yet, fragments.get throws and the exception is logged, leaving the menu open.
	 */
	private void setGrade(int index) {
		try {
			NewsFragment fragment = (NewsFragment)fragments.get(currentIndex);
			fragment.setIndex(index);
			menuGrid.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges this item's timestamp from a fresh server update list into update.gson. The first
	 * server entry whose name equals getItemName supplies the timestamp; the loop leaves bean at
	 * that entry, or at the last entry if none matched. If the stored list parses to null, the
	 * file is left as is. Otherwise the matching stored entry gets the new timestamp, or bean is
	 * appended when there is no such entry, and the list is written back.
	 */
	private void saveUpdateByItem(String updateStr) throws IOException {
		String itemName = getItemName();
		String old = FileTool.read(cache_dir + "/update.gson");
		Timestamp build = null;
		boolean addFlag = false;
		Update bean = null;
		Gson gson = new Gson();
		ArrayList<Update> newUp = gson.fromJson(updateStr,					
				new TypeToken<ArrayList<Update>>() {}.getType());
		for(int i=0;i<newUp.size();i++){
			bean = newUp.get(i);
			if(bean.getUpdate_item().equals(itemName)){
				build = bean.getUpdate_datetime();
				break;
			}
		}
		ArrayList<Update> oldUp = gson.fromJson(old,									
				new TypeToken<ArrayList<Update>>() {}.getType());
		if (oldUp == null) {
			return;
		}
		for(int i=0;i<oldUp.size();i++){
			Update temp = oldUp.get(i);
			if(temp.getUpdate_item().equals(itemName)){
				temp.setUpdate_datetime(build); 
				addFlag = true;
				break;
			}
		}
		if (!addFlag){
			oldUp.add(bean);
		}
		old = gson.toJson(oldUp);
		FileTool.save(cache_dir,
				"update.gson", old);
	}
	
	/**
	 * Parses both update lists. If the stored text parses to null, update.gson is deleted so the
	 * next check saves a fresh baseline. If either list is null the check ends, and malformed JSON
	 * is only logged.
	 */
	private void compare(String updateStr, String old) {
		ArrayList<Update> newUp;
		ArrayList<Update> oldUp;
		try {
			Gson gson = new Gson();
			newUp = gson.fromJson(updateStr, new TypeToken<ArrayList<Update>>() {
			}.getType());
			oldUp = gson.fromJson(old, new TypeToken<ArrayList<Update>>() {
			}.getType());
			if (oldUp == null) {
				File file = new File(cache_dir + "/update.gson");
				if (file.exists()) {
					FileTool.deleteFile(file);
				}
			}
			if (newUp == null || oldUp == null) {
				return;
			}
			compareByItem(newUp,oldUp);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refetches when the server has a timestamp for this item and either the stored list has none
	 * or the server time is later. For example, server 10:00 against stored 09:00 sends MSG_UPDATE
	 * and starts networkThread; equal times, or no server entry, do nothing.
	 */
	private void compareByItem(ArrayList<Update> newUp,
			ArrayList<Update> oldUp) {
		// 比较数据库更新时间
		String itemName = getItemName();
		Timestamp newBuild = null;
		Timestamp oldBuild = null;
		for(int i=0;i<newUp.size();i++){
			Update temp = newUp.get(i);
			if(temp.getUpdate_item().equals(itemName)){
				newBuild = temp.getUpdate_datetime(); 
				break;
			}
		}
		for(int i=0;i<oldUp.size();i++){
			Update temp = oldUp.get(i);
			if(temp.getUpdate_item().equals(itemName)){
				oldBuild = temp.getUpdate_datetime(); 
				break;
			}
		}
		if (newBuild != null && oldBuild == null) {
			handler.sendEmptyMessage(MSG_UPDATE);
			new Thread(networkThread).start();
		} else if (newBuild != null && oldBuild != null
				&& newBuild.after(oldBuild)) {
			handler.sendEmptyMessage(MSG_UPDATE);
			new Thread(networkThread).start();
		}
	}

	/**
	 * Name of this item in the update lists; items not listed use "book".
	 */
	private String getItemName() {
		String itemName = "book";
		switch (item) {
		case 0:
			itemName = "book_new";
			break;
		case 7:
			itemName = "reader_voice";
			break;
		case 5:
			itemName = "reader";
			break;
		case 1:
			itemName = "listen";
			break;
		case 2:
			itemName = "video";
			break;
		case 10:
			itemName = "quickreader";
			break;
		default:
			break;
		}
		return itemName;
	}
	
	class ViewHolder{
		TextView name;
		private String grade;
	}

}
