/*
 * Tests the spoken drills: antonym pairs passed in through the intent, and English sentences the
 * ActEnSpeaker screen loads from a URL. Each drill starts the voice screen with its voice button;
 * the tests then return recognized words through the shadow activity and check what the hidden
 * answer view shows. They also check that stepping past the last item gives a toast instead of a
 * new item.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.MyString;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DrillsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        BaseWait.media();
    }

    /**
     * Result data a voice screen returns, with the recognized words under "key".
     */
    private static Intent said(String key) {
        return new Intent().putExtra("key", key);
    }

    /** Antonym pairs: the hidden word is shown once it is said (saying the shown word does not count). */
    @Test
    public void oppositeRevealsTheSpokenAntonym() {
        // i / 2 gives group ids 0, 0, 1, 1, so 大 and 小 form pair 0 and 高 and 矮 pair 1. Each word
        // also gets its own voice path.
        ArrayList<MyString> pairs = new ArrayList<MyString>();
        String[] words = {"大", "小", "高", "矮"};
        for (int i = 0; i < words.length; i++) {
            pairs.add(new MyString(i / 2, words[i], "/voice/" + i + ".mp3"));
        }
        Intent intent = new Intent().putExtra("type", 0).putExtra("title", "反义词").putExtra("data", pairs);
        ActOpposite drill = Robolectric.buildActivity(ActOpposite.class, intent).setup().get();
        assertEquals("大", BaseWait.text(drill.findViewById(R.id.words_container)));
        drill.findViewById(R.id.btn_voice).performClick();
        Intent voice = shadowOf(drill).getNextStartedActivityForResult().intent;
        // Saying the word that is already shown leaves the hidden answer blank.
        shadowOf(drill).receiveResult(voice, 0, said("大"));
        assertEquals("", BaseWait.text(drill.findViewById(R.id.words_container_bear)));
        shadowOf(drill).receiveResult(voice, 0, said("小"));
        assertEquals("小", BaseWait.text(drill.findViewById(R.id.words_container_bear)));

        // Next moves to the second pair and clears the answer revealed for the first.
        drill.findViewById(R.id.next).performClick();
        assertEquals("高", BaseWait.text(drill.findViewById(R.id.words_container)));
        assertEquals("", BaseWait.text(drill.findViewById(R.id.words_container_bear)));
        // There are only two pairs, so a second next has nothing to show and toasts.
        drill.findViewById(R.id.next).performClick();
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
    }

    /** English speaking: the English of the Chinese shown is accepted; three misses reveal it. */
    @Test
    public void enSpeakerScoresTheEnglish() {
        // Maps each Chinese prompt to its English, so the expected answer is looked up from
        // whatever sentence the screen shows.
        Map<String, String> english = new HashMap<String, String>();
        english.put("你好！", "Hello!");
        english.put("早上好。", "Good morning.");
        english.put("你叫什么名字？", "What's your name?");
        Intent intent = new Intent().putExtra("url", "http://d.scanbook.example/s/e?id=1&cp=1&tp=2");
        ActEnSpeaker drill = Robolectric.buildActivity(ActEnSpeaker.class, intent).setup().get();
        TextView text = drill.findViewById(R.id.text);
        TextView answer = drill.findViewById(R.id.answer);
        // The sentences arrive asynchronously, so the test waits until a prompt is shown.
        BaseWait.until(() -> text.getText().length() > 0);
        drill.findViewById(R.id.btn_voice).performClick();
        Intent voice = shadowOf(drill).getNextStartedActivityForResult().intent;
        String en = english.get(text.getText().toString());
        // Repeating the Chinese prompt is not accepted.
        shadowOf(drill).receiveResult(voice, 0, said(text.getText().toString()));
        assertEquals("", answer.getText().toString());
        // Lower case without the "!" is still accepted, so the comparison ignores case and that
        // punctuation; the answer view then shows the original spelling.
        shadowOf(drill).receiveResult(voice, 0, said(en.toLowerCase().replace("!", "")));
        assertEquals(en, answer.getText().toString());

        drill.findViewById(R.id.next).performClick();
        en = english.get(text.getText().toString());
        // Two misses keep the answer hidden; the third reveals it.
        shadowOf(drill).receiveResult(voice, 0, said("sorry"));
        shadowOf(drill).receiveResult(voice, 0, said("I don't know"));
        assertEquals("", answer.getText().toString());
        shadowOf(drill).receiveResult(voice, 0, said("pass"));
        assertEquals(en, answer.getText().toString());

        // Three sentences in all: one next reaches the third, the second runs past the end.
        drill.findViewById(R.id.next).performClick();
        drill.findViewById(R.id.next).performClick();
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
    }

    /** A chapter the server does not have gives the failure toast. */
    @Test
    public void enSpeakerUnknownChapter() {
        // id=9 is a chapter the server has no data for, so loading ends with the failure toast.
        Intent intent = new Intent().putExtra("url", "http://d.scanbook.example/s/e?id=9&cp=1&tp=2");
        Robolectric.buildActivity(ActEnSpeaker.class, intent).setup();
        BaseWait.until(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
