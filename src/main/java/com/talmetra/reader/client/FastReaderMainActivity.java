/*
 * Hosts a three-page ViewPager with a LeftFragment at index 0, a ReaderFragment at 1 and an
 * ExciseFragment at 2, all kept in pagerItemList and served by the inner adapter. Selecting a page
 * updates the title bar by index and then forwards the index to an optional MyPageChangeListener.
 * updateReader picks a SpeedBookUnit from readerDataList, broadcasts a change action and jumps to
 * the reader page, so the list must be filled through setReaderDataList first. The book id comes
 * from the launching intent's "id" extra.
 */
package com.talmetra.reader.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.reader.client.fragment.ExciseFragment;
import com.talmetra.reader.client.fragment.LeftFragment;
import com.talmetra.reader.client.fragment.ReaderFragment;
import com.talmetra.reader.client.module.SpeedBookUnit;

import java.util.ArrayList;
import java.util.List;

public class FastReaderMainActivity extends FragmentActivity {

	private ViewPager pager;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private MyAdapter mAdapter;
	private int bookId = -1;
	private TextView titleText;
	private TextView topButtonLeft;
	private MyPageChangeListener myPageChangeListener;

	private List<SpeedBookUnit> readerDataList = new ArrayList<SpeedBookUnit>();
	private SpeedBookUnit mSpeedBookUnit;

	/**
	 * Dispatch is by index and relies on the order fixed in preInit; index 2 is cast to
	 * ExciseFragment, so reordering the list breaks that cast.
	 */
	private ViewPager.OnPageChangeListener mViewOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected( int arg0 ) {

			// The exercise page loads its content and sets the title itself each time it is
			// selected.
			if (arg0 == 2) {
				ExciseFragment excise = (ExciseFragment) pagerItemList.get(arg0);
				excise.loadExcise();
				excise.setTitle();
			} else if (arg0 == 1) {
				// The reader page keeps the old title until a unit has been chosen through
				// updateReader.
				if ( mSpeedBookUnit != null) {
					String text = mSpeedBookUnit.getUnitName();
					setTitleText(text);
				}
			} else {
				setTitleText("快速阅读");
			}
			if (myPageChangeListener != null) {
				myPageChangeListener.onPageSelected(arg0);
			}
		}

		@Override
		public void onPageScrolled( int arg0, float arg1, int arg2 ) {

		}

		@Override
		public void onPageScrollStateChanged( int arg0 ) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_reader_main_layout);
		setUpView();
		// preInit calls pager.setAdapter, so it needs setUpView to have found the pager first.
		preInit();
		// Defaults to -1 when the intent has no "id" extra.
		bookId = getIntent().getIntExtra("id", -1);
	}

	public void exit( View view ) {

		finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	public List<SpeedBookUnit> getReaderDataList() {

		return readerDataList;
	}

	public void setReaderDataList( List<SpeedBookUnit> readerDataList ) {

		this.readerDataList = readerDataList;
	}

	public SpeedBookUnit getmSpeedBookUnit() {

		if (mSpeedBookUnit != null) {
			return mSpeedBookUnit;
		}
		return null;
	}

	public void updateReader( int position ) {

		// position must lie within readerDataList, or get throws IndexOutOfBoundsException.
		mSpeedBookUnit = getReaderDataList().get(position);
		// The broadcast goes out before the page switch, so receivers can read the new unit
		// through getmSpeedBookUnit.
		updateReaderText();
		pager.setCurrentItem(1);
	}

	void preInit() {

		ReaderFragment reader = new ReaderFragment();
		// Keeps the reader fragment's instance across configuration changes such as rotation.
		reader.setRetainInstance(true);
		ExciseFragment excise = new ExciseFragment();
		LeftFragment left = new LeftFragment();

		pagerItemList.add(left);
		pagerItemList.add(reader);
		pagerItemList.add(excise);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		pager.setAdapter(mAdapter);
		pager.setOnPageChangeListener(mViewOnPageChangeListener);
	}

	private void setUpView() {

		pager = (ViewPager) findViewById(R.id.pager);
		titleText = (TextView) findViewById(R.id.titleText);
		topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);

		topButtonLeft.setVisibility(View.VISIBLE);
		pager.setOnPageChangeListener(mViewOnPageChangeListener);
	}

	/**
	 * 获取 book id
	 */
	public int getBookId() {

		return bookId;
	}

	/**
	 * Pages come straight from the activity's shared pagerItemList, so its size is the page count.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public int getCount() {

			return pagerItemList.size();
		}

		@Override
		public Fragment getItem( int position ) {

			// An out-of-range position falls back to the first fragment instead of throwing.
			return position < pagerItemList.size() ? pagerItemList.get(position) : pagerItemList.get(0);
		}
	};

	public void setTitleText( String text ) {

		this.titleText.setText(text);
	}

	public void setMyPageChangeListener( MyPageChangeListener mChangeListener ) {

		this.myPageChangeListener = mChangeListener;
	}

	/**
	 * Lets fragments hear page selections after the activity has updated the title.
	 */
	public static interface MyPageChangeListener {
		public void onPageSelected( int position );
	}

	/**
	 * 广播更新阅读段落
	 */
	private void updateReaderText() {

		// The broadcast carries no extras, so receivers must fetch the current unit from the
		// activity.
		Intent intent = new Intent();
		intent.setAction("CHANGE_READER_ACTION");
		sendBroadcast(intent);
	}
}
