/*
 * Base for game screens whose backButton handler closes the current screen.
 */
package com.talmetra.game;

import android.app.Activity;
import android.view.View;

public class GameBaseActivity extends Activity {
    public void backButton(View view) {
        this.finish();
    }
}
