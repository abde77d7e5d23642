/*
 * onCreate splits the body into phrases once and builds the list adapter around mHandler. setList
 * then shows question number mCurrentIndex, one question per phrase, in poem order. The adapter
 * reports a tap as message 4 or 5. The handler locks touch, plays a sound, counts the answer,
 * moves the index on and posts message 6 after 1.5 seconds, which calls setList again. When the
 * index reaches the phrase count, setList opens the result screen instead, and a retry resets the
 * counters.
 */
package net.talmetra.poem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.singlechoice.ResultActivity;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.talmetra.grammar.GrammarAdapter;

/**
 * 国学填空: the poem (POEM_BODY) is cut into its phrases at the punctuation; each question shows
 * the poem with one phrase blanked and offers it among up to three other phrases of the poem.
 * A tap is judged at once, the next question follows, and the score goes to the result screen
 * (101 plays again, 102 or Back leaves).
 */
public class FillPoetryActivity extends Activity {
	private static final String BLANK = "____";
	private String mBody;
	private List<String> mPhrases = new ArrayList<String>();
	private List<String> mList = new ArrayList<String>();
	private GrammarAdapter mAdapter;
	private TextView mQuestTV, mIndexTV;
	private XuebanPlayer player;
	private int mCurrentIndex, mCorrectCount, mErrorCount;
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillpoetry_main);
		mBody = getIntent().getStringExtra(PoetryActivity.POEM_BODY);
		// Splits on runs of Chinese and ASCII punctuation and whitespace. A leading separator
		// yields an empty first piece, which is skipped.
		for (String phrase : mBody.split("[，。！？；：、,.!?;:\\s]+")) {
			if (phrase.length() > 0) {
				mPhrases.add(phrase);
			}
		}
		mQuestTV = (TextView) findViewById(R.id.fillpoetry_question);
		mIndexTV = (TextView) findViewById(R.id.fillpoetry_index);
		mAdapter = new GrammarAdapter(this, mList, mHandler);
		((ListView) findViewById(R.id.fillpoetry_list)).setAdapter(mAdapter);
		findViewById(R.id.fillpoetry_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		player = new XuebanPlayer(this);
		setList();
		startTime = System.currentTimeMillis();
	}

	/** 4: right, 5: wrong (from the adapter); 6: the next question. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Touch is locked on every message, so a second tap during the 1.5-second pause is
			// ignored; setList unlocks it again.
			mAdapter.setCanTouch(false);
			if (msg.what == 6) {
				setList();
				return;
			}
			if (msg.what == 4) {
				player.playById(R.raw.pj1);
				mCorrectCount++;
			} else {
				player.playById(R.raw.pj2);
				mErrorCount++;
			}
			mCurrentIndex++;
			sendEmptyMessageDelayed(6, 1500);
		}
	};

	private void setList() {
		// This branch is also taken at once for a body with no phrases, which gives a score of 0.
		if (mCurrentIndex == mPhrases.size()) {
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("train_title", "国学-填空");
			// Percent right, rounded down: 7 right and 3 wrong gives 70. Math.max keeps a count of
			// zero from dividing by zero.
			intent.putExtra("train_score", mCorrectCount * 100 / Math.max(1, mCorrectCount + mErrorCount));
			intent.putExtra("train_time", (int) ((System.currentTimeMillis() - startTime) / 1000));
			intent.putExtra("color", "#16C1A2");
			startActivityForResult(intent, 55);
			return;
		}
		String answer = mPhrases.get(mCurrentIndex);
		List<String> others = new ArrayList<String>();
		for (String phrase : mPhrases) {
			// Distractors are distinct: a repeated phrase is offered once, and a copy of the
			// answer is never offered as a wrong choice.
			if (!phrase.equals(answer) && !others.contains(phrase)) {
				others.add(phrase);
			}
		}
		Collections.shuffle(others);
		mList.clear();
		mList.add(answer);
		// At most three distractors are used, so a poem with only two distinct phrases gets two
		// choices.
		mList.addAll(others.subList(0, Math.min(3, others.size())));
		Collections.shuffle(mList);
		// Only the first occurrence is blanked. quote makes any regex characters in the phrase
		// match literally.
		mQuestTV.setText(mBody.replaceFirst(Pattern.quote(answer), BLANK));
		mIndexTV.setText((mCurrentIndex + 1) + "/" + mPhrases.size());
		mAdapter.notifyDataSetChanged();
		// The letter is the answer's position after shuffling; for example, index 2 gives C.
		mAdapter.setAnswer(String.valueOf("ABCD".charAt(mList.indexOf(answer))));
		mAdapter.setCanTouch(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RETRY, including no data at all, closes the exercise.
		if (data == null || data.getIntExtra("result_data", 0) != ResultActivity.RETRY) {
			finish();
			return;
		}
		mCurrentIndex = 0;
		mCorrectCount = 0;
		mErrorCount = 0;
		startTime = System.currentTimeMillis();
		setList();
	}
}
