/*
 * Lists books from the server and opens a book's menu screen when a row is tapped. onCreate builds
 * the image options and calls loadData, which posts type=book. The handler parses a ListBack of
 * GxBook, and on error code 0 loadSucess swaps datas and refreshes the adapter. The adapter and
 * the row click both read datas at the time of the call, so both use whichever list was set last.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.GxBook;
import com.talmetra.ui.data.ListBack;

import java.util.ArrayList;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActGxBook extends BaseActivity {

	private ListView list;
	/**
	 * Shared settings for every cover: one drawable while loading, another on failure, and memory
	 * caching on.
	 */
	private ImageOptions options;
	/**
	 * Starts empty, so the adapter reports zero rows until the first reply arrives.
	 */
	private ArrayList<GxBook> datas = new ArrayList<GxBook>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_book);
		setupView();

		getIntent().getBooleanExtra(Main.VOICECMD, false);

		options = new ImageOptions.Builder()
				.setLoadingDrawableId(R.drawable.xueban_play_replay_on)
				.setFailureDrawableId(R.drawable.reader_voice_answer_corect)
				.setUseMemCache(true).setIgnoreGif(false).setCircular(false)
				.build();
		loadData();
	}

	private void setupView() {
		findViewById(R.id.content_back).setOnClickListener(clicked);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int idx,
					long position) {
				// book_id and book_name are read by ActGxMenu: the name becomes its title and the
				// id selects which menu to request.
				Intent intent = new Intent(ActGxBook.this, ActGxMenu.class);
				// Reads datas by index directly, because the adapter's getItem returns null.
				intent.putExtra("book_id", datas.get(idx).getId());
				intent.putExtra("book_name", datas.get(idx).getName());
				startActivity(intent);
			}
		});
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.content_back) {
				finish();
			}
		}
	};

	private void loadData() {
		RequestParams params = new RequestParams();
		// The type value selects the book list; ActGxMenu posts type=menu to the same servlet.
		params.put("type", "book");
		BaseHttp.client().post(
				"http://api.edu-app.example:8080/ilesson-data-manager/GxServlet",
				params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Any other status, a null body or a non-zero error code leaves the current list in
			// place, with no message.
			if (statusCode == 200 && responseString != null) {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<ListBack<GxBook>>() {
				}.getType();
				ListBack<GxBook> back = gson.fromJson(responseString, type);
				if (back != null) {
					if (back.getErrorCode() == 0) {
						ArrayList<GxBook> list = back.getDatas();
						loadSucess(list);
					}
				}
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onFailure(Throwable error) {
			Tools.showToastShort(ActGxBook.this, "加载失败！");
			super.onFailure(error);
		}
	};

	public void loadSucess(ArrayList<GxBook> list) {
		// Replaces the reference rather than copying it, so from now on the adapter and the click
		// handler read the server's list.
		datas = list;
		adapter.notifyDataSetChanged();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row's views are inflated and looked up only when the row is new; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gx_book_list_item, null);
				holder.cover = (ImageView) convertView.findViewById(R.id.cover);
				holder.name = (TextView) convertView
						.findViewById(R.id.book_name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GxBook book = datas.get(position);
			// Cover paths are appended to the file host prefix and loaded with the shared options.
			x.image().bind(holder.cover,
					"http://d.edu-app.example" + book.getCover(), options);
			holder.name.setText(book.getName());
			holder.time.setText(book.getDate());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};

	/**
	 * Caches the three child views of one row, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView cover;
		TextView name, time;
	}
}
