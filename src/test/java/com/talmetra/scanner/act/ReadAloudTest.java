/*
 * Checks read-aloud scoring on three screens: Chinese sentences, single characters and English
 * sentences. take queues a phrase for the microphone double, holds the record button for real time
 * and waits for the new take's row. It then returns that row's score text. Each screen keeps its
 * takes in a list that is cleared when the next sentence shows. The microphone queue is cleared
 * after every test so phrases don't carry over.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.EnChapter;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void clips() {
        // Takes are played back through media, which must be on before each screen is built.
        BaseWait.media();
    }

    @After
    public void quiet() {
        Microphone.clear();
    }

    /** Says phrase while the record button is held and waits for the take to show in the list; its score text. */
    private static String take(android.app.Activity a, String phrase, int rows) throws Exception {
        // The queued phrase is what the recognizer hears during the next hold.
        Microphone.say(phrase);
        // 900 ms of real time, because the screens time the press by the wall clock.
        Scan.hold(a.findViewById(R.id.reader_btn), 900);
        ListView list = a.findViewById(R.id.reader_list);
        // Scoring finishes after the release, so this waits until the list has the expected number
        // of rows.
        BaseWait.until(() -> list.getChildCount() == rows);
        return ((TextView) list.getChildAt(rows - 1).findViewById(R.id.read_score)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A lesson read sentence by sentence (long paragraphs cut at 。！？), each take scored; short of 85 counts triple. */
    @Test
    public void chineseReadAloudIsScored() throws Exception {
        // Chapter 2, type 17 is the Chinese read-aloud lesson; its first long paragraph shows only
        // its first sentence.
        ZHReader reader = Robolectric.buildActivity(ZHReader.class, Scan.url(2, 17)).setup().get();
        BaseWait.until(() -> text(reader, R.id.reader_content_zh).length() > 0);
        assertEquals("马棚里住着一匹老马和一匹小马。", text(reader, R.id.reader_content_zh));
        // The full sentence without its final 。 still scores 100, so the punctuation is not
        // counted.
        assertEquals("100分", take(reader, "马棚里住着一匹老马和一匹小马", 1));
        // 9 of 14 characters: 5 * 9 / 14 = 3.2 of 5, 64 of 100, 85 - 21 * 3 = 22
        assertEquals("22分", take(reader, "马棚里住着一匹老马", 2));
        String[] sentences = {"小马驮着麦子来到小河边。", "河水哗哗地流着，小马不知道能不能过去。", "松鼠说河水很深！",
                "老牛说河水很浅？", "小马自己下河试了试，原来河水不深也不浅。"};
        // Each next shows the following sentence, cut at 。！？ and leaving the commas within, with
        // an empty take list.
        for (String s : sentences) {
            reader.findViewById(R.id.reader_btn_next).performClick();
            assertEquals(s, text(reader, R.id.reader_content_zh));
            assertEquals("a new sentence starts with no takes", 0, ((ListView) reader.findViewById(R.id.reader_list)).getAdapter().getCount());
        }
        // A press past the last sentence stays put and only shows the toast.
        reader.findViewById(R.id.reader_btn_next).performClick();
        assertEquals("已经是最后一句！", Scan.toast());
    }

    /** One character read and rated: good or bad animation (60 and below is bad); offline the take is only recorded. */
    @Test
    public void characterReadingIsRated() throws Exception {
        ReadWord read = Robolectric.buildActivity(ReadWord.class, new Intent().putExtra("word", "明")).setup().get();
        assertEquals("明", text(read, R.id.reader_voice_word));
        ImageView anim = read.findViewById(R.id.img_anim);
        // The right character scores 100 and shows the good animation; a different one scores 0
        // and the bad one.
        assertEquals("100分", take(read, "明", 1));
        assertEquals(View.VISIBLE, anim.getVisibility());
        assertEquals(R.anim.xueban_good, shadowOf(anim.getDrawable()).getCreatedFromResId());
        assertEquals("0分", take(read, "暗", 2));
        assertEquals(R.anim.xueban_bad, shadowOf(anim.getDrawable()).getCreatedFromResId());
        // 3 of 5 characters: 60 of 100, the bad rating.
        ReadWord five = Robolectric.buildActivity(ReadWord.class, new Intent().putExtra("word", "春眠不觉晓")).setup().get();
        assertEquals("60分", take(five, "春眠不", 1));
        assertEquals(R.anim.xueban_bad, shadowOf(((ImageView) five.findViewById(R.id.img_anim)).getDrawable()).getCreatedFromResId());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the take is still listed, its score shown as unknown, and the
        // toast explains why.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("未知", take(read, "明", 3));
        assertEquals("网络异常，无法测评！", Scan.toast());
    }

    /** The English sentences of the chapter's pages (as the menu hands them on) read aloud and scored. */
    @Test
    public void englishSentencesAreScored() throws Exception {
        // The chapter JSON is fetched from the server as the menu would and its pages are passed
        // on as the screen's extra.
        EnChapter chapter = new Gson().fromJson(new InputStreamReader(
                new URL("http://d.content-host.example/s/e?id=1&cp=1&tp=1").openStream(), "UTF-8"), EnChapter.class);
        PlayerReader reader = Robolectric.buildActivity(PlayerReader.class,
                new Intent().putExtra("pages", chapter.getPages())).setup().get();
        // Robolectric's showDialog asks only onCreateDialog(int), which this screen leaves to Activity
        // (it makes its recording dialog in onCreateDialog(int, Bundle), as Android asks): hand it over.
        java.util.Map<Integer, android.app.Dialog> dialogs = org.robolectric.util.ReflectionHelpers.getField(shadowOf(reader), "dialogForId");
        // Dialog id 1 is the recording dialog; without it the hold in take would show nothing.
        dialogs.put(1, reader.onCreateDialog(1, null));
        assertEquals("Hello!", text(reader, R.id.reader_content));
        assertEquals("你好！", text(reader, R.id.reader_content_zh));
        assertEquals("100分", take(reader, "Hello", 1));
        reader.findViewById(R.id.reader_btn_next).performClick();
        assertEquals("Good morning.", text(reader, R.id.reader_content));
        // Moving on clears the take list for the new sentence.
        assertEquals(0, ((ListView) reader.findViewById(R.id.reader_list)).getAdapter().getCount());
        reader.findViewById(R.id.reader_btn_next).performClick();
        assertEquals("What's your name?", text(reader, R.id.reader_content));
        // The second press here goes past the last sentence, so the screen stays and shows the
        // toast.
        reader.findViewById(R.id.reader_btn_next).performClick();
        reader.findViewById(R.id.reader_btn_next).performClick();
        assertEquals("已经是最后一句！", Scan.toast());
    }
}
