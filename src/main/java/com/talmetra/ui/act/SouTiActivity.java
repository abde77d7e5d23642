/*
 * Shows English, math and physics tabs, each backed by a SouTiFragment built from a JSON path, in
 * a ViewPager under a horizontally scrolling tab strip. Tab clicks and page swipes both go through
 * selectTab, which restyles the tabs and scrolls the strip to centre the chosen one.
 * onActivityResult takes a "key" string, picks the entry in allDatas whose second-to-last voice
 * string is most similar to it, and opens PlayerActivity with that entry's last voice string as
 * the video file.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.data.SouTiContent;
import com.talmetra.ui.fragment.SouTiFragment;
import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;
import com.talmetra.xueban.utils.ScreenUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.video.PlayerActivity;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * [搜题]
 */
public class SouTiActivity extends BaseActivity{

	RelativeLayout rl_column;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;

	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** Tab的标题 */
	String[] title = { "英语", "数学", "物理"};
	/**
	 * Parallel to title by index: tab i gets a fragment that loads path[i].
	 */
	String[] path = { "otherVideo/Json-en.json", "otherVideo/Json-math.json", "otherVideo/Json-physics.json"};
	private ArrayList<Fragment> fragments;
	// 当前的索引
	public int currentIndex = 0;
	/** 屏幕的宽度 */
	private int swidth;
	/**
	 * Created empty here; onActivityResult reads it and does nothing while it is empty.
	 */
	public List<SouTiContent> allDatas;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_souti);

		TextView train_tittle = (TextView) findViewById(R.id.train_tittle);
		String type_title = getIntent().getStringExtra("type_title");
		if (!TextUtils.isEmpty(type_title)) {
			train_tittle.setText(type_title);
		}
		allDatas = new ArrayList<SouTiContent>();

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		fragments = new ArrayList<Fragment>();
		initTabColumn();
		initFragment();
		Button btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setVisibility(View.GONE);
		btn_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.video_train_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || allDatas == null || allDatas.isEmpty())
			return;
		String key = data.getStringExtra("key");
		SouTiContent s = null;
		double db = 0.0;
		// Starting from 0 with >= means some item is always chosen when the list has entries, and
		// later items win ties; scores 0.3, 0.8, 0.8 select the third.
		for (int i = 0; i < allDatas.size(); i++) {
			SouTiContent item = allDatas.get(i);
			// Each item's voices list needs at least two entries: the second-to-last is the video
			// name matched against, the last the file name.
			double d = Similarity.SimilarDegree(key, item.getVoices().get(item.getVoices().size()-2));
			if (d>=db) {
				s = item;
				db = d;
			}
		}
		if (s!=null) {
			Intent intent = new Intent(this, PlayerActivity.class);
			List<String> voices = s.getVoices();
			String videoUrl = voices.get(voices.size()-1);
			String videoName = voices.get(voices.size()-2);
			intent.putExtra("land", true);
			// The final URL is the fixed base with the file name appended.
			intent.putExtra("url", "http://d.media.example/iphone/res/XB/otherVideo/"+videoUrl);
			intent.putExtra("videoName", videoName);
			startActivity(intent);
		}
	}
	/**
	 * 初始化栏目数据
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		swidth = ScreenUtils.getScreenWidth(this);
		int count = title.length;
		// Each tab is one sixth of the screen width; a 1080-pixel screen gives 180-pixel tabs.
		int itemWidth = swidth / 6;
		for (int i = 0; i < count; i++) {
			Fragment newsFragment = SouTiFragment.newInstance(path[i]);
			fragments.add(newsFragment);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 0, 0, 0);
			// The view id is the tab index.
			columnTextView.setId(i);
			columnTextView.setTextSize(18);
			// The first tab starts styled as selected, matching columnSelectIndex 0 and the
			// pager's first page.
			if (i == 0) {
				columnTextView.setTextSize(20);
				columnTextView.setTextColor(getResources().getColorStateList(R.color.theme_color));
			} else {
				columnTextView.setTextSize(18);
				columnTextView.setTextColor(getResources().getColorStateList(R.color.gray_text333_color));
			}
			columnTextView.setText(title[i]);
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView localTextView = (TextView) mRadioGroup_content.getChildAt(i);
						if (localTextView != v) {
							localTextView.setSelected(false);
							localTextView.setTextSize(18);
							localTextView.setTextColor(SouTiActivity.this.getResources()
									.getColorStateList(R.color.gray_text333_color));
						} else {
							// The inner i is the clicked tab's child index; changing the page this
							// way also fires onPageSelected, which calls selectTab again.
							mViewPager.setCurrentItem(i);
							selectTab(i);
							localTextView.setSelected(true);
							localTextView.setTextSize(20);
							localTextView.setTextColor(SouTiActivity.this.getResources()
									.getColorStateList(R.color.theme_color));
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
			currentIndex = position;
		}
	};

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		currentIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int l = checkView.getLeft();
			int i2 = l + checkView.getMeasuredWidth() / 2 - swidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			// selectTab styles with title_color and text_color, while the click path and
			// initTabColumn use theme_color and gray_text333_color.
			if (j == tab_postion) {
				checkView.setSelected(true);
				checkView.setTextSize(20);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.title_color));
			} else {
				checkView.setSelected(false);
				checkView.setTextSize(18);
				checkView.setTextColor(getResources().getColorStateList(
						R.color.text_color));
			}
		}
	}
}
