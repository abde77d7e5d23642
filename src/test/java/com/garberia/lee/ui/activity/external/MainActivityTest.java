/*
 * Checks the hub against the test server, with the 1.2.0 update marked as ignored so that no
 * update prompt gets in the way. It waits until Glide has placed the header image, then taps the
 * mall and education entries to see which screens start and that the mall label changes colour.
 * Finally it presses back twice to confirm that only the second press closes the hub.
 */
package com.garberia.lee.ui.activity.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garberia.lee.R;
import com.garberia.lee.Shell;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** The hub that the splash and the welcome pages open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void headerImageButtonsAndDoubleBack() {
        Shell.useTestServer();
        // this version's update was ignored: no prompt
        SPUtils.getInstance().put("ignore", "1.2.0");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView img = hub.findViewById(R.id.iv_img);
        // Glide loads in the background, so the test waits until the image view holds a
        // GlideBitmapDrawable.
        Shell.waitFor(() -> img.getDrawable() instanceof GlideBitmapDrawable);

        hub.findViewById(R.id.ll_mall).performClick();
        assertEquals(com.garberia.lee.ui.activity.MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the tap the mall label must take the text_color_3296FA colour, read from resources
        // so that the test follows the resource value.
        assertEquals(hub.getResources().getColor(R.color.text_color_3296FA), ((TextView) hub.findViewById(R.id.tv_mall)).getCurrentTextColor());
        hub.findViewById(R.id.ll_education).performClick();
        assertEquals(CloudEducationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first back press leaves the hub open and the second closes it; no looper time passes
        // between the two.
        hub.onBackPressed();
        assertFalse(hub.isFinishing());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
    }
}
