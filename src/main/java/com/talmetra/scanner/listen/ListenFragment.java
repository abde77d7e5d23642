/*
 * Shows the listening items' questions in a grid and plays them in an automatic sequence. Eight
 * seconds after the first onResume, item 0 is clicked in code. Each click marks the item, plays
 * its voice on a background thread, replays it once 4 seconds after it finishes, and then clicks
 * the next item 6 seconds after the replay ends, stopping after the last item. When every item has
 * been clicked at least once, the host's pager may scroll. onDestroy sets destory so pending
 * messages do nothing.
 */
package com.talmetra.scanner.listen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talmetra.scanner.utils.Player;

import java.util.HashMap;

public class ListenFragment extends Fragment {
	private BaseListen cx;
	private GridView grid;
	/**
	 * Makes the autoplay start only on the first onResume, not on every return to the fragment.
	 */
	boolean flag_start = false;
	/**
	 * Voice of the most recently clicked item; the replay handler drops messages for any other
	 * voice, so a newer click cancels a pending replay.
	 */
	private String current_voice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zh_listen_view, null);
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
		grid = (GridView) v.findViewById(R.id.grid);
		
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
			
			if(item.selected){
				t.setTextColor(0xffffffff);
				t.setBackgroundResource(R.drawable.text_border_selected);
			}else{
				t.setTextColor(0xff000000);
				t.setBackgroundResource(R.drawable.text_border);
			}
			t.setText(item.getQustion());
			t.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					item.selected = true;
					// Keys are positions, so repeat clicks do not grow the map. With 5 items,
					// positions 0 to 4 must all be clicked before setNoScroll(false) runs.
					map.put(position, position);
					if(map.size() == cx.items.size())
						cx.pager.setNoScroll(false);
					t.setBackgroundResource(R.drawable.text_border_selected);
					t.setTextColor(0xffffffff);
					// Makes the first completion schedule a replay instead of advancing.
					flag_once = true;
					current_voice = item.getVoice();
					play(item.getVoice(), position);
				}
			});
			return t;
		}
		
		@Override
		public long getItemId(int i) {
			return 0;
		}
		
		@Override
		public Object getItem(int i) {
			return null;
		}
		
		@Override
		public int getCount() {
			return cx.items.size();
		}
	};
	
	/**
	 * True between a click and its replay; the completion callback reads it to choose between the
	 * replay handler and the advance handler.
	 */
	private boolean flag_once = false;
	/**
	 * Advances by clicking a view bound to the next item, so it also works when that item is not
	 * currently visible in the grid.
	 */
	private Handler h = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(destory){
				return;
			}
			// what is the position that just finished; with 4 items, position 3 is last and
			// nothing further is clicked.
			if(msg.what < cx.items.size() - 1){
				adapter.getView(msg.what + 1, null, grid).performClick();
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	/**
	 * Every handler checks this first, so delayed messages queued before onDestroy are ignored.
	 */
	private boolean destory = false;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(destory){
				return;
			}
			// obj carries the voice path and what carries the position, as built in play's
			// completion callback.
			String voice = (String) msg.obj;
			if(!voice.equals(current_voice))
				return;
			
			play(voice, msg.what);
			// Cleared after the replay starts, so the next completion goes to h and advances.
			flag_once = false;
		};
	};
	
	/**
	 * Playback starts on a new thread. The completion listener is registered right after play is
	 * called, and it posts to handler or h with the position and voice captured here.
	 */
	private void play(final String voice, final int i){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Player.newInstance().play("http://d.content-host.example" + voice);
				Player.newInstance().registerListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(flag_once){
							Message msg = handler.obtainMessage(i, voice);
							handler.sendMessageDelayed(msg, 4000);
						}else{
							Message msg = h.obtainMessage(i);
							h.sendMessageDelayed(msg, 6000);
						}
					}
				});
			}
		}).start();
	}

	MediaPlayer mp;
    private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
	
	/**
	 * The player is kept in mp so onDestroy can release it.
	 */
	private void play(int sound){
		mp = MediaPlayer.create(cx, sound);
		mp.start(); 
	}
	
	@Override
	public void onResume() {
		if(!flag_start){
			flag_start = true;
			Handler handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					if(destory || cx.items == null || cx.items.isEmpty())
						return;
					// Clicking a freshly built view for position 0 runs the same listener a tap
					// would, which starts the sequence; notifyDataSetChanged then redraws the grid
					// with the new selected state.
					adapter.getView(0, null, grid).performClick();
					adapter.notifyDataSetChanged();
				};
			};
			handler.sendMessageDelayed(handler.obtainMessage(), 8000);
		}
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if(mp!= null){
			mp.release();
			mp = null;
		}
		// The player's listener is cleared and the player finished before destory is set; messages
		// already queued are stopped by the destory checks.
		Player.newInstance().registerListener(null);
		Player.newInstance().finish();
		destory = true;
		super.onDestroy();
	}
}
