/*
 * Each hall page keeps its names in a list that outlives the view. onCreateView binds a grid
 * adapter to that list and asks the server only while the list is empty. The asynchronous reply
 * refills the list in place and notifies the adapter, and a tap sends the chosen name to ActAnimal
 * as the "name" extra.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.ActAnimal;
import com.talmetra.ui.data.AnimalBase;
import com.talmetra.ui.data.AnimalData;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * One hall of the zoo (its position among ActAnimalList's tabs): the animals that live there
 * (AnimalServlet type=hall), each opening ActAnimal.
 */
public class AnimalListFragment extends Fragment {
	public static final String API = "http://api.animal-zoo.example:8080/ilesson-data-manager/AnimalServlet";
	private static final String HALL = "hall";
	/**
	 * Final and shared with the adapter, so it is cleared and refilled in place, never replaced.
	 */
	private final ArrayList<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public AnimalListFragment() {
	}

	public AnimalListFragment(int hall) {
		Bundle args = new Bundle();
		args.putInt(HALL, hall);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.animal_list_fragment, container, false);
		GridView grid = (GridView) v.findViewById(R.id.animal_grid);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.animal_list_item, R.id.animal_name, names);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ActAnimal.class);
				intent.putExtra("name", names.get(position));
				startActivity(intent);
			}
		});
		// When the view is rebuilt after a successful load, the kept names are reused and no
		// request is sent. After an empty or failed reply, the next view tries again.
		if (names.isEmpty()) {
			load();
		}
		return v;
	}

	private void load() {
		RequestParams params = new RequestParams();
		params.put("type", HALL);
		// The hall number is sent as text, so hall 2 gives type=hall and arg=2.
		params.put("arg", String.valueOf(getArguments().getInt(HALL)));
		BaseHttp.client().get(API, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				AnimalBase base = null;
				try {
					// A malformed reply leaves base null, and the grid keeps what it already
					// showed.
					base = new Gson().fromJson(content, AnimalBase.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (base != null && base.getDatas() != null) {
					// Cleared only once a list has arrived, so a bad reply never empties a filled
					// grid.
					names.clear();
					for (AnimalData data : base.getDatas()) {
						names.add(data.getName());
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// getActivity is null once the fragment is detached, so no toast is shown then.
				if (getActivity() != null) {
					Tools.showToastShort(getActivity(), "加载失败！");
				}
			}
		});
	}
}
