/*
 * Lists the videos of one asset file. On the first onCreateView the JSON at the path argument is
 * parsed into SouTiContent items, cached in datas and appended to the host SouTiActivity's
 * allDatas. Every view is a new ListView backed by the one adapter. A tap opens PlayerActivity in
 * landscape with a url and name taken from the end of the item's voices list. The host must be a
 * SouTiActivity.
 */
package com.talmetra.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.ui.act.SouTiActivity;
import com.talmetra.ui.data.SouTiContent;
import com.talmetra.xueban.video.PlayerActivity;

import java.io.InputStreamReader;
import java.util.List;

/**
 * One subject of SouTiActivity: the question-search videos of an asset list (otherVideo/Json-*.json),
 * which also join the activity's list for its voice search; a tap plays the video.
 */
public class SouTiFragment extends Fragment {
	private static final String PATH = "path";
	private static final String VIDEO_URL = "http://d.media.example/iphone/res/XB/otherVideo/";
	/**
	 * Kept across view re-creations, so the asset is parsed and added to allDatas only once; it
	 * stays null when loading failed.
	 */
	private List<SouTiContent> datas;

	public static Fragment newInstance(String path) {
		SouTiFragment fragment = new SouTiFragment();
		Bundle args = new Bundle();
		args.putString(PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (datas == null) {
			try {
				InputStreamReader reader = new InputStreamReader(getActivity().getAssets().open(getArguments().getString(PATH)), "UTF-8");
				datas = new Gson().fromJson(reader, new TypeToken<List<SouTiContent>>() {
				}.getType());
				reader.close();
				((SouTiActivity) getActivity()).allDatas.addAll(datas);
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure an empty list without the adapter is shown, and datas stays null,
				// so the next onCreateView tries again.
				return new ListView(getActivity());
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last voice is the file name appended to the video base and the one before it
				// is the title; e.g. voices [X, Y, z.mp4] plays base + z.mp4 titled Y.
				List<String> voices = datas.get(position).getVoices();
				Intent intent = new Intent(getActivity(), PlayerActivity.class);
				intent.putExtra("land", true);
				intent.putExtra("url", VIDEO_URL + voices.get(voices.size() - 1));
				intent.putExtra("videoName", voices.get(voices.size() - 2));
				startActivity(intent);
			}
		});
		return list;
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.general_list_item, parent, false);
			// The first voice is shown as the name only when there are more than two entries, so
			// [X, Y, z.mp4] shows X while [Y, z.mp4] leaves the name blank.
			List<String> voices = datas.get(position).getVoices();
			((TextView) view.findViewById(R.id.index)).setText("" + (position + 1));
			((TextView) view.findViewById(R.id.model)).setText(voices.get(voices.size() - 2));
			((TextView) view.findViewById(R.id.name)).setText(voices.size() > 2 ? voices.get(0) : "");
			return view;
		}
	};
}
