/*
 * Voice search over a local catalog of reading books, with per-book download or playback. onCreate
 * snapshots the download manager's records into downMap keyed by URL, loads the catalog JSON named
 * by the "path" extra into resources, and runs a first search with the "key" extra. query rewrites
 * the spoken phrase into a regular expression using the map table and the month-based volume
 * filter from getToB, then collects matching names into results and plays a sound. The adapter
 * reads results and downMap to show each book as downloadable, downloading or openable. The record
 * button gets a new phrase from ActVoice, and onActivityResult searches again.
 */
package com.talmetra.xueban.act;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.Consts;
import com.talmetra.xueban.entity.Book;
import com.talmetra.xueban.entity.ListenBook;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.shop.Cover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;
import org.xutils.download.DownloadState;
import org.xutils.ex.DbException;

public class ActQueryListen extends BaseActivity {
	/**
	 * Matches from the latest search; the adapter reads this list, and query clears it before each
	 * search.
	 */
	private ArrayList<Resource> results = new ArrayList<Resource>();
	private ListView list;
	/**
	 * Full catalog loaded once in onCreate, sorted by grade; it stays null if loading throws.
	 */
	private ArrayList<Resource> resources;
	private Map<String, String> map = new HashMap<String, String>();
	public DownloadManager downloadManager;
	MediaPlayer mp;
	private TextView state;
	/**
	 * Number of searches in a row that found nothing; any successful search resets it to zero.
	 */
	private int count = 0;
	public Map<String, DownloadInfo> downMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_query);
		initView();
		downloadManager = DownloadManager.getInstance();

		List<DownloadInfo> infos = downloadManager.getInfos();
		downMap = new HashMap<String, DownloadInfo>();
		// Keyed by URL so the adapter can look up each book's download state by its download URL.
		// Downloads started from this screen are not added, so rows only change to "下载中" through
		// the local text change.
		for (DownloadInfo down : infos) {
			downMap.put(down.getUrl(), down);
		}
		// Must run before query, which reads the replacement table.
		convert();
		try {
			// Any exception from reading the catalog or from the first search ends here with a
			// toast; a missing "key" extra, for example, throws inside query.
			resources = instanceListenBook(getIntent()
					.getStringExtra("path"));
			query(getIntent().getStringExtra("key"));
		} catch (Exception e) {
			Tools.showToastLong(ActQueryListen.this, "数据加载失败！");
			e.printStackTrace();
		}
	}

	// 口述关键词到书名匹配正则的替换表
	private void convert() {
		map.put("1", "一");
		map.put("2", "二");
		map.put("3", "三");
		map.put("4", "四");
		map.put("5", "五");
		map.put("6", "六");
		map.put("7", "七");
		map.put("8", "八");
		map.put("9", "九");
		map.put("版", "");
		map.put("语文", "(.*)语文");
		map.put("数学", "(.*)数学");
		map.put("英语", "(.*)英语");
	}

	/**
	 * Builds the pattern in place, e.g. "人教版语文2年级": "2" becomes "二" and "版" is removed; then "语文"
	 * becomes "(.*)语文", giving "人教(.*)语文二年级". No replacement value contains another key, so
	 * HashMap's iteration order doesn't change the result.
	 */
	private void query(String key) {
		results.clear();
		state.setText("乐乐熊正在为你搜索...");
		for (String k : map.keySet()) {
			String v = map.get(k);
			if (key.contains(k)) {
				// replaceAll treats k as a regex, but every key is plain text, so it matches
				// literally.
				key = key.replaceAll(k, v);
			}
		}

		// String.matches must match the whole name, so a leading "(.*)" lets the phrase match
		// anywhere in the name.
		if (!key.contains("(.*)")) {
			key = "(.*)" + key;
		}
		// Loosens the character just before "年级": "人教(.*)语文二年级" becomes "人教(.*)语文(.*)二年级". replace
		// changes every occurrence of that character, not only the one before "年级".
		if (key.contains("年级") && key.indexOf("年级") > 0) {
			int a = key.indexOf("年级") - 1;
			String c = key.substring(a, a + 1);
			key = key.replace(c, "(.*)" + c);

		}
		for (int i = 0; i < resources.size(); i++) {
			Resource book = resources.get(i);

			if (book == null || book.getName() == null) {
				continue;
			}
			// From March to August the full pattern for the example is "人教(.*)语文(.*)二年级[^上册](.*)".
			// "…二年级下册" matches because "下" passes the class, while "…二年级上册" fails; a name ending
			// right at "年级" also fails, since the class needs one more character.
			if (book.getName().matches(key + getToB(key) + "(.*)")) {
				results.add(book);
			}
		}

		if (results.isEmpty()) {
			count++;
			state.setText("乐乐熊没能找到这本书!请再说一次！");
			// After more than three misses in a row, a different prompt replaces the usual retry
			// sound.
			if (count > 3) {
				play(R.raw.a_4);
			} else {
				play(R.raw.a_2);
			}
		} else {
			// Both branches set the adapter and play the same sound; only the status text differs.
			if (results.size() == 1) {
				count = 0;
				state.setText("乐乐熊为你找到 1 本书！");
				list.setAdapter(adapter);
				play(R.raw.a_1);
			} else {
				count = 0;
				state.setText("乐乐熊为你找到 " + results.size() + " 本书！");
				list.setAdapter(adapter);
				play(R.raw.a_1);
			}
		}
	}

	private void play(int res) {
		// mp keeps the most recent player so the record button and onDestroy can release it.
		mp = MediaPlayer.create(ActQueryListen.this, res);
		mp.start();

	}

	// 未说明上下册时，按当前月份排除不在本学期的分册
	private String getToB(String key) {
		// The result is appended straight after the key and must be a regex fragment: empty when
		// the phrase names a volume, otherwise a one-character class.
		if (key.contains("上册") || key.contains("下册")) {
			return "";
		} else {
			Date date = new Date();
			int month = date.getMonth();
			if (month <= 7 && month >= 2) { // 三月至八月
				return "[^上册]";
			} else {

				return "[^下册]";
			}
		}
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(click);
		findViewById(R.id.btn_record).setOnClickListener(click);
		state = (TextView) findViewById(R.id.state);

		list = (ListView) findViewById(R.id.shop_list);
	}

	/**
	 * The record button stops any prompt before opening ActVoice, whose "key" result arrives in
	 * onActivityResult.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.btn_record) {
				if (mp != null) {
					mp.release();
					mp = null;
				}
				Intent intent = new Intent(ActQueryListen.this, ActVoice.class);
				intent.putExtra("tips",
						"说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only data is checked; the request and result codes are ignored, so any returned intent
		// triggers a new search.
		if (data != null) {
			String key = data.getStringExtra("key");
			System.out.println("key===>" + key);
			query(key);
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return results != null ? results.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners and text start fresh.
			View view = getLayoutInflater().inflate(R.layout.shop_item_new,
					null);
			Cover cover = (Cover) view.findViewById(R.id.cover);
			TextView inst = (TextView) view.findViewById(R.id.name);
			inst.setSelected(true);
			final Resource res = results.get(position);
			cover.binderResource(res);
			final TextView download = (TextView) view
					.findViewById(R.id.download);
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView subject = (TextView) view.findViewById(R.id.subject);
			TextView bak = (TextView) view.findViewById(R.id.bak);
			bak.setSelected(true);

			inst.setText(res.getName());
			// getGrade and getSubject are used directly as indexes into the Consts arrays.
			grade.setText(Consts.grades[res.getGrade()]);
			subject.setText(Consts.subjects[res.getSubject()]);
			bak.setText(res.getBak());
			download.setText("下载");
			// Keys in downMap are full URLs, so the server prefix is added to the book's relative
			// download_url before the lookup.
			final DownloadInfo info = downMap.get("http://d.example/ilesson-service" + res.getDownload_url());
			if (info != null) {
				// Any record that exists but isn't FINISHED shows "下载中" and gets no click
				// listener.
				if (info.getState() == DownloadState.FINISHED) {
					download.setText("打开");
					download.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),
									MusicPlayerNew.class);
							// The player receives the saved file's path with "bookdir" appended.
							intent.putExtra("path", info.getFileSavePath()
									+ "bookdir");
							intent.putExtra("name", res.getName());
							startActivity(intent);
						}
					});
				} else {
					download.setText("下载中");
				}
			} else {
				download.setText("下载");
				download.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// After the first tap the label changes to "下载中", so later taps on the
							// same row don't start the download again.
							if (download.getText().toString().equals("下载")) {
								String dir = FileTool.getDir(FileTool
										.getRootDir("/.ilesson_zonglian")
										+ "/同步朗读/");
								downloadManager.startDownload("http://d.example/ilesson-service"
										+ res.getDownload_url(), "http://d.example/ilesson-service"
										+ res.getImage_url(), dir
										+ "/"
										+ res.getName()
												.replace("(", "")
												.replace(")",
														"") + ".zip", res
										.getName(), false, false, null, 1,
										res.getId());
								Toast.makeText(getApplicationContext(),
										"已加入下载列表", Toast.LENGTH_LONG).show();
								download.setText("下载中");
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
			}
			return view;
		}
	};

	/**
	 * Parses the JSON array at path into Book objects and copies their fields into Resource
	 * objects; book_citys goes into the ISBN field.
	 */
	public ArrayList<Resource> instanceBook(String path) throws Exception {
		String json = FileTool.read(path);
		ArrayList<Resource> data = new ArrayList<Resource>();
		Gson gson = new Gson();
		@SuppressWarnings("unchecked")
		ArrayList<Book> list = gson.fromJson(json,
				new TypeToken<ArrayList<Book>>() {
				}.getType());
		for (int i = 0; i < list.size(); i++) {
			Book book = list.get(i);
			Resource res = new Resource(book.getBook_image_url(),
					book.getBook_url(), book.getBook_name(),
					book.getBook_info(), book.getBook_bak());
			res.setSubject(book.getSubject_id());
			res.setGrade(book.getGrade_id());
			res.setProvince(book.getProvince_id());
			res.setPublish(book.getPublish_id());
			res.setBak(book.getBook_bak());
			res.setIsbn(book.getBook_citys());
			res.setId(book.getBook_id());
			data.add(res);
		}
		// Sorts by ascending grade id. Collections.sort is stable, so books with the same grade
		// keep their file order.
		Collections.sort(data, new Comparator() {
			@Override
			public int compare(Object v1, Object v2) {
				Resource b1 = (Resource) v1;
				Resource b2 = (Resource) v2;
				int ret = b1.getGrade() - b2.getGrade();
				return ret;
			}
		});
		return data;
	}

	/**
	 * Same flow as instanceBook but reads ListenBook fields; unlike instanceBook, it sets no ISBN.
	 */
	public ArrayList<Resource> instanceListenBook(String path)
			throws Exception {
		String json = FileTool.read(path);
		ArrayList<Resource> data = new ArrayList<Resource>();
		Gson gson = new Gson();
		@SuppressWarnings("unchecked")
		ArrayList<ListenBook> list = gson.fromJson(json,
				new TypeToken<ArrayList<ListenBook>>() {
				}.getType());
		for (int i = 0; i < list.size(); i++) {
			ListenBook book = list.get(i);
			Resource res = new Resource(book.getListen_image_url(),
					book.getListen_url(), book.getListen_name(),
					book.getListen_info(), book.getListen_bak());
			res.setSubject(book.getSubject_id());
			res.setGrade(book.getGrade_id());
			res.setProvince(book.getProvince_id());
			res.setPublish(book.getPublish_id());
			res.setBak(book.getListen_bak());
			res.setId(book.getListen_id());
			data.add(res);
		}
		Collections.sort(data, new Comparator() {
			@Override
			public int compare(Object v1, Object v2) {
				Resource b1 = (Resource) v1;
				Resource b2 = (Resource) v2;
				int ret = b1.getGrade() - b2.getGrade();
				return ret;
			}
		});
		return data;
	}

	/**
	 * Opens the book's chapter menu with its subject, name and id, and asks it not to start
	 * playback.
	 */
	private void open(Resource book) {
		Intent intent = new Intent(ActQueryListen.this, ActBookMenu.class);
		intent.putExtra("subject", book.getSubject());
		intent.putExtra("name", book.getName());
		intent.putExtra("id", book.getId());
		intent.putExtra("flag_need_play", false);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Releases the last prompt player before the activity is torn down.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
}
