/*
 * Shows a list of compositions fetched as JSON from a remote servlet, and opens a video player for
 * the tapped entry. onCreate wires the back button and item clicks, starts the request, and speaks
 * a tip when launched by voice command. The shared handler shows a progress dialog during the
 * request, parses the body into datas, then attaches adapter. The adapter reads that same datas
 * list for its rows, so it is attached only once datas holds a parsed list.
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

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ZuoWen;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.TTSHelper;

import java.util.ArrayList;

import net.talmetra.video.MicroVideoActivity;

import org.apache.http.Header;

public class ZuoWenUI extends BaseActivity {

	/**
	 * Dialog id passed to showDialog and removeDialog by the handler and resolved in
	 * onCreateDialog.
	 */
	public static final int DIALOG_PROGRESS = 1;

	private ListView list;
	/**
	 * Stays null until a response parses, and is replaced whole by each parse; both the click
	 * listener and the adapter read it.
	 */
	private ArrayList<ZuoWen> datas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		findViewById(R.id.video_train_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list_zuowen);

		TextView tittle = (TextView) findViewById(R.id.train_tittle);

		tittle.setText("同步作文");

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes datas directly because the adapter builds one row per
				// element, in list order.
				ZuoWen info = datas.get(position);
				Intent in = new Intent(ZuoWenUI.this, MicroVideoActivity.class);
				// The item's URL is appended to the fixed media host, so it is treated as a path
				// on that host.
				in.putExtra("url", "http://media.edu-host.example" + info.getUrl());
				in.putExtra("has_excise", true);
				startActivity(in);
				bearHelper.stop();
			}
		});
		loadData();
		// The tip is spoken only when the starting intent carries the voice-command flag as true;
		// it defaults to false.
		if (getIntent().getBooleanExtra(Main.VOICECMD, false)) {
			String tips = TTSHelper.getTips(TTSHelper.zuowen);
			bearHelper.sayTTs(0, tips);
		}
		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish(int finish, boolean result) {
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		}
		// Any other id falls back to the superclass behaviour.
		return super.onCreateDialog(id, bundle);
	}

	@Override
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tips = (TextView) view.findViewById(R.id.dialog_text);
		tips.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// The dialog cannot be dismissed by the user; it goes away only through removeDialog in
		// onFinish or onFailure.
		dialog.setCancelable(false);
		return dialog;
	}

	private void loadData() {
		// The request is asynchronous, so onCreate returns before any data arrives; all results
		// come through handler.
		BaseHttp.client().get("http://api.edu-host.example:8080/service/ZuoWenServlet", handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_PROGRESS, null);
			super.onStart();
		};

		@Override
		public void onFinish() {
			removeDialog(DIALOG_PROGRESS);
			super.onFinish();
		};

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Only status 200 with a non-empty body is parsed; any other success status shows the
			// failure toast.
			if (statusCode == 200 && responseString != null && !"".equals(responseString)) {
				Gson gson = new Gson();
				try {
					datas = gson.fromJson(responseString, new TypeToken<ArrayList<ZuoWen>>() {
					}.getType());
				} catch (JsonParseException e) {
					Tools.showToastShort(ZuoWenUI.this, "加载失败！");
					// Returning here skips attaching the adapter, and datas keeps whatever value
					// it had before.
					super.onSuccess(statusCode, headers, responseString);
					return;
				}
				// Gson can yield null, for example for a body of "null", so the adapter is
				// attached only when a list exists.
				if (datas != null) {
					list.setAdapter(adapter);
				}
			} else {
				Tools.showToastShort(ZuoWenUI.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(ZuoWenUI.this, "加载失败！");
			super.onFailure(error);
		}

	};

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Dereferences datas without a check, which holds because the adapter is attached only
			// after datas is non-null.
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
			ViewHolder holder;
			// Inflated rows cache their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				// The view with id name receives the description and the view with id model
				// receives the name.
				holder.grade = (TextView) convertView.findViewById(R.id.name);
				holder.tittle = (TextView) convertView.findViewById(R.id.model);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ZuoWen data = datas.get(position);
			// Every row shows the same fixed icon whatever the item.
			holder.icon.setImageResource(R.drawable.menu_en_02);
			holder.tittle.setText(data.getName());
			holder.grade.setText(data.getDescription());
			return convertView;
		}
	};

	class ViewHolder {
		private ImageView icon;
		private TextView grade;
		private TextView tittle;
	}
}
