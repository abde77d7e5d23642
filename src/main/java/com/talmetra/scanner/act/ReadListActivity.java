/*
 * Fetches a JSON array of picture-book entries. It drops every entry whose trimmed name contains
 * either of two fixed Chinese terms, sorts the rest by grade id ascending, and lists them with
 * thumbnails loaded through Volley's ImageLoader. Tapping a row opens ReaderVoice with that
 * entry's reader id and stops bearHelper. When the activity is started with the voice-command
 * extra, a spoken tip is played. A non-cancelable progress dialog covers the request from start to
 * finish.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ReadList;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.BitmapCache;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.TTSHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class ReadListActivity extends BaseActivity {

	public final static int DIALOG_PROGRESS = 1;
	private List<ReadList> datas;
	private ListView list;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;

	/**
	 * Callbacks run on the UI thread, so onSuccess can fill the list and set the adapter directly.
	 */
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
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// An empty or missing body is treated the same as a non-200 status.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				Gson gson = new Gson();
				ArrayList<ReadList> datas = null;
				try {
					datas = gson.fromJson(content, new TypeToken<ArrayList<ReadList>>() {
					}.getType());
				} catch (JsonParseException e) {
					Tools.showToastShort(ReadListActivity.this, "加载失败！");
				}
				if (datas != null)
					sortData(datas);
			} else {
				Tools.showToastShort(ReadListActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(ReadListActivity.this, "加载失败！");
			super.onFailure(error);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue,new BitmapCache());
		TextView title = (TextView) findViewById(R.id.train_tittle);
		title.setText("共享英语绘本");
		findViewById(R.id.video_train_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadListActivity.this.finish();
			}
		});
		list = (ListView) findViewById(R.id.list_zuowen);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadList data = datas.get(position);
				Intent intent = new Intent(ReadListActivity.this, ReaderVoice.class);
				intent.putExtra("id", data.getReader_id() + "");
				startActivity(intent);
				bearHelper.stop();
			}
		});
		loadData();

		boolean isVoice = getIntent().getBooleanExtra(com.talmetra.ui.act.Main.VOICECMD, false);
		if (isVoice) {
			String tips = TTSHelper.getTips(TTSHelper.huiben);
			bearHelper.sayTTs(0, tips);
		}
		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(int requsetId, boolean isSuccess) {
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DIALOG_PROGRESS)
			return makeProgressDialog();
		else
			return super.onCreateDialog(id, args);
	}

	@Override
	public Dialog makeProgressDialog() {
		// The dialog is not cancelable, so the back key cannot dismiss it while the request runs;
		// onFinish or onFailure removes it.
		Dialog progress = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(R.string.shop_get_data);
		progress.setContentView(view);
		progress.setCancelable(false);
		return progress;
	}

	private void loadData() {
		// datas is created before the request, so it exists for sortData and the click handler;
		// sortData appends into it.
		datas = new ArrayList<ReadList>();
		BaseHttp.client().get("http://api.edu-host.example:8080/ilesson-service/ReaderVoiceServlet?reader_query_method=5",handler);
	}

	/**
	 * Filters into datas and then sorts it. Collections.sort is stable, so entries with equal
	 * grade ids keep their server order. For example, grades 3, 2, 3 become 2, 3, 3.
	 */
	private void sortData(ArrayList<ReadList> result) {
		Iterator<ReadList> it = result.iterator();
		while (it.hasNext()) {
			ReadList data = it.next();
			// getReader_name() must not be null for any entry, because trim() is called on it.
			if (!data.getReader_name().trim().contains("中文") && !data.getReader_name().trim().contains("儿歌"))
				datas.add(data);
		}

		Collections.sort(datas, new Comparator<ReadList>() {
			@Override
			public int compare(ReadList object1, ReadList object2) {
				if (object1.getGrade_id() > object2.getGrade_id()) {
					return 1;
				} else if (object1.getGrade_id() < object2.getGrade_id()) {
					return -1;
				}
				return 0;
			}
		});
		// The adapter is attached only once data has arrived, so the list is not bound to empty
		// data before the response.
		list.setAdapter(adapter);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hold;
			View view;
			if (convertView == null) {
				hold = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.list_item, null);
				hold.icon = (ImageView) view.findViewById(R.id.icon);
				hold.grade = (TextView) view.findViewById(R.id.name);
				hold.tittle = (TextView) view.findViewById(R.id.model);
				view.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			ReadList data = datas.get(position);
			hold.grade.setVisibility(View.GONE);
			// A recycled row may still have a pending image request for its previous entry.
			// Cancelling it stops a late image from landing on the wrong row.
			if (hold.container != null)
				hold.container.cancelRequest();
			// The listener shows R.drawable.icon while loading and android.R.drawable.ic_delete if
			// the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(hold.icon,R.drawable.icon, android.R.drawable.ic_delete);
			// Requests the image with a 150 by 150 maximum size, and keeps the container so the
			// request can be cancelled when the row is rebound.
			hold.container = mImageLoader.get("http://d.edu-host.example/ilesson-service"+data.getReader_image_url(), listener, 150, 150);
			hold.tittle.setText(data.getReader_name());
			return view;
		}
	};

	/**
	 * Caches a row's views and its in-flight image request between getView calls; grade is hidden
	 * for every row.
	 */
	class ViewHolder {
		private ImageView icon;
		private TextView tittle;
		private TextView grade;
		private ImageLoader.ImageContainer container;
	}
}
