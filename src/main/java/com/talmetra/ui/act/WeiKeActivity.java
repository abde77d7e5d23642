/*
 * Shows a downloaded catalogue of video or PPT books, sorted into three subject tabs plus a grade
 * tab that opens a grade picker grid. loadData issues a GET whose handler parses the JSON into
 * VideoBookBase. On success the handler also caches the raw text in a file named from the URL, and
 * on failure it replays that file instead. initData sorts the books into allBooks by subject
 * keyword, and setBookList copies the active subject into the adapter list and scrolls to a saved
 * position. Tab clicks, grade picks and handleMsg's text matching all end in setBookList or
 * openBook, and they share currentIndex as the active subject.
 */
package com.talmetra.ui.act;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.model.VideoBook;
import com.talmetra.scanner.model.VideoBookBase;
import com.talmetra.xueban.act.MicVideo;
import com.talmetra.xueban.act.PPTMenu;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.ScreenUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WeiKeActivity extends BaseActivity {
	private static final String TAG = "WeiKeFragment";
	private ListView list;
	/**
	 * Indexed by subject in the same order as title (0 语文, 1 数学, 2 英语); stays null until a
	 * response or cached copy is parsed, which handleMsg, setBookList and setGrade check before
	 * use.
	 */
	List<List<VideoBook>> allBooks;

	private List<VideoBook> datas;
	private List<VideoBook> chineseBooks;// 语文
	private List<VideoBook> mathBooks;// 数学
	private List<VideoBook> englishBooks;// 英语
	/**
	 * These three lists collect the books of each subject whose name contains grades[0]; initData
	 * fills them, but no other method in this class reads them.
	 */
	private List<VideoBook> currentChineseBooks;
	private List<VideoBook> currentMathBooks;
	private List<VideoBook> currentEnglishBooks;
	public GridView menuGrid;
	public MenuAdapter adapter;
	private SharedPreferences mSharedPreferences;
	private TextView gradeTextView;
	/**
	 * Backing list of listAdapter; setBookList clears and refills it so the list only ever shows
	 * one subject at a time.
	 */
	private List<VideoBook> listdatas = new ArrayList<VideoBook>();

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/** 当前选中的栏目索引 */
	private int columnSelectIndex = 0;
	private LinearLayout mRadioGroup_content;

	public static final String PPT_DATA = "ppt_data";
	/**
	 * Serves both as the first three tab labels and as the substring initData searches for in a
	 * book name, so its order must match allBooks and subjectGrades.
	 */
	String[] title = { "语文", "数学", "英语" };

	/**
	 * Screen width in pixels, set by initTabColumn and used by selectTab to center the chosen tab.
	 */
	int swidth = 0;

	private RelativeLayout rl_column;

	BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null because item clicks look books up through allBooks rather than through
			// the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder holder;
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.video_book_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.tittle = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			VideoBook book = listdatas.get(position);

			ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
					.setLoadingDrawableId(R.drawable.book_default).setFailureDrawableId(R.drawable.book_default)
					.setUseMemCache(true).setIgnoreGif(false).setCircular(false).build();
			// The cover is a server-relative path appended to the host, with book_default shown
			// while loading and on failure.
			x.image().bind(holder.icon, "http://d.example" + book.getCover(), imageOptions);
			holder.tittle.setText(book.getName());
			return convertView;
		}

	};

	/**
	 * Saved list position per subject, written by setGrade and applied by setBookList; e.g. if the
	 * first math book naming 三年级 sits at index 7, currents[1] becomes 7 and switching back to math
	 * scrolls there.
	 */
	int[] currents = { 0, 0, 0 };
	public int currentIndex = 0;
	public int pos = 0;

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only a 200 response with a non-empty body is parsed; anything else shows the failure
			// toast and leaves the current list unchanged.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				VideoBookBase baseBean = new Gson().fromJson(content, new TypeToken<VideoBookBase>() {
				}.getType());
				// A non-zero error code drops the response without rebuilding the list or writing
				// the cache.
				if (baseBean.getErrorCode() != 0) {
					return;
				}
				datas = baseBean.getDatas();
				if (datas != null) {
					initData();
					try {
						// The raw JSON is cached only after initData has run on it, so onFailure
						// can later replay a response that parsed correctly.
						FileCache.saveFile(dir, path, content, mSharedPreferences.edit());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				Tools.showToastShort(WeiKeActivity.this, "加载失败！");
			}

			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			// Offline fallback that reads the file saved under the same dir and path; a missing or
			// empty file shows the failure toast instead.
			String resultInfo = FileCache.file2String(dir + File.separator + path);
			if (TextUtils.isEmpty(resultInfo)) {
				Tools.showToastShort(WeiKeActivity.this, "加载失败！");
			} else {
				VideoBookBase baseBean = new Gson().fromJson(resultInfo, new TypeToken<VideoBookBase>() {
				}.getType());
				if (baseBean.getErrorCode() != 0) {
					return;
				}
				datas = baseBean.getDatas();
				if (datas != null) {
					initData();
				}
			}

			super.onFailure(error);
		}
	};
	/**
	 * Not assigned anywhere in this class, so it keeps its default false; loadData then requests
	 * the video catalogue and openBook starts MicVideo.
	 */
	private boolean ppt;
	/**
	 * Cache file name, the md5 of the request URL, so each endpoint gets its own cached copy
	 * inside dir.
	 */
	private String path;
	private String dir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weike_fragment);

		list = (ListView) findViewById(R.id.list_zuowen);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the book from allBooks for the active subject, which matches the row order
				// because setBookList copies that same list into listdatas.
				VideoBook book = allBooks.get(currentIndex).get(position);
				openBook(book);
			}

		});
		// Its editor is handed to FileCache.saveFile when a response is cached.
		mSharedPreferences = getSharedPreferences("data_verson", Context.MODE_PRIVATE);
		loadData();
		list.setSelector(R.drawable.xueban_listitem_selector);
		menuGrid = (GridView) findViewById(R.id.menu_grade);
		adapter = new MenuAdapter(grades);
		menuGrid.setAdapter(adapter);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		// Builds the tabs after menuGrid exists, and sets gradeTextView, which later tab clicks
		// and setGrade write to.
		initTabColumn();

		list.setAdapter(listAdapter);

		IntentFilter filter = new IntentFilter(WeiKeActivity.class.getSimpleName());

	}

	/**
	 * Picks the target screen from ppt and passes the book id, the active subject index and the
	 * book name.
	 */
	private void openBook(VideoBook book) {
		Intent intent = new Intent();
		if (ppt) {
			intent.setClass(WeiKeActivity.this, PPTMenu.class);
		} else {
			intent.setClass(WeiKeActivity.this, MicVideo.class);
		}
		intent.putExtra("book_id", book.getId());
		intent.putExtra("book_subject", currentIndex);
		intent.putExtra("book_name", book.getName());
		startActivity(intent);
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		swidth = ScreenUtils.getScreenWidth(this);
		// Three subject tabs plus one grade tab; each takes a sixth of the screen, e.g. 1080 px
		// gives 180 px per tab.
		int count = 4;
		int columnWidth = swidth / (count + 2);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 0, 0, 0);
			// Tab ids are 0 to 3, matching their child index in mRadioGroup_content.
			columnTextView.setId(i);
			columnTextView.setTextSize(17);
			if (i == 0) {
				columnTextView.setTextColor(this.getResources().getColor(R.color.theme_title_click_color));
			} else {
				columnTextView.setTextColor(this.getResources().getColor(R.color.gray_text333_color));
			}
			if (i == count - 1) {
				gradeTextView = columnTextView;
				// The last tab shows the grade label, starting from subjectGrades[0], which is 0
				// at creation, so it reads 一年级.
				columnTextView.setText(grades[subjectGrades[0]]);
			} else {
				columnTextView.setText(title[i]);
			}

			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recolors every tab on each click. On the grade tab it only toggles the grid,
					// graying the label when it hides, and leaves currentIndex unchanged. On a
					// subject tab it shows that subject's saved grade, hides the grid, switches
					// the subject and reloads the list.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView checkView = (TextView) mRadioGroup_content.getChildAt(i);
						if (checkView != v) {
							checkView.setSelected(false);
							checkView.setTextColor(WeiKeActivity.this.getResources().getColor(R.color.gray_text333_color));
						} else {
							checkView.setTextColor(WeiKeActivity.this.getResources().getColor(R.color.theme_title_click_color));
							if (i == mRadioGroup_content.getChildCount() - 1) {
								if (menuGrid.getVisibility() == View.VISIBLE) {
									menuGrid.setVisibility(View.GONE);
									checkView.setTextColor(WeiKeActivity.this.getResources().getColor(R.color.gray_text333_color));
								} else {
									menuGrid.setVisibility(View.VISIBLE);
								}
							} else {
								gradeTextView.setText(grades[subjectGrades[i]]);
								menuGrid.setVisibility(View.GONE);
								selectTab(i);
								setBookList();
								checkView.setSelected(true);
							}
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// Sets the active subject and centers its tab.
		columnSelectIndex = tab_postion;
		currentIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			// Each pass reads the same child at tab_postion, so every pass scrolls to the same
			// target. A missing child returns before the selection colors below are applied.
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			if (checkView == null) {
				return;
			}
			int newScrollX = checkView.getMeasuredWidth();
			int scrollPos = checkView.getLeft();
			// The offset puts the tab's center at the screen's center; e.g. a tab at left 360 and
			// 180 wide on a 1080 px screen gives 360 + 90 - 540 = -90.
			int wid = scrollPos + newScrollX / 2 - swidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(wid, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			if (j == tab_postion) {
				checkView.setSelected(true);
				checkView.setTextColor(this.getResources().getColor(R.color.theme_title_click_color));
			} else {
				checkView.setSelected(false);
				checkView.setTextColor(this.getResources().getColor(R.color.gray_text333_color));
			}
		}
	}

	/**
	 * Removes the first parenthesised part, brackets included, so names compare by their main
	 * title; e.g. "数学(上册)" becomes "数学".
	 */
	private String formatString(String tittle) {
		if (tittle.contains("(") && tittle.contains(")")) {
			tittle = tittle.replace(tittle.substring(tittle.indexOf("("), tittle.indexOf(")") + 1), "");
		}
		return tittle;
	}

	class ListViewHolder {
		private TextView tittle;
		private ImageView icon;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Scans every book in all three subjects and keeps the one whose cleaned name scores highest
	 * against text with Similarity.SimilarDegree. Because the comparison is >=, a later book wins
	 * a tie. Returns false when data has not loaded or no book was chosen, otherwise opens the
	 * book and returns true.
	 */
	public boolean handleMsg(String text) {
		double tempSimilar = 0.00;
		VideoBook targetBook = null;
		List<VideoBook> target = new ArrayList<VideoBook>();
		if (allBooks == null) {
			return false;
		}
		for (int i = 0; i < allBooks.size(); i++) {
			List<VideoBook> currents = allBooks.get(i);
			for (int j = 0; j < currents.size(); j++) {
				VideoBook current = currents.get(j);
				String title = formatString(current.getName());
				double similar = Similarity.SimilarDegree(text, title);
				if (similar >= tempSimilar) {
					Log.d(TAG, "onActivityResult: similarity" + title + "  " + similar);
					tempSimilar = similar;
					targetBook = current;
				}
			}
		}

		if (targetBook != null) {
			openBook(targetBook);
			return true;
		}
		return false;
	}

	private void loadData() {
		String url;
		if (ppt) {
			url = "http://api.example:8080/data-manager/PPTServlet?tp=book";
		} else {
			url = "http://api.example:8080/data-manager/ExtraServlet?type=video&level=book";
		}

		// path and dir are assigned after the request is issued, and the handler reads them when
		// the response or failure arrives.
		BaseHttp.client().get(url, handler);
		path = FileCache.md5(url);
		dir = FileCache.getCacheDir("json", this).getAbsolutePath();
	}

	private int mGradeKeyChinese;
	private int mGradeKeyEnglish;
	private int mGradeKeyMath;
	/**
	 * Filled from the three grade fields when the object is built, so it starts as all zeros.
	 * MenuAdapter then writes each new grade to both the field and this array.
	 */
	private int[] subjectGrades = { mGradeKeyChinese, mGradeKeyMath, mGradeKeyEnglish };

	private void initData() {
		// Rebuilds every list from scratch, so a later response or cache replay replaces the
		// previous data rather than adding to it.
		listdatas = new ArrayList<VideoBook>();
		chineseBooks = new ArrayList<VideoBook>();
		englishBooks = new ArrayList<VideoBook>();
		mathBooks = new ArrayList<VideoBook>();
		currentChineseBooks = new ArrayList<VideoBook>();
		currentEnglishBooks = new ArrayList<VideoBook>();
		currentMathBooks = new ArrayList<VideoBook>();

		allBooks = new ArrayList<List<VideoBook>>();
		allBooks.add(chineseBooks);
		allBooks.add(mathBooks);
		allBooks.add(englishBooks);

		for (int i = 0; i < datas.size(); i++) {
			VideoBook book = datas.get(i);
			// The else-if chain puts a name containing several subject keywords into the first one
			// in title order, and drops a name containing none.
			if (book.getName().contains(title[0])) {
				chineseBooks.add(book);
				if (book.getName().contains(grades[0])) {
					currentChineseBooks.add(book);
				}
			} else if (book.getName().contains(title[1])) {
				mathBooks.add(book);
				if (book.getName().contains(grades[0])) {
					currentMathBooks.add(book);
				}
			} else if (book.getName().contains(title[2])) {
				englishBooks.add(book);
				if (book.getName().contains(grades[0])) {
					currentEnglishBooks.add(book);
				}
			}
		}
		setBookList();
	}

	private void setBookList() {
		// Returns early before data is loaded, so tab clicks and grade picks made then do nothing
		// to the list.
		if (allBooks == null || allBooks.size() == 0) {
			return;
		}
		listdatas.clear();
		listdatas.addAll(allBooks.get(currentIndex));
		listAdapter.notifyDataSetChanged();
		// Jumps to the position saved for this subject, 0 unless setGrade has found a matching
		// book.
		list.setSelection(currents[currentIndex]);
	}

	/**
	 * Updates the grade label and records the index of the first book in the active subject whose
	 * name contains the grade. If no book matches, the previous saved position for that subject is
	 * kept.
	 */
	private void setGrade(int position) {
		String grade = grades[position];
		if (gradeTextView != null) {
			gradeTextView.setText(grade);
		}
		List<VideoBook> cureent = new ArrayList<VideoBook>();
		// 数据尚未加载时不查找
		if (allBooks != null) {
			for (int i = 0; i < allBooks.get(currentIndex).size(); i++) {
				if (allBooks.get(currentIndex).get(i).getName().contains(grade)) {
					currents[currentIndex] = i;
					break;
				}
			}
		}
		setBookList();
	}

	/**
	 * A grade's index here is the value stored in the grade fields and subjectGrades, with 0 for
	 * 一年级.
	 */
	private String[] grades = new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级" };

	public boolean find = false;

	/**
	 * Grid of the nine grades; clicking a cell sets the grade for whichever subject is active.
	 */
	class MenuAdapter extends BaseAdapter {
		private String[] data;
		private int pos = -1;

		private boolean init = true;

		private MenuAdapter(String[] data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final String tmp = data[position];
			ViewHolder holder;

			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.book_menu_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.menu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(tmp);
			TextView name = holder.name;

			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking the grade already active for the subject only hides the grid.
					// Otherwise the grade is stored, the grid redraws, setGrade scrolls the list,
					// and subjectGrades is updated so switching tabs shows the right label.
					switch (currentIndex) {
					case 0:
						if (position == mGradeKeyChinese) {
							menuGrid.setVisibility(View.GONE);
							return;
						}
						mGradeKeyChinese = position;
						notifyDataSetChanged();
						setGrade(mGradeKeyChinese);
						subjectGrades[0] = mGradeKeyChinese;
						break;
					case 1:
						if (position == mGradeKeyMath) {
							menuGrid.setVisibility(View.GONE);
							return;
						}
						mGradeKeyMath = position;
						notifyDataSetChanged();
						setGrade(mGradeKeyMath);
						subjectGrades[1] = mGradeKeyMath;
						break;
					case 2:
						if (position == mGradeKeyEnglish) {
							menuGrid.setVisibility(View.GONE);
							return;
						}
						mGradeKeyEnglish = position;
						notifyDataSetChanged();
						setGrade(mGradeKeyEnglish);
						subjectGrades[2] = mGradeKeyEnglish;
						break;
					default:
						break;
					}
					menuGrid.setVisibility(View.GONE);
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		private String grade;

	}
}
