/*
 * Loads one puzzle string into flat row-major arrays, draws them through an inline adapter and
 * lets the keypad write into the single selected cell. Given cells stay fixed because they can
 * never be selected. check recomputes all conflicts from scratch and then refreshes the board.
 */
package com.talmetra.game.sudoku.gui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetra.android.lib.R;

/**
 * One puzzle (extras "folder", "puzzle"): tap an empty cell, then a digit of the keypad (0 clears);
 * "检查" marks in red the cells that repeat a digit in their row, column or box.
 */
public class SudokuPlayActivity extends Activity {
	/**
	 * Cell i sits in row i / 9 and column i % 9, and a value of 0 means the cell is empty.
	 */
	private final int[] values = new int[81];
	private final boolean[] given = new boolean[81];
	private final boolean[] wrong = new boolean[81];
	/**
	 * Index of the cell the keypad writes to, or -1 when no cell is selected.
	 */
	private int selected = -1;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudoku_play);
		int puzzle = getIntent().getIntExtra(SudokuListActivity.EXTRA_PUZZLE, 0);
		String cells = FolderListActivity.folders(this)
				.optJSONObject(getIntent().getIntExtra(FolderListActivity.EXTRA_FOLDER, 0))
				.optJSONArray("puzzles").optString(puzzle);
		for (int i = 0; i < 81; i++) {
			// Each character is read as a digit, so the string must hold at least 81 characters.
			values[i] = cells.charAt(i) - '0';
			given[i] = values[i] != 0;
		}
		((TextView) findViewById(R.id.titleText)).setText("第 " + (puzzle + 1) + " 题");

		GridView board = (GridView) findViewById(R.id.board);
		adapter = new BaseAdapter() {
			public int getCount() {
				return 81;
			}

			public Object getItem(int position) {
				return values[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int i, View convertView, ViewGroup parent) {
				TextView cell = convertView == null ? new TextView(SudokuPlayActivity.this) : (TextView) convertView;
				cell.setGravity(Gravity.CENTER);
				cell.setText(values[i] == 0 ? "" : String.valueOf(values[i]));
				cell.setTypeface(given[i] ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
				// Red for a conflict wins over black for a given digit and blue for an entered
				// one. The shade below adds box row i / 27 and box column i % 9 / 3: cell 30 gives
				// 1 + 1 = 2, which is even, so it is white.
				cell.setTextColor(wrong[i] ? Color.RED : given[i] ? Color.BLACK : Color.BLUE);
				// boxes alternate in shade so that the nine 3x3 boxes stand out
				cell.setBackgroundColor(i == selected ? Color.YELLOW
						: (i / 27 + i % 9 / 3) % 2 == 0 ? Color.WHITE : Color.LTGRAY);
				return cell;
			}
		};
		board.setAdapter(adapter);
		board.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a given cell clears the selection, so the keypad cannot overwrite the
				// puzzle's digits.
				selected = given[position] ? -1 : position;
				adapter.notifyDataSetChanged();
			}
		});

		LinearLayout keypad = (LinearLayout) findViewById(R.id.keypad);
		for (int d = 0; d <= 9; d++) {
			Button key = new Button(this);
			key.setText(d == 0 ? "清" : String.valueOf(d));
			// The tag carries the digit that the shared click code writes, and 0 empties the cell.
			key.setTag(d);
			key.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selected >= 0) {
						values[selected] = (Integer) v.getTag();
						wrong[selected] = false;
						adapter.notifyDataSetChanged();
					}
				}
			});
			keypad.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** Layout onClick of the check button. */
	public void check(View view) {
		int conflicts = 0;
		boolean full = true;
		for (int i = 0; i < 81; i++) {
			// Clears every mark first, so marks from an earlier check do not linger.
			wrong[i] = false;
			full &= values[i] != 0;
		}
		for (int i = 0; i < 81; i++) {
			for (int j = i + 1; j < 81; j++) {
				// Two cells share a unit when they have the same row, the same column, or the same
				// box row i / 27 and box column i % 9 / 3. Example: cells 0 and 20 are in rows 0
				// and 2 but both in box 0.
				boolean sameUnit = i / 9 == j / 9 || i % 9 == j % 9 || (i / 27 == j / 27 && i % 9 / 3 == j % 9 / 3);
				if (values[i] != 0 && values[i] == values[j] && sameUnit) {
					wrong[i] = wrong[j] = true;
				}
			}
		}
		// Counts marked cells, not pairs, so two equal digits in one row count as 2.
		for (boolean w : wrong) {
			conflicts += w ? 1 : 0;
		}
		adapter.notifyDataSetChanged();
		// Conflicts come first; a board with no conflicts but with empty cells gets the keep-going
		// message.
		Toast.makeText(this, conflicts > 0 ? "有 " + conflicts + " 个格子填错了" : full ? "恭喜，全部正确！" : "没有错误，请继续填写",
				Toast.LENGTH_SHORT).show();
	}
}
