/*
 * Lists the video books from the server and opens MicVideo for the tapped book. The response fills
 * allBooks with the full list and copies its elements into datas, which the adapter shows. The
 * record button launches ActVoice, and the "key" it returns narrows datas to the books whose names
 * score highest against it. Back, from the button or the key, first restores datas from allBooks
 * and only closes the screen once both lists have the same size.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.talmetra.scanner.model.VideoBook;
import com.talmetra.scanner.model.VideoBookBase;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.utils.Similarity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MicVideoList extends BaseActivity
{
	public static final int DIALOG_PROGRESS = 1;
	/**
	 * Recycles rows through ViewHolder tags, so inflation and view lookups happen only for new
	 * rows.
	 */
	BaseAdapter adapter = new BaseAdapter()
	{

		@Override
		public View getView(int position, View v, ViewGroup arg2)
		{
			ViewHolder holder = null;
			if (v == null)
			{
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.video_book_list_item,
						null);
				holder.icon = (ImageView)v.findViewById(R.id.icon);
				holder.grade = (TextView)v.findViewById(R.id.name);
				holder.tittle = (TextView)v.findViewById(R.id.model);
				holder.publish = (TextView)v.findViewById(R.id.publish);
				v.setTag(holder);
			} else
			{
				holder = (ViewHolder)v.getTag();
			}
			VideoBook book = datas.get(position);
			// Covers load through xUtils, with the default book image shown while loading and on
			// failure.
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setLoadingDrawableId(R.drawable.book_default)
					.setFailureDrawableId(R.drawable.book_default)
					.setUseMemCache(true).setIgnoreGif(false).setCircular(false)
					.build();
			x.image().bind(holder.icon, "http://d.videohost.example" + book.getCover(), imageOptions);
			holder.tittle.setText(book.getName());
			holder.grade.setText(book.getSubject());
			holder.publish.setText(book.getPublish());
			return v;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return datas.size();
		}
	};
	/**
	 * datas is what the list shows and may be filtered; allBooks keeps the full server list that
	 * backPress restores from.
	 */
	private List<VideoBook> datas;
	private List<VideoBook> allBooks;
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler()
	{
		@Override
		public void onStart()
		{
			showDialog(DIALOG_PROGRESS, null);
			super.onStart();
		}

		@Override
		public void onFinish()
		{
			removeDialog(DIALOG_PROGRESS);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response)
		{
			if (statusCode == 200 && response != null && !"".equals(response))
			{
				Gson gson = new Gson();
				VideoBookBase base = gson.fromJson(response,
						new TypeToken<VideoBookBase>()
						{
						}.getType());
				if (base.getErrorCode() != 0)
				{
					return;
				}
				// allBooks refers to the server's list, while datas receives copies of its
				// elements, so filtering datas leaves allBooks whole.
				allBooks = base.getDatas();

				if (allBooks != null)
				{
					datas.addAll(allBooks);
					list.setAdapter(adapter);
				}
			} else
			{
				Tools.showToastShort(MicVideoList.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(Throwable error)
		{
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(MicVideoList.this, "加载失败！");
			super.onFailure(error);
		}
	};
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		// Both lists start empty so back and search work before any response arrives: back then
		// closes the screen and search returns early.
		allBooks = new ArrayList<VideoBook>();
		datas = new ArrayList<VideoBook>();
		View v = findViewById(R.id.video_train_back_btn);
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backPress();
			}
		});
		Button btn = (Button)findViewById(R.id.btn_record);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(MicVideoList.this, ActVoice.class);
				intent.putExtra("tips", "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				// Request code 0; onActivityResult checks neither it nor the result code.
				startActivityForResult(intent, 0);
			}
		});
		list = (ListView)findViewById(R.id.list_zuowen);
		TextView tittle = (TextView)findViewById(R.id.train_tittle);
		tittle.setText("名师微课");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				VideoBook videoBook = datas.get(arg2);
				// Subject code passed to MicVideo: 1 when the subject text contains 数学
				// (mathematics), 2 when it contains 英语 (English), and 0 otherwise.
				int subject = 0;
				if (videoBook.getSubject().contains("数学"))
				{
					subject = 1;
				} else if (videoBook.getSubject().contains("英语"))
				{
					subject = 2;
				}
				Intent intent = new Intent(MicVideoList.this, MicVideo.class);
				intent.putExtra(MicVideo.BOOK_ID, videoBook.getId());
				intent.putExtra(MicVideo.BOOK_SUBJECT, subject);
				intent.putExtra(MicVideo.BOOK_NAME, videoBook.getName());
				startActivity(intent);
			}
		});
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Does nothing when no Intent comes back or nothing is loaded to filter.
		if (intent == null || datas == null || datas.isEmpty())
		{
			return;
		}

		String key = intent.getStringExtra("key");
		List<VideoBook> books = new ArrayList<VideoBook>();
		// The first pass finds the highest score, and the second keeps every book with exactly
		// that score, so ties all survive. Scores 0.2, 0.8 and 0.8 give a max of 0.8 and keep two
		// books; if every book scores 0, max stays 0 and all are kept.
		double max = 0.0D;
		for (int i = 0; i < datas.size(); i++)
		{
			VideoBook book = datas.get(i);
			double d = Similarity.SimilarDegree(key, book.getName());
			if (d >= max)
			{
				max = d;
			}
		}
		for (int i = 0; i < datas.size(); i++)
		{
			VideoBook book = datas.get(i);
			double temp = Similarity.SimilarDegree(key, book.getName());
			if (temp == max)
			{
				books.add(book);
			}
		}
		// Filters datas itself, so a second search narrows the previous result rather than the
		// full list.
		if (books != null && !books.isEmpty())
		{
			datas.clear();
			datas.addAll(books);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		if (id == DIALOG_PROGRESS)
		{
			return makeProgressDialog();
		} else
		{
			return super.onCreateDialog(id, args);
		}
	}

	class ViewHolder
	{
		private TextView grade;
		private TextView publish;
		private ImageView icon;
		private TextView tittle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so it goes through backPress, like the top back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backPress()
	{
		// Equal sizes are the only sign that datas is unfiltered. With 10 books filtered to 2, the
		// first back restores 10 and the second closes the screen; a filter that kept all 10
		// closes it at once.
		if (datas.size() == allBooks.size())
		{
			finish();
		} else
		{
			datas.clear();
			datas.addAll(allBooks);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public Dialog makeProgressDialog()
	{
		Dialog dlg = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView)view.findViewById(R.id.dialog_text);
		tv.setText(R.string.shop_get_data);
		dlg.setContentView(view);
		dlg.setCancelable(false);
		return dlg;
	}

	private void loadData()
	{
		// Asks for the book level with no id; the response goes to handler.
		BaseHttp.client().get(
				"http://api.videohost.example:8080/ilesson-data-manager"
						+ "/ExtraServlet" + "?type=video&level=book", handler);
	}
}
