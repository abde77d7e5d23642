/*
 * Drives the arena's entry screens in Robolectric. It goes from the launcher intent through the
 * user screen to the paged subject menu, checks which activity each subject tile starts and what
 * that intent carries, and checks that the grade picker stores and forwards its choices. Each
 * step's captured intent is used to build the next activity. Tile lookup pages through the menu's
 * ViewPager, because a subject's fragment has no view until its page has been shown.
 */
package com.talmetra.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.module.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArenaMenuTest {

    /**
     * The subject model is a Parcelable inside a Bundle extra, and the Bundle and the model use
     * the same key constant. An intent without that Bundle makes this throw NullPointerException.
     */
    private static ItemModel model(Intent intent) {
        return (ItemModel) intent.getBundleExtra(ArenaMainActivity.LEITAI_ITEM_MODEL).get(ArenaMainActivity.LEITAI_ITEM_MODEL);
    }

    /** The launcher's 学习擂台 opens UserSwitchActivity, which leads to the subject menu; a subject goes to its poem, quiz or grade screen. */
    @Test
    public void menuRoutesEachKindOfSubject() {
        Intent launcher = com.garberia.lee.Shell.launcher("学习擂台");
        assertEquals(UserSwitchActivity.class.getName(), launcher.getComponent().getClassName());
        UserSwitchActivity entry = Robolectric.buildActivity(UserSwitchActivity.class, launcher).setup().get();
        entry.findViewById(R.id.toSubject).performClick();
        // getNextStartedActivity consumes the recorded intent, so each later call sees only the
        // activities started after this one.
        Intent toMenu = shadowOf(entry).getNextStartedActivity();
        ArenaMainActivity menu = Robolectric.buildActivity(ArenaMainActivity.class, toMenu).setup().get();
        assertEquals("学习擂台", ((TextView) menu.findViewById(R.id.title_bar)).getText().toString());

        String[][] taps = {{"古诗擂台", PoemActivity.class.getName()}, {"成语擂台", GamingActivity.class.getName()},
                {"数学擂台", UserSelectActivity.class.getName()}};
        for (String[] tap : taps) {
            // All taps go to the same menu instance; tapSubject consumes the intent it returns, so
            // the next tap is never compared against an older one.
            Intent next = tapSubject(menu, tap[0]);
            assertEquals(tap[1], next.getComponent().getClassName());
            assertEquals(tap[0], model(next).getSubjectName());
        }
        // Only the poem tile is checked for the extra int "id". The -1 default would show up if
        // that extra were missing.
        assertEquals(10, tapSubject(menu, "古诗擂台").getIntExtra("id", -1));
    }

    /**
     * Returns the intent started by the first tile on pages 0 to 2 whose subject name equals name.
     * If no tile matches, it throws an AssertionError carrying the name, so a subject placed
     * beyond the third page can't be reached.
     */
    private static Intent tapSubject(ArenaMainActivity menu, String name) {
        for (int page = 0; page < 3; page++) {
            menu.<android.support.v4.view.ViewPager>findViewById(R.id.mViewPager).setCurrentItem(page);
            // Idling runs the work the page change posted, so the fragments of that page have
            // views before the scan.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
                // Fragments that have not created a view yet are skipped rather than dereferenced.
                if (f.getView() == null) {
                    continue;
                }
                GridView grid = f.getView().findViewById(R.id.menuView);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (name.equals(((ItemModel) grid.getAdapter().getItem(i)).getSubjectName())) {
                        // Passing a null view still calls the grid's item click listener with
                        // position i, which is all the menu uses.
                        grid.performItemClick(null, i, i);
                        return shadowOf(menu).getNextStartedActivity();
                    }
                }
            }
        }
        throw new AssertionError(name);
    }

    /** The grade and semester picked are stored, restored next time, and passed to the quiz. */
    @Test
    public void gradeAndSemesterAreStoredAndPassedOn() {
        // No stored preference exists at this point, so the screen shows its default grade.
        Intent intent = ArenaTests.withSubject(new Intent(), 9, "数学擂台");
        UserSelectActivity select = Robolectric.buildActivity(UserSelectActivity.class, intent).setup().get();
        TextView grade = select.findViewById(R.id.classSelect);
        assertEquals("一年级", grade.getText().toString());

        grade.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.classNameListView);
        // Position 2 is the third row. The assertion below shows it as the third grade, and it is
        // sent on as grade 3, so here the grade number is the row index plus one.
        list.performItemClick(null, 2, 2);
        ((RadioButton) select.findViewById(R.id.downSelect)).setChecked(true);
        assertEquals("三年级", grade.getText().toString());
        select.findViewById(R.id.submitSelect).performClick();

        Intent quiz = shadowOf(select).getNextStartedActivity();
        assertEquals(GamingActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(9, model(quiz).getSubjectID());
        assertEquals(3, quiz.getIntExtra(ArenaMainActivity.LEITAI_GRADE_ID, -1));
        // Checking downSelect gives semester 1, both in the quiz extra and in the stored
        // preference.
        assertEquals(1, quiz.getIntExtra(ArenaMainActivity.LEITAI_LEMETER_ID, -1));
        assertTrue(select.isFinishing());
        SharedPreferences config = select.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The grade is stored under the subject name as its key, so each subject remembers its own
        // grade. The semester key is shared by all subjects.
        assertEquals(3, config.getInt("数学擂台", -1));
        assertEquals(1, config.getInt("LEITAIUSER_LEMETER", -1));

        // A second activity built from the same intent has to read the "config" preferences
        // written above, which shows the choice survives a new screen and is not only held in
        // memory.
        UserSelectActivity again = Robolectric.buildActivity(UserSelectActivity.class, intent).setup().get();
        assertEquals("三年级", ((TextView) again.findViewById(R.id.classSelect)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.downSelect)).isChecked());
    }
}
