/*
 * Checks the welcome pages. The test digs the ViewPager out of the banner view, expects four
 * pages, and checks that the enter button is hidden on the third page and shown on the fourth.
 * Tapping it, then idling the main looper, must start the hub and close the welcome screen.
 */
package com.garberia.lee.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garberia.lee.R;
import com.garberia.lee.Shell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welcome pages that the splash opens on a new version. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void theLastPageLeadsToTheHub() {
        Shell.useTestServer();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = findPager(welcome.findViewById(R.id.banner));
        assertEquals(4, pager.getAdapter().getCount());
        View enter = welcome.findViewById(R.id.tvToMain);
        pager.setCurrentItem(2);
        assertEquals(View.GONE, enter.getVisibility());
        // Pages count from 0, so item 3 is the last of the four and the only one that shows the
        // enter button.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.garberia.lee.ui.activity.external.MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /**
     * Depth-first search: returns the view itself if it is a ViewPager; otherwise it walks the
     * ViewGroup children in order, returns the first pager found, and returns null when there is
     * none.
     */
    private static ViewPager findPager(View banner) {
        if (banner instanceof ViewPager) {
            return (ViewPager) banner;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) banner;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
