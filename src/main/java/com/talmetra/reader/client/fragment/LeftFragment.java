/*
 * Lists the units of the current book and opens the tapped unit. The unit list is kept by the
 * activity rather than by this fragment. It is fetched from the server only while that list is
 * still empty. Every new view therefore shows the same units without asking again. The handler
 * stores the reply in the activity and refreshes the adapter.
 */
package com.talmetra.reader.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.reader.client.FastReaderMainActivity;
import com.talmetra.reader.client.adapter.MenuListAdapter;
import com.talmetra.reader.client.controller.ReaderController;
import com.talmetra.reader.client.json.JsonParser;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBookUnit;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Page 0 of the fast reader: the units of the book; a tap opens the unit on the reading page.
 */
public class LeftFragment extends Fragment {

	private FastReaderMainActivity mainActivity;
	private ListView mListView;
	private MenuListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (FastReaderMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new ListView and adapter are built each time the view is created, both over the list
		// the activity keeps.
		mListView = new ListView(getActivity());
		mAdapter = new MenuListAdapter(mainActivity.getReaderDataList(), getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position goes to the activity unchanged, so it must match the index in
				// the activity's unit list.
				mainActivity.updateReader(position);
			}
		});
		return mListView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Units are requested only while the activity's list is empty. Later views reuse what is
		// already loaded.
		if (mainActivity.getReaderDataList().isEmpty()) {
			new ReaderController().getBookUnits(mainActivity.getBookId(), handler);
		}
	}

	private AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			PageModel<SpeedBookUnit> units = JsonParser.parseBookUnits(content);
			if (units != null && units.getErrorCode() == 0 && units.getList() != null) {
				// The reply is copied into a new ArrayList, which the activity then owns.
				mainActivity.setReaderDataList(new ArrayList<SpeedBookUnit>(units.getList()));
				// The adapter is pointed at the list the activity now holds, which replaces the
				// one it was built with.
				mAdapter.refreshData(mainActivity.getReaderDataList());
			} else {
				// A reply that cannot be parsed, a non-zero errorCode or a missing list all lead
				// to this toast.
				ToastUtil.showShort(mainActivity, "书籍不存在或参数错误！");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ToastUtil.showShort(mainActivity, "网络连接失败");
		}
	};
}
