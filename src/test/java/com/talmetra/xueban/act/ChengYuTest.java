/*
 * Robolectric tests for the idiom screens: the menu, study pager, chain game, quiz and result
 * screen. Each test builds an activity, waits with BaseWait for data from the server that the
 * ServerRule provides, and fakes speech by handing a result intent back through the shadow
 * activity, as if the ActVoice screen had returned. Every test then asserts on what the screen
 * shows or on the intent it starts next. The chain test reads the same base/chengyu.json the
 * server answers from, so it can pick a valid reply.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerRule;
import server.StubServer;

/**
 * Runs under Robolectric so activities, views, toasts and dialogs work on the JVM without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class ChengYuTest {

    /**
     * JUnit applies this rule around every test method, so each test talks to the server it
     * provides.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Called before every test, so each screen below is built only after it.
        BaseWait.media();
    }

    /**
     * Builds the result data a voice screen would return: the recognized words go under the "key"
     * extra, which each screen's result handler reads.
     */
    private static Intent said(String key) {
        return new Intent().putExtra("key", key);
    }

    /** The idiom menu's three buttons open study, the chain game and the quiz. */
    @Test
    public void menuOpensTheThreeGames() {
        // setup() drives the activity through create, start and resume, so its buttons are live.
        ActChengYuMenu menu = Robolectric.buildActivity(ActChengYuMenu.class).setup().get();
        int[] buttons = {R.id.cy_menu_btn_a, R.id.cy_menu_btn_b, R.id.cy_menu_btn_c};
        Class<?>[] screens = {ActChengYuStudy.class, ActChengYuConnect.class, ActChengYuTest.class};
        // buttons[i] and screens[i] are paired by index. getNextStartedActivity takes the intent
        // off the queue, so each pass checks only the screen started by its own click.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Study pages idioms from the server; a spoken idiom is looked up and shown, an unknown one is refused. */
    @Test
    public void studyShowsTheIdiomAskedFor() {
        ActChengYuStudy study = Robolectric.buildActivity(ActChengYuStudy.class).setup().get();
        ViewPager pager = study.findViewById(R.id.mViewPager);
        // The adapter is set only once the idioms have loaded, so the count is read after this
        // wait.
        BaseWait.until(() -> pager.getAdapter() != null);
        int loaded = pager.getAdapter().getCount();
        assertTrue(loaded > 0);

        study.findViewById(R.id.btn_record).performClick();
        Intent voice = shadowOf(study).getNextStartedActivityForResult().intent;
        assertEquals(ActVoice.class.getName(), voice.getComponent().getClassName());
        // Request code 0 with a non-idiom; the lookup runs asynchronously, so the refusal toast is
        // polled for rather than checked at once.
        shadowOf(study).receiveResult(voice, 0, said("一二三四"));
        BaseWait.until(() -> "你说的好像不是成语，邦邦熊没有找到！".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(study).receiveResult(voice, 0, said("万众一心"));
        // The pager keeps views only for pages near the current one, so this waits until the
        // spoken idiom's page is among them.
        BaseWait.until(() -> page(pager, "万众一心") != null);
        View page = page(pager, "万众一心");
        assertTrue(BaseWait.text(page.findViewById(R.id.storyContainer)).contains("古时候"));
        int current = pager.getCurrentItem();
        String title = ((TextView) study.findViewById(R.id.title)).getText().toString();
        // The title carries a position only past the first page. For example, page index 2 of 10
        // gives "学成语(3/10)", and index 0 gives the plain title.
        assertEquals(current == 0 ? "学成语" : "学成语(" + (current + 1) + "/" + pager.getAdapter().getCount() + ")", title);
    }

    /**
     * Scans the pager's attached children for the one whose word tiles read exactly the idiom. It
     * returns null when none match, which the until() above keeps polling on.
     */
    private static View page(ViewPager pager, String idiom) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (idiom.equals(BaseWait.text(child.findViewById(R.id.words_container)))) {
                return child;
            }
        }
        return null;
    }

    /** The chain game: the bear opens, the player goes on from its last character, the bear answers; the result screen gets the counts. */
    @Test
    public void chainGameCountsTurns() throws Exception {
        ActChengYuConnect game = Robolectric.buildActivity(ActChengYuConnect.class).setup().get();
        ListView list = game.findViewById(R.id.list);
        // The bear opens with a single row before the player has said anything.
        BaseWait.until(() -> list.getAdapter().getCount() == 1);
        String first = row(list, 0);
        // Idioms here are four characters, so substring(3) is the last character the player has to
        // go on from.
        String last = first.substring(3);
        String reply = null;
        // Picks, from the same data the server uses, an idiom that starts with that character and
        // differs from the opener. The last match wins, and the test needs the data to hold at
        // least one.
        for (JsonElement e : JsonParser.parseString(StubServer.read("base/chengyu.json")).getAsJsonArray()) {
            String c = e.getAsJsonObject().get("content").getAsString();
            if (c.startsWith(last) && !c.equals(first)) {
                reply = c;
            }
        }

        game.findViewById(R.id.btn_voice).performClick();
        Intent voice = shadowOf(game).getNextStartedActivityForResult().intent;
        // The prompt handed to the voice screen shows the character to start from followed by
        // placeholder marks.
        assertTrue(voice.getStringExtra("tips").contains(last + "XXX"));
        shadowOf(game).receiveResult(voice, 0, said("不是接的"));
        // An answer that does not chain from the last character adds no row.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(game).receiveResult(voice, 0, said(reply));
        assertEquals(reply, row(list, 1));
        // Moving the clock 3 s lets the bear's delayed answer post; after that the list holds
        // opener, player and bear.
        BaseWait.later(3000);
        BaseWait.until(() -> list.getAdapter().getCount() == 3);
        assertTrue(row(list, 2).startsWith(reply.substring(3)));

        game.findViewById(R.id.result).performClick();
        Intent result = shadowOf(game).getNextStartedActivity();
        assertEquals(ActChengYuResult.class.getName(), result.getComponent().getClassName());
        // Traced counts: the player gave 1 idiom, the bear 2 (opener and answer), 3 in all.
        assertEquals(1, result.getIntExtra("your_count", -1));
        assertEquals(2, result.getIntExtra("bear_count", -1));
        assertEquals(3, result.getIntExtra("all_count", -1));
    }

    /**
     * An idiom starting with a homophone of the last character is taken; one the server does not
     * know (errorCode 2) with nothing to go on from is taken off the score and ends the round.
     */
    @Test
    public void chainGameTakesHomophonesButNotFakes() {
        ActChengYuConnect game = Robolectric.buildActivity(ActChengYuConnect.class).setup().get();
        ListView list = game.findViewById(R.id.list);
        BaseWait.until(() -> list.getAdapter().getCount() == 1);
        // Characters come in adjacent homophone pairs, so the one after the opener's last
        // character is its partner. If the last character is 海 at index 0, the reply starts with
        // 醢. This works only when that character is the first of a pair.
        String homophones = "海醢空崆后候上尚心新成城万腕";
        char last = row(list, 0).charAt(3);
        char first = homophones.charAt(homophones.indexOf(last) + 1);
        game.findViewById(R.id.btn_voice).performClick();
        Intent voice = shadowOf(game).getNextStartedActivityForResult().intent;
        // The fixed ending makes an idiom the server does not know, though its first character is
        // accepted as a homophone.
        shadowOf(game).receiveResult(voice, 0, said(first + "年快乐"));
        // The homophone start is taken, so the row is added before the server's verdict.
        assertEquals(2, list.getAdapter().getCount());
        BaseWait.later(3000);
        // After the delay the game starts the result screen by itself. peek leaves the intent
        // queued so getNextStartedActivity can read it below.
        BaseWait.until(() -> ActChengYuResult.class.getName().equals(
                shadowOf(game).peekNextStartedActivity().getComponent().getClassName()));
        Intent result = shadowOf(game).getNextStartedActivity();
        // The unknown idiom is taken off the player's score: 0 for the player, 1 for the bear's
        // opener, 2 rows in all.
        assertEquals(0, result.getIntExtra("your_count", -1));
        assertEquals(1, result.getIntExtra("bear_count", -1));
        assertEquals(2, result.getIntExtra("all_count", -1));
    }

    /**
     * Builds the row view and strips the speaker labels, so only the idiom text is compared.
     */
    private static String row(ListView list, int position) {
        return BaseWait.text(list.getAdapter().getView(position, null, list)).replace("邦邦熊", "").replace("我", "");
    }

    /** The quiz hides the idiom of the meaning shown; a wrong guess keeps it hidden, the right one shows it. */
    @Test
    public void quizRevealsOnTheRightAnswer() {
        ActChengYuTest quiz = Robolectric.buildActivity(ActChengYuTest.class).setup().get();
        ViewPager pager = quiz.findViewById(R.id.mViewPager);
        BaseWait.until(() -> pager.getAdapter() != null);
        // Tiles of the first quiz page; they show no text while the idiom is hidden.
        ViewGroup tiles = pager.getChildAt(0).findViewById(R.id.words_container_bear);
        StringBuilder answer = new StringBuilder();
        // The hidden characters sit as tags on each tile's first child, so joining them in order
        // yields the expected answer without revealing it.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            answer.append(((ViewGroup) tiles.getChildAt(i)).getChildAt(0).getTag());
        }
        assertEquals("", BaseWait.text(tiles));

        pager.getChildAt(0).findViewById(R.id.btn_voice).performClick();
        Intent voice = shadowOf(quiz).getNextStartedActivityForResult().intent;
        // Two wrong guesses in a row must both leave the tiles blank.
        shadowOf(quiz).receiveResult(voice, 0, said("芝麻开门"));
        shadowOf(quiz).receiveResult(voice, 0, said("一二三四"));
        assertEquals("", BaseWait.text(tiles));
        shadowOf(quiz).receiveResult(voice, 0, said(answer.toString()));
        assertEquals(answer.toString(), BaseWait.text(tiles));
    }

    /** The result screen shows both counts, shares the score and asks the game for a new round. */
    @Test
    public void resultSharesAndRestarts() {
        // The scores the game would pass: 2 of the player's out of 5 in all.
        Intent intent = new Intent().putExtra("your_count", 2).putExtra("bear_count", 3).putExtra("all_count", 5);
        ActChengYuResult result = Robolectric.buildActivity(ActChengYuResult.class, intent).setup().get();
        assertEquals("2", ((TextView) result.findViewById(R.id.cy_result_your)).getText().toString());
        assertEquals("3", ((TextView) result.findViewById(R.id.cy_result_bear)).getText().toString());

        result.findViewById(R.id.cy_result_share).performClick();
        // The share button opens a dialog; its other-share button starts a chooser whose
        // EXTRA_INTENT is the actual text share.
        ShadowDialog.getLatestDialog().findViewById(R.id.about_share_other).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries your_count over all_count, here "2/5".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("2/5"));

        // Playing again sets result code 1 and finishes, handing control back to the game screen
        // that started it.
        result.findViewById(R.id.cy_result_again).performClick();
        assertEquals(1, shadowOf(result).getResultCode());
        assertTrue(result.isFinishing());
    }
}
