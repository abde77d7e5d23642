/*
 * Loads an English chapter from the url extra and shows its pages in a ViewPager, one
 * EnPageViewBak per page. loadData issues the request and shows the loading dialog. On success,
 * loadSucess sets the title, stores pages and attaches the adapter. Page views are cached by
 * position: destroyItem recycles a view but keeps it in the map, and instantiateItem reloads the
 * image of a recycled view before adding it back. The menu button opens Menu with the book id,
 * chapter, subject 1 and the page list.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.EnChapter;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.EnPageViewBak;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 英语教材
 */
@SuppressLint("UseSparseArrays")
public class English extends Activity {
	private static final int DIALOG_LONDING = 1;
	private ViewPager mViewPager;

	private String url;
	private TextView title;
	private ArrayList<EnPage> pages;
	/**
	 * Released in release and stopped in stop; both check for null first.
	 */
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_en_english);
		this.url = getIntent().getStringExtra("url");
		setupView();
		play();
		loadData();
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.back) {
				finish();
			} else if (viewId == R.id.study_menu) {
				// Each menu tap reads id and cp from the url again; parseInt throws if either is
				// missing or not numeric.
				int id = Integer.parseInt(UrlTool.getValue(url, "id"));
				int cp = Integer.parseInt(UrlTool.getValue(url, "cp"));
				startMenu(id, cp);
			}

		}
	};

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		title = (TextView) findViewById(R.id.title);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		findViewById(R.id.study_menu).setOnClickListener(clicked);
	}

	private void startMenu(int id, int cp) {
		Intent intent = new Intent();
		intent.setClass(this, Menu.class);
		intent.putExtra("id", id);
		intent.putExtra("cp", cp);
		intent.putExtra("subject", 1);
		// pages is null until a load succeeds and is passed as it stands.
		intent.putExtra("pages", pages);
		startActivity(intent);
	}

	private void play() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View v = getLayoutInflater().inflate(R.layout.progress_dialog, null,
				false);
		TextView info = (TextView) v.findViewById(R.id.dialog_text);
		info.setText("正在加载...");
		dialog.setContentView(v);
		return dialog;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (statusCode == 200 && !Tools.isEmpty(content)) {
				Gson gson = new Gson();
				EnChapter chapter = gson.fromJson(content, EnChapter.class);
				// An error code of 1 counts as a failure; any other code is loaded.
				if (chapter != null && 1 != chapter.getErrorCode()) {
					loadSucess(chapter);
				} else {
					removeDialog(DIALOG_LONDING);
					Tools.showToastShort(English.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(English.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(English.this, "加载失败！");
			super.onFailure(error);
		}

	};

	private void loadData() {
		BaseHttp.client().get(url, handler);
		// The dialog is shown after the request is issued; onFinish and onFailure remove it.
		showDialog(DIALOG_LONDING, null);
	}

	private void loadSucess(EnChapter chapter) {
		title.setText(chapter.getName());
		pages = chapter.getPages();
		// The adapter is attached only when the page list is non-null, which getCount relies on.
		if (pages != null) {
			mViewPager.setAdapter(adapter);
		} else {
			Tools.showToastShort(English.this, "无数据！");
		}
	}

	/**
	 * Page views by position, kept after destroyItem so that a page the user returns to reuses its
	 * view.
	 */
	private HashMap<Integer, EnPageViewBak> views = new HashMap<Integer, EnPageViewBak>();

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Assumes the page at this position was built by instantiateItem. A missing entry is
			// null and throws at isRecycled.
			EnPageViewBak pageView = views.get(position);
			container.removeView(pageView);
			// The view stays in the map after recycling, so instantiateItem can find it and reload
			// it.
			if (!pageView.isRecycled()) {
				pageView.recycle();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Example: moving from page 0 to page 2 destroys and recycles page 0; going back finds
			// the cached view, sees it is recycled and calls loadImage before adding it again.
			EnPageViewBak view = views.get(position);
			if (view == null) {
				view = new EnPageViewBak(English.this, pages.get(position));
				views.put(position, view);
			}
			if (view.isRecycled()) {
				view.loadImage();
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, since instantiateItem returns the view itself.
			return view == object;
		}

	};

	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	public void stop() {
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a playing MediaPlayer when the screen is hidden; it is released only in onDestroy.
		stop();
	}

	@Override
	protected void onDestroy() {
		// Releases the local MediaPlayer, then finishes the shared Player.
		release();
		Player.newInstance().finish();
		super.onDestroy();
	}
}
