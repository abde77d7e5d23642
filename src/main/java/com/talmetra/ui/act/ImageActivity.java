/*
 * Shows a swipeable gallery of images for the item whose id arrives in the launching intent.
 * onCreate starts an asynchronous HTTP request. The shared handler parses the JSON reply into a
 * PPT, splits its obj field on '|' into image paths, and installs a pager adapter that builds one
 * preview fragment per path. A reply that yields images is also written to a cache file named by
 * FileCache.md5 of the request URL. On network failure that cached reply is read back and rendered
 * the same way.
 */
package com.talmetra.ui.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.arena.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.PPT;
import com.talmetra.ui.fragment.ImagePreviewFragment;
import com.talmetra.xueban.utils.FileCache;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class ImageActivity extends BaseActivity {
	public static final String PPT_DATA = "ppt_data";
	private ViewPager viewPager;
	private String[] images;
	/**
	 * Preferences named by PPT_DATA; only their editor is used, handed to FileCache.saveFile when
	 * a reply is cached.
	 */
	private SharedPreferences mSharedPreferences;
	private String path;
	private String dir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iamge_activity);
		mSharedPreferences = getSharedPreferences(PPT_DATA,
				MODE_PRIVATE);
		// With no id in the intent, -1 goes into the request unchanged.
		int id = getIntent().getIntExtra("id", -1);
		loadData(id);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void loadData(int id) {

		String url = "http://api.eduapp.example:8080/edu-data-manager/PPTServlet?tp=image&pid="
				+ id;
		BaseHttp.client().get(url, handler);
		// path and dir are set right after the request is issued, and both callbacks read them, so
		// saving and the failure fallback name the same file for a given id.
		path = FileCache.md5(url);
		dir = FileCache.getCacheDir("json",
				this).getAbsolutePath();
	}

	/**
	 * Shared callback for loadData's request: onSuccess renders and caches the reply, onFailure
	 * falls back to the cache; onStart and onFinish only defer to the superclass.
	 */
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
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.d("Video", String.valueOf(responseString));
			if (statusCode == 200 && responseString != null
					&& !"".equals(responseString)) {
				Gson gson = new Gson();
				PPT ppt;
				try {
					// A malformed body leaves ppt null, so after the toast both rendering and
					// caching below are skipped.
					ppt = gson.fromJson(responseString, new TypeToken<PPT>() {
					}.getType());
				} catch (JsonParseException e) {
					ppt = null;
					Tools.showToastShort(ImageActivity.this, "加载失败！");
				}
				String obj = ppt == null ? null : ppt.getObj();
				if (!TextUtils.isEmpty(obj)) {
					// obj holds image paths joined by '|', so "a.jpg|b.jpg" gives two pages; the
					// pipe is escaped because split takes a regular expression.
					String[] data = obj.split("\\|");
					images = data;
					viewPager
							.setAdapter(new SimpleFragmentAdapter(
									getSupportFragmentManager()));
					// Caching happens only after a non-empty obj was rendered, so the fallback
					// reads back the last reply that produced images.
					try {
						FileCache.saveFile(dir, path,
								responseString, mSharedPreferences.edit());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				Tools.showToastShort(ImageActivity.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, responseString);

		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(1);
			// fall back to the cached response of an earlier load
			String json = FileCache.file2String(dir + File.separator + path);
			// A missing or empty cache file ends in the same failure toast as a bad reply.
			if (TextUtils.isEmpty(json)) {
				Tools.showToastShort(ImageActivity.this, "加载失败！");
			} else {
				Gson gson = new Gson();
				PPT ppt = gson.fromJson(json, new TypeToken<PPT>() {
				}.getType());
				String obj = ppt.getObj();
				if (!TextUtils.isEmpty(obj)) {
					String[] data = obj.split("\\|");
					images = data;
					viewPager
							.setAdapter(new SimpleFragmentAdapter(
									getSupportFragmentManager()));
				}
			}
			super.onFailure(error);
		}
	};

	/**
	 * Reads the images field when pages are requested, so it is installed only after images has
	 * been assigned, as both callbacks do.
	 */
	public class SimpleFragmentAdapter extends FragmentPagerAdapter {

		public SimpleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each stored path is appended to a fixed host prefix to form the full image URL.
			return ImagePreviewFragment.getInstance("http://d.eduapp.example"
					+ images[position]);
		}

		@Override
		public int getCount() {
			return images.length;
		}

	}
}
