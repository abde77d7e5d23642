/*
 * Exercises the chapter drills that use tiles or steps: synonym and antonym pairs handed to
 * ActOpposite, word building, polyphone pairing, sentence analysis and sentence appreciation.
 * Tiles are tapped by their text through Scan.tap, and each tap sequence is followed by a pause
 * before the next check. A finished drill shows the again container and a toast that starts with
 * the error count. The errorCount field on each activity is read directly.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.MyString;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.ActOpposite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DrillsTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void clips() {
        BaseWait.media();
        Scan.shortClips();
    }

    private static GridView tiles(Activity a, int id, int count) {
        // Returning only once the grid holds count children means a page change or a removed pair
        // has finished before the next tap.
        GridView grid = a.findViewById(id);
        BaseWait.until(() -> grid.getChildCount() == count);
        return grid;
    }

    /** Taps the tiles in turn, then lets the voice of a found pair play out and the pair go. */
    private static void found(GridView grid, String... texts) {
        for (String t : texts) {
            Scan.tap(grid, t);
        }
        BaseWait.later(3000);
    }

    private static String contents(Intent intent) {
        StringBuilder sb = new StringBuilder();
        // The extra is cast unchecked to ArrayList<MyString>, and each entry becomes its id
        // followed by its content, so "0漂亮 0美丽" reads as one pair sharing id 0.
        for (MyString s : (ArrayList<MyString>) intent.getSerializableExtra("data")) {
            sb.append(s.getId()).append(s.getContent()).append(' ');
        }
        // trim drops the space left after the last entry.
        return sb.toString().trim();
    }

    /** Synonyms and antonyms of the chapter go to the pairing screen, answer then question, one-character answers left out. */
    @Test
    public void similarOpensThePairs() {
        Similar similar = Robolectric.buildActivity(Similar.class, Scan.url(1, 4)).setup().get();
        TextView title = similar.findViewById(R.id.title);
        BaseWait.until(() -> title.getText().length() > 0);
        assertEquals("第一课 近义词和反义词", title.getText().toString());
        similar.findViewById(R.id.similar).performClick();
        Intent pairs = Scan.next(similar);
        assertEquals(ActOpposite.class.getName(), pairs.getComponent().getClassName());
        // Type 0 marks synonyms, and type 1 below marks antonyms on the same ActOpposite screen.
        assertEquals(0, pairs.getIntExtra("type", -1));
        assertEquals("近义词", pairs.getStringExtra("title"));
        assertEquals("0漂亮 0美丽 1快乐 1高兴", contents(pairs));
        similar.findViewById(R.id.opposite).performClick();
        pairs = Scan.next(similar);
        assertEquals(1, pairs.getIntExtra("type", -1));
        assertEquals("0矮小 0高大 1吵闹 1安静 2后退 2前进", contents(pairs));
    }

    /** Building words: characters tapped in order make a word, which is read and taken away; page by page to the score. */
    @Test
    public void figureBuildsTheWordsPageByPage() {
        FigureMain figure = Robolectric.buildActivity(FigureMain.class, Scan.url(1, 5)).setup().get();
        GridView grid = tiles(figure, R.id.figure_grid, 4);
        // The first page has four tiles; building one two-character word removes both, leaving
        // two.
        found(grid, "明", "月");
        grid = tiles(figure, R.id.figure_grid, 2);
        found(grid, "故", "故");
        assertEquals("tapping a tile again takes it back", 2, grid.getChildCount());
        found(grid, "故", "乡");
        // Finishing the page's last word brings up the next page, again with two tiles.
        grid = tiles(figure, R.id.figure_grid, 2);
        // Tapping in the wrong order is an error, not a word, and it is the only one, as the final
        // toast confirms.
        found(grid, "上", "地");
        assertEquals(1, figure.errorCount);
        found(grid, "地", "上");
        assertEquals(View.VISIBLE, figure.findViewById(R.id.again_container).getVisibility());
        assertTrue(Scan.toast().startsWith("错误次数 1 次，用时 "));
        figure.findViewById(R.id.again).performClick();
        // Again restarts from the first page with its four tiles.
        tiles(figure, R.id.figure_grid, 4);
    }

    /** Polyphones: a pinyin tile and the word that reads it that way make a pair; a wrong word is an error. */
    @Test
    public void polyphonePairsPinyinAndWord() {
        PolyphoneMain poly = Robolectric.buildActivity(PolyphoneMain.class, Scan.url(1, 7)).setup().get();
        GridView grid = tiles(poly, R.id.figure_grid, 4);
        // 长大 does not read as cháng, so this counts as an error and the grid keeps its four tiles.
        found(grid, "cháng", "长大");
        assertEquals(1, poly.errorCount);
        found(grid, "cháng", "长短");
        grid = tiles(poly, R.id.figure_grid, 2);
        // Here the word is tapped before its pinyin, so a pair is matched in either order.
        found(grid, "长大", "zhǎng");
        grid = tiles(poly, R.id.figure_grid, 4);
        found(grid, "xíng", "行走");
        grid = tiles(poly, R.id.figure_grid, 2);
        found(grid, "háng", "银行");
        assertEquals(View.VISIBLE, poly.findViewById(R.id.again_container).getVisibility());
        assertTrue(Scan.toast().startsWith("错误次数 1 次，用时 "));
    }

    /** Sentence analysis: the question that the shown answer belongs to is picked until none are left. */
    @Test
    public void analyzeMatchesAnswersToQuestions() {
        // Each expected answer maps to the question it belongs to, so the shown answer text finds
        // the right tile.
        Map<String, String> question = new HashMap<>();
        question.put("霜", "“疑是地上霜”把月光比作什么？");
        question.put("明月", "诗人抬头看见了什么？");
        question.put("故乡", "诗人低头想起了什么？");
        AnalyzeMain analyze = Robolectric.buildActivity(AnalyzeMain.class, Scan.url(1, 6)).setup().get();
        TextView answer = analyze.findViewById(R.id.answer);
        // Each round removes one question tile, so the grid holds three, then two, then one.
        for (int left = 3; left > 0; left--) {
            GridView grid = tiles(analyze, R.id.grid, left);
            String right = question.get(answer.getText().toString());
            if (left == 3) {
                // Any other question serves as the wrong pick; HashMap order makes which one vary,
                // and the check holds for each.
                String wrong = question.values().stream().filter(q -> !q.equals(right)).findFirst().get();
                found(grid, wrong);
                // A wrong pick removes no tile.
                assertEquals(left, grid.getChildCount());
            }
            found(grid, right);
        }
        assertEquals(View.VISIBLE, analyze.findViewById(R.id.again_container).getVisibility());
        assertTrue(Scan.toast().startsWith("错误次数 1 次，用时 "));
    }

    /** Fine sentences one by one with their explanation; back only closes the screen. */
    @Test
    public void appreciationStepsThroughTheSentences() {
        Appreciation app = Robolectric.buildActivity(Appreciation.class, Scan.url(1, 18)).setup().get();
        TextView jj = app.findViewById(R.id.appreciation_jiaju);
        TextView sx = app.findViewById(R.id.appreciation_sxi);
        BaseWait.until(() -> jj.getText().length() > 0);
        assertEquals("床前明月光，疑是地上霜。", jj.getText().toString());
        assertEquals("把月光比作地上的霜，写出了月色的明亮和清冷。", sx.getText().toString());
        app.findViewById(R.id.apprecia_next).performClick();
        assertEquals("举头望明月，低头思故乡。", jj.getText().toString());
        app.findViewById(R.id.apprecia_next).performClick();
        // Past the last sentence, next only toasts, and the text stays put.
        assertEquals("没有下一句了！", Scan.toast());
        app.findViewById(R.id.apprecia_pre).performClick();
        app.findViewById(R.id.apprecia_pre).performClick();
        // The first pre returns to sentence one; the second finds nothing before it.
        assertEquals("没有上一句了！", Scan.toast());
        assertEquals("床前明月光，疑是地上霜。", jj.getText().toString());
        app.findViewById(R.id.apprecia_next).performClick();
        app.findViewById(R.id.back).performClick();
        assertTrue(app.isFinishing());
        // Back finishes the activity without changing the sentence shown, which is still the
        // second.
        assertEquals("举头望明月，低头思故乡。", jj.getText().toString());
    }
}
