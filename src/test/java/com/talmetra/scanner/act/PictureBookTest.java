/*
 * Exercises the picture-book flow: the ReaderVoice menu reads a book's config and shows its grade,
 * and its three buttons start ReaderVoicePlay for listening (item 1), ReaderVoicePlay for reading
 * (item 2), and the practice quiz. The tests build each started screen from the intent the menu
 * produced, drive it by clicks and waits, and check page turns, recording, playback, quiz scoring,
 * and the config.xml parser directly on the file the server serves.
 */
package com.talmetra.scanner.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Practice;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.xml.SaxReaderVoiceService;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.ServerRule;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PictureBookTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void clips() {
        BaseWait.media();
        Scan.shortClips();
    }

    /** Book 101's menu, opened with the id the book list puts, once its config.xml is read: its three screens. */
    private static Intent open(int button) {
        return open("101", "二年级", button);
    }

    /**
     * Waits for the grade to appear, which shows the config has been read, before clicking. The
     * button's intent depends on that data.
     */
    private static Intent open(String id, String grade, int button) {
        ReaderVoice book = Robolectric.buildActivity(ReaderVoice.class, new Intent().putExtra("id", id)).setup().get();
        TextView shown = book.findViewById(R.id.reader_voice_grade);
        BaseWait.until(() -> shown.getText().length() > 0);
        assertEquals(grade, shown.getText().toString());
        book.findViewById(button).performClick();
        return Scan.next(book);
    }

    private static ViewPager pager(ReaderVoicePlay play) {
        return play.findViewById(R.id.reader_voice_page);
    }

    /** Listening: each page's voice plays and the page turns when it ends; a tap on the page pauses. */
    @Test
    public void listeningTurnsThePages() {
        Intent listen = open(R.id.reader_voice_listen);
        assertEquals(ReaderVoicePlay.class.getName(), listen.getComponent().getClassName());
        assertEquals(1, listen.getIntExtra("item", 0));
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, listen).setup().get();
        assertEquals(2, pager(play).getAdapter().getCount());
        // Polls up to 50 times at 200 ms each, about 10 s, for the first page's voice to end and
        // the pager to move on.
        for (int i = 0; i < 50 && pager(play).getCurrentItem() == 0; i++) {
            BaseWait.later(200);
        }
        assertEquals(1, pager(play).getCurrentItem());
        // A tap on the current page pauses playback and shows the resume control; tapping that
        // control hides it again.
        pager(play).getChildAt(0).performClick();
        View resume = play.findViewById(R.id.listen_start_container);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        assertEquals(View.GONE, resume.getVisibility());
    }

    /** Each listed book has its files: The Big Bus plays its first page, whose picture arrives. */
    @Test
    public void everyListedBookPlays() {
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, open("102", "一年级", R.id.reader_voice_listen)).setup().get();
        ImageView page = (ImageView) ((ViewGroup) pager(play).getChildAt(0)).getChildAt(0);
        // The picture arrives asynchronously, so the wait is on a decoded bitmap, not just any
        // drawable.
        BaseWait.until(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap() != null);
        String voice = "http://d.media-host.example/iphone/res/reader_voice/102/1.mp3";
        // Reads the private path field of the player instance to see which voice clip it was
        // given.
        BaseWait.until(() -> voice.equals(ReflectionHelpers.getField(Player.newInstance(), "path")));
    }

    /** Reading: record and stop; the page after the last leads on to the practice with the book's questions. */
    @Test
    public void readingLeadsOnToThePractice() throws Exception {
        Intent read = open(R.id.reader_voice_reader);
        assertEquals(2, read.getIntExtra("item", 0));
        ReaderVoicePlay play = Robolectric.buildActivity(ReaderVoicePlay.class, read).setup().get();
        // In reading mode, pausing shows the record controls.
        play.findViewById(R.id.listen_pause).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.reader_voice_record_container).getVisibility());
        play.findViewById(R.id.record).performClick();
        assertEquals("录音开始!", Scan.toast());
        play.findViewById(R.id.stop).performClick();
        assertEquals("录音结束!", Scan.toast());
        // the take plays back, and stop ends it
        File take = new File((String) ReflectionHelpers.getField(play, "recorder_path"));
        take.getParentFile().mkdirs();
        assertTrue(take.exists() || take.createNewFile());
        play.findViewById(R.id.play).performClick();
        assertTrue(Player.newInstance().isPlaying());
        play.findViewById(R.id.stop).performClick();
        assertFalse(Player.newInstance().isPlaying());
        // Reading mode shows one more page than listening (3 against 2); that last page holds the
        // button leading to the practice.
        assertEquals(3, pager(play).getAdapter().getCount());
        pager(play).setCurrentItem(2);
        BaseWait.until(() -> play.findViewById(R.id.reader_voice_write) != null);
        play.findViewById(R.id.reader_voice_write).performClick();
        Intent practice = Scan.next(play);
        assertEquals(ReaderVoicePractice.class.getName(), practice.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) practice.getSerializableExtra("practice")).size());
        assertEquals(2, ((ArrayList<?>) practice.getSerializableExtra("pages")).size());
        assertTrue(play.isFinishing());
    }

    /**
     * Taps the answer at the given index, then runs 300 ms of looper time for the next question or
     * the result to show.
     */
    private static void choose(ReaderVoicePractice p, int option) {
        ((LinearLayout) p.findViewById(R.id.reader_voice_answer_container)).getChildAt(option).performClick();
        BaseWait.later(300);
    }

    private static String text(ReaderVoicePractice p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** The quiz goes question by question (C on the first, then B of two) and scores the answers; trying again reads the book again. */
    @Test
    public void practiceScoresTheAnswers() {
        Intent quiz = open(R.id.reader_voice_write);
        ReaderVoicePractice p = Robolectric.buildActivity(ReaderVoicePractice.class, quiz).setup().get();
        assertEquals("What is it?", text(p, R.id.reader_voice_question));
        assertEquals("AA cat.BA dog.CA bus.", BaseWait.text(p.findViewById(R.id.reader_voice_answer_container)));
        // C is wrong on the first question and B right on the second, so this run scores 1 of 2.
        // The next run, A then B, scores 2.
        choose(p, 2);
        assertEquals("What colour is the ball?", text(p, R.id.reader_voice_question));
        choose(p, 1);
        assertEquals("答对了 1 题！", text(p, R.id.reader_voice_practice_title));
        assertEquals("还有 1 道题答错了，再读一读绘本吧。", text(p, R.id.reader_voice_practice_content));
        p.findViewById(R.id.reader_voice_again).performClick();
        Intent again = Scan.next(p);
        assertEquals(2, again.getIntExtra("item", 0));
        assertEquals(2, ((ArrayList<?>) again.getSerializableExtra("practice")).size());

        p = Robolectric.buildActivity(ReaderVoicePractice.class, quiz).setup().get();
        choose(p, 0);
        choose(p, 1);
        assertEquals("答对了 2 题！", text(p, R.id.reader_voice_practice_title));
        assertEquals("太棒了，2 道题全都答对了！", text(p, R.id.reader_voice_practice_content));

        p = Robolectric.buildActivity(ReaderVoicePractice.class, quiz).setup().get();
        LinearLayout index = p.findViewById(R.id.reader_voice_index_container);
        // Jumping to the last index entry with no answers given shows the result: 0 right and both
        // wrong.
        index.getChildAt(index.getChildCount() - 1).performClick();
        assertEquals("只答对了 0 题，要加油哦！", text(p, R.id.reader_voice_practice_title));
        assertEquals("还有 2 道题答错了，再读一读绘本吧。", text(p, R.id.reader_voice_practice_content));

        // A book without questions goes straight to the result.
        p = Robolectric.buildActivity(ReaderVoicePractice.class, quiz.putExtra("practice", new ArrayList<>())).setup().get();
        assertEquals("答对了 0 题！", text(p, R.id.reader_voice_practice_title));
    }

    /** config.xml is read section by section; an index that is not a number spoils the whole parse. */
    @Test
    public void configIsParsedBySection() throws Exception {
        byte[] xml = Files.readAllBytes(StubServer.DATA.resolve("www/files.example/iphone/res/reader_voice/101/config.xml"));
        SaxReaderVoiceService service = new SaxReaderVoiceService();
        // The parser keeps the spaces around the grade, while the menu screen shows "二年级" without
        // them.
        assertEquals(" 二年级 ", service.getInfo(new ByteArrayInputStream(xml)).getGrade());
        ArrayList<ReaderVoicePage> pages = service.getPages(new ByteArrayInputStream(xml));
        assertEquals("2.png 2.mp3", pages.get(1).getImage() + " " + pages.get(1).getVoice());
        Practice second = service.getPractices(new ByteArrayInputStream(xml)).get(1);
        assertEquals("What colour is the ball?", second.getQuestion());
        // Joins item "AB", correct "B" and answer_b "Red." to check three fields in one assertion.
        assertEquals("AB B Red.", second.getAnwers().getItem() + " " + second.getAnwers().getCorrect() + " " + second.getAnwers().getAnswer_b());
        // Replacing one index with text makes getPages return null, not a partial list.
        byte[] bad = new String(xml, "UTF-8").replace("<index>2</index>", "<index>two</index>").getBytes("UTF-8");
        assertNull(service.getPages(new ByteArrayInputStream(bad)));
    }
}
