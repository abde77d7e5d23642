/*
 * Shows the current word from FlashWordMainActivity with a repeating fade. The back button
 * finishes the activity, and the confirm button opens WriteWordActvity. Clicks pass through
 * BaseActivity.onClick, which pauses the player first.
 */
package net.talmetra.wordlearn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import net.talmetra.wordlearn.model.Word;

public class FlashMemoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_word_memory);
		initWidget();
	}

	@Override
	public void initWidget() {
		// Read from a static field, which must hold a word before this activity starts.
		Word word = FlashWordMainActivity.mCurrentWord;
		findViewById(R.id.btn_flash_back).setOnClickListener(this);
		findViewById(R.id.btn_flash_confirm).setOnClickListener(this);
		TextView mWord = (TextView) findViewById(R.id.tv_flash_word);
		mWord.setText(word.getWord());
		// Fades from fully visible to nearly invisible over three seconds, and a repeat count of
		// -1 repeats it endlessly.
		AlphaAnimation animation = new AlphaAnimation(1, 0.01f);
		animation.setDuration(3000);
		animation.setRepeatCount(-1);
		mWord.setAnimation(animation);
		animation.start();
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_flash_back) {
			finish();
		} else if (id == R.id.btn_flash_confirm) {
			startActivity(new Intent(this, WriteWordActvity.class));
		}
	}

}
