/*
 * Loads one chapter as JSON from the url passed in the intent and plays its paragraphs aloud one
 * after another in a scrolling list. When a load succeeds, initData flattens every page's
 * paragraphs into items, giving each a voice URL built from path, and only then attaches the
 * adapter. Tapping a row sets paragraph_index and calls play, which registers this activity with
 * the shared Player, highlights the row and starts that item's audio. onCompletion then advances
 * the index and plays again until the list ends. paragraph_index, current_item and the views
 * cached in each Item are the state that play, getView and the completion callback share.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Chapter;
import com.talmetra.scanner.model.Page;
import com.talmetra.scanner.model.Paragraph;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.ShareTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.StudyItemViewBak;

import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class ChinesePlayerStudy extends Activity implements
		MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Base prefix for voice URLs; onSuccess appends the loaded chapter's path to it, and initData
	 * puts the result in front of each paragraph's voice.
	 */
	public String path = "http://d.example";
	private ImageView menu;
	private ArrayList<Item> items;
	private ListView bookList;
	private Chapter chapter;
	private StudyItemViewBak current_item;
	/**
	 * Index into items of the paragraph being played; play, next, previous and onCompletion all
	 * move it, and getView compares each row against it.
	 */
	private int paragraph_index;
	public static final int DIALOG = 1;
	public static final int DIALOG_LOADING = 2;
	/**
	 * When true, onCompletion leaves paragraph_index unchanged, so the same paragraph plays again;
	 * a row tap clears it.
	 */
	public boolean flag_roop;
	public String title;
	private String url;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.study_back) {
				finish();
			} else if (id == R.id.about_share_friend) {
				ChinesePlayerStudy.this.removeDialog(DIALOG);
			} else if (id == R.id.about_share_timeline) {
				ChinesePlayerStudy.this.removeDialog(DIALOG);
			} else if (id == R.id.about_share_other) {
				ChinesePlayerStudy.this.removeDialog(DIALOG);
				// Shares the highlighted row's text, then app info and a link built from string
				// resources; current_item is set by play or getView.
				ShareTool.share(
						ChinesePlayerStudy.this,
						current_item.content
								+ getString(R.string.about_wx_info)
								+ "\n--来自 <a href=\""
								+ getResources().getString(
										R.string.about_wx_address) + "\">"
								+ getResources().getString(R.string.app_name)
								+ "</a>");
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zh_study);
		// The screen stays on while paragraphs play.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.url = getIntent().getStringExtra("url");
		items = new ArrayList<Item>();
		setupView();
		// Runs before loadData, so the shared Player is finished before any paragraph of this
		// chapter can play.
		Player.newInstance().finish();
		loadData();
	}

	private void initData() {
		// Flattens pages in order, then their paragraphs in order, so a list position is the n-th
		// paragraph of the whole chapter: with pages of 2 and 3 paragraphs, position 3 is the
		// second paragraph of the second page.
		for (int index = 0; index < chapter.getPages().size(); index++) {
			Page page = chapter.getPages().get(index);
			for (int i = 0; i < page.getParagraphs().size(); i++) {
				Paragraph paragraph = page.getParagraphs().get(i);
				Item item = new Item();
				item.text = paragraph.getContent();
				item.voice = path + paragraph.getVoice();
				items.add(item);
			}
		}
		TextView title = (TextView) findViewById(R.id.book_name);
		this.title = chapter.getTitle();
		title.setText(chapter.getTitle());
		// The adapter and listeners are attached only after items is filled, so the list stays
		// empty until a load succeeds.
		bookList.setAdapter(adapter);
		bookList.setOnItemClickListener(this);
		bookList.setOnItemLongClickListener(this);
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StudyItemViewBak view = null;
			if (items.get(position).view != null) {
				view = items.get(position).view;
			} else {
				view = new StudyItemViewBak(ChinesePlayerStudy.this,
						items.get(position).text, items.get(position).voice);
			}
			// A row built for the paragraph being played becomes current_item, which covers rows
			// first shown after play ran.
			if (paragraph_index == position) {
				current_item = view;
			}
			items.get(position).view = view;
			items.get(position).position = position;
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
			return items.size();
		}
	};

	private void setupView() {
		findViewById(R.id.study_back).setOnClickListener(click);
		menu = (ImageView) findViewById(R.id.study_menu);
		menu.setOnClickListener(click);
		bookList = (ListView) findViewById(R.id.book_list);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Example: with 3 items, index 2 and no loop, the index becomes 3, equals the size, resets
		// to 0, and the method returns without starting the first item.
		if (!flag_roop)
			paragraph_index++;
		if (paragraph_index == items.size()) {
			paragraph_index = 0;
			return;
		}
		play();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void next() {
		paragraph_index++;
		play();
	}

	public void previous() {
		if (paragraph_index > 0) {
			paragraph_index--;
			play();
		}
	}

	private void play() {
		// Registers this activity with the shared Player before the audio starts, so its
		// completion callback can move the sequence on.
		Player.newInstance().registerListener(this);
		// Scrolls the playing row to 40 dp below the top of the list over 500 ms.
		bookList.smoothScrollToPositionFromTop(paragraph_index,
				Tools.dip2px(this, 40), 500);
		// Clears the old row's highlight before current_item is replaced.
		if (current_item != null)
			current_item.setSelected(false);
		Item item = items.get(paragraph_index);
		Tools.playInThread(item.voice);
		this.current_item = item.view;
		// the row may not have been built yet if it was never scrolled into view
		if (current_item != null)
			current_item.setSelected(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishes the shared Player whenever the screen leaves the foreground.
		Player.newInstance().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		flag_roop = false;
		paragraph_index = position;
		play();
	}

	/**
	 * One paragraph: its text, its full voice URL, the list position recorded by getView, and the
	 * row view cached once built.
	 */
	class Item {

		String text;
		String voice;
		int position;
		StudyItemViewBak view;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id returns null.
		switch (id) {
		case DIALOG:
			return makeDialog();
		case DIALOG_LOADING:
			return makeLoadingDialog();

		}
		return null;
	}

	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View v = getLayoutInflater().inflate(R.layout.about_dialog, null);
		v.findViewById(R.id.about_share_friend).setOnClickListener(click);
		v.findViewById(R.id.about_share_timeline).setOnClickListener(click);
		v.findViewById(R.id.about_share_other).setOnClickListener(click);
		dialog.setContentView(v);
		return dialog;
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View v = getLayoutInflater()
				.inflate(R.layout.progress_dialog, null, false);
		TextView info = (TextView) v.findViewById(R.id.dialog_text);
		info.setText("正在加载...");
		dialog.setContentView(v);
		return dialog;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			// Shows the loading dialog when the request starts; onFinish removes it, and onFailure
			// removes it as well.
			showDialog(DIALOG_LOADING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LOADING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A null body, a non-200 status, or a body that is exactly "1" all count as a failed
			// load.
			if (statusCode == 200 && content != null && !"1".equals(content)) {
				Gson gson = new Gson();
				Chapter parsed = null;
				try {
					// Malformed JSON is caught and leaves parsed null, which falls through to the
					// failure toast.
					parsed = gson.fromJson(content, new TypeToken<Chapter>() {
					}.getType());
				} catch (JsonParseException e) {
				}
				if (parsed != null) {
					chapter = parsed;
					// path must be extended before initData, because each item's voice URL is
					// built from it.
					path += chapter.getPath();
					initData();
				} else {
					Tools.showToastShort(ChinesePlayerStudy.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(ChinesePlayerStudy.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LOADING);
			Tools.showToastShort(ChinesePlayerStudy.this, "加载失败！");
			super.onFailure(error);
		}

	};

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unhandled.
		return false;
	}
}
