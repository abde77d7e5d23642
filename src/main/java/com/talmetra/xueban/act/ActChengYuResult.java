/*
 * Shows the outcome of a chaining game from the counts passed as intent extras by
 * ActChengYuConnect. It also offers a share dialog and an again button. The again button returns
 * result code 1, which ActChengYuConnect treats as a signal to restart the game.
 */
package com.talmetra.xueban.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.ShareTool;
import com.talmetra.ui.act.BaseActivity;

public class ActChengYuResult extends BaseActivity {

	private static final int DIALOG = 1;
	private static final int DIALOG_SWITCHING = 3;
	private int your_count;
	private int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cy_result);
		setupView();
	}

	OnClickListener clicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first dismisses the share dialog. The friend and timeline buttons do
			// nothing beyond that, and the other buttons act after it closes.
			removeDialog(DIALOG);
			int id = v.getId();
			if (id == R.id.about_share_friend
					|| id == R.id.about_share_timeline) {
				// 好友和朋友圈分享不做处理
			} else if (id == R.id.about_share_other) {
				// The shared text reports the user's count against the total count of idioms, e.g.
				// 『3/7』.
				ShareTool
						.share(
								ActChengYuResult.this,
								"我在成语接龙游戏中，接龙数量为『"
										+ your_count
										+ "/"
										+ count
										+ "』个，你来试试吧！\n"
										+ getResources().getString(
												R.string.about_wx_address));
			} else if (id == R.id.cy_result_back) {
				ActChengYuResult.this.finish();
			} else if (id == R.id.cy_result_share) {
				showDialog(DIALOG);
			} else if (id == R.id.cy_result_again) {
				Intent intent = new Intent();
				// Result code 1 is what ActChengYuConnect.onActivityResult checks to clear the
				// game and load a new first idiom.
				ActChengYuResult.this.setResult(1, intent);
				ActChengYuResult.this.finish();
			}
		}
	};

	private void setupView() {
		findViewById(R.id.cy_result_back).setOnClickListener(clicked);
		findViewById(R.id.cy_result_share).setOnClickListener(clicked);
		findViewById(R.id.cy_result_again).setOnClickListener(clicked);

		TextView your_ = (TextView) findViewById(R.id.cy_result_your);
		TextView bear_ = (TextView) findViewById(R.id.cy_result_bear);
		your_count = getIntent().getIntExtra("your_count", 0);
		// The score can fall below zero, because ActChengYuConnect takes points back after server
		// errors, so negative counts are shown as 0.
		if (your_count < 0)
			your_count = 0;
		count = getIntent().getIntExtra("all_count", 0);
		ImageView cy_result_image = (ImageView) findViewById(R.id.cy_result_image);
		// Scores of 0 to 3 swap in the cy_result_b image; higher scores keep the image set in the
		// layout.
		if (your_count < 4)
			cy_result_image.setImageResource(R.drawable.cy_result_b);
		your_.setText("" + your_count);
		bear_.setText("" + getIntent().getIntExtra("bear_count", 0));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG:
			return makeDialog();
		case DIALOG_SWITCHING:
			return makeProgressDialog();
		default:
			return null;
		}
	}

	private Dialog makeDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.about_dialog, null);
		view.findViewById(R.id.about_share_friend).setOnClickListener(clicked);
		view.findViewById(R.id.about_share_timeline).setOnClickListener(
				clicked);
		view.findViewById(R.id.about_share_other).setOnClickListener(clicked);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public Dialog makeProgressDialog() {
		final Dialog dialog = new Dialog(ActChengYuResult.this,
				R.style.dialog_no_background);
		final LayoutInflater inflater = getLayoutInflater();
		final View dialog_view = inflater.inflate(R.layout.progress_dialog,
				null);
		final TextView dialog_text = (TextView) dialog_view
				.findViewById(R.id.dialog_text);
		dialog_text.setText("正在加载数据，请等待...");
		dialog.setContentView(dialog_view);
		return dialog;
	}
}
