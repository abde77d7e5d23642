/*
 * Shows a grid of subject items and opens a screen for the one tapped. The list comes from the
 * fragment arguments and is loaded in onViewCreated, after onCreateView has found the grid. The
 * same list backs both the adapter and the click lookup, so a grid position maps straight to its
 * ItemModel.
 */
package com.talmetra.arena.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.GamingActivity;
import com.talmetra.arena.PoemActivity;
import com.talmetra.arena.UserSelectActivity;
import com.talmetra.arena.adapter.GridAdapter;
import com.talmetra.arena.module.ItemModel;

import java.util.List;

public class MenuFragment extends Fragment {

	public static final int POEM_ID = 10;

	protected GridView menuView;
	private GridAdapter mGridAdapter;
	private List<ItemModel> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.arena_menu_layout, null);
		menuView = (GridView) v.findViewById(R.id.menuView);

		menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				menuView(position);

			}
		});

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();

	}

	void init() {

		// Arguments must have been set with a parcelable list under this key; with no arguments
		// getArguments() returns null and this line throws.
		data = getArguments().getParcelableArrayList("data_key");
		mGridAdapter = new GridAdapter(getActivity(), data);
		menuView.setAdapter(mGridAdapter);

	}

	void menuView(int position) {

		ItemModel model = data.get(position);
		Bundle bundle = new Bundle();
		// The model is wrapped in a Bundle that is itself put as an extra, so every target
		// activity must read the Bundle first and then the parcelable inside it.
		bundle.putParcelable("LEITAI_ITEM_MODEL", model);

		int sid = model.getSubjectID();

		// Routing uses the subject ID alone: 10 opens PoemActivity, 11 to 13 open GamingActivity,
		// and any other ID opens UserSelectActivity. For example, 12 opens GamingActivity.
		if (sid == POEM_ID) {
			Intent i = new Intent(getActivity(), PoemActivity.class);
			i.putExtra("LEITAI_ITEM_MODEL", bundle);
			// PoemActivity reads "id": the poem subject's ID asks PoemServlet for today's poem.
			i.putExtra("id", sid);
			startActivity(i);
		} else if (sid == 11
				|| sid == 12
				|| sid == 13) {

			Intent i = new Intent(getActivity(), GamingActivity.class);
			i.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(i);
		} else {

			Intent i = new Intent(getActivity(), UserSelectActivity.class);
			i.putExtra("LEITAI_ITEM_MODEL", bundle);
			startActivity(i);

		}

	}

}
