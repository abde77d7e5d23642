/*
 * Reads the round's extras in onCreate and fills the result views. Either button returns RESULT_OK
 * with result_data, so a screen that started this one through startActivityForResult can restart
 * or leave the round.
 */
package com.talmetra.singlechoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetra.android.lib.R;

/**
 * Result of a training round: its title ("train_title") on a bar in the round's colour ("color"),
 * the score in percent ("train_score") and the seconds used ("train_time"). "再来一次" answers
 * result_data 101 and "退出" 102; leaving with Back answers no data.
 */
public class ResultActivity extends Activity implements View.OnClickListener {
	public static final int RETRY = 101;
	public static final int QUIT = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlechoice_result);
		Intent intent = getIntent();
		// A missing extra falls back to 0. The score also picks the comment: 80 or more gets the
		// first text, so 80 does and 79 does not.
		int score = intent.getIntExtra("train_score", 0);
		String color = intent.getStringExtra("color");
		TextView title = (TextView) findViewById(R.id.singlechoice_title);
		title.setText(intent.getStringExtra("train_title"));
		// A null colour falls back to #16C1A2. A colour string that Color.parseColor cannot read
		// throws IllegalArgumentException and stops onCreate.
		title.setBackgroundColor(Color.parseColor(color == null ? "#16C1A2" : color));
		((TextView) findViewById(R.id.singlechoice_score)).setText("得分：" + score);
		((TextView) findViewById(R.id.singlechoice_time)).setText("用时：" + intent.getIntExtra("train_time", 0) + "秒");
		((TextView) findViewById(R.id.singlechoice_comment)).setText(score >= 80 ? "真棒!" : "加油!");
		findViewById(R.id.singlechoice_retry).setOnClickListener(this);
		findViewById(R.id.singlechoice_quit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// Only the two buttons have this listener, so any view other than the retry button counts
		// as quit.
		data.putExtra("result_data", v.getId() == R.id.singlechoice_retry ? RETRY : QUIT);
		setResult(RESULT_OK, data);
		finish();
	}
}
