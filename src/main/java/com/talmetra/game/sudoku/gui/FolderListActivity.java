/*
 * Reads the bundled folder list, shows each folder with its puzzle count, and opens
 * SudokuListActivity with the tapped row index. Every sudoku screen uses the static folders
 * helper, so they all index the same array and read the asset again on each call.
 */
package com.talmetra.game.sudoku.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数独: the puzzle folders shipped with the app (assets/sudoku.json, each folder a name and its
 * puzzles as 81 digits, 0 for an empty cell); a tap lists the folder's puzzles.
 */
public class FolderListActivity extends Activity {
	public static final String EXTRA_FOLDER = "folder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_list);
		((TextView) findViewById(R.id.titleText)).setText("数独");
		final JSONArray folders = folders(this);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < folders.length(); i++) {
			// Each folder needs a puzzles array. Example: a folder named 入门 with 20 puzzles shows
			// as 入门（20 题）.
			names.add(folders.optJSONObject(i).optString("name") + "（"
					+ folders.optJSONObject(i).optJSONArray("puzzles").length() + " 题）");
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FolderListActivity.this, SudokuListActivity.class);
				// Only the position is passed; the next screen reads the file again and indexes it
				// the same way.
				intent.putExtra(EXTRA_FOLDER, position);
				startActivity(intent);
			}
		});
	}

	/** The folders of the data file. */
	static JSONArray folders(Context context) {
		try {
			InputStream in = context.getAssets().open("sudoku.json");
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			return new JSONArray(new String(data, "UTF-8"));
		} catch (IOException | JSONException e) {
			// A read or parse failure becomes an unchecked exception, so a broken asset stops the
			// screen instead of showing an empty list.
			throw new IllegalStateException(e);
		}
	}
}
