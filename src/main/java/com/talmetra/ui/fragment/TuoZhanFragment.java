/*
 * Shows a fixed grid of six extension-content cells and opens the screen matching a tapped cell.
 * mTitle and img are parallel arrays given to GridAdapter, so grid position i maps to mTitle[i],
 * and startActivityByIndex turns that position into an Intent. The fragment registers with the
 * host Main as an ad listener in onCreateView and removes itself in onDestroyView, but its ad
 * callbacks do nothing.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ZuoWenUI;
import com.talmetra.ui.act.DetailActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.act.MenuActivity;
import com.talmetra.ui.act.MusicActivity;
import com.talmetra.ui.data.BD;
import com.talmetra.ui.data.BDListener;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拓展fragment
 */
public class TuoZhanFragment extends Fragment implements BDListener {

	private ArrayList<BD> bds; // 存放广告
	private HashMap<Integer, Bitmap> images; // 存放所有将要显示的Bitmap
	private LayoutInflater inflater;
	private int count = 0;
	/**
	 * Ad slot key for this fragment.
	 */
	private static final int ID = 1;
	private Main cx;
	private GridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be Main; this listener registration is undone in onDestroyView.
		cx = (Main) getActivity();
		cx.addDBListener(this);
		this.inflater = inflater;

		View v = inflater.inflate(R.layout.fm_second, null);
		setupViews(v);

		return v;
	}	

	@Override
	public void onDestroyView() {
		cx.removeDBListener(this);
		// Expects bitmaps keyed by contiguous indexes from 0.
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				images.get(i).recycle();
			}
			images.clear();
		}
		super.onDestroyView();
	}

	private void setupViews(View view) {
		mGridView = (GridView) view.findViewById(R.id.grid_shaonian);
		// mTitle and img are assigned by field initializers when the fragment is constructed, so
		// they are set before onCreateView runs.
		mGridView.setAdapter(new GridAdapter(getActivity(), mTitle,img));
		mGridView.setOnItemClickListener(new ItemClick());
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	class ItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id)
		{
			// getClass() here is ItemClick's class, not the fragment's.
			IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
			startActivityByIndex(pos, false);
		}
	}
	/**
	 * Order must match img and the switch cases in startActivityByIndex.
	 */
	private String mTitle[] = { "同步作文","中外名著" ,"必背古诗", "成语典故", "新课标阅读", "智能音乐库" };
	private int img[] = { R.drawable.ico_zuowen,R.drawable.ico_mingzhu, R.drawable.ico_tangshi, R.drawable.ico_chengyu, R.drawable.yuedu,
			R.drawable.mus };

	/**
	 * Defaults to MenuActivity with index and title; cases 1 to 3 keep it and add type_server,
	 * while cases 0, 4 and 5 swap the target class. For example, position 2 gives MenuActivity
	 * with type_title "必背古诗" and type_server 7.
	 */
	private void startActivityByIndex(int i, boolean b)
	{
		Intent intent = new Intent();
		intent.putExtra("index", i);
		// A true flag would target DetailActivity with the voice flag; the grid click always
		// passes false.
		if (b) {
			intent.setClass(getActivity(), DetailActivity.class);
			intent.putExtra(Main.VOICECMD, true);
		} else {
			intent.setClass(getActivity(), MenuActivity.class);
		}
		intent.putExtra("type_title", mTitle[i]);
		switch (i) {
		case 0:				
			intent.setClass(getActivity(), ZuoWenUI.class);
			break;
		case 1:
			intent.putExtra("type_server", 9);
			break;
		case 2:
			intent.putExtra("type_server", 7);
			break;

		case 3:
			intent.putExtra("type_server", 10);
			break;

		case 4:
			intent.setClass(getActivity(), ShopNew.class);
			intent.putExtra("item", 5);
			break;

		case 5:
			intent.setClass(getActivity(), MusicActivity.class);
			break;
		}
		((Main) getActivity()).ifeyBtn.stop();
		startActivity(intent);
	}

	/**
	 * 通过ViewPager的滚动来实现数据的改变
	 */
	PagerAdapter adapter = new PagerAdapter() {

		// The page's key object is its inflated view.
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return bds.size();
		}

		// 这里是通过当前页下标来获取与之对应的Bitmap
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = inflater.inflate(R.layout.bd, null);
			ImageView imgView = (ImageView) v.findViewById(R.id.image);
			int windowsWidth = BaseTools.getWindowsWidth(getActivity());
			Bitmap image = images.get(position);
			if (null != image && !image.isRecycled()) {
				// Keeps the aspect ratio; integer division truncates the height.
				int height = windowsWidth * image.getHeight()
						/ image.getWidth();
				imgView.setLayoutParams(new RelativeLayout.LayoutParams(windowsWidth, height));
				imgView.setImageBitmap(image);
				imgView.startAnimation(AnimationUtils.loadAnimation(cx,
						android.R.anim.fade_in));
				container.addView(v);
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	/**
	 * Ad changes from Main leave this fragment unchanged.
	 */
	@Override
	public void onBDChange() {
	}

	@Override
	public void loadDefaultBD() {

	}

}
