/*
 * Runs a passage listening drill: after an 8-second delay it fetches one passage, plays its audio
 * while showing every question as scrollable text, then steps through true/false items followed by
 * four-option choice items. A single index, mCurrentIndex, walks the judge list and then the
 * choice list. setJudgeList hands off to setChoiceList once the judge items are used up, and
 * setChoiceList opens ResultActivity when both lists are exhausted. Answer messages from the
 * adapter update the counts and play sound and animation feedback, while a timeout posts
 * NEXT_TRAIN, which advances to the next item. A retry from ResultActivity clears all progress and
 * replays the passage.
 */
package net.talmetra.listentrain;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.game.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.singlechoice.ResultActivity;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;
import java.util.List;

import net.talmetra.listentrain.model.Listen100JudgeModel;
import net.talmetra.listentrain.model.Listen100Model;
import net.talmetra.listentrain.model.Listen100SingleChoiceModel;
import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.listentrain.view.HeadView;

import org.apache.http.Header;

/**
 * 短文
 * 
 */
public class PassagesActivity extends ListenBaseActivity {

	/**
	 * Null until a response with error code 0 is parsed; widgetClick and the retry path read it
	 * without a null check, so they rely on a successful load first.
	 */
	private Listen100Model model;
	private List<Listen100JudgeModel> judgeList;
	private List<Listen100SingleChoiceModel> choiceList;
	private Listen100Adapter mAdapter;

	private TextView mTittleTV;
	private TextView mModelTV;
	private TextView mLookAllQuestionTV;
	private TextView mQuestionTV;
	private ImageView imageView;

	private List<String> mTrainWords;

	private View mScroll;

	private Button mListenQuestion;

