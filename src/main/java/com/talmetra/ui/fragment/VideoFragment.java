/*
 * Shows a fixed grid of nine video and learning cells and starts the matching screen on a tap.
 * mTitle and img are parallel arrays given to GridAdapter. startActivityByIndex turns a grid
 * position into an Intent, and positions 2, 5 and 8 return without starting anything. This
 * fragment does not register with Main as an ad listener, and its ad callbacks are empty.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.ReadListActivity;
import com.talmetra.ui.act.DetailActivity;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.act.MenuActivity;
import com.talmetra.ui.act.OralActivity;
import com.talmetra.ui.act.Translate;
import com.talmetra.ui.data.BD;
import com.talmetra.ui.data.BDListener;
import com.talmetra.xueban.act.ActTeacher;
import com.talmetra.xueban.act.MicVideoList;
import com.talmetra.xueban.video.VideoActivity;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoFragment extends Fragment implements BDListener
{

	private ArrayList<BD> bds; // 存放广告
	private HashMap<Integer, Bitmap> images; // 存放所有将要显示的Bitmap
	private LayoutInflater inflater;
	private int count = 0;
	/**
	 * Ad slot key for this fragment.
	 */
	private static final int ID = 3;
	private Main cx;
	private GridView mGridView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.inflater = inflater;

		View v = inflater.inflate(R.layout.fm_third, null);

		setupViews(v);

		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	private void setupViews(View v)
	{
		mGridView = (GridView) v.findViewById(R.id.grid_baike);
		mGridView.setAdapter(new GridAdapter(getActivity(), mTitle, img));
		mGridView.setOnItemClickListener(new ItemClick());
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	class ItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id)
		{
			Main cx = (Main) getActivity();
			// getClass() here is ItemClick's class.
			IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
			startActivityByIndex(pos, false);
		}
	}

	/**
	 * Order must match img and the switch cases; the last two cells share one icon.
	 */
	private String mTitle[] = { "名师视频", "名师微课", "学前K12直播", "智能练口语","智能翻译", "社会专才直播", "共享语文",
			"共享英语绘本", "魔法学校" };
	private int img[] = { R.drawable.bangbang_video, R.drawable.ico_jiangjie, R.drawable.ico_k12,
			R.drawable.ico_kouyu, R.drawable.ico_fanyi, R.drawable.ico_shehuizhibo, R.drawable.ico_laoshi,
			R.drawable.ico_huiben, R.drawable.ico_huiben };

	/**
	 * Starts from MenuActivity with index and title, then each handled position swaps in its own
	 * class; isVoice is false from the grid click.
	 */
	private void startActivityByIndex(int index, boolean isVoice)
	{
		Main cx = (Main) getActivity();
		Intent intent = new Intent();
		intent.putExtra("index", index);
		if (isVoice) {
			intent.setClass(getActivity(), DetailActivity.class);
			intent.putExtra(Main.VOICECMD, true);
		} else {
			intent.setClass(getActivity(), MenuActivity.class);
		}
		intent.putExtra("type_title", mTitle[index]);
		switch (index) {
		case 0:
			intent.setClass(getActivity(), VideoActivity.class);
			break;

		case 1:
			intent.setClass(getActivity(), MicVideoList.class);
			break;

		case 2:
			// Returning here skips both stopping the voice button and startActivity, so the tap
			// has no effect.
			return;

		case 3:
			intent.setClass(getActivity(), OralActivity.class);
			break;

		case 4:
			intent.setClass(getActivity(), Translate.class);
			break;

		case 5:
			return;
			
		case 6:
			intent.setClass(getActivity(), ActTeacher.class);
			break;
			
		case 7:
			intent.setClass(getActivity(), ReadListActivity.class);
			break;

		case 8:
			return;

		default:
			break;
		}
		// The host must be Main for this voice-button stop.
		cx.ifeyBtn.stop();
		startActivity(intent);
	}

	@Override
	public void onBDChange()
	{
	}

	@Override
	public void loadDefaultBD()
	{
	}
}
