/*
 * Shows one poem fetched over HTTP in a two-tab pager, with a tab strip, a sliding cursor and a
 * checkbox that plays the poem's audio. onCreate binds the views and calls init, which starts
 * loadPoem. The shared response handler shows a loading dialog, parses the JSON reply into mPoetry
 * and, only on success, calls initLayout, which sizes the cursor, builds one radio button per
 * tabTitle entry and attaches the pager adapter. The tab fragments read mPoetry back through
 * getmPoemEntry, so the adapter is only created once the poem is stored. The play checkbox drives
 * playVoice, which plays a cached file at once or starts CacheHelper and plays when mHandler gets
 * a message.
 */
package net.talmetra.poem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.arena.controller.PoemController;
import com.talmetra.arena.widget.SyncHorizontalScrollView;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;

import net.talmetra.listentrain.util.CacheHelper;
import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.poem.model.Poetry;

import org.apache.http.Header;

public class PoetryActivity extends FragmentActivity {
	/**
	 * Intent extra key under which the poem content is passed to FillPoetryActivity.
	 */
	public static final String POEM_BODY = "POEM_BODY";
	/**
	 * Dialog id used with showDialog and removeDialog; onCreateDialog maps it to
	 * makeLoadingDialog.
	 */
	public static final int DIALOG_LONDING = 1;
	protected RelativeLayout menuBar;// 菜单条
	protected RelativeLayout rl_tab;// 菜单条
	protected ImageView cursor;
	protected CheckBox poemPlay;
	protected ImageView leftImage;
	protected ImageView rightImage;
	protected ViewPager mViewPager;
	/**
	 * Tab labels; their count sets both how many radio buttons initMenu builds and how many pages
	 * the adapter reports.
	 */
	public static String[] tabTitle = new String[] { "课文朗诵", "注释翻译" };
	/**
	 * Left edge, in pixels, that the cursor was last animated to; the next tab animation starts
	 * from here.
	 */
	private int currentIndicatorLeft = 0;
	private LayoutInflater mInflater;
	/**
	 * Width of each tab button and of the cursor, set in initArguments to half the screen width.
	 */
	private int indicatorWidth;
	private TabFragmentPagerAdapter mAdapter;
	private PoemController mPoemController;
	protected SyncHorizontalScrollView sHS;
	protected RadioGroup radios;
	protected TextView topButtonRight;
	/**
	 * Loaded poem; stays null until a reply parses and passes the error check, and the fragments
	 * read it through getmPoemEntry.
	 */
	private Poetry mPoetry;
	protected TextView title_bar;
	private VoiceHelper mVoiceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_poem_layout);
		mVoiceHelper = new VoiceHelper(this);
		initViews();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initViews() {
		menuBar = (RelativeLayout) findViewById(R.id.menuBar);
		rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
		title_bar = (TextView) findViewById(R.id.title_bar);
		topButtonRight = (TextView) findViewById(R.id.topButtonRight);
		topButtonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topButtonRight();
			}
		});
		sHS = (SyncHorizontalScrollView) findViewById(R.id.sHS);
		radios = (RadioGroup) findViewById(R.id.radios);
		cursor = (ImageView) findViewById(R.id.cursor);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		poemPlay = (CheckBox) findViewById(R.id.poemPlay);
	}

	/**
	 * Returns null while no poem has been loaded.
	 */
	public Poetry getmPoemEntry() {
		return mPoetry;
	}

	/**
	 * Must run after initViews because it uses the views found there; it ends by starting the
	 * network request.
	 */
	void init() {
		poemPlay.setBackgroundResource(R.drawable.area_poem_sound_btn);
		poemPlay.setOnCheckedChangeListener(mCheckListener);
		title_bar.setVisibility(View.VISIBLE);
		title_bar.setText("国学");
		topButtonRight.setVisibility(View.VISIBLE);
		topButtonRight.setText("去做题");
		loadPoem();
	}

	void topButtonRight() {
		// the poem may not be loaded yet
		if (mPoetry == null) {
			return;
		}
		Intent i = new Intent(this, FillPoetryActivity.class);
		i.putExtra(POEM_BODY, mPoetry.getContent());
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	public Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.progress_dialog, null);
		((TextView) layout.findViewById(R.id.dialog_text)).setText("正在加载...");
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Shared callback for loadPoem: the loading dialog appears in onStart and is removed in
	 * onFinish.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				final String content) {
			// Only a 200 reply with a non-empty body is parsed; any other reply just shows the
			// failure toast.
			if (statusCode == 200 && content != null && !"".equals(content)) {
				Gson gson = new Gson();
				// This local shadows the field, so the field is set only after the parsed object
				// passes the check below.
				Poetry mPoetry;
				try {
					mPoetry = gson.fromJson(content, Poetry.class);
				} catch (JsonParseException e) {
					mPoetry = null;
				}
				// A parse error leaves null and an error code of 1 marks a failed reply; in both
				// cases the tabs and play box stay hidden.
				if (mPoetry == null || ((1 == mPoetry.getErrorCode()))) {
					removeDialog(DIALOG_LONDING);
					Tools.showToastLong(PoetryActivity.this,
							"加载失败！！");
				} else {
					PoetryActivity.this.mPoetry = mPoetry;
					initLayout();
				}
			} else {
				Tools.showToastLong(PoetryActivity.this,
						"加载失败！！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastLong(PoetryActivity.this,
					"加载失败！！");
			super.onFailure(error);
		}
	};

	private void loadPoem() {
		// Poem id from the launching intent, 1 when the extra is absent, sent as the uid query
		// value.
		int id = getIntent().getIntExtra("id", 1);
		String url = "http://api.poetry-service.example:8080/manager/guoxue/loadGuoXue.do?uid="
				+ id;
		BaseHttp.client().get(url, handler);
	}

	/**
	 * Checking the box plays the poem's mp3 and unchecking pauses it.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isPlay) {
			if (isPlay) {
				playPoemMp3();
			} else {
				stopPlayPoemMp3();
			}
		}
	};

	public void pause() {
		mVoiceHelper.pause();
	}

	/**
	 * The checkbox only becomes visible in initLayout, after mPoetry has been set.
	 */
	private void playPoemMp3() {
		playVoice(mPoetry.getMp3());
	}

	private void stopPlayPoemMp3() {
		pause();
	}

	/**
	 * Called only after a successful load: it reveals the tab bar and play box, then builds the
	 * tabs and pager.
	 */
	private void initLayout() {
		rl_tab.setVisibility(View.VISIBLE);
		poemPlay.setVisibility(View.VISIBLE);
		initArguments();
		setListener();
	}

	private void initArguments() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 540-pixel tabs, so the two tabs span the
		// full width.
		indicatorWidth = dm.widthPixels / 2;
		ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 根据屏幕大小计算
		cursor.setLayoutParams(cursor_Params);
		sHS.setSomeParam(menuBar, leftImage, rightImage, this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initMenu();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Checks the first tab; setListener runs after this, so the group listener is not attached
		// yet and no cursor animation runs here.
		if (radios.getChildCount() > 0) {
			RadioButton radio = (RadioButton) radios.getChildAt(0);
			radio.performClick();
		}
	}

	/**
	 * Makes page fragments by position: 0 is the reading view and 1 the translation view.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Plain fragment returned for any position other than 0 or 1.
			Fragment fragment = new Fragment();
			switch (position) {
			case 0:
				fragment = new PoetryReadFragment();
				break;
			case 1:
				fragment = new PoetryTransFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * state滑动中的状态 有三种状态（0，1，2） 1：正在滑动 2：自动滑向最终位置 0：什么都没做。
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			/**
			 * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比
			 * offsetPixels:当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			/**
			 * 监听那个页面被选中
			 */
			@Override
			public void onPageSelected(int position) {
				// Swiping the pager clicks the matching radio button, so the tab strip and cursor
				// follow the swipe.
				if (radios != null && radios.getChildCount() > position) {
					RadioButton radio = (RadioButton) radios.getChildAt(position);
					radio.performClick();
				}
			}

		});
		radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// initMenu set each button's id to its child index, so checkedId serves as the
				// child index and as the pager page.
				if (radios.getChildAt(checkedId) != null) {
					// Slides the cursor from its last position to the selected button's left edge;
					// fillAfter keeps it there once the 100 ms run ends.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, ((RadioButton) radios
									.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					cursor.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					// Stored so the next animation starts where this one ended.
					currentIndicatorLeft = ((RadioButton) radios.getChildAt(checkedId)).getLeft();
					// Scroll target is the selected button's left minus the second button's left
					// for ids above 1, and minus that same left for ids 0 and 1.
					sHS.smoothScrollTo((checkedId > 1 ? ((RadioButton) radios
							.getChildAt(checkedId)).getLeft() : 0)
							- ((RadioButton) radios.getChildAt(1)).getLeft(), 0);
				}
			}
		});
	}

	private void initMenu() {
		// Cleared first so that a repeated call does not add a second set of buttons.
		radios.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.arena_menu_item_layout, null);
			// Id equals index, which the group listener relies on.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			radios.addView(rb);
		}
	}

	/**
	 * Plays the path at once if it is already cached; otherwise starts CacheHelper's task, which
	 * is given mHandler.
	 */
	public void playVoice(String path) {
		CacheHelper cacheHelper = new CacheHelper(this, mHandler, path, 0);
		if (cacheHelper.FileExists(path)) {
			mVoiceHelper.executeTask(path);
		} else {
			cacheHelper.executeTask();
		}
	}

	/**
	 * Plays whatever string arrives in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.obj;
			mVoiceHelper.executeTask(url);
		}
	};

	/**
	 * Pausing here stops the audio once the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mVoiceHelper.pause();
	}
}
