/*
 * Shows the PPT lessons of one book as a list, opens a tapped lesson in ImageActivity by its id,
 * and narrows the list by a spoken title. onCreate reads the book id, subject and name from the
 * launching intent, then loadData requests the menu. The handler parses the JSON into mDatas,
 * attaches adapter, and saves the body to a file cache named by the md5 of the request URL. When
 * the request fails, onFailure rebuilds the list from that cached body instead. A result from
 * ActVoice carries a key string that onActivityResult compares with each lesson name through
 * Similarity.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.model.CourseVideoBase;
import com.talmetra.scanner.model.CourseVideoInfo;
import com.talmetra.scanner.model.ExtraInfo;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.ui.act.ImageActivity;
import com.talmetra.ui.act.VideoPayerActivity;
import com.talmetra.xueban.db.BookVideoInfo;
import com.talmetra.xueban.db.VideoManager;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.Similarity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;

public class PPTMenu extends BaseActivity {

	/**
	 * Dialog id shown in handler.onStart and removed in onFinish and onFailure.
	 */
	public static final int DIALOG_PROGRESS = 1;
	/**
	 * Name of the private preferences file whose editor is passed to FileCache.saveFile when a
	 * fresh menu is cached.
	 */
	public static final String PPT_DATA = "ppt_data";
	/**
	 * Intent extra keys read in onCreate; a missing BOOK_ID or BOOK_SUBJECT reads as 0.
	 */
	public static final String BOOK_ID = "book_id";
	public static final String BOOK_NAME = "book_name";
	public static final String BOOK_SUBJECT = "book_subject";
	
	private ListView list;
	private SharedPreferences mSharedPreferences;
	/**
	 * Rows shown by adapter: appended by handler, then replaced by the best voice matches in
	 * onActivityResult.
	 */
	private List<CourseVideoInfo> mDatas;
	/**
	 * Cache file name (md5 of the menu URL) and cache directory, both set in loadData and read by
	 * handler.
	 */
	private String path;
	private String dir;
	private String bookName;
	private int subject;

	/**
	 * Local book video records keyed by URL, filled by query.
	 */
	private Map<String, BookVideoInfo> videos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		mSharedPreferences = getSharedPreferences(PPT_DATA, MODE_PRIVATE);
		// Runs before the views are bound, so the url-keyed maps exist from the start.
		query();

		findViewById(R.id.video_train_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
		list = (ListView) findViewById(R.id.list_zuowen);
		Intent intent = getIntent();
		int book_id = intent.getIntExtra(BOOK_ID, 0);
		subject = intent.getIntExtra(BOOK_SUBJECT, 0);
		bookName = intent.getStringExtra(BOOK_NAME);
		((TextView) findViewById(R.id.train_tittle)).setText(bookName);
		// Must exist before loadData, because handler appends the fetched rows to it.
		mDatas = new ArrayList<CourseVideoInfo>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CourseVideoInfo info = mDatas.get(position);
				toPPT(info);
			}
		});
		// Issued after list and mDatas are set up, since the response callbacks use both.
		loadData(book_id);
		list.setSelector(R.drawable.xueban_listitem_selector);

		Button btnRecord = (Button) findViewById(R.id.btn_record);
		btnRecord.setVisibility(View.VISIBLE);
		btnRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ActVoice.class);
				intent.putExtra("tips", "说出你要找的课文名称");
				// Request code 0; the spoken text comes back as the key extra, and
				// onActivityResult checks neither requestCode nor resultCode.
				startActivityForResult(intent, 0);
			}
		});
	}
	
	/**
	 * Only the lesson id is put on the intent.
	 */
	private void toPPT(CourseVideoInfo info) {
		Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
		intent.putExtra("id", info.getId());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only once rows have loaded; a result with null data leaves the list as it is.
		if (data != null && mDatas != null && !mDatas.isEmpty()) {
			String key = data.getStringExtra("key");
			double mostSimilarty = 0.0;
			List<CourseVideoInfo> filters = new ArrayList<CourseVideoInfo>();
			for(int i = 0; i < mDatas.size(); ++i) {
				double SimilarDegree = Similarity.SimilarDegree(key, mDatas.get(i).getName());
				// Starting from 0.0 with >= leaves the top score after one pass; for example
				// scores 0.2, 0.8, 0.8 give 0.8.
				if(SimilarDegree >= mostSimilarty) {
					mostSimilarty = SimilarDegree;
				}
			}
			for(int i = 0; i < mDatas.size(); ++i) {
				CourseVideoInfo info = mDatas.get(i);
				// Scores are recomputed and compared exactly, so every row tying the top score is
				// kept: with 0.2, 0.8, 0.8 the last two stay.
				if (Similarity.SimilarDegree(key, info.getName()) == mostSimilarty) {
					filters.add(info);
				}
			}
			if(filters != null && !filters.isEmpty()) {
				// mDatas is replaced in place, so a later voice search only looks within the rows
				// left by the earlier one.
				mDatas.clear();
				mDatas.addAll(filters);
				adapter.notifyDataSetChanged();
				// A single match opens directly; several ties stay on screen for the user to pick.
				if(filters.size() == 1) {
					toPPT(mDatas.get(0));
				}
			}
		}
	}

	String[] parts = { "-A", "-B", "-C", "-D", "-E", "-F", "-G" };

	private void playLocal(DownloadInfo info) {
		Intent intent = new Intent(PPTMenu.this,
				VideoPayerActivity.class);
		String url = info.getFileSavePath();
		intent.putExtra("url", url);
		intent.putExtra("has_excise", true);
		startActivity(intent);
	}

	private void playOnline(ExtraInfo extra) {
		Intent intent = new Intent(PPTMenu.this,
				VideoPayerActivity.class);
		String url = "http://d.media-host.example" + extra.getPath();
		intent.putExtra("url", url);
		intent.putExtra("has_excise", true);
		startActivity(intent);
	}


	class ViewHolder {
		private TextView download;
		private ImageView icon;
		private TextView tittle;
		private TextView grade;
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh and shows the PPT icon with the lesson name.
			View view = getLayoutInflater().inflate(R.layout.ppt_menu, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView name = (TextView) view.findViewById(R.id.name);
			CourseVideoInfo info = mDatas.get(position);
			icon.setImageResource(R.drawable.ppt);
			String mediaName = info.getName();
			// Falls back to the book title when the lesson has no name.
			name.setText(TextUtils.isEmpty(mediaName) ? bookName : mediaName);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}
	};
	private DownloadManager mDownloadManager;
	private Map<String, DownloadInfo> map;
	private VideoManager manager;

	/**
	 * Indexes download records and local book video records by URL; with duplicate URLs the later
	 * record replaces the earlier one.
	 */
	private void query() {
		mDownloadManager = DownloadManager.getInstance();
		List<DownloadInfo> list = mDownloadManager.getInfos();
		map = new HashMap<String, DownloadInfo>();
		videos = new HashMap<String, BookVideoInfo>();
		for (DownloadInfo info : list) {
			map.put(info.getUrl(), info);
		}

		manager = VideoManager.getInstance();
		List<BookVideoInfo> infos = manager.getInfos();
		for (BookVideoInfo info : infos) {
			videos.put(info.getUrl(), info);
		}
	}

	private void sendBroad(BookVideoInfo info) {

	}

	@Override
	public Dialog makeProgressDialog() {
		Dialog progress = new Dialog(this, R.style.dialog_no_background);
		View layout = getLayoutInflater().inflate(R.layout.progress_dialog,
				null);
		TextView dialogTextView = (TextView) layout
				.findViewById(R.id.dialog_text);
		dialogTextView.setText(R.string.shop_get_data);
		progress.setContentView(layout);
		progress.setCancelable(true);
		return progress;
	}

	private void loadData(int book_id) {
		// The book id goes into the query as bid, so each book has its own URL and its own cache
		// file.
		String url = "http://api.data-host.example:8080/ilesson-data-manager/PPTServlet"
				+ "?tp=menu&bid=" + book_id;
		BaseHttp.client().get(url, handler);
		// The md5 of the full URL is the cache key, so the same book id maps to the same cached
		// file on every launch.
		path = FileCache.md5(url);
		dir = FileCache.getCacheDir("json", this).getAbsolutePath();
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_PROGRESS, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_PROGRESS);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			Log.d("Video", String.valueOf(responseBody));
			// Only a 200 with a non-empty body is parsed; anything else shows the load-failed
			// toast.
			if (statusCode == 200 && responseBody != null
					&& !"".equals(responseBody)) {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<CourseVideoBase>() {
				}.getType();
				CourseVideoBase base = gson.fromJson(responseBody, type);
				// A non-zero error code returns with no toast and no caching.
				if (base.getErrorCode() != 0)
					return;
				List<CourseVideoInfo> datas = base.getDatas();
				if (datas != null) {
					// Rows are appended, not replaced, and the adapter is attached once data is
					// present.
					mDatas.addAll(datas);
					list.setAdapter(adapter);
					try {
						// The raw body is cached only when it held a data list, for onFailure to
						// reuse; a write error is only logged.
						FileCache.saveFile(dir, path, responseBody,
								mSharedPreferences.edit());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				Tools.showToastShort(PPTMenu.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(Throwable error) {
			// Removes the dialog here as well, then reads the body last cached for this URL.
			removeDialog(DIALOG_PROGRESS);
			// Fall back to the cached response of the last successful load
			String responseBody = FileCache.file2String(dir + File.separator
					+ path);
			// No cached body for this book shows the load-failed toast.
			if (TextUtils.isEmpty(responseBody)) {
				Tools.showToastShort(PPTMenu.this, "加载失败！");
			} else {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<CourseVideoBase>() {
				}.getType();
				CourseVideoBase base = gson.fromJson(responseBody, type);
				if (base.getErrorCode() != 0)
					return;
				List<CourseVideoInfo> datas = base.getDatas();
				if (datas != null) {
					// Cached rows are shown but not written back to the cache.
					mDatas.addAll(datas);
					list.setAdapter(adapter);
				}
			}
			super.onFailure(error);
		}

	};
}
