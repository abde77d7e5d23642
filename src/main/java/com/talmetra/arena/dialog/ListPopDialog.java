/*
 * Modal list picker. It shows the given strings through GradeAdapter in a Dialog with the given
 * theme, then hands the tapped row's index and text to a UserSelectCallBack and dismisses itself.
 */
package com.talmetra.arena.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.adapter.GradeAdapter;

public class ListPopDialog extends Dialog {

	private Context mContext;
	private String[] showText ;
	private UserSelectCallBack mUserSelectCallBack;

	public interface UserSelectCallBack {
		public void userClick(int position, String classText);
	}

	public ListPopDialog(Context context, int theme, String[] showText,
			UserSelectCallBack mUserSelectCallBack) {
		super(context, theme);
		mContext = context;
		this.mUserSelectCallBack = mUserSelectCallBack;
		this.showText = showText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_list_pop_list_dialog_layout);
		
		ListView listView = (ListView) findViewById(R.id.classNameListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position can index showText directly because GradeAdapter is built from the same
				// array. The callback must be non-null, and the dialog closes only after reporting
				// the choice.
				mUserSelectCallBack.userClick(position, showText[position]);
				dismiss();

			}
		});

		listView.setAdapter(new GradeAdapter(mContext, showText));

	}

}
