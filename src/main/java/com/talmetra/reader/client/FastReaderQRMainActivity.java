/*
 * Loads one reading unit by the id in the launching intent and shows it in a ViewPager. The reader
 * page is always shown; an exercise page is added only when the unit has a non-empty exercise
 * list. onCreate closes the screen with a toast if the id is missing, and otherwise asks
 * ReaderController to fetch the unit with the hander callback. On a 200 response whose parsed unit
 * has error code 0, the unit is stored and initFragments builds the pages; a non-zero code closes
 * the screen with a message. Until then mSpeedBookUnit is null and the pager has no adapter.
 */
package com.talmetra.reader.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.fragment.QRExciseFragment;
import com.talmetra.reader.client.fragment.QRReaderFragment;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.reader.client.widget.LoadingView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FastReaderQRMainActivity extends FragmentActivity {

	private ViewPager pager;
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private MyAdapter mAdapter;
	private int fastReaderID = -1;
	private TextView titleText;
	private TextView topButtonLeft;
	private MyPageChangeListener myPageChangeListener;

	private SpeedBookUnit mSpeedBookUnit;

	private ViewPager.OnPageChangeListener mViewOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected( int arg0 ) {

			// Indexes follow initFragments: 0 is the reader and 1 is the exercise page, which
			// exists only when the unit has exercises.
			if (arg0 == 1) {
				QRExciseFragment excise = (QRExciseFragment) pagerItemList.get(arg0);
				excise.setTitle();
			} else if (arg0 == 0) {
				// Page 0 titles itself with the loaded unit's name; the null check covers
				// selection before loading finishes.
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
		fastReaderID = getIntent().getIntExtra("id", -1);
		// Both a missing extra and an explicit -1 are rejected here.
		if (-1 == fastReaderID) {
			ToastUtil.showShort(this, "参数有误");
			finish();
			// The return keeps initData from running on an activity that is already finishing.
			return;
		}
		initData(fastReaderID);
	}

	private void initData( int fastReaderID ) {

		// The request runs asynchronously; the pager is populated only later, inside
		// hander.onSuccess.
		new ReaderController().getFastReaderByID(fastReaderID, hander);

	}

	public void exit( View view ) {

		finish();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Returns the single loaded unit rather than a list, and is null until the fetch succeeds.
	 */
	public SpeedBookUnit getReaderDataList() {

		return mSpeedBookUnit;
	}

	public SpeedBookUnit getmSpeedBookUnit() {

		if (mSpeedBookUnit != null) {
			return mSpeedBookUnit;
		}
		return null;
	}

	void initFragments( SpeedBookUnit mSpeedBookUnit ) {

		QRReaderFragment reader = new QRReaderFragment();
		reader.setRetainInstance(true);
		pagerItemList.add(reader);

		// A null or empty exercise list yields a one-page pager with only the reader.
		PageModel<ExciseModel> list = mSpeedBookUnit.getExciseList();

		// When list is non-null, its getList() is expected to be non-null too.
		if (list != null && list.getList().size() > 0) {
			QRExciseFragment excise = new QRExciseFragment();
			pagerItemList.add(excise);
		}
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

		return fastReaderID;
	}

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

			return position < pagerItemList.size() ? pagerItemList.get(position) : pagerItemList.get(0);
		}
	};

	public void setTitleText( String text ) {

		this.titleText.setText(text);
	}

	public void setMyPageChangeListener( MyPageChangeListener mChangeListener ) {

		this.myPageChangeListener = mChangeListener;
	}

	public static interface MyPageChangeListener {
		public void onPageSelected( int position );
	}

	/**
	 * 网络数据加载 handler
	 */
	private AsyncHttpResponseHandler hander = new AsyncHttpResponseHandler() {
		// The key pairs showLoading with hideLoading for this indicator; it is computed from
		// FastReaderMainActivity.class.
		final long soleCode = ClassUtils.getSoleCode(FastReaderMainActivity.class);

		@Override
		public void onStart() {

			LoadingView.showLoading(FastReaderQRMainActivity.this, soleCode);
		}

		@Override
		public void onSuccess( int statusCode, Header[] headers, String responseString ) {

			// The indicator is hidden before any checks, so it disappears whatever the outcome.
			LoadingView.hideLoading(soleCode);
			// A non-200 status or an unparsable body leaves the screen open with an empty pager
			// and no message.
			if (statusCode == 200) {
				SpeedBookUnit unit = JsonParser.parseSingleBookUnit(responseString);
				if (unit != null) {
					// Error code 0 means the unit is valid; only then are the fragments built from
					// it.
					if (unit.getErrorCode() == 0) {
						mSpeedBookUnit = unit;
						initFragments(mSpeedBookUnit);
					} else {
						finish();
						ToastUtil.showLong(FastReaderQRMainActivity.this, "阅读理解不存在或参数错误！");
					}
				}
			}
		}

		@Override
		public void onFailure( Throwable error, String content ) {

			// A failure only hides the indicator; the pager stays empty and no message is shown.
			LoadingView.hideLoading(soleCode);
		}
	};
}
