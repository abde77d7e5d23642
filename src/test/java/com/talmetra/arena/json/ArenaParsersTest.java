/*
 * Feeds the arena's JSON parsers empty, non-JSON and failure replies. Text that isn't JSON gives
 * null; a parsable failure gives an object that keeps its code but leaves its lists and body null.
 */
package com.talmetra.arena.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talmetra.arena.module.PoemEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArenaParsersTest {

    /** Empty, broken or failed replies give no entry, or one without the parts the screens need. */
    @Test
    public void failedRepliesGiveNothingToShow() {
        assertNull(PoemJsonParser.parseTodayPoemEntry(""));
        assertNull(PoemJsonParser.parseTodayPoemEntry("<html>"));
        // A parsable reply holding only a failure code still gives an entry, with back_code kept
        // as 2.
        PoemEntry failed = PoemJsonParser.parseTodayPoemEntry("{\"back_code\":2}");
        assertEquals(2, failed.getBack_code());
        assertNull(failed.getmPoemBody());
        assertNull(failed.getmAnswers());

        // With backCode 1 the questions array is ignored even though it holds an item.
        assertNull(QuestionDataUtil.parseListQuestionModule("{\"backCode\":1,\"questions\":[{\"content\":\"x\"}]}").getmList());
        // backCode 0 with an empty tops array gives a null list, not an empty one.
        assertNull(QuestionDataUtil.parseListTopModel("{\"backCode\":0,\"tops\":[]}").getmList());
        assertNull(QuestionDataUtil.parseListTopModel(""));
    }
}
