/*
 * Shows a list of grammar topics fetched as JSON from a fixed service url, with all topics
 * requested in one page of up to 1000. The list adapter is attached only after a successful
 * response, and a tapped row opens GrammarActivity with that topic's id. A non-cancelable progress
 * dialog is shown while the request runs and removed when it finishes or fails.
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
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Grammar;
import com.talmetra.scanner.model.GrammarContent;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;

import java.util.ArrayList;

import net.talmetra.grammar.GrammarActivity;

import org.apache.http.Header;

public class GrammarsActivity extends Activity {
	public static final int DIALOG_PROGRESS = 1;
	/**
	 * Null until a response with error code 0 arrives; rows map one-to-one to list positions.
	 */
	private ArrayList<GrammarContent> datas;
	private ListView list;

	class ViewHolder {
		private ImageView icon;
		private TextView grade;
		private TextView tittle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_zuowen);
		((TextView) findViewById(R.id.train_tittle)).setText("语法大全");
		findViewById(R.id.video_train_back_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		list = (ListView) findViewById(R.id.list_zuowen);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows can exist only after datas is set, because the adapter is attached on
				// success.
				GrammarContent grammarContent = datas.get(position);
				Intent intent = new Intent(GrammarsActivity.this,
						GrammarActivity.class);
				intent.putExtra("id", grammarContent.getId());
				startActivity(intent);
			}
		});
		loadData();
	}

	/**
	 * Every row gets the same icon and the topic title, and the second text view is hidden.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.grade = (TextView) convertView.findViewById(R.id.name);
				holder.tittle = (TextView) convertView.findViewById(R.id.model);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GrammarContent data = datas.get(position);
			holder.icon.setImageResource(R.drawable.menu_zh_05);
			holder.tittle.setText(data.getgTitle());
			holder.grade.setVisibility(View.GONE);
			return convertView;
		}

		// Row clicks read datas directly, so these ids and items are never consulted.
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
			return datas.size();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, bundle);
	}

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View content = getLayoutInflater().inflate(R.layout.progress_dialog,
				null);
		TextView textView = (TextView) content.findViewById(R.id.dialog_text);
		textView.setText(R.string.shop_get_data);
		dialog.setContentView(content);
		// The dialog cannot be dismissed by the user; only removeDialog in onFinish or onFailure
		// closes it.
		dialog.setCancelable(false);
		return dialog;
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
			// An empty body is rejected before parsing, so the Gson result is only read for
			// non-empty content.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				Grammar grammar = new Gson().fromJson(content, Grammar.class);
				if (grammar.getErrorCode() == 0) {
					datas = grammar.getRows();
					// Attaching the adapter only when rows exist keeps getCount from reading a
					// null list.
					if (datas != null) {
						list.setAdapter(adapter);
					}
				} else {
					// 加载失败
					Tools.showToastShort(GrammarsActivity.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(GrammarsActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(GrammarsActivity.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void loadData() {
		// Requests page 1 with pageSize 1000, so any topics beyond the first 1000 are not listed.
		String url = "http://api.service-host.example:8080/IlessonManager/grammer/loadGrammerList.do?pageNo=1&pageSize=1000";
		BaseHttp.client().get(url, handler);
	}
}
