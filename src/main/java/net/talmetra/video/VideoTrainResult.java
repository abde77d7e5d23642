/*
 * Shows the outcome of a finished exercise run. The intent carries parallel answer and result
 * arrays, the count of right answers, the total and the elapsed time. A GridView adapter draws one
 * numbered circle for each entry of mResult, marked right when that entry equals mAnswer at the
 * same position; tapping a circle opens VideoTrainDetail for that index. The percentage
 * right*100/total drives the "beat" message and the comment. The retrain and exit buttons return
 * RESULT_OK with a flag for the caller.
 */
package net.talmetra.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetra.android.lib.R;

/**
 * "在线答疑"练习结果
 */
public class VideoTrainResult extends Activity implements View.OnClickListener{
	
	public static final String TRAIN_RIGHT = "train_right";
	public static final String TRAIN_TOTAL = "train_total";
	public static final String TRAIN_RETRY = "train_retry";
	public static final String USE_TIME = "usetime";
	public static final String ANSWER_LIST = "answer_list";
	public static final String RESULT_LIST = "result_list";

	/**
	 * Parallel arrays indexed by question position. The grid's size comes from mResult, and both
	 * arrays are read at each position, so mAnswer must be at least as long.
	 */
	private String[] mAnswer;
	private String[] mResult;
	
	/**
	 * Caches the looked-up views on a recycled row so that getView skips findViewById.
	 */
	class ViewHolder{
		private View view;
		private TextView textview;
	}
	
	class ResultAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return mResult.length;
		}

		@Override
		public Object getItem(int position) {
			return mResult[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (null == convertView) {
				convertView = LayoutInflater.from(VideoTrainResult.this).inflate(
						R.layout.video_train_resutl_item, null);

				holder = new ViewHolder();
				holder.view = convertView
						.findViewById(R.id.video_train_result_layout);
				holder.textview = (TextView) convertView.findViewById(R.id.video_train_result_item_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Compares the two arrays at the same position to choose the right or wrong circle
			// background.
			if (mResult[position].equals(mAnswer[position])) {
				holder.textview.setBackgroundResource(R.drawable.video_train_item_circle_right);
			} else
				holder.textview.setBackgroundResource(R.drawable.video_train_item_circle_wrong);
			holder.textview.setText(position + 1 + "");
			return convertView;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_train_finish);

		Intent aIntent = getIntent();
		mAnswer = aIntent.getStringArrayExtra(ANSWER_LIST);
		mResult = aIntent.getStringArrayExtra(RESULT_LIST);
		int right = aIntent.getIntExtra(TRAIN_RIGHT, 0);
		// Defaults to 100 when the extra is absent.
		final int total = aIntent.getIntExtra(TRAIN_TOTAL, 100);
		String time = aIntent.getStringExtra(USE_TIME);
		
		TextView comment = (TextView) findViewById(R.id.video_train_result_comment_tv);
		TextView mScore = (TextView)findViewById(R.id.video_train_result_beat_tv);
		TextView mTotal = (TextView) findViewById(R.id.train_count_tv);
		TextView mRight = (TextView) findViewById(R.id.train_right_count_tv);
		TextView mTime = (TextView) findViewById(R.id.train_time_tv);
		TextView mTittle = (TextView) findViewById(R.id.video_train_result_tittle);
		findViewById(R.id.video_train_result_btn_retrain).setOnClickListener(this);
		findViewById(R.id.video_train_result_exit_btn).setOnClickListener(this);
		
		GridView listview = (GridView) findViewById(R.id.video_train_answer_grid);
		listview.setSelector(new ColorDrawable(0x00000000));
		listview.setAdapter(new ResultAdatper());
		
		// Integer division truncates, so 7 right out of 9 gives 700 / 9 = 77.
		int percent = right *100 / total;
		mScore.setText(getResult(percent));
		comment.setText(getComment(percent));
		mTotal.setText("题目量：" + total);
		mRight.setText("正确：" + right);
		mTime.setText(time);
		
		mTittle.setText(VideoTrain.TITTLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the review screen for the tapped question, passing that position's strings
				// from both arrays and its zero-based index.
				Intent aIntent = new Intent(VideoTrainResult.this, VideoTrainDetail.class);
				aIntent.putExtra(TRAIN_TOTAL, total);
				aIntent.putExtra(VideoTrainDetail.TRAIN_SELECT, mResult[position]);
				aIntent.putExtra(VideoTrainDetail.TRAIN_ANSWER, mAnswer[position]);
				aIntent.putExtra(VideoTrainDetail.TRAIN_INDEX, position);
				VideoTrainResult.this.startActivity(aIntent);
			}
		});
	}

	/**
	 * Turns the percentage into a "beat" figure, 100 - (100 - p) * 1.8. For example, 80 gives 64,
	 * and 40 gives -8, which is clamped to 1. An exact 0 yields 0 and an exact 100 yields 99.
	 */
	public String getResult(int aPercent){
		int percent = (int) (100.0 - (100 - aPercent) * 1.8);
		if(percent < 0)
			percent = 1;
		if(aPercent == 0)
			percent = 0;
		else if (100 == aPercent)
			percent = 99;
		return "你的成绩击败了全国" + percent + "%的同学！";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_train_result_btn_retrain) {
			Intent aData = new Intent();
			// The caller reads "result_data": RETRY_FLAG retrains, EXIT_FLAG exits; both return
			// RESULT_OK.
			aData.putExtra("result_data", VideoTrain.RETRY_FLAG);
			setResult(RESULT_OK, aData);
			finish();
		} else if (id == R.id.video_train_result_exit_btn) {
			Intent aData = new Intent();
			aData.putExtra("result_data", VideoTrain.EXIT_FLAG);
			setResult(RESULT_OK, aData);
			finish();
		}
	}
	
	/**
	 * Returns one of two fixed strings, switching at a percentage of 80 or more.
	 */
	public String getComment(int aPercent){
		String comment = "加油!";
		if(aPercent >= 80){
			comment = "真棒!";
		}
		return comment;
	}

}
