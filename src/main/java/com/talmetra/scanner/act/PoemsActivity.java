/*
 * Loads a poem list from a server with one HTTP GET, parses the JSON reply with Gson into a Poem,
 * and lists each entry's title and author. The response handler shows a progress dialog when the
 * request starts and removes it when it ends. The adapter is attached only after a successful
 * parse with non-null rows, so it never reads a null list. Tapping a row opens PoemActivity with
 * that poem's id.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.scanner.model.Poem;
import com.talmetra.scanner.model.PoemContent;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 唐诗三百首
 */
public class PoemsActivity extends Activity {

	/**
	 * Rows of the last successful load; null until then.
	 */
	private ArrayList<PoemContent> datas;
	private ListView list;
	public static final int DIALOG_PROGRESS = 1;

	// 适配器
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.list_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.grade = (TextView) view.findViewById(R.id.name);
				holder.tittle = (TextView) view.findViewById(R.id.model);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}

			// Every row shows the same icon; the name view holds the author and the model view the
			// title.
			holder.icon.setImageResource(R.drawable.menu_zh_15);
			PoemContent item = datas.get(position);
			holder.tittle.setText(item.getTitle());
			holder.grade.setText(item.getAuthor());
			return view;
		}

		@Override
		public long getItemId(int position) {
			// getItem and getItemId are not used for row data, because the click listener reads
			// datas by position directly.
			return 0;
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

	class ViewHolder {
		private ImageView icon;
		private TextView grade;
		private TextView tittle;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		((TextView) findViewById(R.id.train_tittle)).setText("唐诗三百首");
		findViewById(R.id.video_train_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list_zuowen);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoemContent data = datas.get(position);
				Intent intent = new Intent(PoemsActivity.this, PoemActivity.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		});
		loadData();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Only DIALOG_PROGRESS is built here; other ids go to the default.
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		}
		return super.onCreateDialog(id, args);
	}

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tb = (TextView) view.findViewById(R.id.dialog_text);
		tb.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// Not cancelable, so the user cannot dismiss it while loading.
		dialog.setCancelable(false);
		return dialog;
	}

	private void loadData() {
		// Asks for page 1 with up to 1000 entries, so the list comes from a single request.
		String path = "http://www.tutorapp.example:8080/IlessonManager/poem/loadPoemList.do?pageNo=1&pageSize=1000";
		BaseHttp.client().get(path, handler);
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
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A reply counts only with status 200 and a non-empty body. A JSON parse error is
			// swallowed and leaves poem null, which falls into the failure toast, as does an error
			// code other than 0. A success with null rows changes nothing and shows no message.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				Gson gson = new Gson();
				Poem poem = null;
				try {
					poem = gson.fromJson(content, Poem.class);
				} catch (JsonParseException e) {
				}
				if (poem != null && poem.getErrorCode() == 0) {
					datas = poem.getRows();
					if (datas != null) {
						list.setAdapter(adapter);
					}
				} else {
					Tools.showToastShort(PoemsActivity.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(PoemsActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			// Removes the progress dialog here as well as in onFinish, before showing the failure
			// toast.
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(PoemsActivity.this, "加载失败！");
			super.onFailure(error);
		}

	};
}
