/*
 * Shows the result of a word-recall attempt: the spelling passed in the "submit_word" extra is
 * compared with the current word, the outcome is shown in green or red, and the word's meaning,
 * phonetic notation, type and example are listed. The buttons open the menu, play the word's
 * voice, return to the previous screen to retry, or start FlashWordMainActivity for a new word.
 */
package net.talmetra.wordlearn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;

import net.talmetra.wordlearn.model.Word;

/**
 * 单词回忆完成 出结果
 * 
 */
public class ResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_word_result);
		initWidget();
	}

	/**
	 * 学习新词
	 * */
	private void LearnNewWord(int index) {
		// The index goes into the "index" extra; the next button passes -1.
		Intent intent = new Intent(ResultActivity.this,
				FlashWordMainActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Override
	public void initWidget() {
		// Read from the same static current word that the learning screens use.
		Word word = FlashWordMainActivity.mCurrentWord;
		findViewById(R.id.btn_result_look_word_menu)
				.setOnClickListener(this);
		findViewById(R.id.btn_listen).setOnClickListener(this);
		findViewById(R.id.btn_result_retry)
				.setOnClickListener(this);
		findViewById(R.id.btn_result_next).setOnClickListener(this);

		TextView mWordSubmit = (TextView) findViewById(R.id.tv_submit_word);
		TextView mResultTimes = (TextView) findViewById(R.id.tv_result);

		TextView mResultWord = (TextView) findViewById(R.id.tv_result_word);
		TextView mResultExplain = (TextView) findViewById(R.id.tv_result_explain);
		TextView mResultSound = (TextView) findViewById(R.id.tv_result_soundmark);
		TextView mResultExample = (TextView) findViewById(R.id.tv_result_example);
		TextView mResultExamplePlain = (TextView) findViewById(R.id.tv_result_example_plain);
		Intent intent = getIntent();
		String sub_word = intent.getStringExtra("submit_word");

		mWordSubmit.setText(sub_word);

		mResultWord.setText(word.getWord());
		mResultExplain.setText(word.getChinese());
		mResultSound.setText(word.getSoundmark() + " " + word.getType() + "");
		mResultExample.setText(word.getExample());
		mResultExamplePlain.setText(word.getTranslation());

		// 测回答正确与否
		if (sub_word != null && sub_word.equals(word.getWord())) {
			// Reached only for an exact, case-sensitive match; a missing extra counts as wrong.
			mResultTimes.setTextColor(Color.parseColor("#FF019C58"));
			mResultTimes.setText(getString(R.string.result_correct));
		} else {
			mResultTimes.setTextColor(Color.RED);
			mResultTimes.setText(getString(R.string.result_wrong));
		}

	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_result_look_word_menu) {
			startActivity(new Intent(ResultActivity.this, MenuActivity.class));
		} else if (id == R.id.btn_listen) {
			mPlayer.playUrl(FlashWordMainActivity.mCurrentWord.getVoice(), false);
		} else if (id == R.id.btn_result_retry) {
			// Retry closes this screen, going back to the activity beneath it.
			finish();
		} else if (id == R.id.btn_result_next) {
			LearnNewWord(-1);
		}
	}
}
