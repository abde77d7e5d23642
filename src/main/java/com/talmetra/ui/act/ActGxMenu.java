/*
 * Lists the chapters of one book and opens the player for a tapped chapter. onCreate reads
 * book_name and book_id from the launching intent, sets the screen title and calls loadData, which
 * posts type=menu with the id. The handler parses a ListBack of GxMenu, and loadSucess swaps datas
 * and refreshes the adapter. A tapped row passes the book name, that entry, its position and the
 * whole list on to ActGxPlayer.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.GxMenu;
import com.talmetra.ui.data.ListBack;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class ActGxMenu extends Activity {

	private String bookName;
	private ListView list;
	private ArrayList<GxMenu> datas = new ArrayList<GxMenu>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gx_menu);
		// Read before setupView, which puts it in the title view; it is null if the extra is
		// absent.
		bookName = getIntent().getStringExtra("book_name");
		setupView();
		// Without a book_id extra, the menu for id 1 is requested.
		loadData(getIntent().getIntExtra("book_id", 1));
	}

	private void setupView() {
		((TextView) findViewById(R.id.title)).setText(bookName);
		findViewById(R.id.content_back).setOnClickListener(clicked);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int idx,
					long position) {
				Intent intent = new Intent(ActGxMenu.this, ActGxPlayer.class);
				intent.putExtra("book_name", bookName);
				// GxMenu must be Serializable at runtime, or this cast throws ClassCastException.
				intent.putExtra("menu", (Serializable) datas.get(idx));
				intent.putExtra("position", idx);
				// The whole ArrayList goes as a Serializable extra, so every GxMenu in it is
				// serialized along with it.
				intent.putExtra("datas", datas);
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

	private void loadData(int id) {
		RequestParams params = new RequestParams();
		params.put("type", "menu");
		// The id is sent as text; book 3 becomes id=3.
		params.put("id", id + "");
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
			// Other statuses, null bodies and non-zero error codes leave the old list on screen,
			// with no message.
			if (statusCode == 200 && responseString != null) {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<ListBack<GxMenu>>() {
				}.getType();
				ListBack<GxMenu> back = gson.fromJson(responseString, type);
				if (back != null) {
					if (back.getErrorCode() == 0) {
						ArrayList<GxMenu> list = back.getDatas();
						loadSucess(list);
					}
				}
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onFailure(Throwable error) {
			Tools.showToastShort(ActGxMenu.this, "加载失败！");
			super.onFailure(error);
		}
	};

	public void loadSucess(ArrayList<GxMenu> list) {
		// Works like the book list's reference swap: the adapter and the click handler use the new
		// list from here on.
		datas = list;
		adapter.notifyDataSetChanged();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.gx_menu_list_item, null);
				holder.index = (TextView) convertView.findViewById(R.id.index);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GxMenu menu = datas.get(position);
			// Rows are numbered from 1, so position 0 shows 1.
			holder.index.setText((position + 1) + "");
			holder.name.setText(menu.getName());
			holder.time.setText(menu.getDate());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// This screen never calls it; the click handler reads datas by index.
			return null;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};

	/**
	 * Holds one row's views and is stored in the row's tag, so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView index, name, time;
	}
}
