/*
 * Checks that the grammar list loads two entries and that tapping the first one starts
 * GrammarActivity with that grammar's id as an int extra.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import net.talmetra.grammar.GrammarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class GrammarsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The grammar list: a grammar opens the grammar screen with its id. */
    @Test
    public void grammarListOpensAGrammar() {
        GrammarsActivity grammars = Robolectric.buildActivity(GrammarsActivity.class).setup().get();
        ListView list = grammars.findViewById(R.id.list_zuowen);
        // Rows are read only after both have views, so getChildAt(1) is the second grammar.
        BaseWait.until(() -> list.getChildCount() == 2);
        assertEquals("现在进行时", BaseWait.text(list.getChildAt(1)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent grammar = Scan.next(grammars);
        assertEquals(GrammarActivity.class.getName(), grammar.getComponent().getClassName());
        // The default of 0 passed to getIntExtra makes a missing id fail against the expected 1.
        assertEquals(1, grammar.getIntExtra("id", 0));
    }
}
