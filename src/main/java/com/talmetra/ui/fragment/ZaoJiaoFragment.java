/*
 * Shows a grid of nine learning sections and opens the matching screen when one is tapped, and
 * also acts as a BDListener that loads banner bitmaps for a list of BD entries. onBDChange or
 * loadDefaultBD replaces the image map and the BD list, then getImages starts one background
 * thread per entry. Each thread posts its decoded bitmap to the handler created in onCreate, which
 * stores it under the entry's position and notifies the pager adapter. The adapter reads that map
 * and list on the main thread.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.ActAnimalList;
import com.talmetra.ui.act.DetailActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.act.Manager;
import com.talmetra.ui.act.MenuActivity;
import com.talmetra.ui.data.BD;
import com.talmetra.ui.data.BDListener;
import com.talmetra.ui.data.BitmapUtils;
import com.talmetra.xueban.shop.BaseTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ZaoJiaoFragment extends Fragment implements BDListener {
	/**
	 * ID selects which item's BD entries onBDChange requests from the hosting Main activity.
	 */
	private static final int ID=0;
	private LayoutInflater inflater;
	private ArrayList<BD> bds;
	private HashMap<Integer, Bitmap> images;
	private Main cx;
	private GridView mGridView;
	private Handler handler;
	private int count=0;
	/**
	 * mTitle and img are parallel arrays indexed by grid position, and startActivityByIndex
	 * switches on the same index, so all three must keep the same order and length.
	 */
	private String[] mTitle={"学前识字","少儿英语","365夜故事","经典儿歌","养成好习惯","看图识物体","背唐诗","有声动物园","智能管家"};
	private int[] img={R.drawable.ico_shizi, R.drawable.ico_danci,R.drawable.ico_gushi,
			R.drawable.ico_gequ,R.drawable.ico_haoxiguan,R.drawable.ico_shiwu,R.drawable.ico_guoxue,R.drawable.animal,R.drawable.ico_guanjia};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is Main; any other host throws ClassCastException here.
		cx=(Main)getActivity();
		// Created in onCreate, so it runs on the main thread's looper; msg.what carries the BD
		// position and msg.obj the bitmap from a getImage worker.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				images.put(msg.what, (Bitmap) msg.obj);
				adapter.notifyDataSetChanged();
			}
		};
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater=inflater;
		View view=inflater.inflate(R.layout.fm_zaojiao, null);
		setupViews(view);
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void setupViews(View v){
		mGridView=(GridView)v.findViewById(R.id.grid_zaojiao);
		mGridView.setAdapter(new GridAdapter(getActivity(),mTitle,img));
		mGridView.setOnItemClickListener(new ItemClick());
		// A fully transparent ColorDrawable hides the default grid selection highlight.
		mGridView.setSelector(new ColorDrawable(0));
	}
	
	/**
	 * Voice commands go to DetailActivity with the VOICECMD flag and taps go to MenuActivity, but
	 * index 3 always forces MenuActivity, and indexes 7 and 8 switch to their own screens without
	 * a type_server. For example, a voice command at index 0 opens DetailActivity with type_server
	 * 14; an index outside 0..8 throws at mTitle[index].
	 */
	private void startActivityByIndex(int index,boolean voiceCmd){
		Intent intent=new Intent();
		intent.putExtra("index", index);
		if(voiceCmd){
			intent.setClass(getActivity(), DetailActivity.class);
			intent.putExtra(Main.VOICECMD, true);
		}else{
			intent.setClass(getActivity(), MenuActivity.class);
		}
		intent.putExtra("type_title", mTitle[index]);
		switch (index) {
		case 0:
			intent.putExtra("type_server", 14);
			break;
		case 1:
			intent.putExtra("type_server", 15);
			break;
		case 2:
			intent.putExtra("type_server", 1);
			break;
		case 3:
			intent.setClass(getActivity(), MenuActivity.class);
			intent.putExtra("type_server", 11);
			break;
		case 4:
			intent.putExtra("type_server", 6);
			break;
		case 5:
			intent.putExtra("type_server", 5);
			break;
		case 6:
			intent.putExtra("type_server", 3);
			break;
		case 7:
			intent.setClass(getActivity(), ActAnimalList.class);
			break;
		case 8:
			//有声物品智能管家
			intent.setClass(getActivity(), Manager.class);
			break;
		}
		((Main)getActivity()).ifeyBtn.stop();
		startActivity(intent);
	}
	
	class ItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps always take the non-voice path.
			startActivityByIndex(position, false);
		}
	}
	
	@Override
	public void onBDChange() {
		// An empty result leaves the previous list and images in place, so existing banners stay.
		ArrayList<BD> result = cx.getByItem(ID);
		if (!result.isEmpty()) {
			images = new HashMap<Integer, Bitmap>();
			bds = result;
			getImages();
		}
	}

	@Override
	public void loadDefaultBD() {
		// Used when no BD data is available: a single non-clickable entry is built.
		images = new HashMap<Integer, Bitmap>();
		bds = new ArrayList<BD>();
		
		BD first = new BD();
		first.setClickable(0);
		first.setExtra("http://www.kidsapp.example/bear/bd/zj.html");
		bds.add(first);

		getImages();
	}
	
	private void getImages() {
		// Each entry gets its own thread and finishing order is not fixed, so images are keyed by
		// index rather than arrival order.
		for (int i = 0; i < bds.size(); i++) {
			getImage(i, bds.get(i).getImage());
		}
	}
	
	// Loads the banner image from the local cache, falling back to the network and caching the result
	private void getImage(final int position, final String url) {
		// File and network I/O run off the main thread, and results return only through the
		// handler; an empty URL posts nothing, so that position stays blank.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!Tools.isEmpty(url)) {
						String sdcard = FileTool.getDir(cx, "/com.talmetra.xueban/.cache/bd");
						BitmapUtils cacheBitmap = new BitmapUtils();
						// The cache file name comes from handlerPath(url), so the same URL maps to
						// the same file on later runs.
						Bitmap bm = BitmapFactory.decodeFile(sdcard + "/" + cacheBitmap.handlerPath(url));
						if(bm==null){
							// A null decode from cache means no usable file; the network result is
							// saved only if it decoded to a bitmap.
							bm=BitmapFactory.decodeStream(HTTPTool.getStream(url, null, 0));
							if(bm!=null){
								cacheBitmap.saveFile(bm, sdcard, cacheBitmap.handlerPath(url));
							}
						}
						if (bm != null) {
							handler.obtainMessage(position, bm).sendToTarget();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	PagerAdapter adapter=new PagerAdapter() {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.bd, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			int width = BaseTools.getWindowsWidth(getActivity());
			Bitmap bm = images.get(position);
			// A missing or recycled bitmap returns the inflated view without adding it to the
			// container.
			if (bm == null || bm.isRecycled())
				return view;
			// Height keeps the bitmap's aspect ratio at full window width: a 600x200 bitmap on a
			// 1080-pixel window gets height 200*1080/600 = 360.
			int height = bm.getHeight() * width / bm.getWidth();
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			imageView.setImageBitmap(bm);
			imageView.startAnimation(AnimationUtils.loadAnimation(cx, android.R.anim.fade_in));
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// The page count follows the BD list, even for pages whose bitmap has not arrived yet.
			return bds.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	};
}
