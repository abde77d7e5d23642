/*
 * Keeps a dated list of Chinese words the user adds, each stored in datas as a "date|words" string
 * and shown newest first. Adding a word appends it to today's entry or starts a new one. Edit mode
 * shows checkboxes whose checked entries collect in map, and the ok button removes them. onResume
 * reloads datas from a cache file and onPause writes it back joined with "=", so the list survives
 * leaving the screen. Tapping an entry opens Word with that entry's words.
 */
package com.talmetra.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.act.Word;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.utils.RegexUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public class ActWordAdd extends Activity {

	private EditText input;
	private View add;
	private ListView list;
	/**
	 * Oldest entry first; the adapter and click handler reverse the index so the newest entry
	 * appears at the top.
	 */
	private LinkedList<String> datas = new LinkedList<String>();
	/**
	 * Set by loadFromCache during onResume and used by onPause when saving.
	 */
	private String cache_dir = null;
	private String cache_file = null;
	private final String cache_dir_name = "/.com.talmetra.cache";
	private final String cache_file_name = "word.data";
	private View bottom_container;
	private View addView;
	private View editView;
	/**
	 * True while checkboxes are shown; getView reads it on every rebind.
	 */
	private boolean flag_edit = false;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to index 0.
	 */
	private String[] weeks = { "天", "一", "二", "三", "四", "五", "六" };
	/**
	 * Entries checked in edit mode, with the whole entry string as both key and value.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addword);
		setupViews();
	}

	private void setupViews() {
		String title = getIntent().getStringExtra("type_title");
		TextView titleTextView = (TextView) findViewById(R.id.title);
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		input = ((EditText) findViewById(R.id.input));
		add = findViewById(R.id.add);
		findViewById(R.id.content_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bottom_container = findViewById(R.id.bottom_container);
		addView = findViewById(R.id.add_layout);
		editView = findViewById(R.id.content_contianer);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		TextView ok = (TextView) findViewById(R.id.ok);

		cancel.getPaint().setAntiAlias(true);
		ok.getPaint().setAntiAlias(true);

		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editView.setVisibility(View.VISIBLE);
				addView.setVisibility(View.GONE);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_edit = false;
				map.clear();
				bottom_container.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_edit = false;
				// Removal goes through the iterator so the list can shrink during the loop without
				// a ConcurrentModificationException.
				for (Iterator<String> iterator = datas.iterator(); iterator.hasNext();) {
					String word = iterator.next();
					if (map.get(word) != null) {
						iterator.remove();
					}
				}
				map.clear();
				bottom_container.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag_edit = true;
				bottom_container.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txt = input.getText().toString().trim();
				// Blank or whitespace-only input is ignored without a message.
				if (StringUtils.isEmpty(txt)) {
					return;
				}
				
				// Only characters from U+4E00 to U+9FA5 pass; anything else, including digits or
				// inner spaces, shows a toast and refocuses the input.
				if (!RegexUtils.matches("^[\u4E00-\u9FA5]+$", txt)) {
					Tools.showToastLong(ActWordAdd.this, "只能输入中文！");
					input.requestFocus();
					return;
				}
				
				// The pattern leaves a space before the weekday label; getView later splits on
				// that space to separate the date from the weekday.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 星期");
				Date date = new Date();
				String dateStr = sdf.format(date);

				Calendar c = Calendar.getInstance();
				c.setTime(date);
				int weekday = c.get(Calendar.DAY_OF_WEEK);
				// For example, on a Wednesday DAY_OF_WEEK is 4, so weeks[3] is appended.
				String date_str = dateStr + weeks[weekday - 1];

				// If the newest entry already starts with today's date, the word is appended to it
				// with no separator, so one date stays in one row; otherwise a new entry is added.
				if (!datas.isEmpty() && datas.get(datas.size() - 1).startsWith(date_str)) {
					String str_2 = datas.get(datas.size() - 1);
					datas.set(datas.size() - 1, str_2 + txt);
				} else {
					datas.add(date_str + "|" + txt);
				}

				editView.setVisibility(View.GONE);
				addView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				input.setText("");
			}
		});

		list = ((ListView) findViewById(R.id.list));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActWordAdd.this, Word.class);
				// Rows are shown in reverse, so position 0 is the last entry; the text after "|"
				// is passed with an "a" prefix.
				intent.putExtra("word", "a" + datas.get(datas.size() - position - 1).split("\\|")[1]);
				startActivity(intent);
			}
		});
		list.setAdapter(adapter);
	}

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Viewholder viewholder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.addword_item, null);
				viewholder = new Viewholder();
				viewholder.week = ((TextView) convertView.findViewById(R.id.week));
				viewholder.date = ((TextView) convertView.findViewById(R.id.date));
				viewholder.content = ((TextView) convertView.findViewById(R.id.word));
				viewholder.checkbox = ((CheckBox) convertView.findViewById(R.id.checkbox));
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			// Uses the same reversed index as the click handler, so row 0 shows the newest entry.
			final String content = datas.get(datas.size() - position - 1);

			// The listener is replaced before setChecked below, so the old listener of a recycled
			// row does not add or remove the previous entry; the new listener just records the
			// same state again.
			viewholder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						map.put(content, content);
					} else {
						map.remove(content);
					}
				}
			});

			if (flag_edit) {
				viewholder.checkbox.setVisibility(View.VISIBLE);
				if (map.get(content) != null) {
					viewholder.checkbox.setChecked(true);
				} else {
					viewholder.checkbox.setChecked(false);
				}
			} else {
				viewholder.checkbox.setVisibility(View.GONE);
			}

			// Field 0 holds the date and weekday and field 1 the words; the date splits on its
			// single space into the two labels.
			String[] temp = content.split("\\|");
			String date = temp[0];
			String[] temp1 = date.split("\\ ");
			viewholder.week.setText(temp1[1]);
			viewholder.date.setText(temp1[0]);

			StringBuffer sb = new StringBuffer();
			// Each character is followed by a space, so three characters display as three spaced
			// characters with a trailing space.
			for (int i = 0; i < temp[1].length(); i++) {
				sb.append(temp[1].charAt(i) + " ");
			}
			viewholder.content.setText(sb.toString());
			return convertView;
		}
	};

	class Viewholder {
		TextView date;
		TextView week;
		TextView content;
		CheckBox checkbox;
	}

	private void loadFromCache() {
		cache_dir = FileTool.getDir(ActWordAdd.this, cache_dir_name);
		try {
			cache_file = cache_dir + "/" + cache_file_name;
			String data = FileTool.read(cache_file);
			if (!StringUtils.isEmpty(data)) {
				// Entries hold only the date text and the accepted characters, so "=" never occurs
				// inside one and the split restores them.
				String[] temps = data.split("\\=");
				for (int i = 0; i < temps.length; i++) {
					datas.add(temps[i]);
				}
			}
		} catch (IOException e) {
			// A read failure is only printed, leaving datas empty.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Cleared first so that repeated resumes do not duplicate the list.
		datas.clear();
		loadFromCache();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			StringBuffer sb = new StringBuffer();
			// Joins entries with "=" and no trailing separator; an empty list saves an empty
			// string, which loadFromCache skips.
			for (int i = 0; i < datas.size(); i++) {
				if (i != (datas.size() - 1)) {
					sb.append(datas.get(i) + "=");
				} else {
					sb.append(datas.get(i));
				}
			}
			FileTool.save(cache_dir, cache_file_name, sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

}
