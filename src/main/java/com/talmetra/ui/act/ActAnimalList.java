/*
 * Hosts a tab row and pager for eight fixed animal categories, plus a voice panel that opens
 * ActAnimal for a spoken animal name. onCreate first loads the full animal list, either from a
 * cached JSON file named by the MD5 of the request URL or from the network. It then builds the
 * tabs and one AnimalListFragment per category, and then wires up the voice widget. Tabs and pager
 * stay in step: tapping a tab moves the pager, and a page change scrolls to and highlights its
 * tab. The voice receiver is registered in onCreate and onResume and unregistered in onPause, and
 * flag records whether it is currently registered.
 */
package com.talmetra.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.AnimalBase;
import com.talmetra.ui.data.AnimalData;
import com.talmetra.ui.fragment.AnimalListFragment;
import com.talmetra.ui.view.RecordAnimView;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.shop.NewsClassify;
import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ActAnimalList extends FragmentActivity {

	public static final String API = "http://api.animal-zoo.example:8080/ilesson-data-manager/AnimalServlet";
	/**
	 * Array order sets each tab's index, its page index and the argument passed to its
	 * AnimalListFragment.
	 */
	public  static final String[] menus = new String[]{"家养馆", "森林馆", "飞鸟馆", "海洋馆", "草原馆", "昆虫馆", "沙漠馆", "湖泊馆"};

	private IfeyVoiceWidget ifeyBtn;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private RecordAnimView rav;
	private ViewPager mViewPager;
	NewsFragmentPagerAdapter mAdapetr;
	private ArrayList<NewsClassify> newsClassify;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private int columnSelectIndex = 0;
	private View record_layout, start_record;
	/**
	 * True while the widget's key-event receiver is registered. It keeps onPause from
	 * unregistering twice and onResume from registering twice.
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_animal_list);
		mScreenWidth = BaseTools.getWindowsWidth(ActAnimalList.this);
		
		// If the cache misses, animals stays empty until the network reply arrives, so voice name
		// matching finds nothing before then.
		loaAnimaldData();
		setupViews();
		// Must run after setupViews, because ifeyBtn is created there.
		initIfey();
        ifeyBtn.registerKeyEventReceiver();
        flag = true;
        ifeyBtn.setClassType(getClass().getName());
	}

	@Override
	public void onPause() {
		if (flag) {
			flag = false;
			ifeyBtn.unregist();
		}
		super.onPause();
	}
	
	private void initIfey() {
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
			
			@Override
			public void onStateChanged(boolean isOpen) {
				// Only opening shows the panel; hiding it happens in stopRecord.
				if(isOpen){
					record_layout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceiverMessage(String msg) {
				if(!Tools.isEmpty(msg)){
					// Keyword commands take priority; when one matches, its screen opens and no
					// name search is done.
					Intent keyIntent = KeyWordUtils.getIntentForKeyWord(ActAnimalList.this, msg);
					if (keyIntent != null) {
						startActivity(keyIntent);
						stopRecord();
						return;
					}
					// A name search runs only when the message contains one of the two trigger
					// words and the animal list has been loaded.
					if((msg.contains("叫") || msg.contains("什么样")) && !animals.isEmpty()){
						double temp = 0;
						String name = "";
						for(AnimalData data : animals){
							String name2 = data.getName();
							double s = Similarity.SimilarDegree(msg, name2);
							// The comparison is strict, so on a tie the earlier animal wins.
							// Scores 0.2, 0.5, 0.5 select the second animal.
							if(s > temp){
								temp = s;
								name = name2;
							}
						}
						// If every score is 0, name stays empty and nothing is opened.
						if(!name.isEmpty()){							
							Intent intent = new Intent(ActAnimalList.this, ActAnimal.class);
							intent.putExtra("name", name);
							startActivity(intent);
							stopRecord();
						}
					}
				}
			}
		}, KeyWordUtils.getKeywordArr(), false);
		ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {

			@Override
			public void onVolumeChanged(int volume) {
				// Volume is capped at 7 before it reaches the animation; for example, 9 becomes 7.
				int v = volume > 7 ? 7 : volume;
				rav.updateProcess(v);
			}
		});
	}

	private void setupViews() {
		findViewById(R.id.shop_top_bar_back).setOnClickListener(clicked);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		rav = (RecordAnimView) findViewById(R.id.record_anim);
		ifeyBtn = new IfeyVoiceWidget(this);
		record_layout = findViewById(R.id.record_layout);
		start_record = findViewById(R.id.start_record);
		start_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button toggles recording, using the panel's visibility as the current state.
				if(record_layout.getVisibility() == View.VISIBLE){
					stopRecord();
				}else{
					startRecord();
				}
			}
		});
		record_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
			}

		});
		initColumnData();
		initTabColumn();
		initFragment();
		ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {

			@Override
			public void onVolumeChanged(int arg0) {
				int v = arg0 > 7 ? 7 : arg0;
				rav.updateProcess(v);
			}

		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Records this class name in the widget's shared static field on every resume.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
		if (!flag) {
			ifeyBtn.registerKeyEventReceiver();
			flag = true;
		}
	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		
	};
	
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.shop_top_bar_back){
				finish();
			}
		}
	};

	private void startRecord() {
		record_layout.setVisibility(View.VISIBLE);
		ifeyBtn.start();
	}

	private void stopRecord() {
		record_layout.setVisibility(View.GONE);
		ifeyBtn.stop();
	}

	private void initColumnData() {
		newsClassify = new ArrayList<NewsClassify>();
		for(int i = 0; i < menus.length; i++){
			NewsClassify newsClassify_item = new NewsClassify();
			newsClassify_item.setId(i);
			newsClassify_item.setTitle(menus[i]);
			newsClassify.add(newsClassify_item);
		}
	}

	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = newsClassify.size();
		// Each tab gets a fifth of the screen width, so five tabs fit at once and the row scrolls
		// for the rest. For example, 1080 px gives 216 px tabs and a 1728 px row for eight menus.
		mItemWidth = mScreenWidth / 5;
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 0;
			params.rightMargin = 0;
			TextView localTextView = new TextView(this);
			localTextView.setTextSize(16);
			localTextView.setGravity(Gravity.CENTER);
			localTextView.setPadding(0, 0, 0, 0);
			// Tabs are added in menu order with their index as id, so child index, page index and
			// menu index all match.
			localTextView.setId(i);
			localTextView.setText(newsClassify.get(i).getTitle());
			localTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex, which is 0 at startup, begins selected.
			if (columnSelectIndex == i) {
				localTextView.setSelected(true);
			}
			localTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Child index i equals the page index, so the tapped tab's position becomes
					// the pager's current item.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}

				}
			});
			mRadioGroup_content.addView(localTextView, i, params);
		}
	}

	private void initFragment() {
		int count = newsClassify.size();
		for (int i = 0; i < count; i++) {
			fragments.add(new AnimalListFragment(i));
		}
		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}

	private void selectTab(int this_select) {
		columnSelectIndex = this_select;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(this_select);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Scrolls so the tab's centre lines up with the screen's centre. For example, left 864
			// and width 216 on a 1080 px screen gives 864 + 108 - 540 = 432.
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == this_select) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	
	private String dir;
	private String path;
	private void loaAnimaldData(){
		String url = API + "?type=all&arg=d";
		// The MD5 of the full request URL is the cache file name, so the same URL always maps to
		// the same file.
		path = FileCache.md5(url);
		dir = FileCache.getCacheDir("json", this).getAbsolutePath();
		String response = "";
		String realPath = dir + File.separator + path;
		if(new File(realPath).exists()){
			response = FileCache.file2String(dir + File.separator + path);
		}
		// A missing file and an empty file both fall through to a network request.
		if(TextUtils.isEmpty(response)){
			BaseHttp.client().get(url, animalHandler);
		}else{
			readJson(response);
		}
		
	}
		
	AsyncHttpResponseHandler animalHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A reply is handled only if the status is 200 and the body is non-empty; anything
			// else is dropped.
			if (statusCode == HttpStatus.SC_OK && content != null && !"".equals(content)) {
				try{
					// Only replies containing this success text are cached and parsed, so a failed
					// reply never replaces or creates the cache file.
					if(content.contains("加载成功")){						
						try {
							// dir and path were set in loaAnimaldData before the request was sent.
							FileCache.saveFile(dir, path, content, null);
						} catch (IOException e) {
							e.printStackTrace();
						}	
						readJson(content);	
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			super.onSuccess(statusCode, headers, content);
		}

		// A network failure is ignored: animals stays empty and voice name search stays disabled.
		public void onFailure(Throwable error) {
			
		}
	};
	
	/**
	 * Filled by readJson; the voice listener matches spoken text against these names.
	 */
	public List<AnimalData> animals = new ArrayList<AnimalData>();
	private void readJson(String response) {
		Gson gson = new Gson();
		Type type = new TypeToken<AnimalBase>() {}.getType();
		AnimalBase base = gson.fromJson(response, type);
		// The parsed entries are appended, so each call adds to what the list already holds.
		animals.addAll(base.getDatas());
	}
	
}
