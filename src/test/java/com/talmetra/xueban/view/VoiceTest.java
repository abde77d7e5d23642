/*
 * Drives the speech classes on Robolectric activities, with Microphone.say queuing the phrases the
 * recognizer will hear. The tests cover IfeyVoiceWidget's listen loop, its keyword stop, its
 * screen filter and its media-key restart. They also cover BearHelper's per-utterance callbacks,
 * and PoetryService and ChatHelper loading their tables from assets. The asserted event orders
 * depend on the looper time moved on by BaseWait.
 */
package com.talmetra.xueban.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cloud.Microphone;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.service.ChatHelper;
import com.talmetra.xueban.service.PoetryService;
import com.talmetra.xueban.utils.TTSHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @After
    public void quiet() {
        // Microphone's queue is static, so it is cleared after each test to keep unheard phrases
        // from reaching the next one.
        Microphone.clear();
    }

    /**
     * The widget keeps listening and hands on each phrase; a keyword ends the listening, a phrase
     * heard while another screen is current is dropped, and the bear's media key listens again.
     */
    @Test
    public void widgetListensUntilAKeyword() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IfeyVoiceWidget widget = new IfeyVoiceWidget(activity);
        final List<String> events = new ArrayList<String>();
        widget.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String message) {
                events.add(message);
            }

            @Override
            public void onStateChanged(boolean speaking) {
                events.add(speaking ? "+" : "-");
            }
        }, new String[] {"动物园"}, false);
        widget.setOnVolumeChangeListener(volume -> events.add("v" + volume));
        // The screen the widget belongs to; once CURRENT_CLASS names another screen, heard phrases
        // are no longer passed on.
        widget.setClassType("screen");
        widget.registerKeyEventReceiver();
        // Phrases are queued in order; each listening round takes the next one.
        Microphone.say("你好", "我要去动物园", "还在吗");
        widget.start();
        BaseWait.until(() -> events.contains("我要去动物园"));
        BaseWait.later(6000);
        // Each round reports speaking on (+), a volume of 15, speaking off (-), then the phrase.
        // After 我要去动物园 matches the keyword, no further round starts, so 还在吗 stays queued through
        // the 6 s wait.
        assertEquals(Arrays.asList("+", "v15", "-", "你好", "+", "v15", "-", "我要去动物园"), events);

        // setPackage makes this an explicit broadcast to the app; the widget's key receiver starts
        // listening again, and the queued 还在吗 is then heard.
        activity.sendBroadcast(new Intent(IfeyVoiceWidget.ACTION_KEYDOWN).setPackage(activity.getPackageName()));
        BaseWait.until(() -> events.contains("还在吗"));

        events.clear();
        Microphone.say("听不到");
        // With CURRENT_CLASS changed away from screen, the next phrase must not reach the
        // listener.
        IfeyVoiceWidget.CURRENT_CLASS = "other";
        BaseWait.later(6000);
        assertTrue(events.toString(), !events.contains("听不到"));
        widget.destroy();
    }

    /** The bear reports each text it speaks with its code; poems and small talk load from the assets. */
    @Test
    public void bearSpeaksAndKnowsPoems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BearHelper bear = new BearHelper(activity, new TTSHelper(activity));
        final List<String> events = new ArrayList<String>();
        bear.setOnChatListener(new BearHelper.OnChatListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish(int code, boolean success) {
                events.add(code + ":" + success);
            }
        });
        // The text is spoken under code 12, and onFinish gets that code back with success true.
        bear.sayTTs(12, "接龙");
        BaseWait.later(2000);
        // sayDate reports code 0; the 10 s wait leaves room for it to finish.
        bear.sayDate();
        BaseWait.later(10000);
        // Each utterance gives start, then code:success, in the order they were spoken.
        assertEquals(Arrays.asList("start", "12:true", "start", "0:true"), events);

        PoetryService poetry = new PoetryService();
        final List<String> loaded = new ArrayList<String>();
        // The listener is set after the load begins and still gets the result, so loading reports
        // later rather than inside loadPoetry.
        poetry.loadPoetry(activity);
        poetry.setOnPoetryLoadSuccess(new PoetryService.OnPoetryLoadSuccess() {
            @Override
            public void onLoadSucess() {
                loaded.add("ok");
            }

            @Override
            public void onLoadFail() {
                loaded.add("fail");
            }
        });
        BaseWait.until(() -> !loaded.isEmpty());
        assertEquals("ok", loaded.get(0));
        // The map goes from a line to the line that follows it in its couplet, so the poem's last
        // line has no entry.
        assertEquals("疑是地上霜", poetry.getPoetryMap().get("床前明月光"));
        assertEquals("低头思故乡", poetry.getPoetryMap().get("举头望明月"));
        assertEquals(null, poetry.getPoetryMap().get("低头思故乡"));

        ChatHelper chat = new ChatHelper(activity);
        chat.loadChatData();
        String[] bye = chat.getChatData().get("再见");
        // Only membership is checked, so the assertion holds whichever of the two replies
        // getContent returns.
        assertTrue(Arrays.asList(bye).contains(ChatHelper.getContent(bye)));
        assertEquals(2, bye.length);
    }
}
