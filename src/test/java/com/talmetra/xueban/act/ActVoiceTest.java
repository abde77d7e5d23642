/*
 * Robolectric test for ActVoice: it shows the caller's "tips" text, takes a phrase queued on
 * Microphone, returns it as the "key" extra and finishes.
 */
package com.talmetra.xueban.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.iflytek.cloud.Microphone;
import com.talmetra.android.lib.R;
import com.talmetra.xueban.BaseWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActVoiceTest {

    @After
    public void quiet() {
        // Clears phrases queued with Microphone.say after each test so none reach a later test.
        Microphone.clear();
    }

    /** The prompt shows the caller's tips; the phrase heard comes back as "key" and the screen closes. */
    @Test
    public void returnsThePhraseHeard() {
        // Queued before the activity is built, so the phrase is there when listening starts.
        Microphone.say("八仙过海");
        Intent intent = new Intent().putExtra("tips", "说出你要学习的成语");
        ActVoice voice = Robolectric.buildActivity(ActVoice.class, intent).setup().get();
        assertEquals("说出你要学习的成语", ((TextView) voice.findViewById(R.id.tips)).getText().toString());
        // The result intent is read only after finishing, once the activity has set it.
        BaseWait.until(voice::isFinishing);
        assertEquals("八仙过海", shadowOf(voice).getResultIntent().getStringExtra("key"));
    }
}
