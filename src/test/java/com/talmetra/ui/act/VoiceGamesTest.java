/*
 * Robolectric tests of the voice games. Each test queues replies on Microphone, then watches the
 * screen's views and the list of played clips kept by CategoryTest. The run, untilPlayed, source,
 * rows and played helpers all come from CategoryTest, and the shared XuebanPlayer is stopped after
 * each test. Where a screen may pick one of two questions, the test reads which one came and
 * branches its expected replies on it.
 */
package com.talmetra.ui.act;

import static com.talmetra.ui.act.CategoryTest.played;
import static com.talmetra.ui.act.CategoryTest.rows;
import static com.talmetra.ui.act.CategoryTest.run;
import static com.talmetra.ui.act.CategoryTest.source;
import static com.talmetra.ui.act.CategoryTest.untilPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import server.ServerRule;

/** The voice games and helpers: riddles, the why-quiz, the butler, the poem relay, translation, oral English. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGamesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // a fresh client, as in a fresh process: no kept-alive connection from an earlier test
        BaseWait.freshClient();
        BaseWait.media();
        // Called last in setUp, after the fresh client and media setup, so each test starts with
        // CategoryTest.recordClips() already applied.
        CategoryTest.recordClips();
    }

    @After
    public void quiet() {
        Microphone.clear();
        // the shared player is left idle for the next test, as a closing screen leaves it
        new XuebanPlayer(RuntimeEnvironment.getApplication()).stop();
    }

    /**
     * Casts to TextView, so it applies only to views that are TextViews.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A riddle is asked and heard; a wrong reply is told off, the keyword of the answer wins. */
    @Test
    public void riddleIsAnsweredByVoice() {
        NaoJing riddle = Robolectric.buildActivity(NaoJing.class).setup().get();
        TextView question = riddle.findViewById(R.id.question_textview);
        TextView answer = riddle.findViewById(R.id.answer_textview);
        // The question text is polled until it holds more than one character before any reply is
        // given.
        BaseWait.until(() -> text(question).length() > 1);
        // The question may be either of two riddles, so the expected clip and answer branch on
        // which one came.
        boolean water = text(question).equals("什么东西越洗越脏");
        assertTrue(water || text(question).equals("什么路最窄"));
        Microphone.say("是泥巴");
        untilPlayed("http://d.quizhost.example/iphone/res/XB/naojing/" + (water ? "q1.mp3" : "q2.mp3"));
        // The wrong reply "是泥巴" brings the played list to two clips and leaves the answer as a
        // single space.
        run(() -> played.size() == 2);
        assertEquals(" ", text(answer));
        // Each riddle is won by a keyword of its answer, for example "是水" for the washing riddle.
        Microphone.say(water ? "是水" : "冤家");
        run(() -> text(answer).equals(water ? "水越洗越脏" : "冤家路窄"));
    }

    /** A why-question shows its three choices; the right one said aloud brings the answer. */
    @Test
    public void whyQuizTakesTheSpokenChoice() {
        WhyActivity why = Robolectric.buildActivity(WhyActivity.class).setup().get();
        TextView question = why.findViewById(R.id.tv_question);
        ListView list = why.findViewById(R.id.listview);
        BaseWait.until(() -> text(question).length() > 0);
        boolean sky = text(question).equals("天为什么是蓝色的");
        assertEquals(sky ? "[A因为大海是蓝色的, B因为空气散射蓝光, C因为天上有颜料]"
                : "[A因为鱼用鳃在水里呼吸, B因为鱼怕太阳, C因为鱼不会走路]", rows(list).toString());
        // The spoken choice need not match a row in full: "因为鱼用鳃呼吸" still selects row A,
        // "因为鱼用鳃在水里呼吸", which is left as the only row.
        Microphone.say(sky ? "因为空气散射蓝光" : "因为鱼用鳃呼吸");
        run(() -> list.getAdapter().getCount() == 1);
        assertEquals(sky ? "[B因为空气散射蓝光]" : "[A因为鱼用鳃在水里呼吸]", rows(list).toString());
        untilPlayed("http://d.service.example/iphone/res/XB/why/" + (sky ? "a1.mp3" : "a2.mp3"));
    }

    /** The butler answers what is said with its clip, and keeps listening. */
    @Test
    public void butlerPlaysTheClipAsked() {
        // The activity is not kept; the test follows it only through the clips it plays.
        Robolectric.buildActivity(Manager.class).setup();
        Microphone.say("我要刷牙", "不想吃饭");
        String xb = "http://d.eduapp.example/iphone/res/XB/bangbangxiong_questions/";
        // Either clip of a reply counts, as the butler may play any of its variants: shuaya01 or
        // shuaya02 here, and jiaochifan1 to jiaochifan4 next.
        run(() -> played.contains(source(xb + "shuaya01.mp3")) || played.contains(source(xb + "shuaya02.mp3")));
        run(() -> IntStream.rangeClosed(1, 4).anyMatch(i -> played.contains(source(xb + "jiaochifan" + i + ".mp3"))));
    }

    /** The bear goes on with the poem line said (or the most like one), and owns up when it knows none. */
    @Test
    public void poemRelayGoesOn() {
        PoetryGame game = Robolectric.buildActivity(PoetryGame.class).setup().get();
        // The private poetryMap is read by reflection and polled until it is non-empty, before any
        // line is spoken.
        BaseWait.until(() -> !((Map<?, ?>) ReflectionHelpers.getField(game, "poetryMap")).isEmpty());
        Microphone.say("床前明月光", "举头望明月呀", "今天天气很好");
        ListView list = game.findViewById(R.id.listview);
        // Each phrase adds its own row and a reply. "举头望明月呀" is shown as the most similar line,
        // "举头望明月", and answered with "低头思故乡". "今天天气很好" matches no line and brings the bear's
        // message, making six rows in all.
        run(() -> list.getAdapter().getCount() == 6);
        assertEquals("[床前明月光, 疑是地上霜, 举头望明月, 低头思故乡, 今天天气很好, 邦邦熊不会接这句 ]",
                rows(list).toString());
    }

    /** What is said is translated: English is played from the dictionary's voice, Chinese spoken. */
    @Test
    public void translationIsShownAndSpoken() {
        Translate translate = Robolectric.buildActivity(Translate.class).setup().get();
        Microphone.say("我爱学习");
        TextView question = translate.findViewById(R.id.question);
        TextView answer = translate.findViewById(R.id.answer);
        // Chinese is translated to English, which is then played from the dictionary voice
        // address; English is translated to Chinese.
        run(() -> text(answer).equals("I love studying"));
        assertEquals("我爱学习", text(question));
        untilPlayed("http://dict.youdao.com/dictvoice?audio=I+love+studying&le=auto&keyfrom=mdict.7.5.8.android"
                + "&model=SM-N9005&mid=7.1.2&imei=359786257089257&vendor=wandoujia&screen=1080x1920&ssid=KFC"
                + "&network=wifi&abtest=6");
        Microphone.say("apple");
        run(() -> text(answer).equals("苹果"));
        assertEquals("apple", text(question));
    }

    /** Oral English: a grade and an order are chosen by voice, then questions come and replies are scored. */
    @Test
    public void oralEnglishAsksAndScores() {
        OralActivity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
        // Four phrases are spoken in order: the grade, the order, "什么意思", then a reply to the
        // first question.
        Microphone.say("我上三年级", "按顺序来", "什么意思", "My name is Tom");
        ListView list = oral.findViewById(R.id.listview);
        run(() -> list.getAdapter().getCount() == 4);
        // The select view is hidden once the grade and the order have both been chosen.
        assertEquals(View.GONE, oral.findViewById(R.id.select).getVisibility());
        List<String> rows = rows(list);
        assertEquals("[熊What's your name?, 熊你叫什么名字？]", rows.subList(0, 2).toString());
        // Row 2 holds the score for the reply, which must be from 70 to 79, followed by "我".
        assertTrue(rows.get(2), rows.get(2).matches("7[0-9]分我"));
        assertEquals("熊How old are you?", rows.get(3));
        String xb = "http://res.oral-app.example/iphone/res/XB/kouyu/";
        // The Chinese clip of question 1 must be played before the question clip of question 2.
        assertTrue(played.indexOf(source(xb + "3_1_zh.mp3")) < played.indexOf(source(xb + "3_2_q.mp3")));
    }

    /** The order may come before the grade; asking again then asks the first question. */
    @Test
    public void oralEnglishTakesTheOrderFirst() {
        OralActivity oral = Robolectric.buildActivity(OralActivity.class).setup().get();
        // "再说一遍", said after the order and the grade, leaves only the first question as a single
        // row.
        Microphone.say("按顺序来", "我上三年级", "再说一遍");
        ListView list = oral.findViewById(R.id.listview);
        run(() -> list.getAdapter().getCount() == 1);
        assertEquals("[熊What's your name?]", rows(list).toString());
    }

    /** The why-quiz tells its answer when asked for it. */
    @Test
    public void whyQuizTellsTheAnswerAskedFor() {
        WhyActivity why = Robolectric.buildActivity(WhyActivity.class).setup().get();
        ListView list = why.findViewById(R.id.listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 3);
        // "我不知道" takes the list from three choices down to one row.
        Microphone.say("我不知道");
        run(() -> list.getAdapter().getCount() == 1);
    }
}
