/*
 * Robolectric tests for the animal screens. One opens ActAnimal with a "name" extra, waits for its
 * pager, then follows which clip XuebanPlayer.mediaPlayer holds: first the kind's name clip, then
 * the voice once the clip's time has run out. The other hosts AnimalListFragment for hall 1 in a
 * bare FragmentActivity and checks that tapping a grid item starts ActAnimal with that item's
 * name. Both wait on the main looper through BaseWait.
 */
package com.talmetra.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.ui.fragment.AnimalListFragment;
import com.talmetra.xueban.BaseWait;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ZooTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Runs before any activity is built, so every clip the player loads gets a duration and
        // can prepare and start under Robolectric.
        BaseWait.media();
    }

    /**
     * Compares against the player's current data source, read at call time, so it is true only for
     * the clip most recently set on XuebanPlayer.mediaPlayer.
     */
    private static boolean playing(String path) {
        return DataSource.toDataSource("http://media.animal-zoo.example/zoo/voice/" + path)
                .equals(shadowOf(XuebanPlayer.mediaPlayer).getDataSource());
    }

    /** A named animal gets a page per kind of voice; each plays the kind's name clip, then the voice. */
    @Test
    public void animalPlaysNameThenVoice() {
        Intent intent = new Intent().putExtra("name", "老虎");
        ActAnimal tiger = Robolectric.buildActivity(ActAnimal.class, intent).setup().get();
        ViewPager pager = tiger.findViewById(R.id.mViewPager);
        // The adapter is set only after the animal's data has loaded, so reading the count before
        // this wait would fail on null.
        BaseWait.until(() -> pager.getAdapter() != null);
        // One page per voice kind; the title shows the kind and its position, "(1/2)" for the
        // first of two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("吼叫(1/2)", ((TextView) tiger.findViewById(R.id.title_txt)).getText().toString());
        assertTrue(((TextView) tiger.findViewById(R.id.intro)).getText().toString().contains("森林之王"));
        // Right after setup the kind's name clip is loaded, not the voice itself.
        assertTrue(playing("tiger_type1.mp3"));
        BaseWait.until(() -> shadowOf(XuebanPlayer.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        // Moves the clock on by the full 20000 ms clip length given in media(), so playback
        // completes and the player moves on to the voice clip; without it the name clip never
        // ends.
        BaseWait.later(20000);
        BaseWait.until(() -> playing("tiger1.mp3"));

        // Paging to item 1 changes the title to the second kind and loads that kind's name clip at
        // once.
        pager.setCurrentItem(1);
        assertEquals("低吼(2/2)", ((TextView) tiger.findViewById(R.id.title_txt)).getText().toString());
        assertTrue(playing("tiger_type2.mp3"));
    }

    /** A hall lists the animals living there; tapping one opens it by name. */
    @Test
    public void hallListsItsAnimals() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the fragment's view immediately, so the grid can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AnimalListFragment(1)).commitNow();
        GridView grid = host.findViewById(R.id.animal_grid);
        BaseWait.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals("老虎", grid.getAdapter().getItem(0));
        assertEquals("猴子", grid.getAdapter().getItem(1));
        // Position 1 is the second item, so its name is the one expected in the started intent.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActAnimal.class.getName(), next.getComponent().getClassName());
        assertEquals("猴子", next.getStringExtra("name"));
    }
}
