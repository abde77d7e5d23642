/*
 * Shows the notes and the translation of the PoemEntry body held by the host PoemActivity, each
 * passed through StrUtils.ToDBC. Both views are filled once, in onViewCreated, after onCreateView
 * has found them.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.tools.StrUtils;

public class PoemTransFragment extends Fragment {

	private TextView detailView, translView;
	private PoemActivity mPoemActivity_;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.arena_poem_trans_layout, null);
		initView(v);
		return v;

	}

	private void initView(View v) {

		detailView = (TextView) v.findViewById(R.id.detailView);
		translView = (TextView) v.findViewById(R.id.translView);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a PoemActivity, or this cast throws.
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}
	
	void initData(){
		
		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		
		if(mPoemEntry != null){
			
			
			// Only the entry is checked for null, so its body must be present. A null entry leaves
			// both views unset.
			detailView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemBody().getNotes()));
			translView.setText(
					StrUtils.ToDBC(mPoemEntry.getmPoemBody().getTranslation()));
			
		}
		
	}

}
