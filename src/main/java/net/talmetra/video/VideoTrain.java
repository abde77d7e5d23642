/*
 * A quiz activity that downloads single-choice exercises as JSON from the "url" extra and shows
 * them one at a time. The HTTP handler parses the reply, sizes the answer arrays and calls setList
 * for the first question. A tap in VideoTrainAdapter posts message 4 or 5 to mHandler, which
 * records the result, advances mCurrentIndex and posts message 6 three seconds later to show the
 * next question. Once the index passes the last question, setList opens VideoTrainResult.
 * onActivityResult then either exits with EXIT_FLAG or restarts from question 0.
 */
package net.talmetra.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.game.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.game.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.talmetra.wordlearn.util.Anim;

import org.apache.http.Header;

/**
 * 过关检测页面
 * 
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("NewApi")
public class VideoTrain extends Activity implements View.OnClickListener, XuebanPlayer.OnFinshListener {
	private TextView mTittleTV, mCurrentIndexTV, mTotalTV, mQuestionTV;
	private Chronometer mTime;
	private ListView mListView;
	private List<ExciseSingleChoiceModel> mExcises;
	private List<String> mItems;
	private long startTime;
	/**
	 * Both arrays have one slot per exercise. mAnswer gets the correct letter when a question is
	 * shown, and mResult gets the chosen letter when it is answered.
	 */
	private String[] mAnswer, mResult; // 试卷正确答案 未作答的为空 试卷选择结果 未作答为空
	private VideoTrainAdapter mAdapter;
	private int mCurrentIndex;
	/** 答对题目数目 */
	private int mCorrectCount;
	public static final int EXIT_FLAG = 99;
	public static final int RETRY_FLAG = 100;
	public static String JSON_URL;
	/** 过关测试 */
	public static String TITTLE;
	// 加载对话框
	public static final int DIALOG_LONDING = 1;
	// 视频答题json数据
	private VideoExciseModel mVideoExciseModel;
	/** 试卷内容 */
	private ExciseSingleChoiceModel mCurrentExcise;
	private AnimationDrawable ratingAnim;
	private ImageView imageView;
	
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (statusCode == 200 && content != null && !"".equals(content)) {
				// Renames every occurrence of the text "rows": so that Gson maps the exercise
				// array onto the model's mExcises field. This includes any occurrence inside
				// question text.
				content = content.replace("\"rows\":", "\"mExcises\":");
				mVideoExciseModel = new Gson().fromJson(content, VideoExciseModel.class);
				mExcises = mVideoExciseModel == null ? null : mVideoExciseModel.getmExcises();
				// A null model, a missing list or an empty list is reported as a failed request.
				if (mVideoExciseModel == null || mExcises == null || mExcises.isEmpty()) {
					removeDialog(DIALOG_LONDING);
					Tools.showToastLong(VideoTrain.this, "请求失败！");
				} else {
					TITTLE = mVideoExciseModel.getPointTitle() == null ? "过关测试" : mVideoExciseModel.getPointTitle();
					mTittleTV.setText(TITTLE);
					mTotalTV.setText("/" + mExcises.size());
					// Arrays are sized before setList, which writes mAnswer[mCurrentIndex].
					mResult = new String[mExcises.size()];
					mAnswer = new String[mExcises.size()];
					setList();
					startTime();
				}
			} else {
				Tools.showToastLong(VideoTrain.this, "请求失败！");
			}
			// The dialog is removed on every outcome. removeDialog also discards the cached
			// dialog, so the next showDialog rebuilds it.
			removeDialog(DIALOG_LONDING);
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastLong(VideoTrain.this, "请求失败！");
			removeDialog(DIALOG_LONDING);
			super.onFailure(error);
		}
	};

	/** 答案回调 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Taps are blocked at once, so a second answer cannot be recorded during the
			// three-second pause before message 6.
			mAdapter.setCanTouch(false);
			switch (msg.what) {
			case 4:// 选择正确
				((TextView) msg.obj).setBackgroundResource(R.drawable.video_train_item_circle_right);
				player.playById(R.raw.pj1);
				startAnim(1);
				// mAnswer holds the letter set in setList, so a correct pick stores that same
				// letter as the result.
				if(mCurrentIndex<mExcises.size())
					mResult[mCurrentIndex] = mAnswer[mCurrentIndex];
				mCorrectCount++;
				mCurrentIndex++;
				// mCurrentIndex has already moved on, so message 6 makes setList show the next
				// question or the result screen.
				mHandler.sendEmptyMessageDelayed(6, 3000);
				break;
			case 5:// 选择错误
				TextView tv = (TextView) msg.obj;
				int index = msg.arg1;
				// Turns the tapped row position into a letter; for example, position 2 gives "C".
				mResult[mCurrentIndex] = getSelect(index);
				tv.setBackgroundResource(R.drawable.video_train_item_circle_wrong);
				player.playById(R.raw.pj2);
				startAnim(3);
				mCurrentIndex++;
				mHandler.sendEmptyMessageDelayed(6, 3000);
				break;
			case 6:// 设置下道题
				setList();
				break;
			}
		}
	};

	private XuebanPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_train);
		// loadData must run before initView because it creates mItems, which initView hands to the
		// adapter. The request itself is asynchronous.
		loadData();
		initView();
		player = new XuebanPlayer(this);
		player.setFinshListener(this);
		showDialog(DIALOG_LONDING, null);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initView() {
		mTittleTV = (TextView) findViewById(R.id.train_tittle);
		mCurrentIndexTV = (TextView) findViewById(R.id.train_current_index);
		mTotalTV = (TextView) findViewById(R.id.train_count_total);
		mQuestionTV = (TextView) findViewById(R.id.train_question);
		mTime = (Chronometer) findViewById(R.id.train_count_chronometer);
		mListView = (ListView) findViewById(R.id.train_item_listview);
		// The adapter keeps this same list object. setList clears and refills it in place and then
		// calls notifyDataSetChanged, so mItems must never be reassigned.
		mAdapter = new VideoTrainAdapter(this, mItems, mHandler, mImageGetter, false);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(new ColorDrawable(0));
		
		// Allows network access on the main thread. mImageGetter opens image URLs synchronously
		// whenever Html.fromHtml runs on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		findViewById(R.id.video_train_back_btn).setOnClickListener(this);
		
		imageView = (ImageView) findViewById(R.id.img_anim);
	}

	private void loadData() {
		mItems = new ArrayList<String>();
		JSON_URL = getIntent().getStringExtra("url");
		BaseHttp.client().get(JSON_URL, handler);
	}
	
	/**
	 * A type below 2 shows the good animation, exactly 2 the well animation, and above 2 the bad
	 * one; the callers pass 1 for a correct answer and 3 for a wrong one. The animation loops
	 * until stopAnim runs from the player's onFinish.
	 */
	private void startAnim(int type){
		int animId = R.anim.xueban_well;
		if(type > 2){
			animId = R.anim.xueban_bad;
		} else if(type < 2){
			animId = R.anim.xueban_good;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(animId);
		ratingAnim = (AnimationDrawable) imageView.getDrawable();
		ratingAnim.setOneShot(false);
		ratingAnim.start();
	}
	
	private void stopAnim(){
		if(ratingAnim == null || imageView == null)
			return;
		ratingAnim.stop();
		imageView.setVisibility(View.GONE);
	}
	
	private void setList() {
		if (mCurrentIndex >= mExcises.size()) {
			// 结束
			mTime.stop();
			// The elapsed milliseconds are cast to int and then divided, which truncates to whole
			// seconds. For example, 125 seconds gives "用时：2分5秒", while 45 seconds gives "用时：45秒".
			int mUseTime = (int) (System.currentTimeMillis() - startTime) / 1000;
			int minius = mUseTime / 60;
			int seconds = mUseTime % 60;
			String useTime = null;
			if (minius > 0) {
				useTime = "用时：" + minius + "分" + seconds + "秒";
			} else {
				useTime = "用时：" + seconds + "秒";
			}
			Intent intent2 = new Intent(this, VideoTrainResult.class);
			intent2.putExtra(VideoTrainResult.USE_TIME, useTime);
			intent2.putExtra(VideoTrainResult.ANSWER_LIST, mAnswer);
			intent2.putExtra(VideoTrainResult.RESULT_LIST, mResult);
			intent2.putExtra(VideoTrainResult.TRAIN_TOTAL, mExcises.size());
			intent2.putExtra(VideoTrainResult.TRAIN_RIGHT, mCorrectCount);
			// The request code is 9, but onActivityResult does not check request codes.
			startActivityForResult(intent2, 9);
			return;
		}
		// 初始化试题文字
		mCurrentExcise = mExcises.get(mCurrentIndex);
		String answer = mCurrentExcise.getItemAnswer();
		mAnswer[mCurrentIndex] = answer;
		mItems.clear();
		mItems.add(mCurrentExcise.getChoiceAContent());
		mItems.add(mCurrentExcise.getChoiceBContent());
		// Options A and B are always added, while C and D are added only when present. The adapter
		// can show at most four rows.
		if(mCurrentExcise.getChoiceCContent() != null)
			mItems.add(mCurrentExcise.getChoiceCContent());
		if(mCurrentExcise.getChoiceDContent() != null)
			mItems.add(mCurrentExcise.getChoiceDContent());
		mQuestionTV.setText(mCurrentExcise.getItemContent());
		Anim anim = new Anim();
		mListView.setLayoutAnimation(anim.getController(200));
		mCurrentIndexTV.setText("" + (mCurrentIndex + 1));
		// This replaces the text set just above with a numbered HTML version. Literal backslash-n
		// sequences in the content become line breaks.
		mQuestionTV.setText(Html.fromHtml((mCurrentIndex + 1) + "." + mCurrentExcise.getItemContent().replace("\\n", "<br>"), mImageGetter, null));
		mAdapter.setCanTouch(true);
		// Must follow the refill of mItems, because setAnswer reads the option text from the list
		// by letter index.
		mAdapter.setAnswer(answer);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	public Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.progress_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.dialog_text);
		textView.setText("正在加载...");
		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, for example when the result screen closes without returning data, ends
		// the quiz.
		if (data == null) {
			finish();
			return;
		}
		// A missing or unknown result_data reads as 0 and is ignored.
		switch (data.getIntExtra("result_data", 0)) {
		case EXIT_FLAG:
			Intent intent = new Intent();
			intent.putExtra("result_data", EXIT_FLAG);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case RETRY_FLAG:
			// 重新答题
			mCorrectCount = 0;
			mCurrentIndex = 0;
			// Restarts the on-screen chronometer from zero. startTime separately resets the
			// millisecond start that the result screen uses.
			mTime.setBase(SystemClock.elapsedRealtime());
			setList();
			startTime();
			break;
		}
	}

	private void startTime() {
		startTime = System.currentTimeMillis();
		mTime.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// SoundPlayer is set up in onStart and released in onStop, so it matches the time the
		// activity is visible.
		SoundPlayer.init(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SoundPlayer.Releasesoundplayer();
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click ends the activity.
		finish();
	}

	Html.ImageGetter mImageGetter = new Html.ImageGetter() {
		// Downloads the image for an HTML img source on the calling thread. A bad URL or a read
		// error is printed, and null is returned.
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), null);
				// Draws the image at five times its intrinsic size. If decoding fails and returns
				// null, null is returned and no bounds are set.
				if (drawable != null)
					drawable.setBounds(0, 0, 5 * drawable.getIntrinsicWidth(), 5
							* drawable.getIntrinsicHeight());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}
	};
	
	/**
	 * Positions 0 to 3 map to "A" to "D"; any other position gives "".
	 */
	private String getSelect(int index) {
		String s = "";
		switch (index) {
		case 0:
			s = "A";
			break;
		case 1:
			s = "B";
			break;
		case 2:
			s = "C";
			break;
		case 3:
			s = "D";
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	public void onFinish(int stype, boolean canNext) {
		stopAnim();
	}

	@Override
	public void onStartOnlineVoice() {
		
	}

}
