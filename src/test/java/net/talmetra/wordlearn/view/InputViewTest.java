/*
 * Builds the InputView keyboard in a bare Robolectric activity and checks its inflated key grid
 * and the text its listener is told.
 */
package net.talmetra.wordlearn.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.talmetra.android.lib.R;

@RunWith(RobolectricTestRunner.class)
public class InputViewTest {

    /** The keyboard inflates its layout through R; keys type into the text it reports. */
    @Test
    public void typesFromInflatedKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is created with no attributes and is never added to a layout.
        InputView input = new InputView(activity, null);
        final StringBuilder reported = new StringBuilder();
        input.setOnInputEvent(new InputView.OnInputEvent() {
            @Override
            public void onTextChange(String text) {
                // Keeps only the latest text reported, so the assert sees the state after the last
                // key.
                reported.setLength(0);
                reported.append(text);
            }

            @Override
            public void onFinish() {
            }
        });
        GridView row = (GridView) input.findViewById(R.id.input_gv1);
        assertEquals(10, row.getAdapter().getCount());
        input.append("ab");
        // Worked example: from ab, gan and delete cancel out and space ends it, giving "ab ".
        input.findViewById(R.id.input_btn_gan).performClick();
        input.findViewById(R.id.input_btn_delete).performClick();
        input.findViewById(R.id.input_btn_space).performClick();
        assertEquals("ab ", reported.toString());
        assertEquals(View.VISIBLE, input.findViewById(R.id.layout).getVisibility());
    }
}
