/*
 * Shows a server-side list of textbook videos that the user narrows by grade, subject, publisher,
 * term or spoken text, and opens a player for a chosen row. The query lives in the fields grade,
 * subject, publish, up_down, keyword and index. The grade menu, the pop-up selector grid and the
 * voice result each change those fields and then call loadData, which posts them to the server.
 * The response handler parses the JSON reply into datas and redraws the list. onReceivedKeyword
 * resets every filter, then strips publisher, subject, grade, lesson and term out of free text in
 * that order, and sends what is left as the keyword.
 */
package com.talmetra.xueban.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.act.DownloadVoiceActivity;
import com.talmetra.xueban.db.BookVideoInfo;
import com.talmetra.xueban.db.VideoManager;
import com.talmetra.xueban.view.XueBanGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.xutils.download.DownloadInfo;
import org.xutils.download.DownloadManager;

public class VideoActivity extends Activity{
	private TextView slct_subject, slct_publish, slct_updown;
	
	public static final String GRADE_KEY = "grade_key";
	public static final int BB_VIDEO_TYPE = 3;
	public static final int DIALOG_PROGRESS = 1;
	private ListView listView;
	/**
	 * Base address used twice: loadData appends the servlet path to it, and playOnline appends
	 * each video's relative url to it.
	 */
	private static final String URL = "http://video-host.example:8080";
	private XueBanGridView menuGrid;
	private LinearLayout grade_container;
	private TextView grade_selected;
	private SharedPreferences mSharedPreferences;
	/**
	 * Zero-based index of the highlighted grade in menuGrid. MenuAdapter compares each position to
	 * it, and changGradeByKeyword sets it to grade - 1. Its default of 0 highlights the first
	 * entry.
	 */
	private int mGradeKey;
	
	private DownloadManager mDownloadManager;
	/**
	 * Download records keyed by their URL, filled by query(). A later record with the same URL
	 * replaces an earlier one.
	 */
	private Map<String, DownloadInfo> map;
	/**
	 * Stored video records keyed by their URL, filled by query() in the same way as map.
	 */
	private Map<String, BookVideoInfo> videos;
	private VideoManager videoManager;

	// 查询参数
	private int grade = 3;
	private String subject = "语文";
	private String publish = "";
	/**
	 * Term filter sent as "ud": 0 is the upper volume, 1 the lower volume and -1 any term.
	 */
	private int up_down = 0;
	private String keyword = "";
	/**
	 * Sent as the "cp" parameter. onReceivedKeyword resets it to -1, and the shown code never sets
	 * it to anything else.
	 */
	private int index = -1;
	
