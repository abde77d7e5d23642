/*
 * Finds textbooks by spoken name. It loads a book list from a JSON file, rewrites a spoken phrase
 * into a regular expression, and keeps the books whose names match it. Matches are listed with an
 * open button, and a single match opens ActBookMenu at once. Each voice result from ActVoice runs
 * the search again, and count tracks consecutive empty searches to choose the feedback clip.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.Consts;
import com.talmetra.xueban.entity.Book;
import com.talmetra.xueban.shop.Cover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class ActQuery extends BaseActivity {
	private ListView list;

	private TextView state;
	/**
	 * Subset of resources that matched the last query; the adapter reads from this list.
	 */
	private ArrayList<Resource> results = new ArrayList<Resource>();
	private ArrayList<Resource> resources;

	/**
	 * Text substitutions applied to the spoken key: digits become Chinese numerals, 版 is dropped,
	 * and subject names gain a leading wildcard.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * Only 0 and 5 run the name filter; any other value leaves results empty.
	 */
	private int type = 0;

	/**
	 * Consecutive searches with no result; after more than three, a different clip plays.
	 */
	private int count = 0;

	MediaPlayer mp;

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
				Intent intent = new Intent(ActQuery.this, ActVoice.class);
				intent.putExtra("tips", "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				startActivityForResult(intent, 0);
			}

		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call and convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.shop_item_new,
					null);
			Cover cover = (Cover) view.findViewById(R.id.cover);

			TextView name = (TextView) view.findViewById(R.id.name);
			name.setSelected(true);

			final Resource res = results.get(position);

			cover.binderResource(res);

			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView subject = (TextView) view.findViewById(R.id.subject);
			TextView bak = (TextView) view.findViewById(R.id.bak);
			bak.setSelected(true);
			name.setText(res.getName());
			TextView download = (TextView) view.findViewById(R.id.download);

			// The grade and subject ids are used directly as indexes into the Consts arrays.
			grade.setText(Consts.grades[res.getGrade()]);
			subject.setText(Consts.subjects[res.getSubject()]);
			bak.setText(res.getBak());
			download.setText("打 开");

			download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					open(res);
				}
			});

			return view;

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

			if (results != null)
				return results.size();
			else
				return 0;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_query);

		initView();

		// Fills the substitution map, which must happen before the first query.
		convert();

		// A failure in reading the file, parsing it or running the first query shows a
		// load-failure toast.
		try {
			Intent intent = getIntent();
			resources = instanceBook(intent.getStringExtra("path"));
			type = intent.getIntExtra("book_type", 0);
			query(getIntent().getStringExtra("key"));
		} catch (Exception e) {
			Tools.showToastLong(this, "数据加载失败！");
			e.printStackTrace();
		}

	}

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

	private void query(String key) {

		results.clear();
		state.setText("邦邦熊正在为你搜索...");

		// Each key is applied once, and no replacement produces a different key, so HashMap
		// iteration order does not change the result.
		for (String s : map.keySet()) {

			String t = map.get(s);

			if (key.contains(s)) {

				key = key.replaceAll(s, t);
			}
		}

		// A key with no wildcard gets one in front, so names with a leading prefix still match.
		if (!key.contains("(.*)")) {

			key = "(.*)" + key;
		}

		// Puts a wildcard before the character that precedes 年级. For example, "人教版语文二年级" becomes
		// "人教(.*)语文二年级" and then "人教(.*)语文(.*)二年级".
		if (key.contains("年级") && key.indexOf("年级") > 0) {

			String cj = key.substring(key.indexOf("年级") - 1,
					key.indexOf("年级"));

			key = key.replace(cj, "(.*)" + cj);
		}

		if (type == 0) {
			for (int i = 0; i < resources.size(); i++) {

				Resource resource = resources.get(i);
				// String.matches needs the whole name to match, so a trailing wildcard and the
				// term fragment are appended.
				if (resource.getName()
						.matches(key + getToB(key) + "(.*)")) {

					results.add(resource);
				}
			}
		} else if (type == 5) {
			for (int i = 0; i < resources.size(); i++) {

				Resource resource = resources.get(i);
				if (resource.getName()
						.matches(key + getToB(key) + "(.*)")) {

					results.add(resource);
				}
			}
		}

		// No match leaves the previous adapter in place and plays a retry clip; one match opens
		// that book directly.
		if (results.isEmpty()) {
			count++;
			state.setText("邦邦熊没能找到这本书!请再说一次！");
			if (count > 3) {
				play(R.raw.a_4);
			} else {
				play(R.raw.a_2);
			}

		} else if (results.size() == 1) {
			count = 0;
			state.setText("邦邦熊为你找到 1 本书！");
			list.setAdapter(adapter);
			open(results.get(0));

			play(R.raw.a_1);
		} else {
			count = 0;
			state.setText("邦邦熊为你找到 " + results.size() + " 本书！");
			list.setAdapter(adapter);

			play(R.raw.a_1);
		}
	}

	/**
	 * 播放音频文件
	 */
	private void play(int placeId) {
		mp = MediaPlayer.create(this, placeId);
		mp.start();
	}

	/**
	 * An explicit 上册 or 下册 in the key adds nothing. Otherwise it returns a one-character class
	 * that excludes 上 and 册, or 下 and 册.
	 */
	private String getToB(String key) {
		if (key.contains("上册") || key.contains("下册")) {
			return "";
		} else {

			Date date = new Date();
			int month = date.getMonth();

			// Date.getMonth is zero-based, so 2 to 7 covers March through August.
			if (month <= 7 && month >= 2) {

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String key = data.getStringExtra("key");
			System.out.println("key===>" + key);
			query(key);
		}
	}

	public ArrayList<Resource> instanceBook(String path) throws Exception {
		String content = FileTool.read(path);
		ArrayList<Resource> books = new ArrayList<Resource>();

		Gson g = new Gson();
		// The file must hold a JSON array of Book objects; each one is copied field by field into
		// a Resource.
		ArrayList<Book> temps = g.fromJson(content,
				new TypeToken<ArrayList<Book>>() {
				}.getType());

		for (int i = 0; i < temps.size(); i++) {

			Book book = temps.get(i);
			Resource resource = new Resource(book.getBook_image_url(),
					book.getBook_url(), book.getBook_name(),
					book.getBook_info(), book.getBook_bak());
			resource.setSubject(book.getSubject_id());
			resource.setGrade(book.getGrade_id());
			resource.setProvince(book.getProvince_id());
			resource.setPublish(book.getPublish_id());
			resource.setBak(book.getBook_bak());
			resource.setIsbn(book.getBook_citys());
			resource.setId(book.getBook_id());

			books.add(resource);

		}

		// Sorts ascending by grade id, and Collections.sort keeps the file order for books of
		// equal grade.
		Collections.sort(books, new Comparator<Object>() {

			@Override
			public int compare(Object lhs, Object rhs) {
				Resource r1 = (Resource) lhs;
				Resource r2 = (Resource) rhs;

				return r1.getGrade() - r2.getGrade();
			}
		});

		return books;
	}

	private void open(Resource resource) {

		Intent intent = new Intent(ActQuery.this, ActBookMenu.class);
		intent.putExtra("subject", resource.getSubject());
		intent.putExtra("name", resource.getName());
		intent.putExtra("id", resource.getId());
		// Opens the book menu with flag_need_play set to false, alongside the subject, name and
		// id.
		intent.putExtra("flag_need_play", false);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		// Releases the last clip started by play() when the screen closes.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}
}
