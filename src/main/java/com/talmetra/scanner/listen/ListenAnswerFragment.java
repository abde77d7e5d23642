/*
 * Shows the listening items' answers in a grid and lets the user toggle each one as selected. The
 * item list and title come from the host activity, which must be a BaseListen. Selection is stored
 * in each ZhBookListenItem's answer_selected field, so it survives view recycling and the host can
 * read it. Each toggle plays a short sound through SoundPlayer, which is initialised when the view
 * is created.
 */
package com.talmetra.scanner.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.BaseListen;
import com.talmetra.scanner.model.ZhBookListenItem;
import com.talmetra.scanner.utils.SoundPlayer;

public class ListenAnswerFragment extends Fragment {
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so cx is ready when
	 * SoundPlayer.init and setupView use it; a host that is not a BaseListen fails the cast.
	 */
	private BaseListen cx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zh_listen_view, null);
		SoundPlayer.init(cx);
		setupView(v);
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) { 
		cx = (BaseListen) activity; 
		super.onAttach(activity); 
	} 

	private void setupView(View v) {
		TextView title = (TextView) v.findViewById(R.id.title);
		GridView grid = (GridView) v.findViewById(R.id.grid);
		
		title.setText(cx.title);
		
		grid.setAdapter(adapter);
	}
	
	BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		@SuppressLint("ResourceAsColor")
		public View getView(final int position, View v, ViewGroup arg2) {
			if(v == null){
				v = LayoutInflater.from(cx).inflate(R.layout.listen_text, null);
				v.setTag(v);
			}
			final TextView t = (TextView)v;
			final ZhBookListenItem item = cx.items.get(position);
			t.setText(item.getAnswer());
			
			if(item.answer_selected){
				t.setTextColor(0xffffffff);
				t.setBackgroundResource(R.drawable.text_answer_selected);
			}else{
				t.setTextColor(getResources().getColor(R.color.answer_text_color));
				t.setBackgroundResource(R.drawable.answer_text_btn_alive);
			}
			
			t.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The stored flag is flipped first, then the view is restyled and R.raw.error
					// plays on selecting or R.raw.remove on clearing. The styling matches what
					// getView draws on the next bind.
					item.answer_selected = !item.answer_selected;
					if(item.answer_selected){
						SoundPlayer.playsound(R.raw.error);
						t.setTextColor(0xffffffff);
						t.setBackgroundResource(R.drawable.text_answer_selected);
					}else{
						SoundPlayer.playsound(R.raw.remove);
						t.setTextColor(getResources().getColor(R.color.answer_text_color));
						t.setBackgroundResource(R.drawable.answer_text_btn_alive);
					}
				}
			});
			return t;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		
		@Override
		public int getCount() {
			return cx.items.size();
		}
	};
}
