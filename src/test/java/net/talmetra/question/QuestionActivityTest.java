/*
 * Covers the question, micro-lesson and note screens, each opened with a scanned URL. The question
 * and note screens build a text and hand it to the share chooser. QuestionActivity keeps the class
 * and name for its next start and adds a picked picture to the share as a stream. The 微课吧 button's
 * intent is resolved through the package manager, and the book list and lesson list load from the
 * server.
 */
package net.talmetra.question;

import static net.talmetra.Training.intent;
import static net.talmetra.Training.start;
import static net.talmetra.Training.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.act.WeiKeActivity;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.MicVideo;

import net.talmetra.Training;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Every screen here is started with this URL in the url extra.
     */
    private static final String SCANNED = "http://d.content-host.example/s/z?tp=9";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text the share chooser was opened with. */
    private static Intent shared(Activity screen) {
        // Consumes the chooser and returns the intent it wraps, so its text or stream can be
        // checked.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A question goes out as text with its book, class and name, which the next question offers again. */
    @Test
    public void sendsTheQuestionAndRemembersTheAsker() {
        QuestionActivity question = start(QuestionActivity.class, intent(QuestionActivity.class).putExtra("url", SCANNED));
        type(question, R.id.question_edit_tittle, "语文");
        type(question, R.id.question_edit_content, "为什么天是蓝的？");
        type(question, R.id.question_edit_class, "三年级二班");
        type(question, R.id.question_edit_name, "小明");
        question.findViewById(R.id.question_btn_send).performClick();
        Intent send = shared(question);
        // The text is the title in 《》, a fixed line, the question, then class-name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "《语文》疑难解答\n在学习中我还有不明白的地方：\n为什么天是蓝的？\n三年级二班-小明\n"));
        // Coming back from the chooser with RESULT_OK clears the question text.
        shadowOf(question).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, null);
        assertEquals("", text(question, R.id.question_edit_content));

        QuestionActivity again = start(QuestionActivity.class, intent(QuestionActivity.class).putExtra("url", SCANNED));
        // The class and name typed before are filled in on a new screen.
        assertEquals("三年级二班", text(again, R.id.question_edit_class));
        assertEquals("小明", text(again, R.id.question_edit_name));
        GridView pictures = (GridView) again.findViewById(R.id.question_picture_gridview);
        // Clicking grid position 1 starts the picture picker, whose intent is kept so the reply
        // can be sent to it.
        pictures.performItemClick(null, 1, 1);
        Intent album = shadowOf(again).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/external/images/1");
        // The content resolver is given a stream for the picture's URI so the screen can read it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
        shadowOf(again).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
        // The picked picture raises the grid to 3 items.
        assertEquals(3, pictures.getAdapter().getCount());
        again.findViewById(R.id.question_btn_send).performClick();
        // With a picture attached, the shared intent carries its URI as EXTRA_STREAM.
        assertEquals(picture, shared(again).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The 微课吧 button's action opens the micro-lessons: subject tabs, and a book opens its lessons. */
    @Test
    public void weikebaOpensTheMicroLessons() {
        QuestionActivity question = start(QuestionActivity.class, intent(QuestionActivity.class).putExtra("url", SCANNED));
        question.findViewById(R.id.question_btn_weikeba).performClick();
        Intent weikeba = shadowOf(question).getNextStartedActivity();
        // The button's intent names an action, not a class, so it is resolved through the package
        // manager to find WeiKeActivity.
        ActivityInfo found = question.getPackageManager().resolveActivity(weikeba, 0).activityInfo;
        assertEquals(WeiKeActivity.class.getName(), found.name);
        // setClassName makes the intent explicit so Robolectric can build the screen from it.
        WeiKeActivity weike = start(WeiKeActivity.class, weikeba.setClassName(question, found.name));
        ListView books = weike.findViewById(R.id.list_zuowen);
        // The book list fills in only after the server answers.
        Training.waitFor(() -> books.getAdapter().getCount() > 0);
        // BaseWait.text joins the texts under the tab group: three subject tabs, then the grade.
        assertEquals("语文数学英语一年级", BaseWait.text(weike.findViewById(R.id.mRadioGroup_content)));
        // Clicking the first book's row starts MicVideo.
        books.performItemClick(books.getAdapter().getView(0, null, books), 0, 0);
        Intent open = shadowOf(weike).getNextStartedActivity();
        assertEquals(MicVideo.class.getName(), open.getComponent().getClassName());
        MicVideo lessons = start(MicVideo.class, open);
        ListView courses = lessons.findViewById(R.id.list_zuowen);
        // The course adapter is set only after the lessons have loaded.
        Training.waitFor(() -> courses.getAdapter() != null);
        assertEquals("人教版语文一年级上册第一课 秋天", BaseWait.text(courses.getAdapter().getView(0, null, courses)));
    }

    /** A note sends the four prompts, each with its answer or a blank in brackets. */
    @Test
    public void sendsTheNote() {
        NoteActivity note = start(NoteActivity.class, intent(NoteActivity.class).putExtra("url", SCANNED));
        // Prompts 1 and 3 are answered; the others are left empty.
        type(note, R.id.note_tittle, "《静夜思》");
        type(note, R.id.question_ed1, "月光");
        type(note, R.id.question_ed3, "作者是谁");
        type(note, R.id.question_edit_class, "三年级二班");
        type(note, R.id.question_edit_name, "小明");
        note.findViewById(R.id.question_note_btn_send).performClick();
        String text = shared(note).getStringExtra(Intent.EXTRA_TEXT);
        // An empty answer shows as spaces in brackets, and the prompts come from string resources.
        assertTrue(text, text.startsWith("《静夜思》学习笔记\n" + note.getString(R.string.question_note1) + "\n(月光)\n"
                + note.getString(R.string.question_note2) + "\n(               )\n"
                + note.getString(R.string.question_note3) + "\n(作者是谁)\n"));
    }
}
