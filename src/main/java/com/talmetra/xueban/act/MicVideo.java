/*
 * Shows the videos of one book. onCreate first takes a snapshot of the download records in a map
 * keyed by URL. It then reads the book id, subject and name from the launching Intent and requests
 * the book's video menu. The response handler flattens each course entry into ExtraInfo rows in
 * mDatas, splits multi-path entries into lettered parts, and then attaches the adapter. Tapping a
 * row plays the local file when map holds a finished download for that row's full URL, and streams
 * it otherwise; the row's own play button always streams.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.talmetra.scanner.model.CourseVideoBase;
import com.talmetra.scanner.model.CourseVideoInfo;
import com.talmetra.scanner.model.ExtraInfo;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.ui.act.VideoPayerActivity;
import com.talmetra.xueban.db.BookVideoInfo;
import com.talmetra.xueban.db.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;

/*
 * Video
 */
public class MicVideo extends BaseActivity
{
	/**
	 * Intent extra keys read in onCreate; MicVideoList fills all three when it opens this screen.
	 */
	public static final String BOOK_ID = "book_id";

	public static final String BOOK_NAME = "book_name";

	public static final String BOOK_SUBJECT = "book_subject";

	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog turns it into makeProgressDialog's
	 * dialog.
	 */
	public static final int DIALOG_PROGRESS = 1;

