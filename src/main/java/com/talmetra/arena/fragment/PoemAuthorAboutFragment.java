/*
 * Shows the author resume of the PoemEntry held by the host PoemActivity, passed through
 * StrUtils.ToDBC. The text is read once, in onViewCreated, so a later change to the entry is not
 * shown until the view is created again.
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

public class PoemAuthorAboutFragment extends Fragment {

	private PoemActivity mPoemActivity_;

	TextView commentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.arena_poem_comment_layout, null);
		commentView = (TextView) v.findViewById(R.id.commentView);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a PoemActivity, or this cast throws.
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	void initData() {

		PoemEntry mPoemEntry = mPoemActivity_.getmPoemEntry();
		// Only the entry is checked for null; its author is assumed present. A null entry leaves
		// the view unset.
		if (mPoemEntry != null) {
			commentView.setText(StrUtils.ToDBC(mPoemEntry.getmPoemAuthor()
					.getResume()));
		}
	}

}
