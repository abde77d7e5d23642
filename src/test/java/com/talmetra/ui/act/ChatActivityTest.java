package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.iflytek.cloud.Microphone;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

import server.ServerRule;

/** Chatting with the bear: what it says or plays for a spoken question. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String XB = "http://d.studybear.example/iphone/res/XB/";
    @Rule
    public ServerRule server = new ServerRule();
    private final File tts = new File(Environment.getExternalStorageDirectory(), "msc/tts.wav");
    private ChatActivity chat;

    @Before
    public void open() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Deleted before the screen is built, so that said() reports -1 until this screen speaks.
        tts.delete();
        // Recording permission is granted before setup, because the chat screen is built right
        // after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    @After
    public void quiet() {
        Microphone.clear();
    }

    /** The bear hears phrase at once. */
    private void hear(String phrase) {
        Microphone.say(phrase);
        // Stopping and starting the button makes it listen again, so the queued phrase is heard
        // even while it is already listening.
        chat.ifeyBtn.stop();
        chat.ifeyBtn.start();
    }

    /** The length of the text the bear said last (its speech takes 250 ms a character, with "  ." added). */
    private int said() {
        // 44 bytes of WAV header are removed, then 16 bytes per millisecond and 250 ms per
        // character, minus the 3 added characters. A 13-character reply gives (13 + 3) × 250 × 16
        // + 44 = 64044 bytes.
        return tts.exists() ? (int) ((tts.length() - 44) / 16 / 250) - 3 : -1;
    }

    private static String playing() {
        Object source = XuebanPlayer.mediaPlayer == null ? null : shadowOf(XuebanPlayer.mediaPlayer).getDataSource();
        // The URL is read from the private "dataSource" field of the recorded source; the result
        // is null when there is no player or no source.
        return source == null ? null : ReflectionHelpers.getField(source, "dataSource");
    }

    @Test
    public void bearAnswers() {
        // The animal names load from the server and are needed before any phrase is heard.
        BaseWait.until(() -> !ChatActivity.animals.isEmpty());
        hear("今天天气怎么样");
        BaseWait.until(() -> said() == "今天天气不错，适合出去玩。".length());

        hear("讲个笑话");
        // The dots of the base URL are escaped, so the host matches literally and any numbered
        // joke clip is accepted.
        BaseWait.until(() -> playing() != null && playing().matches(XB.replace(".", "\\.") + "xiaohua/\\d+\\.mp3"));
        hear("一加一等于几");
        BaseWait.until(() -> (XB + "shuanshu/2.mp3").equals(playing()));
        // - and ÷ bind to the left
        assertEquals(5f, chat.opt("10-3-2"), 0f);
        // For example, left to right 8÷4÷2 is 2÷2 = 1, whereas 8÷(4÷2) would be 4.
        assertEquals(1f, chat.opt("8÷4÷2"), 0f);

        hear("小狗怎么叫");
        // Peeking first means the wait does not remove the intent that is read on the next line.
        BaseWait.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent animal = shadowOf(chat).getNextStartedActivity();
        assertEquals(ActAnimal.class.getName(), animal.getComponent().getClassName());
        assertEquals("小狗", animal.getStringExtra("name"));

        hear("今天的日期");
        Calendar c = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so DAY_OF_WEEK − 1 indexes the string from "日"; a Wednesday (4)
        // gives "三".
        String date = "今天是" + c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日，星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
        BaseWait.until(() -> said() == date.length());
    }

    /** "英语聊天" switches the bear to English: what it hears goes to the robot and comes back translated. */
    @Test
    public void englishChat() {
        hear("我们英语聊天吧");
        BaseWait.until(() -> "http://dict.youdao.com/dictvoice?le=eng&audio=Let's talk in English".equals(playing()));
        // The 1.5 s wait lets the switch to English finish before the next phrase is heard.
        BaseWait.later(1500);
        hear("hello");
        BaseWait.until(() -> "http://dict.youdao.com/dictvoice?le=eng&audio=Let me think about it.".equals(playing()));
    }

    /** After a quiet while the bear announces the server's first idle item and then plays it. */
    @Test
    public void idleBearPlaysServerContent() {
        // Ninety seconds with nothing heard make the bear fall idle.
        BaseWait.later(90000);
        BaseWait.until(() -> said() == "邦邦熊给你讲个故事吧".length());
        // Five seconds let the spoken announcement end before the item's clip is loaded.
        BaseWait.later(5000);
        BaseWait.until(() -> "http://d.studybear.example/iphone/res/XB/auto/1.mp3".equals(playing()));
        assertTrue(chat.ifeyBtn != null);
    }
}
