/*
 * Renders the body of the PoemEntry held by the host PoemActivity, parsing its content as HTML.
 * The entry is read once, in onViewCreated, so a null entry leaves the text unset until the view
 * is created again.
 */
package com.talmetra.arena.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.module.PoemEntry;

public class PoemReadFragment extends Fragment {

	private TextView poemContent;
	private PoemEntry mPoemEntry;
	private PoemActivity mPoemActivity_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.arena_poem_read_layout, null);
		initViews(v);
		return v;
	}

	private void initViews(View v) {

		poemContent = (TextView) v.findViewById(R.id.poemContent);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initData();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance when the activity is recreated, and onAttach points mPoemActivity_
		// at the new host.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}
	

	void initData() {

		mPoemEntry = mPoemActivity_.getmPoemEntry();

		if (mPoemEntry != null) {
			// Html.fromHtml turns the markup in the content into styled text. A non-null entry
			// must also carry a non-null body.
			poemContent
					.setText(Html.fromHtml(mPoemEntry.getmPoemBody().getContent()));
		}

	}
	@Override
	public void onAttach(Activity activity) {
		mPoemActivity_ = (PoemActivity) activity;
		super.onAttach(activity);
	}
}
