/*
 * Reloads the folders, picks the one at the folder extra (0 if the extra is absent) and lists its
 * puzzles as numbered rows; a tap passes both indexes on to SudokuPlayActivity.
 */
package com.talmetra.game.sudoku.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The puzzles of one folder (extra "folder"); a tap opens the puzzle to fill in.
 */
public class SudokuListActivity extends Activity {
	public static final String EXTRA_PUZZLE = "puzzle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_list);
		final int folder = getIntent().getIntExtra(FolderListActivity.EXTRA_FOLDER, 0);
		// The index must name an existing folder, because optJSONObject gives null otherwise.
		JSONObject data = FolderListActivity.folders(this).optJSONObject(folder);
		((TextView) findViewById(R.id.titleText)).setText(data.optString("name"));
		List<String> names = new ArrayList<String>();
		// Labels count from 1 while list positions count from 0, so the row 第 1 题 is puzzle index
		// 0.
		for (int i = 1; i <= data.optJSONArray("puzzles").length(); i++) {
			names.add("第 " + i + " 题");
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SudokuListActivity.this, SudokuPlayActivity.class);
				// Both indexes are needed because the play screen reloads the file and looks up
				// the folder and then the puzzle.
				intent.putExtra(FolderListActivity.EXTRA_FOLDER, folder);
				intent.putExtra(EXTRA_PUZZLE, position);
				startActivity(intent);
			}
		});
	}
}