	private int mPlayTime = 20;
	/**
	 * Position of the next item across both lists: judge items use 0 to judgeList.size()-1, and
	 * choice items follow. With 3 judge and 2 choice items, the choices sit at 3 and 4, and
	 * reaching 5 shows the results.
	 */
	private int mCurrentIndex = 0;
	/**
	 * True between onStop and onStart, so a NEXT_TRAIN arriving while the screen is hidden does
	 * not advance the drill.
	 */
	private boolean stop = false;
	/**
	 * The passage id is appended once in onCreate, giving the full request address.
	 */
	private String url = "http://api.training.example:8080/manager/listen100/getListenDetail.do?id=";

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		};

		public void onFinish() {
			super.onFinish();
		};

		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (statusCode == 200 && responseString != null
					&& !"".equals(responseString)) {
				model = new Gson().fromJson(responseString,
						Listen100Model.class);

				// Only error code 0 counts as a usable passage; any other code is shown as having
				// no data.
				if (model != null && model.getErrorCode() == 0) {
					loadSucess();
				} else {
					removeDialog(DIALOG_LONDING);
					Tools.showToastLong(PassagesActivity.this, "暂无数据！");
				}
			} else {
				Tools.showToastLong(PassagesActivity.this, "暂无数据！");
			}
			super.onSuccess(statusCode, headers, responseString);
		}

		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastLong(PassagesActivity.this, "暂无数据！");
			super.onFailure(error);
		};
	};
	private XuebanPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_train_passages);
		int id = getIntent().getIntExtra("id", 0);
		int index = getIntent().getIntExtra("index", 0);
		if (index > 0) {
			// Derives a related passage id from the last digit of id plus index, wrapping past
			// 100. For example, id 37 and index 5 give 7+5=12, and id 99 and index 95 give 104,
			// which wraps to 4.
			int detailId = id % 10 + index;
			if (detailId > 100) {
				detailId -= 100;
			}
			url += detailId;
		} else {
			url += id;
		}
		mTrainWords = new ArrayList<String>();
		mAdapter = new Listen100Adapter(this, mTrainWords, mHandler);
		player = new XuebanPlayer(this);
		// Runs after any playback finishes, but the index check means the questions start only
		// when no item has been shown yet: after the first passage playback or after a retry.
		// Later choice audio and replays are ignored.
		mVoiceHelper.setOnCompledListener(new VoiceHelper.OnCompledListener() {
			@Override
			public void onCompled() {
				if (mCurrentIndex == 0) {
					setJudgeList();
					showList(true);
				}
			}
		});
		initWidget();
		// Waits 8000 ms before requesting the passage and skips the request if the activity was
		// destroyed in the meantime.
		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!flag_destroyed)
					loadData();
			}
		}.sendMessageDelayed(Message.obtain(), 8000);

	}

	private void loadSucess() {
		judgeList = model.getjModels();
		choiceList = model.getcModels();
		playVoice(model.getListenMp3());
		String tittle = model.getListenTitle();
		if (!TextUtils.isEmpty(tittle)) {
			mTittleTV.setText(tittle);
		}
		setInitData();
		showList(false);

	}

	private AnimationDrawable ratingAnim;

	/**
	 * Picks the feedback animation: k below 2 shows good, exactly 2 shows well, above 2 shows bad.
	 * The callers pass 1 for right and 3 for wrong. It loops until stopAnim runs on NEXT_TRAIN.
	 */
	private void startAnim(int k) {
		int id = R.anim.xueban_well;
		if (k > 2) {
			id = R.anim.xueban_bad;
		} else if (k < 2) {
			id = R.anim.xueban_good;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(id);
		ratingAnim = (AnimationDrawable) imageView.getDrawable();
		ratingAnim.setOneShot(false);
		ratingAnim.start();
	}

	private void stopAnim() {
		if (ratingAnim != null && imageView != null) {
			ratingAnim.stop();
			imageView.setVisibility(View.GONE);
		}
	}

	private void setInitData() {
		StringBuffer buffer = new StringBuffer("一、判断题：");
		buffer.append("\n");
		for (Listen100JudgeModel model : judgeList) {
			buffer.append(model.getItemContent());
			buffer.append("\n");
		}
		buffer.append("\n");
		buffer.append("二、选择题：");
		buffer.append("\n");
		for (Listen100SingleChoiceModel model : choiceList) {
			buffer.append(model.getItemContent() + "\n");
			buffer.append("A." + model.getChoiceAContent() + "\n");
			buffer.append("B." + model.getChoiceBContent() + "\n");
			buffer.append("C." + model.getChoiceCContent() + "\n");
			buffer.append("D." + model.getChoiceDContent() + "\n\n");
		}
		// Drops the final newline. With choices present, this removes one of the last entry's two
		// newlines; with no choices, it removes the newline after the choice heading.
		buffer.deleteCharAt(buffer.length() - 1);
		mLookAllQuestionTV.setText(buffer.toString());
	}

	public void initWidget() {
		mHeadView = (HeadView) findViewById(R.id.listen_word_head);
		mListView = (ListView) findViewById(R.id.listen_word_listview);
		mWordCountTV = (TextView) findViewById(R.id.listen_word_count);
		mTittleTV = (TextView) findViewById(R.id.listen_passages);
		mModelTV = (TextView) findViewById(R.id.listen_sentence_tv);
		findViewById(R.id.listen_word_listenagain).setOnClickListener(this);
		mListenQuestion = (Button) findViewById(R.id.listen_choice_question);
		mQuestionTV = (TextView) findViewById(R.id.judge_question);
		mLookAllQuestionTV = (TextView) findViewById(R.id.listen_lookall);
		mLookAllQuestionTV.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		mListenQuestion.setOnClickListener(this);
		mScroll = findViewById(R.id.listen_lookall_scroll);
		mHeadView.setRightCount(0);
		mHeadView.setErrorCount(0);
		mListView.setAdapter(mAdapter);
		imageView = (ImageView) findViewById(R.id.img_anim);
		mListView.setSelector(new ColorDrawable(0));
		// The first item gets two extra seconds (22 instead of 20); setJudgeList and NEXT_TRAIN
		// reset later items to mPlayTime.
		mHeadView.setPlayTime(mPlayTime + 2);
		mVoiceHelper.setHeadView(mHeadView);
		// Running out of time counts as a wrong answer, and the drill moves on after 1 second.
		mHeadView.setOnTimeOutListener(new HeadView.OnTimeOutListener() {
			@Override
			public void OnTimeOut() {
				mHeadView.endElement();
				mWrongCount++;
				mHeadView.setErrorCount(mWrongCount);
				mHandler.sendEmptyMessageDelayed(NEXT_TRAIN, 1000);
			}
		});
	}

	private int mTime;

	private void showList(boolean show) {
		if (show) {
			mListView.setVisibility(View.VISIBLE);
			mScroll.setVisibility(View.GONE);
		} else {
			mListenQuestion.setVisibility(View.GONE);
			mQuestionTV.setText("请边听边看题,听完开始作答！");
			mListView.setVisibility(View.GONE);
			mScroll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void widgetClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.listen_word_listenagain) {
			if (Listen100Adapter.canTouch) {
				listen_again = true;
				playVoice(model.getListenMp3());
			} else {
				Tools.showToastLong(this, "正在播放中！");
			}
		} else if (viewId == R.id.listen_choice_question) {
			if (Listen100Adapter.canTouch) {
				listen_again = true;
				// mCurrentIndex was already incremented past the shown choice, hence the extra -1.
				// With 3 judge items, the first choice is shown at index 3, which leaves index 4,
				// and 4-3-1 selects choice 0.
				playVoice(choiceList.get(
						mCurrentIndex - judgeList.size() - 1).getItemMp3());
			} else {
				Tools.showToastLong(this, "正在播放中！");
			}
		}
	}

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	private void setJudgeList() {
		listen_again = false;
		// Index 0 keeps the longer first-item time set in initWidget.
		if (mCurrentIndex > 0)
			mHeadView.setPlayTime(mPlayTime);
		// Once the judge items are used up, control passes to the choice flow, which also handles
		// the end of the drill.
		if (mCurrentIndex >= judgeList.size()) {
			setChoiceList();
			return;
		}
		mListenQuestion.setVisibility(View.GONE);
		mModelTV.setText(R.string.listen_passages_judge);
		Listen100JudgeModel model = judgeList.get(mCurrentIndex);
		String question = model.getItemContent();
		if (!TextUtils.isEmpty(question)) {
			mQuestionTV.setText(question);
		}
		// For the first item, touch is not enabled and the countdown is not started here; both
		// happen only for later items.
		if (mCurrentIndex > 0) {
			Listen100Adapter.canTouch = true;
			mHeadView.startElement();
		}
		mTrainWords.clear();
		mTrainWords.add("T(对)");
		mTrainWords.add("F(不对)");
		mAdapter.setJudge(true);
		mListView.setLayoutAnimation(controller);
		mAdapter.notifyDataSetChanged();
		mAdapter.setAnswer(model.getItemAnswer());
		mCurrentIndex++;
	}

	private void setChoiceList() {
		// Equality with the combined size means every item has been answered or timed out, so the
		// index resets and the results screen opens with request code 55.
		if (mCurrentIndex == choiceList.size() + judgeList.size()) {
			mCurrentIndex = 0;
			// Percentage of right answers, truncated. For example, 6 right and 2 wrong give 6/8 =
			// 0.75, so the score is 75. If both counts are 0, the float division yields NaN, which
			// casts to 0.
			int mark = (int) (((float) mRightCount / (mRightCount + mWrongCount)) * 100);
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("train_title", "听力训练-短文");
			intent.putExtra("train_score", mark);
			intent.putExtra("train_time", mTime);
			startActivityForResult(intent, 55);
			return;
		}
		mListenQuestion.setVisibility(View.VISIBLE);
		// Choice items are numbered from 1. With 3 judge items, index 3 shows "1.".
		mQuestionTV.setText(mCurrentIndex - judgeList.size() + 1 + ".");
		mModelTV.setText(R.string.listen_passages_choice);
		Listen100SingleChoiceModel model = choiceList.get(mCurrentIndex
				- judgeList.size());
		mTrainWords.clear();
		mTrainWords.add("A." + model.getChoiceAContent());
		mTrainWords.add("B." + model.getChoiceBContent());
		mTrainWords.add("C." + model.getChoiceCContent());
		mTrainWords.add("D." + model.getChoiceDContent());
		mAdapter.setJudge(false);
		mListView.setLayoutAnimation(controller);
		mAdapter.notifyDataSetChanged();
		mAdapter.setAnswer(model.getItemAnswer());
		// Choice items play their own question audio. Judge items play none and rely on the
		// passage already heard.
		playVoice(model.getItemMp3());
		mCurrentIndex++;
	}

	public void OnHandleMessage(Message msg) {
		super.OnHandleMessage(msg);
		switch (msg.what) {
		case 2:
			String str = (String) msg.obj;
			mVoiceHelper.executeTask(str);
			removeDialog(DIALOG_LONDING);
			break;
		// A right answer plays the right sound and the good animation, then stops the countdown.
		case Listen100Adapter.WORD_TRAIN_RIGHT:
			playRight();
			player.playById(R.raw.pj1);
			startAnim(1);
			mHeadView.endElement();
			break;
		// A wrong answer plays the error sound and the bad animation, then stops the countdown.
		case Listen100Adapter.WORD_TRAIN_WRONG:
			playError();
			player.playById(R.raw.pj2);
			startAnim(3);
			mHeadView.endElement();
			break;
		case NEXT_TRAIN:
			stopAnim();
			// A hidden activity leaves the drill where it is; no time is added and the index does
			// not move.
			if (stop) {
				return;
			}
			// The head view's remaining-seconds text must be an integer string, or parsing throws.
			// Time spent on an item is the seconds it counted down from (mPlayTime + 2 for the
			// first) minus the remaining seconds, and it is added to mTime.
			int second = Integer.valueOf(mHeadView.mTime.getText().toString());
			mTime += (mHeadView.getPlayTime() - second);
			setJudgeList();
			mHeadView.setPlayTime(mPlayTime);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If ResultActivity returns no data, the screen closes instead of offering a retry.
		if (data == null) {
			finish();
			return;
		}
		int i = data.getIntExtra("result_data", 0);
		switch (i) {
		// RETRY restarts the same passage. Counters, time and index are cleared, and the question
		// flow is reached again through the passage-completion callback.
		case ResultActivity.RETRY: {
			mRightCount = 0;
			mWrongCount = 0;
			mCurrentIndex = 0;
			mTime = 0;
			mHeadView.setRightCount(0);
			mHeadView.setErrorCount(0);
			playVoice(model.getListenMp3());
			setInitData();
			showList(false);
			// Makes onRestart skip resuming the paused audio, since the passage has just been
			// restarted.
			train_again = true;
		}
			break;
		case ResultActivity.QUIT: {
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stop = true;
		mVoiceHelper.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		stop = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes the audio paused in onStop unless a retry has already started playback again.
		if (!train_again) {
			mVoiceHelper.rePlay();
		}
	}

	private boolean flag_destroyed = false;

	@Override
	protected void onDestroy() {
		// Set before the base teardown so the delayed load in onCreate sees it and does not fire a
		// request for a dead screen.
		this.flag_destroyed = true;
		super.onDestroy();
		mVoiceHelper.finish();
	}

}
