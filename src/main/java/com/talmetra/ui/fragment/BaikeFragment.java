/*
 * Three parallel arrays drive the grid. Position i gives the title and icon that GridAdapter shows
 * and the screen a tap opens, so all three must keep the same length and order.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.ActAnimalList;
import com.talmetra.ui.act.Main;
import com.talmetra.ui.act.NaoJing;
import com.talmetra.ui.act.WhyActivity;
import com.talmetra.xueban.act.ActWhy;
import com.talmetra.xueban.view.IfeyVoiceWidget;

/**
 * 百科fragment: the old launcher's encyclopedia page, a grid of the question-and-answer screens.
 */
public class BaikeFragment extends Fragment {
	private final String[] mTitle = {"十万个为什么", "百问百答", "动物园", "脑筋急转弯"};
	private final int[] img = {R.drawable.ico_why, R.drawable.ico_baiwen, R.drawable.ico_dongwuyuan, R.drawable.ico_naojing};
	/**
	 * Kept in the same order as mTitle and img. A tap on position 3 opens NaoJing with type_title
	 * set to mTitle[3].
	 */
	private final Class<?>[] screens = {WhyActivity.class, ActWhy.class, ActAnimalList.class, NaoJing.class};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fm_baike, container, false);
		GridView grid = (GridView) v.findViewById(R.id.grid_baike);
		grid.setAdapter(new GridAdapter(getActivity(), mTitle, img));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The target's class name goes into the shared static CURRENT_CLASS before the
				// screen starts, so it is already set when the new screen is created.
				IfeyVoiceWidget.CURRENT_CLASS = screens[position].getName();
				// The host must be Main, because the tap casts getActivity() to it to stop ifeyBtn
				// before the screen starts; any other host throws ClassCastException.
				Intent intent = new Intent(getActivity(), screens[position]);
				intent.putExtra("type_title", mTitle[position]);
				((Main) getActivity()).ifeyBtn.stop();
				startActivity(intent);
			}
		});
		return v;
	}
}
