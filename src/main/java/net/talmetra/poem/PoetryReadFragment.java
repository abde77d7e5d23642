/*
 * Fragment for the first pager tab, showing the poem's content and unit name. onAttach keeps the
 * host PoetryActivity, onCreateView inflates and binds the two text views, and onViewCreated
 * copies the host's loaded poem into them.
 */
package net.talmetra.poem;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import net.talmetra.poem.model.Poetry;

public class PoetryReadFragment extends Fragment {
	private PoetryActivity mPoemActivity_;
	private Poetry mPoemEntry;
	private TextView poemContent;
	private TextView poemTittle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fillpoetry_read, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		poemContent = (TextView) view.findViewById(R.id.poemContent);
		poemTittle = (TextView) view.findViewById(R.id.poemTittle);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retained across configuration changes; onAttach reassigns the host reference on each
		// attach.
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * With no loaded poem the text views keep their layout text; the 20-pixel left padding and
	 * left gravity are applied in either case.
	 */
	void initData() {
		mPoemEntry = mPoemActivity_.getmPoemEntry();
		poemContent.setGravity(Gravity.LEFT);
		poemContent.setPadding(20, 0, 0, 0);
		if (mPoemEntry != null) {
			poemContent.setText(mPoemEntry.getContent());
			poemTittle.setText(mPoemEntry.getUnitName());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mPoemActivity_ = (PoetryActivity) activity;
		super.onAttach(activity);
	}
}