	/**
	 * Rows shown by adapter. onSuccess replaces the whole list on each successful reply rather
	 * than appending to it.
	 */
	private ArrayList<Video> datas = new ArrayList<>();
	private String[] grades = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"七年级", "八年级", "九年级", "高一", "高二", "高三" };
	private String[] subjects = { "语文", "英语", "数学", "政治", "化学", "地理", "生物",
			"物理", "历史", "思想品德", "科学"};
	/**
	 * Entries joined with "|" hold the display name first, followed by aliases. Only the part
	 * before the first "|" is ever shown in the grid or sent as the publisher.
	 */
	private String[] publishes = {
			"小学奥数",
			"上海教育出版社",
			"上海科学技术出版社",
			"人民教育出版社|人教版",
			"北京师范大学出版社|北师大",
			"山东科学技术出版社",
			"山东教育出版社",
			"广东教育出版社",
			"教育科学出版社",
			"湖南教育出版社",
			"河北教育出版社",
			"江苏科学技术出版社",
			"江苏教育出版社|苏教版",
			"译林出版社",
			"青岛出版社",
			"仁爱英语",
			"外语教学与研究出版社|外研社",
			"语文出版社",
			"北京出版社",
			"福建出版社",
			"陕西旅游出版社",
			"少儿出版社",
			"西南师范大学出版社|西师大",
			"新世纪出版社",
			"重庆出版社",
			"华东师范大学出版社",
			"浙江教育出版社|浙教版",};

	/**
	 * Binds one row per entry in datas and keeps its child views in a ViewHolder stored as the
	 * row's tag, so a recycled row skips findViewById.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View layout;
			if(convertView == null){
				holder = new ViewHolder();
				layout = getLayoutInflater().inflate(R.layout.bb_video_item, null);
				holder.index = (TextView)layout.findViewById(R.id.index);
				holder.name = (TextView) layout.findViewById(R.id.name);
				holder.up_down = (TextView) layout.findViewById(R.id.up_down);
				holder.publish  = (TextView) layout.findViewById(R.id.publish);
				holder.down = (TextView) layout.findViewById(R.id.down);
				holder.play = (TextView) layout.findViewById(R.id.play);
				holder.space =  (TextView) layout.findViewById(R.id.space);
				layout.setTag(holder);
			
			}else{
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}
			final Video video = datas.get(position);
			// The row number is one-based, so position 0 shows "1".
			holder.index.setText(position +1+"");
			holder.name.setText(video.getSname());
			String ud = null;
			// Any up_down value other than 0 or 1 is labelled as the full volume.
			if(video.getUp_down() == 0){
				ud = "上册";
			}else if(video.getUp_down() == 1){
				ud = "下册";
			}else{
				ud = "全册";
			}
			holder.up_down.setText(ud);
			holder.publish.setText(getDescription(video.getName(),video.getSname()));
			
			// The listener is set again on every bind, so a recycled row plays the video now at
			// its position, not the one it first showed.
			holder.play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playOnline(video);
				}
			});
			
 			return layout;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns null, so callers must read datas directly instead of calling getItem.
			return null;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}
	};
	private GridView grid;
	/**
	 * Records which selector last filled the grid. onItemClick reads it to know whether a tapped
	 * position means a subject, a publisher or a term.
	 */
	private int type;
	private static final int TYPE_SUBJECT = 1;
	private static final int TYPE_PUBLISH = 2;
	private static final int TYPE_UPDOWN = 3;

	/**
	 * setupViews must run before onReceivedKeyword, because the parser writes to the selector
	 * TextViews and menuAdapter. The fixed phrase drives the first load: "人教版" is removed as an
	 * alias and publisher becomes 人民教育出版社, "语文" sets the subject, "一年级" gives grade 1, and "上册"
	 * gives up_down 0, so the keyword is sent empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_main);
		
		setupViews();
		query();
		onReceivedKeyword("人教版语文一年级上册");
	}
	
	/**
	 * Builds url-keyed lookups from the download manager's records and the video manager's
	 * records, rebuilding both maps from scratch on each call.
	 */
	private void query() {
		mDownloadManager = DownloadManager.getInstance();
		List<DownloadInfo> infos = mDownloadManager.getInfos();
		map = new HashMap<>();
		videos = new HashMap<>();
		for(DownloadInfo info: infos){
			map.put(info.getUrl(), info);
		}
		videoManager = VideoManager.getInstance();
		List<BookVideoInfo> termInfos = videoManager.getInfos();
		for(BookVideoInfo info: termInfos){
			videos.put(info.getUrl(), info);
		}
	}

	private void setupViews() {
		listView = (ListView)findViewById(R.id.data);
		listView.setAdapter(adapter);
		findViewById(R.id.btn_record).setOnClickListener(clicked);;
		findViewById(R.id.download_center).setOnClickListener(clicked);
		slct_subject = ((TextView) findViewById(R.id.subject));
		slct_publish = ((TextView) findViewById(R.id.publish));
		slct_updown = ((TextView) findViewById(R.id.up_down));
		slct_subject.setText("语文");
		slct_updown.setText("上册");
		slct_subject.setOnClickListener(clicked);
		slct_publish.setOnClickListener(clicked);
		slct_updown.setOnClickListener(clicked);
		menuGrid = (XueBanGridView) findViewById(R.id.menu_grade);

		menuAdapter = new MenuAdapter(grades);
		menuGrid.setAdapter(menuAdapter);

		findViewById(R.id.content_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		grid = (GridView)findViewById(R.id.grid);
		// Touching the list closes any open selector. Returning false leaves the event to the
		// ListView, so scrolling still works.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				grid.setVisibility(View.GONE);
				return false;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// GridAdapter puts a "不限" cell at position 0, so a real item sits at position - 1
				// and position 0 clears that filter. Each branch empties keyword so that an
				// earlier voice search does not narrow the new filter.
				switch (type) {
				case TYPE_SUBJECT:
					keyword = "";
					grid.setVisibility(View.GONE);
					if(position == 0){
						subject = "";
						slct_subject.setText("科目");
					}else{
						subject = subjects[position -1];
						slct_subject.setText(subject);
					}
					loadData();
					break;
				case TYPE_PUBLISH:
					keyword = "";
					grid.setVisibility(View.GONE);
					if(position == 0){
						publish = "";
						slct_publish.setText("出版社");
					}else{
						publish = publishes[position -1];
						if(publish.contains("|")){
							// split takes a regex, so the pipe is escaped. Only the full name at
							// index 0 is kept.
							String[] publishs = publish.split("\\|");
							publish = publishs[0]; 
						}
						slct_publish.setText(publish);
					}
					loadData();
					break;
				case TYPE_UPDOWN:
					keyword = "";
					grid.setVisibility(View.GONE);
					// The term grid holds 不限, 上 and 下 in that order, so positions 0, 1 and 2 map
					// to -1, 0 and 1.
					if(position == 0){
						up_down = -1;
						slct_updown.setText("学期");
					}else if(position == 1){
						up_down = 0;
						slct_updown.setText("上册");
					}else {
						up_down = 1;
						slct_updown.setText("下册");
					}
					loadData();
					break;
				}
			}
		});
		grid.setSelector(new ColorDrawable(0)); // 去除 gridview 默认的图片选中效果
	}

	/**
	 * Every returned Intent is taken as a voice result and handed to onReceivedKeyword, whatever
	 * its request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(data != null){
			String recordResult = data.getStringExtra("key");
			onReceivedKeyword(recordResult);
		}
	}

	// 加载数据
	private void loadData() {
		// The dialog is removed in onSuccess or onFailure after the response arrives.
		showDialog(DIALOG_PROGRESS);
		// All values are sent as strings. For example, grade 1 with up_down 0 and index -1 posts
		// grd=1, ud=0 and cp=-1.
		RequestParams params = new RequestParams();
		params.put("grd", grade + "");
		params.put("sbj", subject);
		params.put("pb", publish);
		params.put("cp", index + "");
		params.put("ud", up_down + "");
		params.put("key", keyword);
		// The post is asynchronous. Its result reaches handler, which also closes the progress
		// dialog.
		BaseHttp.client().post(URL + "/bang/VideoServlet", params, handler);
		Log.d("hhh", params.toString());
	}

	/**
	 * Receives the reply from loadData on the main thread. It replaces datas only when the reply
	 * parses and reports error code 0.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		};

		public void onFinish() {
			super.onFinish();
		};

		public void onSuccess(int statusCode, Header[] headers,
				String content) {
			Log.d("onSuccess", content);
			// The dialog is removed before any checks, so it closes even when the status, the
			// parse or the error code fails.
			removeDialog(DIALOG_PROGRESS);
			if (statusCode == 200 && content != null) {
				Gson gson = new Gson();
				ListBack<Video> listVideoBack = null;
				// On malformed JSON the failure is logged, listVideoBack stays null, and the
				// current rows remain on screen.
				try {
					listVideoBack = gson.fromJson(content,
							new TypeToken<ListBack<Video>>() {
							}.getType());
				} catch (JsonParseException e) {
					Log.d("onSuccess", "parse failed", e);
				}
				if (listVideoBack != null) {
					int error = listVideoBack.getErrorCode();
					// A nonzero error code is dropped without any message, and the old rows stay.
					if (error == 0) {
						List<Video> temp = listVideoBack.getDatas();
						if (temp != null) {
							// The cast relies on Gson building the List field as an ArrayList.
							datas = (ArrayList<Video>) temp;
							adapter.notifyDataSetChanged();
							// An empty result still replaces the old rows, so the list clears, and
							// a toast explains why.
							if (temp.isEmpty()) {
								Toast.makeText(VideoActivity.this, "未查询到当前条件的数据！",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}

			super.onSuccess(statusCode, headers, content);
		}

		// On a network failure the dialog closes and a toast appears, but datas is left as it was.
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_PROGRESS);
			Toast.makeText(VideoActivity.this, "网络连接失败，请稍后重试！",
					Toast.LENGTH_LONG).show();
			super.onFailure(error);
		};

	};

	class ViewHolder {
		TextView index, name, up_down, publish, down, play, space;
	}
	
	class ViewHolder1 {
		TextView name;
		private String grade;
	}

	/**
	 * Managed dialog: showDialog calls this once per id, and removeDialog in the handler discards
	 * the instance, so each load builds a fresh dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		}
		return super.onCreateDialog(id, args);
	}

	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.progress_dialog, null);
		TextView tvProgress = (TextView) layout.findViewById(R.id.dialog_text);
		tvProgress.setText(R.string.shop_get_data);
		dialog.setContentView(layout);
		// Back can dismiss the dialog, but the request keeps running and its reply still updates
		// the list.
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Shared by the three selectors and the record and download buttons. If the grid is open, any
	 * click only closes it. For example, with the subject grid open, one tap on the publisher
	 * closes it and a second tap opens the publisher grid.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(grid.getVisibility() == View.VISIBLE){
				grid.setVisibility(View.GONE);
				return;
			}
			// The grid is shown before the id is checked. The record and download branches hide it
			// again after starting their activities.
			grid.setVisibility(View.VISIBLE);
			
			int id = v.getId();
			if (id == R.id.subject) {
				type = TYPE_SUBJECT;
				grid.setNumColumns(3);
				grid.setAdapter(new GridAdapter(subjects));
			} else if (id == R.id.publish) {
				type = TYPE_PUBLISH;
				grid.setNumColumns(2);
				grid.setAdapter(new GridAdapter(publishes));
				grid.setVisibility(View.VISIBLE);
			} else if (id == R.id.up_down) {
				type = TYPE_UPDOWN;
				grid.setNumColumns(3);
				// With the leading "不限" cell this grid has three cells, matching the three
				// columns.
				grid.setAdapter(new GridAdapter(new String[]{"上","下"}));
				grid.setVisibility(View.VISIBLE);
			} else if (id == R.id.btn_record) {
				Intent intent = new Intent(VideoActivity.this, ActVoice.class);
				intent.putExtra("tips", "说出你要找的课本名称\n版本+科目+年级\n例如:人教版语文二年级");
				startActivityForResult(intent, 0);
				grid.setVisibility(View.GONE);
			} else if (id == R.id.download_center) {
				Intent intent1 = new Intent(VideoActivity.this, DownloadVoiceActivity.class);
				startActivity(intent1);
				grid.setVisibility(View.GONE);
			}
		}
	};
	
	private MenuAdapter menuAdapter;
	/**
	 * Adapter for the grade menu. Highlighting follows the activity's mGradeKey rather than any
	 * state inside the adapter.
	 */
	class MenuAdapter extends BaseAdapter {
		private int pos = -1;
		private boolean init = true;
		private String[] data;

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This local only holds the label. The query value is the activity's grade field,
			// which the click handler sets.
			final String grade = data[position];
			ViewHolder1 vh = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.book_menu_item, null);
				vh = new ViewHolder1();
				vh.name = (TextView) convertView.findViewById(R.id.menu);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder1) convertView.getTag();
			}

			vh.name.setText(grade);
			if (position != mGradeKey) {
				vh.name.setBackgroundResource(R.drawable.item_normal);
				vh.name.setTextColor(Color.BLACK);
			} else {
				vh.name.setBackgroundResource(R.drawable.item_click);
				vh.name.setTextColor(getResources().getColor(
						R.color.theme_color));
			}
			final TextView name = vh.name;
			vh.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the grade that is already highlighted does nothing, so it sends no
					// duplicate request.
					if(position == mGradeKey){
						return;
					}
					
					mGradeKey = position;
					
					// Grades are one-based: tapping "三年级" at position 2 sends grd=3. The other
					// filters and keyword stay as they are.
					VideoActivity.this.grade = position + 1;
					loadData();
					
					// Redraws the menu so the highlight moves to the new position.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Cells for the pop-up selector: a "不限" cell at position 0 followed by the items, so getCount
	 * is items.length + 1.
	 */
	class GridAdapter extends BaseAdapter{
		String[] items;
		public GridAdapter(String[] items){
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			 LayoutInflater inflater = getLayoutInflater();
			View layout;
		      // A new cell is inflated on every call and convertView is not reused. The TextView
		      // itself is returned as the cell.
		      layout = inflater.from(getApplication()).inflate(R.layout.video_menu_item, null);
		      tv = (TextView) layout.findViewById(R.id.tv);
				if (position == 0) {
					tv.setText("不限");
				} else {
					String item = items[position - 1];
					if(item.contains("|")){
						// Aliases after "|" are cut off, so "人民教育出版社|人教版" shows as 人民教育出版社.
						item = item.substring(0, item.indexOf("|"));
					}
					tv.setText(item);
				}
			 return tv;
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
		public int getCount() {
			return items.length+1;
		}
	}
	
	/**
	 * Each chang... step removes the part it recognises and passes the rest on. The publisher step
	 * runs first, so an alias such as "人教版" is taken out before the subject and grade patterns
	 * run. Every filter is reset before parsing, so anything not found in the text is sent as
	 * "any".
	 */
	private void onReceivedKeyword(String result){
		Log.d("hhh", "key="+result);
		grade = -1;
		subject = "";
		publish = "";
		up_down = -1;
		keyword = "";
		index = -1;
		slct_subject.setText("不限");
		slct_updown.setText("不限");
		slct_publish.setText("不限");

		// 版本
		result = changPublishByKeyword(result);
		// 科目
		result = changSubjecteByKeyword(result);
		// 年级
		result = changGradeByKeyword(result);
		// 课次
		result = changIndexByKeyword(result);
		// 上册下册
		result = changUpOrDownByKeyword(result);
		
		// Whatever no step recognised becomes the free-text "key" parameter.
		keyword = result;
		
		loadData();
	}

	/**
	 * Takes the first single character followed by "年级". Indexes 0 to 8 of the table are the
	 * Chinese numerals and indexes 9 to 17 are the digits 1 to 9, so i > 8 maps to i - 8. For
	 * example, "3年级" matches at i = 11 and gives grade 3. If the character is not in the table,
	 * grade stays -1.
	 */
	private String changGradeByKeyword(String result) {
		Pattern pattern;
		pattern = Pattern.compile("(.年级)");
		Matcher matcher = pattern.matcher(result);
		if(matcher.find()){
			String temp = matcher.group(0);
			result = result.replace(temp, "");
			String[] grades  = {"一","二","三","四","五","六","七","八","九","1","2","3","4","5","6","7","8","9",};
			for(int i =0;i < grades.length; i++){
				if(temp.contains(grades[i])){
					grade = (i > 8 ? (i - 8) : (i+1));
					mGradeKey = grade-1;
					menuAdapter.notifyDataSetChanged();
				}
			}
		}
		return result;
	}

	private String changSubjecteByKeyword(String result) {
		Pattern pattern;
		// The first subject found is used, and replace removes every occurrence of it from the
		// text.
		pattern = Pattern.compile("(语文|英语|数学|政治|化学|地理|生物|物理|历史|思想品德|科学)");
		Matcher matcher = pattern.matcher(result);
		if(matcher.find()){
			String temp = matcher.group(0);
			result = result.replace(temp, "");
			subject = temp;
			slct_subject.setText(subject);
		}
		return result;
	}

	private String changPublishByKeyword(String result) {
		// Null or empty text is returned unchanged, and the publisher stays cleared.
		if(result == null || "".equals(result))
			return result;
		// Entries joined with "|" list a full name and then short aliases. A match on any part
		// selects the first part as the publisher, and the matched part is removed from the
		// text. Only the first publisher found in array order is applied.
		for (int i = 0; i < publishes.length; i++) {
			if (publishes[i].contains("|")) {
				String[] others = publishes[i].split("\\|");
				for (int j = 0; j < others.length; j++) {
					if (result.contains(others[j])) {
						String temp = others[0];
						result = result.replace(others[j], "");
						publish = temp;
						slct_publish.setText(temp);
						return result;
					}
				}
			} else {
				if (result.contains(publishes[i])) {
					String temp = publishes[i];
					result = result.replace(temp, "");
					publish = temp;
					slct_publish.setText(temp);
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Only strips a matched lesson phrase from the text. The index field keeps the -1 set by
	 * onReceivedKeyword.
	 */
	private String changIndexByKeyword(String result) {
		Pattern pattern;
		pattern = Pattern.compile("第.{1,2}(课|节|讲|章|单元)s");
		Matcher matcher = pattern.matcher(result);
		if(matcher.find()){
			result = result.replace(matcher.group(0), "");
		}
		return result;
	}

	/**
	 * Redraws the rows when the user returns from the player, the recorder or the download screen.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.notifyDataSetChanged();
	}

	private String changUpOrDownByKeyword(String result) {
		Pattern pattern;
		pattern = Pattern.compile("([上下]册)");
		Matcher matcher = pattern.matcher(result);
		if(matcher.find()){
			String temp = matcher.group(0);
			result = result.replace(temp, "");
			// "上册" gives 0 and "下册" gives 1, matching the labels the row adapter uses.
			up_down = temp.contains("上") ? 0 :1;
			slct_updown.setText(temp);
		}
		return result;
	}
	
	/**
	 * The video's url is relative, so it is joined to the server base before it is passed to the
	 * player.
	 */
	private void playOnline(Video video){
		String url = URL+video.getUrl();
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("videoName", video.getName());
		startActivity(intent);
	}
	
	/**
	 * Plays a downloaded copy from its saved file path, using the book name as the title.
	 */
	private void playLocal(DownloadInfo info){
		Intent intent = new Intent(this, PlayerActivity.class);
		intent.putExtra("url", info.getFileSavePath());
		intent.putExtra("videoName", info.getBookName());
		startActivity(intent);
	}
	
	/**
	 * Builds the publisher-column text from the full video name. When the name contains the short
	 * name, that part is removed: "语文一年级上册第1课" with the short name "语文一年级上册" gives "第1课".
	 * Otherwise it tries a pattern starting at "第" and then a volume pattern ending in "册", and
	 * cuts the matched tail. If neither matches, the name is returned whole.
	 */
	private String getDescription(final String name,String sname) {
		if(name.contains(sname)){
			return name.replace(sname, "");
		}
		Pattern pattern = Pattern.compile("(第)+(.)+[课|节|讲|章|单元]{1}.+$");
		Matcher matcher = pattern.matcher(name);
		if(matcher.find()){
			return name.replace(matcher.group(0), "");
		}
		pattern = Pattern.compile("([上|下|全一]{1}册){1}.+$");
		matcher = pattern.matcher(name);
		if(matcher.find()){
			return name.replace(matcher.group(0), "");
		}
		return name;
	}

	private static final int DIALOG_LONDING = 1;
}
