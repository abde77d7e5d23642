/*
 * Fragment for the second pager tab, showing the poem's description text. onAttach stores the host
 * PoetryActivity, onCreateView binds detailView, and onViewCreated fills it from the host's poem
 * when one is loaded.
 */
package net.talmetra.poem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import net.talmetra.poem.model.Poetry;

public class PoetryTransFragment extends Fragment {
	private PoetryActivity mPoetryActivity_;
	private TextView detailView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fillpoetry_des, null);
		detailView = (TextView) view.findViewById(R.id.detailView);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException under any other host activity.
		mPoetryActivity_ = (PoetryActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * Leaves detailView unchanged if the host has no poem yet.
	 */
	void initData() {
		Poetry mPoetry = mPoetryActivity_.getmPoemEntry();
		if (mPoetry != null) {
			detailView.setText(mPoetry.getDes());
		}
	}
}
