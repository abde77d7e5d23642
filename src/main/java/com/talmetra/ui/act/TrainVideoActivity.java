/*
 * Fetches a list of video books over HTTP when the screen opens and shows each one's cover and
 * name in a list. The JSON reply is parsed into VideoBookBase; only a 200 response with a body,
 * error code 0 and non-null data attaches the adapter, since the adapter's getCount reads datas.
 * Tapping a row opens VideoBookMenuActivity with the book's title, id and cover. The category row
 * is hidden, so the list is the only content.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.model.VideoBook;
import com.talmetra.scanner.model.VideoBookBase;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;

import java.util.List;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TrainVideoActivity extends BaseActivity {
	private String dir;

	private List<VideoBook> datas;
    private String path;
    
    private ListView mListView;
	private static final String TAG = "TrainVideo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weike_fragment);
		mListView = (ListView) findViewById(R.id.list_zuowen);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int decrease, long id) {

			}
		});

		// The request is asynchronous; datas stays null until onSuccess, and rows can only be
		// tapped once the adapter is set.
		loadData();
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoBook video = datas.get(position);
				Intent intent = new Intent(TrainVideoActivity.this,
						VideoBookMenuActivity.class);
				// Extra keys come from the constants TITLE and BOOK_ID declared at the end of this
				// class.
				intent.putExtra(TITLE, video.getName());
				intent.putExtra(BOOK_ID, video.getId());
				intent.putExtra("book_img", video.getCover());
				startActivity(intent);
			}
		});
		//分类按钮
		ColumnHorizontalScrollView mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		// Hides the whole category bar, so no column filtering is shown.
		findViewById(R.id.rl_column).setVisibility(View.GONE);
		
	}
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return datas.size();
		}

		class ViewHolder {
			private TextView grade;
			private ImageView icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.video_book_list_item,
						null);
				holder.icon = (ImageView) v.findViewById(R.id.icon);
				holder.grade = (TextView) v.findViewById(R.id.name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			VideoBook vb = datas.get(position);
			// Options are rebuilt on every getView call; a missing or failed cover shows
			// book_default.
			ImageOptions options = new ImageOptions.Builder()
					.setLoadingDrawableId(R.drawable.book_default)
					.setFailureDrawableId(R.drawable.book_default)
					.setUseMemCache(true)
					.setIgnoreGif(false).setCircular(false)
					.build();
			// The cover field is a relative path joined onto the content host.
			x.image().bind(holder.icon, "http://d.edu-content.example" + vb.getCover(), options);
			holder.grade.setText(vb.getName());
			return v;
		}

		@Override
		public Object getItem(int position) {
			// The click listener indexes datas by position directly, so it does not rely on
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	};

	/**
	 * 获取数据
	 */
	private void loadData() {
		BaseHttp.client().get("http://api.edu-content.example:8080/ilesson-data-manager/VideoQuestionLibServlet", handler);
        // path holds the MD5 of the request URL and dir the json cache directory's absolute path.
        path = FileCache.md5("http://api.edu-content.example:8080/ilesson-data-manager/VideoQuestionLibServlet");
        dir = FileCache.getCacheDir("json", this).getAbsolutePath();
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A non-200 status or an empty body shows a load-failure toast; a parsed reply is
			// never retried.
			if (statusCode == 200 && responseString != null
					&& !"".equals(responseString)) {
				Log.d(TAG, "onSuccess: " + responseString);
				Gson gson = new Gson();
				VideoBookBase vb = gson.fromJson(responseString,
						new TypeToken<VideoBookBase>() {
						}.getType());
				// A non-zero error code returns silently, without a toast and without setting the
				// adapter.
				if(vb.getErrorCode() != 0) return;
				datas = vb.getDatas();
				// Null data leaves the list without an adapter, so it stays empty.
				if (datas != null) {
					mListView.setAdapter(adapter);
				}
			} else {
				Tools.showToastShort(TrainVideoActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable arg0) {
			super.onFailure(arg0);
		}
	};
	public static final String TITLE = "title";
	public static final String BOOK_ID = "book_id";
	public static final String ITEM_ID = "item_id";

	/**
	 * Always reports the message as not handled.
	 */
	public boolean handleMsg(String msg) {
		return false;
	}
}