	/**
	 * Row adapter over mDatas. It is attached only after a successful response, and by then
	 * onCreate has already created mDatas.
	 */
	BaseAdapter adapter = new BaseAdapter()
	{

		@Override
		public View getView(final int position, View v, ViewGroup arg2)
		{
			// Inflates a new row on every call instead of reusing v. The download button and
			// video_layout are hidden, so the play text is the only control left in the row.
			View view = getLayoutInflater().inflate(R.layout.list_item, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.icon);
			TextView tv = (TextView)view.findViewById(R.id.name);
			TextView model = (TextView)view.findViewById(R.id.model);
			TextView downbtn = (TextView)view.findViewById(R.id.video_download_btn);
			TextView playbtn = (TextView)view.findViewById(R.id.video_play);
			View lay = view.findViewById(R.id.video_layout);
			downbtn.setVisibility(View.GONE);
			lay.setVisibility(View.GONE);
			// Final so the play listener opens the row this view was built for.
			final ExtraInfo book = mDatas.get(position);
			playbtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// start video activity
					playOnline(book);
				}
			});
			imageView.setImageResource(R.drawable.menu_en_14);
			String name = book.getName();
			// Rows built from a single bare path get no name, so they show the book title from the
			// Intent instead.
			String video_name = TextUtils.isEmpty(name) ? bookName : name;
			model.setText(video_name);
			tv.setText(book.getCourseName());
			return view;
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
			return mDatas.size();
		}
	};

	private ListView list;

	/**
	 * Flattened rows in display order; created in onCreate before loadData and filled only by
	 * handler.onSuccess.
	 */
	private List<ExtraInfo> mDatas;

	private Map<String, BookVideoInfo> videos;

	private VideoManager videoManager;

	/**
	 * Download records keyed by URL. The item click looks up the host prefix plus a row's path, so
	 * a record only matches when its URL is exactly that string.
	 */
	private Map<String, DownloadInfo> map;

	private DownloadManager mDownloadManager;

	/**
	 * Handles the loadData response. onStart shows the non-cancelable progress dialog and onFinish
	 * removes it.
	 */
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
			Log.d("Video", String.valueOf(response));
			// A 200 response with an empty body is treated like a failure and shows the
			// load-failed toast.
			if (statusCode == 200 && response != null && !"".equals(response))
			{
				Gson gson = new Gson();
				CourseVideoBase base = gson.fromJson(response,
						new TypeToken<CourseVideoBase>()
						{
						}.getType());
				// A nonzero error code ends handling with no rows, no toast and no call to
				// super.onSuccess.
				if (base.getErrorCode() != 0)
				{
					return;
				}
				List<CourseVideoInfo> list = base.getDatas();
				for (CourseVideoInfo courseVideoInfo : list != null ? list : new ArrayList<CourseVideoInfo>())
				{
					String mainname = courseVideoInfo.getName();
					// Only the value reached last in the key loop survives in info; with a single
					// extra, that is its value.
					Map<String, String> map = courseVideoInfo.getExtras();
					String info = "";
					for (String s : map.keySet())
					{
						info = map.get(s);
					}
					// A course whose extra value is empty adds no rows.
					if (TextUtils.isEmpty(info))
					{
						continue;
					}
					// A '[' marks a JSON array of ExtraInfo objects; otherwise info is one raw
					// path or a '|'-separated list of paths.
					if (info.contains("["))
					{
						// name path
						// size dt
						List<ExtraInfo> extras = new Gson().fromJson(info,
								new TypeToken<List<ExtraInfo>>()
								{
								}.getType());
						for (ExtraInfo extraInfo : extras)
						{
							String name = extraInfo.getName();
							if (TextUtils.isEmpty(name))
							{
								name = bookName;
							}
							String p = extraInfo.getPath();
							// Each '|'-separated piece becomes its own row, lettered by position
							// from parts. For example, course "Unit 1" with path "a.mp4|b.mp4"
							// gives "Unit 1-A" playing a.mp4 and "Unit 1-B" playing b.mp4.
							if (p.contains("|"))
							{
								System.out.println("path="
										+ extraInfo.getPath());
								String[] ps = extraInfo.getPath().split("\\|");
								for (int i = 0; i < ps.length; i++)
								{
									ExtraInfo e = new ExtraInfo();
									e.setName(name);
									e.setCourseName(mainname + parts[i]);
									e.setPath(ps[i]);
									System.out.println("YES==" + e);
									mDatas.add(e);
								}
							} else
							{
								// A single-path entry becomes the row itself once its name and
								// course name are filled in.
								extraInfo.setName(name);
								extraInfo.setCourseName(mainname);
								mDatas.add(extraInfo);
							}
						}

					} else
					{
						// path1|path2
						if (info.contains("|"))
						{
							// Bare path list: each piece is a row named after the course and
							// lettered the same way as in the array case.
							String[] paths = info.split("\\|");
							for (int i = 0; i < paths.length; i++)
							{
								ExtraInfo e = new ExtraInfo();
								e.setName(mainname);
								e.setCourseName(mainname + parts[i]);
								e.setPath(paths[i]);
								System.out.println("YES==" + e);
								mDatas.add(e);
							}
						} else
						{
							// only one
							ExtraInfo e = new ExtraInfo();
							// Single bare path: no name is set, so getView falls back to bookName.
							e.setCourseName(mainname);
							e.setPath(info);
							mDatas.add(e);
						}
					}
				}

				// The adapter is attached only when the server sent a data list; attaching it
				// draws every row added above.
				if (list != null)
				{
					MicVideo.this.list.setAdapter(adapter);
				}
			} else
			{
				Tools.showToastShort(MicVideo.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(Throwable error)
		{
			// Removes the progress dialog here as well as in onFinish, then shows the same failure
			// toast.
			removeDialog(DIALOG_PROGRESS);
			Tools.showToastShort(MicVideo.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private int subject;

	private String bookName;

	private void sendBroad(BookVideoInfo bookVideo)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zuowen);
		// Runs first so map is filled before any row click reads it.
		query();
		View v = findViewById(R.id.video_train_back_btn);
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		list = (ListView)findViewById(R.id.list_zuowen);
		Intent intent = getIntent();
		// Missing extras give 0 for the ids and null for the name.
		int bookId = intent.getIntExtra(BOOK_ID, 0);
		subject = intent.getIntExtra(BOOK_SUBJECT, 0);
		bookName = intent.getStringExtra(BOOK_NAME);
		TextView tittle = (TextView)findViewById(R.id.train_tittle);
		tittle.setText(bookName);
		mDatas = new ArrayList<ExtraInfo>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				ExtraInfo extraInfo = mDatas.get(arg2);
				DownloadInfo downloadInfo = map.get("http://d.videohost.example" + extraInfo.getPath());
				// Only a FINISHED download plays from disk; pending, failed or absent downloads
				// stream from the server.
				if (downloadInfo != null && downloadInfo.getState() != null
						&& downloadInfo.getState() == DownloadState.FINISHED)
				{
					playLocal(downloadInfo);
				} else
				{
					playOnline(extraInfo);
				}
			}
		});
		loadData(bookId);
	}

	private void playLocal(DownloadInfo downloadInfo)
	{

		Intent intent = new Intent(this, VideoPayerActivity.class);
		// The local file's saved path goes in the same "url" extra that playOnline fills with a
		// web address.
		intent.putExtra("url", downloadInfo.getFileSavePath());
		intent.putExtra("has_excise", true);
		startActivity(intent);
	}

	private void playOnline(ExtraInfo extraInfo)
	{
		Intent intent = new Intent(this, VideoPayerActivity.class);
		// Stream URL is the fixed host prefix plus the row's path, the same string the row click
		// looks up in map.
		intent.putExtra("url", "http://d.videohost.example" + extraInfo.getPath());
		intent.putExtra("has_excise", true);
		startActivity(intent);
	}

	/**
	 * Takes a one-time snapshot of download and video records keyed by URL. Downloads that finish
	 * while this screen is open are not seen until it is created again.
	 */
	private void query()
	{
		mDownloadManager = DownloadManager.getInstance();
		List<DownloadInfo> infos = mDownloadManager.getInfos();
		map = new HashMap<String, DownloadInfo>();
		videos = new HashMap<String, BookVideoInfo>();

		for (DownloadInfo downloadInfo : infos)
		{
			map.put(downloadInfo.getUrl(), downloadInfo);
		}

		videoManager = VideoManager.getInstance();
		List<BookVideoInfo> list = videoManager.getInfos();
		for (BookVideoInfo videoInfo : list)
		{
			videos.put(videoInfo.getUrl(), videoInfo);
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

	@Override
	public Dialog makeProgressDialog()
	{
		Dialog dlg = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView tv = (TextView)view.findViewById(R.id.dialog_text);
		tv.setText(R.string.shop_get_data);
		dlg.setContentView(view);
		// Not cancelable, so it stays up until onFinish or onFailure removes it.
		dlg.setCancelable(false);
		return dlg;
	}

	private void loadData(int bookId)
	{
		// GET asking for the menu level of one book id; the result arrives in handler's callbacks.
		BaseHttp.client().get(
				"http://api.videohost.example:8080/ilesson-data-manager"
						+ "/ExtraServlet"
						+ "?type=video&level=menu&id=" + bookId, handler);
	}

	/**
	 * Suffixes for split paths, chosen by a piece's index within its split: index 0 gives "-A" and
	 * index 6 gives "-G".
	 */
	String[] parts = new String[] { "-A", "-B", "-C", "-D", "-E", "-F", "-G" };
}
