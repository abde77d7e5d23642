/*
 * Lists the audio entries of an unpacked book and tracks which one is active. onCreate derives a
 * folder from the "path" extra, and FileTool.getListenContent fills data from it. The adapter
 * serves one ListenItem per position, built once and cached in map. setCurrent records the active
 * row and resets the previous item when the row changes. next() moves on with wraparound and
 * checks the new item's button, and onDestroy resets the active item.
 */
package com.talmetra.xueban.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.lib.utils.FileTool;
import com.talmetra.xueban.view.ListenItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 听录音
 */
public class MusicPlayerNew extends Activity
{
	/**
	 * The "path" extra with ".zip" removed, used as the folder to list.
	 */
	public String path;

	private String bookName;

	public ArrayList<String> data;

	private ListenItem currentItem;

	/**
	 * -1 means no row is active; next() moves from -1 to 0.
	 */
	private int current = -1;

	/**
	 * One ListenItem per position, filled by getView and next(), so each position has at most one
	 * item.
	 */
	private HashMap<Integer, ListenItem> map = new HashMap<Integer, ListenItem>();

	String tag = "MusicPlayerNew";

	View.OnClickListener clicked = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.listen_top_bar_back)
			{
				finish();
			}
		}
	};

	private ListView list;

	BaseAdapter adapter = new BaseAdapter()
	{

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup group)
		{
			// Ignores v and returns the cached item for its position, so state held in an item
			// stays with that row.
			ListenItem item = map.get(position);
			if (item == null)
			{
				item = new ListenItem(MusicPlayerNew.this, position,
						data.get(position));
				map.put(position, item);
			}
			return item;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_music_new);
		Intent intent = getIntent();
		bookName = intent.getStringExtra("name");
		// Removes every ".zip" in the extra; for example "/sdcard/book1.zip" becomes
		// "/sdcard/book1".
		path = intent.getStringExtra("path").replace(".zip", "");
		Log.d(tag, "path=" + path);
		setupView();
		initData();
	}

	private void setupView()
	{
		list = (ListView)findViewById(R.id.listen_list);
		findViewById(R.id.listen_top_bar_back).setOnClickListener(clicked);
		TextView name = (TextView)findViewById(R.id.name);
		name.setText(bookName);
	}

	/**
	 * 从解压出来的文件夹中，读取文件列表到arraylist
	 */
	public void initData()
	{

		try
		{
			// If reading throws or returns null, no adapter is set and the list stays empty.
			data = FileTool.getListenContent(path);
			if (data != null)
			{
				list.setAdapter(adapter);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void setCurrent(int position, ListenItem listenItem)
	{
		// Choosing the active position again skips the reset; both fields are overwritten either
		// way.
		if (position != current)
		{
			if (currentItem != null)
			{
				currentItem.reset();
			}
		}
		current = position;
		currentItem = listenItem;
	}

	public void next()
	{

		if (data == null || data.isEmpty())
		{
			return;
		}
		// Wraps around: with 3 entries, position 2 moves to 0.
		if (current < data.size() - 1)
		{
			current++;
		} else
		{
			current = 0;
		}
		list.setSelection(current);
		// map only holds rows that getView has built; a row that was never shown is built here and
		// cached so getView reuses it.
		currentItem = map.get(current);
		if (currentItem == null)
		{
			currentItem = new ListenItem(MusicPlayerNew.this, current,
					data.get(current));
			map.put(current, currentItem);
		}
		currentItem.btn.setChecked(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Resets the active item before the activity is torn down.
		if (currentItem != null)
		{
			currentItem.reset();
		}
		super.onDestroy();
	}

}
