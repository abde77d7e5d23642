/*
 * Builds a three-page swipeable menu of quiz subjects under a fixed title bar. onCreate binds the
 * views, then init fills three lists of ItemModel entries (a subject id, a display name and an
 * icon). Only after that does it attach the pager adapter, so the lists exist before any page is
 * built. The adapter gives each page a MenuFragment whose arguments carry one list under DATA_KEY.
 * A page-change listener keeps the three radio buttons in step with the visible page, and the
 * LEITAI_* constants are not read within this class.
 */
package com.talmetra.arena;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.fragment.MenuFragment;
import com.talmetra.arena.module.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ArenaMainActivity extends FragmentActivity {
	//viewpager
	protected ViewPager mViewPager;
	/**
	 * Bound in initViews and given its text in init, so initViews must run first or setText would
	 * hit a null reference.
	 */
	protected TextView title_bar;
	/**
	 * One button per pager page: index 0 maps to page1, 1 to page2 and 2 to page3, and the page
	 * listener checks whichever matches.
	 */
	protected RadioButton page1, page2, page3;
	
	private TabFragmentPagerAdapter mAdapter;
    /**
     * Page contents by index: 0 reads mData, 1 reads mData2 and 2 reads mData3, all of them null
     * until initIcon runs.
     */
    private List<ItemModel> mData, mData2, mData3;
    
	/**
	 * Bundle key under which each MenuFragment receives its subject list.
	 */
	public static final String DATA_KEY = "data_key";
	
	public static final String LEITAI_SUBJECT_ID = "LEITAI_SUBJECT_ID";
	public static final String LEITAI_ITEM_MODEL = "LEITAI_ITEM_MODEL";
	public static final String LEITAI_GRADE_ID   = "LEITAI_GRADE_ID";
	public static final String LEITAI_LEMETER_ID = "LEITAI_LEMETER_ID";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_activity_main);
		
		// Order matters here, because init dereferences title_bar and mViewPager, which only
		// initViews looks up.
		initViews();
		init();
	}
	
	private void initViews() {
		title_bar = (TextView) findViewById(R.id.title_bar);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	    page1 = (RadioButton) findViewById(R.id.page1);
	    page2 = (RadioButton) findViewById(R.id.page2);
	    page3 = (RadioButton) findViewById(R.id.page3);
	}
	
	void init() {
		title_bar.setText("学习擂台");
		initIcon();
		// initIcon runs before initArgument, so the lists are filled before the adapter can ask
		// for any fragment.
		initArgument();
	}
	
	private void initArgument(){
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				if(arg0 == 1) {
					page2.setChecked(true);
				}
				else if (arg0 == 0) {
					page1.setChecked(true);
				}
				else if (arg0 == 2) {
					page3.setChecked(true);
				}
			}
	    	
	    });
	    mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
	}
			
	/**
	 * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and calls getItem
	 * only for pages not yet made, so each page's arguments are built once per fragment.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
	    	super(fm);
	    }
			
	    @Override
	    public int getCount() {
	    	// Fixed at three to match the three lists and the three radio buttons.
	    	return 3;
	    }
	    
	    @Override
	   public Fragment getItem(int index) {
	    	// This plain Fragment is returned only for an index outside 0 to 2, which getCount
	    	// rules out.
	    	Fragment mFragment= new Fragment();
	    	switch (index) {
				case 0: {
					mFragment = new MenuFragment();
					Bundle bundle = new Bundle();
					// The cast holds because initIcon creates each list as an ArrayList.
					bundle.putParcelableArrayList(DATA_KEY, (ArrayList<? extends Parcelable>) mData);
					mFragment.setArguments(bundle);
					break;
				}
				case 1: {
					mFragment = new MenuFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(DATA_KEY, (ArrayList<? extends Parcelable>) mData2);
					mFragment.setArguments(bundle);
					break;
				}
				case 2: {
					mFragment = new MenuFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(DATA_KEY, (ArrayList<? extends Parcelable>) mData3);
					mFragment.setArguments(bundle);
					break;
				}
				default:
					break;
	    	}
	    	return mFragment;
	    }   	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

    private void initIcon() {
		mData = new ArrayList<ItemModel>();
		mData2 = new ArrayList<ItemModel>();
		mData3 = new ArrayList<ItemModel>();
				
		// Each entry pairs a subject id from Constant with a display name and a drawable; the id
		// is what tells the subjects apart.
		ItemModel item_gushi = new ItemModel();
		item_gushi.setSubjectID(Constant.POEM_SUBJECT_ID);
		item_gushi.setSubjectName("古诗擂台");
		item_gushi.setIcon(R.drawable.arena_poem_item_btn);
	
		ItemModel item_yuwen = new ItemModel();
		item_yuwen.setSubjectID(Constant.CHINESE_SUBJECT_ID);
		item_yuwen.setSubjectName("语文擂台");
		item_yuwen.setIcon(R.drawable.arena_chinese_item_btn);
		
		ItemModel item_english = new ItemModel();
		item_english.setSubjectID(Constant.ENGLISH_SUBJECT_ID);
		item_english.setSubjectName("英语擂台");
		item_english.setIcon(R.drawable.arena_english_item_btn);
		
		ItemModel item_math = new ItemModel();
		item_math.setSubjectID(Constant.MATH_SUBJECT_ID);
		item_math.setSubjectName("数学擂台");
		item_math.setIcon(R.drawable.arena_math_item_btn);
		
		ItemModel item_geo = new ItemModel();
		item_geo.setSubjectID(Constant.DILI_SUBJECT_ID);
		item_geo.setSubjectName("地理擂台");
		item_geo.setIcon(R.drawable.arena_geo_item_btn);
		
		ItemModel item_his = new ItemModel();
		item_his.setSubjectID(Constant.HISTORY_SUBJECT_ID);
		item_his.setSubjectName("历史擂台");
		item_his.setIcon(R.drawable.arena_his_item_btn);
		
		ItemModel item_chengyu = new ItemModel();
		item_chengyu.setSubjectID(Constant.CHENGYU_SUBJECT_ID);
		item_chengyu.setSubjectName("成语擂台");
		item_chengyu.setIcon(R.drawable.arena_phrase_item_btn);

		ItemModel item_hanzi = new ItemModel();
		item_hanzi.setSubjectID(Constant.HANZI_SUBJECT_ID);
		item_hanzi.setSubjectName("汉字擂台");
		item_hanzi.setIcon(R.drawable.arena_words_item_btn);

		ItemModel item_huaxue = new ItemModel();
		item_huaxue.setSubjectID(Constant.HUAXUE_SUBJECT_ID);
		item_huaxue.setSubjectName("化学擂台");
		item_huaxue.setIcon(R.drawable.arena_che_item_btn);
		
		ItemModel item_wuli = new ItemModel();
		item_wuli.setSubjectID(Constant.WULI_SUBJECT_ID);
		item_wuli.setSubjectName("物理擂台");
		item_wuli.setIcon(R.drawable.arena_phy_item_btn);
		
		ItemModel item_shengwu = new ItemModel();
		item_shengwu.setSubjectID(Constant.SHENGWU_SUBJECT_ID);
		item_shengwu.setSubjectName("生物擂台");
		item_shengwu.setIcon(R.drawable.arena_bio_item_btn);
		
		ItemModel item_zhengzhi = new ItemModel();
		item_zhengzhi.setSubjectID(Constant.ZHENGZHI_SUBJECT_ID);
		item_zhengzhi.setSubjectName("政治擂台");
		item_zhengzhi.setIcon(R.drawable.arena_pol_item_btn);
		
		ItemModel item_guoxue = new ItemModel();
		item_guoxue.setSubjectID(Constant.GUOXUE_SUBJECT_ID);
		item_guoxue.setSubjectName("国学擂台");
		item_guoxue.setIcon(R.drawable.arena_guoxue_item_btn);
		
		// The order of the add calls is the order shown on each page: six entries on page one, six
		// on page two and one on page three.
		mData.add(item_guoxue);
		mData.add(item_chengyu);
		mData.add(item_hanzi);
		mData.add(item_gushi);
		mData.add(item_huaxue);
		mData.add(item_wuli);
		
		mData2.add(item_zhengzhi);
		mData2.add(item_yuwen);
		mData2.add(item_english);
		mData2.add(item_math);
		mData2.add(item_geo);
		mData2.add(item_his);
		
		mData3.add(item_shengwu);
	}

}
