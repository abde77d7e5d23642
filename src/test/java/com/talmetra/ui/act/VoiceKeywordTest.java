/*
 * Robolectric tests of voice keywords on MenuActivity and of KeyWordUtils' keyword table. The
 * first test queues a phrase, clicks the voice button and reads the started Intent. A phrase
 * naming a listed title opens its detail and keeps the menu open, while a table keyword opens
 * another screen and finishes the menu. The second test calls KeyWordUtils directly on a plain
 * Activity and checks the Intent or result each phrase gives.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.act.ActChengYuMenu;
import com.talmetra.xueban.utils.KeyWordUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

/** Voice keywords: a phrase heard on a listening screen opens the screen that the keyword table names. */
@RunWith(RobolectricTestRunner.class)
public class VoiceKeywordTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void quiet() {
        Microphone.clear();
    }

    @Test
    public void menuHearsATitleThenAKeyword() {
        // type_server 1 with the title "经典故事" selects the list of three entries awaited below.
        Intent start = new Intent().putExtra("type_server", 1).putExtra("type_title", "经典故事");
        MenuActivity<?> menu = Robolectric.buildActivity(MenuActivity.class, start).setup().get();
        ListView list = (ListView) menu.findViewById(R.id.xueban_story_listview);
        BaseWait.until(() -> list.getAdapter().getCount() == 3);

        // The phrase is queued before the voice button is clicked, so it is the first thing heard.
        Microphone.say("小红帽");
        menu.findViewById(R.id.voice).performClick();
        BaseWait.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // "小红帽" opens the entry with id 101 without finishing the menu.
        assertEquals(101, detail.getIntExtra(MenuActivity.RES_ID, 0));
        assertFalse(menu.isFinishing());

        // A keyword phrase instead finishes the menu. The zoo Intent carries index 19, type_server
        // -1 and VOICECMD set to true.
        Microphone.say("我想去动物园");
        menu.findViewById(R.id.voice).performClick();
        BaseWait.until(menu::isFinishing);
        Intent zoo = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActAnimalList.class.getName(), zoo.getComponent().getClassName());
        assertEquals("动物园", zoo.getStringExtra("type_title"));
        assertEquals(19, zoo.getIntExtra("index", 0));
        assertEquals(-1, zoo.getIntExtra("type_server", 0));
        assertTrue(zoo.getBooleanExtra(Main.VOICECMD, false));
    }

    /** The first row holding a keyword wins; equalsKeyWord needs the whole phrase; no keyword, no screen. */
    @Test
    public void keywordTableRules() {
        // A bare Activity is enough as the context for building and starting the Intents.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A phrase with extra words around the game's name still gives PoetryGame.
        assertEquals(PoetryGame.class.getName(), KeyWordUtils.getIntentForKeyWord(a, "玩唐诗接龙").getComponent().getClassName());
        Intent idiom = KeyWordUtils.getIntentForKeyWord(a, "成语接龙");
        assertEquals(ActChengYuMenu.class.getName(), idiom.getComponent().getClassName());
        // CLASSNAME holds the simple class name of the target.
        assertEquals("ActChengYuMenu", idiom.getStringExtra(KeyWordUtils.CLASSNAME));
        Intent poem = KeyWordUtils.getIntentForKeyWord(a, "背古诗");
        assertEquals(DetailActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals(7, poem.getIntExtra("type_server", 0));
        assertEquals(6, poem.getIntExtra("index", 0));
        // A phrase with no keyword gives null, and handlerKeyWord returns false for it.
        assertNull(KeyWordUtils.getIntentForKeyWord(a, "吃苹果"));
        assertFalse(KeyWordUtils.handlerKeyWord(a, "吃苹果"));
        // equalsKeyWord needs the whole phrase, so "我要听儿歌" fails and starts nothing. "儿歌" alone
        // starts the song menu, with type_server 11 and the title "听儿歌".
        assertFalse(KeyWordUtils.equalsKeyWord(a, "我要听儿歌"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(KeyWordUtils.equalsKeyWord(a, "儿歌"));
        Intent song = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), song.getComponent().getClassName());
        assertEquals(11, song.getIntExtra("type_server", 0));
        assertEquals("听儿歌", song.getStringExtra("type_title"));
    }
}
