/*
 * Shows the chapter menu of one book. initData posts the intent's book id to a menu servlet with
 * xUtils, keeps only the returned entries that have a second extra, and only then attaches the
 * anonymous adapter to the list. Tapping a row opens a player screen chosen by the res_type extra
 * and passes it a URL built from that row's book id and menu index.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.EnListen;
import com.talmetra.xueban.entity.WordMenuData;
import com.talmetra.xueban.entity.WordResBase;

import java.util.ArrayList;
import java.util.List;

import net.talmetra.wordlearn.FlashWordMainActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WordLearnActivity extends BaseActivity {

    private static final String TAG = "WordLearnActivity";
	private ListView listView;
	private List<WordMenuData> datas;
	public static final String BOOK_NAME = "book_name";
	public static final String BOOK_ID = "book_id";
	/**
	 * Read from the "res_type" extra; the default -1 makes every tap do nothing.
	 */
	private int resType = -1;

	/**
	 * getItem returns null and getItemId returns 0, so the click handler reads datas directly by
	 * position.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view;
			ViewHolder holder;
			if (arg1 == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.general_list_item, null);
				holder.index = (TextView) view.findViewById(R.id.index);
				holder.tittle = (TextView) view.findViewById(R.id.name);
				holder.grade = (TextView) view.findViewById(R.id.model);
				view.setTag(holder);
			} else {
				view = arg1;
				holder = (ViewHolder) view.getTag();
			}
			
			WordMenuData content = datas.get(position);
			holder.tittle.setVisibility(View.GONE);
			// Integer addition runs before string concatenation, so position 0 shows "1".
			holder.index.setText(position+1+"");
			holder.grade.setText(content.getName());

			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_word_menu);
		findViewById(R.id.content_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		final String bookName = getIntent().getStringExtra(BOOK_NAME);
		if (!TextUtils.isEmpty(bookName)) {
			title.setText(bookName);
		}
		listView = (ListView) findViewById(R.id.listview);
		// When the extra is absent, -1 is still sent as "bid".
		final int bookId = getIntent().getIntExtra(BOOK_ID, -1);
		resType = getIntent().getIntExtra("res_type", -1);
		initData(bookId);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WordMenuData content = datas.get(position);
				Intent intent = new Intent();

				int index = content.getMenuIndex();
				int bid = content.getBookId();
				// For res_type 3 only the audio URL is passed. For any type other than 3 or 8 the
				// tap opens nothing.
				if(resType==3){
				    intent.setClass(WordLearnActivity.this, EnListen.class);
				}else if(resType==8){
                    intent.putExtra("id", bid);
                    intent.putExtra("index", index);
                    intent.setClass(WordLearnActivity.this, FlashWordMainActivity.class);
				}else{
				    return;
				}
				
				// For example, bid 12 and index 3 give "...id=12&cp=3&tp=1"; the URL is sent for
				// both types 3 and 8.
				String audio = "http://d.service.example/s/e?id=" + bid + "&cp=" + index + "&tp=1";
				intent.putExtra("url", audio);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
			}

		});

	}

	class ViewHolder {
		private TextView index, tittle;
		private TextView grade;
	}

	private void initData(int bookId) {
		// The list starts empty before the request, and the adapter is attached only after a
		// successful response.
		datas = new ArrayList<WordMenuData>();
		RequestParams params = new RequestParams("http://api.service.example:8080/ilesson-data-manager/BookMenuServlet");

		String key_action = "action";
		String action = "q";
		String key_book_id = "bid";
		String book_id = String.valueOf(bookId);

		params.addBodyParameter(key_book_id, book_id);
		params.addBodyParameter(key_action, action);
		Log.d(TAG, "loadBook: url=" + params.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			// Cancellation, network errors and completion are ignored, so a failed request leaves
			// the list with no adapter and no message.
			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onError(Throwable e, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.d(TAG, "onSuccess: " + result);
					Gson gson = new Gson();
					WordResBase content = gson.fromJson(result, WordResBase.class);
					if (content.getErrorCode() == 0) {
						// This local datas shadows the field, which is why the add below is
						// qualified with WordLearnActivity.this.
						List<WordMenuData> datas = content.getDatas();
						if (!datas.isEmpty()) {
							// keep only entries that carry a second extra
							for(WordMenuData data : datas){
								// Any exception while parsing or filtering is caught below and
								// printed; the adapter is then not attached.
								if(!TextUtils.isEmpty(data.getExtras().getExtra_2())){
									WordLearnActivity.this.datas.add(data);
								}
							}
							// The adapter is attached even when no entry passes the filter, which
							// gives an empty list.
							listView.setAdapter(adapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}


}
