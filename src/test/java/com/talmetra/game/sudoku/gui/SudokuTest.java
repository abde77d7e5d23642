/*
 * Walks the sudoku screens end to end: the folder list opens a puzzle list, which opens the play
 * board. There, digits are entered through the keypad, and check() reports a clash, an unfinished
 * board and finally a solved one through toasts. Keypad child n enters digit n, and child 0 clears
 * the selected cell.
 */
package com.talmetra.game.sudoku.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SudokuTest {
    // the first puzzle of the first folder, solved
    static final String SOLUTION = "534678912672195348198342567859761423426853791713924856961537284287419635345286179";

    @Test
    public void folderListOpensPuzzleThatIsFilledInAndChecked() {
        FolderListActivity folders = Robolectric.setupActivity(FolderListActivity.class);
        ListView list = (ListView) folders.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("困难（2 题）", list.getAdapter().getItem(1));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(folders).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("folder", -1));

        SudokuListActivity puzzles = Robolectric.buildActivity(SudokuListActivity.class, next).setup().get();
        assertEquals("简单", ((TextView) puzzles.findViewById(R.id.titleText)).getText().toString());
        list = (ListView) puzzles.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        next = shadowOf(puzzles).getNextStartedActivity();

        SudokuPlayActivity play = Robolectric.buildActivity(SudokuPlayActivity.class, next).setup().get();
        GridView board = (GridView) play.findViewById(R.id.board);
        LinearLayout keypad = (LinearLayout) play.findViewById(R.id.keypad);
        assertEquals("5", cell(board, 0).getText().toString());
        // a given cell takes no digit
        board.performItemClick(null, 0, 0);
        keypad.getChildAt(9).performClick();
        assertEquals("5", cell(board, 0).getText().toString());
        // a 5 beside the given 5 clashes in row and box
        board.performItemClick(null, 2, 2);
        keypad.getChildAt(5).performClick();
        play.check(null);
        assertEquals("有 2 个格子填错了", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, cell(board, 2).getCurrentTextColor());
        // cleared, it is only unfinished
        keypad.getChildAt(0).performClick();
        play.check(null);
        assertEquals("没有错误，请继续填写", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 81; i++) {
            board.performItemClick(null, i, i);
            // Given cells ignore these presses, so only the blanks change; the digit from SOLUTION
            // picks the keypad child directly.
            keypad.getChildAt(SOLUTION.charAt(i) - '0').performClick();
        }
        play.check(null);
        assertEquals("恭喜，全部正确！", ShadowToast.getTextOfLatestToast());
    }

    private static TextView cell(GridView board, int i) {
        // Asking the adapter for a fresh view with no convertView reads the cell's current text
        // and colour from the adapter's data instead of from whatever child the grid has laid out.
        return (TextView) board.getAdapter().getView(i, null, board);
    }
}
