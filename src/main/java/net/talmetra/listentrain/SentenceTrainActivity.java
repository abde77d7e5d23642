/*
 * A timed fill-in-the-blank listening drill. After an 8-second delay it fetches a chapter as JSON
 * and keeps its short sentences that have a Chinese translation. Their cleaned words form a pool
 * of wrong choices. setListData blanks one random word of the current sentence and offers it with
 * up to three pool words through TrainAdapter, then plays the sentence audio. Taps, timeouts and
 * NEXT_TRAIN arrive as handler messages; after the last sentence the score goes to ResultActivity,
 * whose result restarts the list or closes the screen.
 */
package net.talmetra.listentrain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Detail;
import com.talmetra.game.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.model.EnChapter;
import com.talmetra.scanner.model.EnPage;
import com.talmetra.scanner.model.Hot;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.singlechoice.ResultActivity;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talmetra.listentrain.view.HeadView;

import org.apache.http.Header;

public class SentenceTrainActivity extends ListenBaseActivity implements XuebanPlayer.OnFinshListener {

	private TrainAdapter mAdapter;
	private TextView mSentenceTV;
	/**
	 * Sentences kept by loadSucess, in chapter order; mCurrentItem indexes into it.
	 */
	private List<Detail> mList;// 数据来源
	private XuebanPlayer player;
	/**
	 * Index of the next sentence to show; setListData increments it after showing one, so the
	 * sentence on screen is at mCurrentItem - 1.
	 */
	private int mCurrentItem;
	private String mCurrentWord;
	/**
	 * Seconds spent answering, summed at each NEXT_TRAIN and passed to ResultActivity as
	 * train_time.
	 */
	private int mTime;
	/**
	 * Pool for wrong choices; a word can appear more than once.
	 */
	public List<String> mAllWords;
	public List<String> mTrainWords;
	/**
	 * Wrong choices of the previous round, excluded from the next one; on the first round its
	 * slots are null.
	 */
	private String[] mItems = new String[3];
	private int mPlayTime = 10;// 答题时间

	/**
	 * Handles the chapter request, showing the loading dialog while it runs.
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null); // 显示进度对话框
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String result) {
			// Only a 200 response with a non-empty body is parsed; a parse failure leaves book
			// null and takes the error branch, as does an error code of 1.
			if (arg0 == 200 && result != null && !"".equals(result)) {
				EnChapter book = null;
				try {
					book = new Gson().fromJson(result, EnChapter.class);
				} catch (JsonParseException e) {
				}
				if (book != null && book.getErrorCode() != 1) {
					loadSucess(book);
				} else {
					removeDialog(DIALOG_LONDING);
					showError();
				}
			} else {
				showError();
			}
			super.onSuccess(arg0, arg1, result);
		}

		@Override
		public void onFailure(Throwable arg0) {
			removeDialog(DIALOG_LONDING);
			showError();
			super.onFailure(arg0);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_train_sentence);
		mAllWords = new ArrayList<String>();
		mTrainWords = new ArrayList<String>();
		mAdapter = new TrainAdapter(SentenceTrainActivity.this, mTrainWords, mHandler);
		initWidget();
		player = new XuebanPlayer(this);
		player.setFinshListener(this);
		// The loading dialog is shown before the delay, so it covers the 8-second wait too.
		showDialog(DIALOG_LONDING, null);
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// flag_destroyed keeps the delayed message from starting a request after
				// onDestroy.
				if (!flag_destroyed) {
					loadData();
				}
			}
		};
		Message message = handler.obtainMessage();
		handler.sendMessageDelayed(message, 8000);

	}

	@Override
	public void initWidget() {
		mHeadView = (HeadView) findViewById(R.id.listen_word_head);
		mListView = (ListView) findViewById(R.id.listen_word_listview);
		mWordCountTV = (TextView) findViewById(R.id.listen_word_count);
		mSentenceTV = (TextView) findViewById(R.id.listen_sentence_tv);
		findViewById(R.id.listen_word_listenagain).setOnClickListener(this);
		mHeadView.setRightCount(0);
		mHeadView.setErrorCount(0);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(new ColorDrawable(0));
		// The first sentence gets 12 seconds (10 + 2); later ones get mPlayTime from setListData
		// and NEXT_TRAIN.
		mHeadView.setPlayTime(mPlayTime + 2);
		mVoiceHelper.setHeadView(mHeadView);
		imageView = (ImageView) findViewById(R.id.img_anim);
		mHeadView.setOnTimeOutListener(new HeadView.OnTimeOutListener() {
			@Override
			public void OnTimeOut() {
				// A timeout counts as a wrong answer and locks the choices.
				TrainAdapter.canTouch = false;
				mWrongCount++;
				mHeadView.setErrorCount(mWrongCount);
				// The delayed NEXT_TRAIN moves on to the next sentence after one second, the same
				// way a tap on an answer does.
				mHandler.sendEmptyMessageDelayed(NEXT_TRAIN, 1000);
				mHeadView.endElement();
			}
		});
	}

	private ImageView imageView;
	private AnimationDrawable ratingAnim;

	/**
	 * Below 2 plays the good animation, above 2 the bad one, exactly 2 the middle one; callers
	 * pass 1 for right and 3 for wrong.
	 */
	private void startAnim(int mid) {
		int xueban_ = R.anim.xueban_well;
		if (mid > 2) {
			xueban_ = R.anim.xueban_bad;
		} else if (mid < 2) {
			xueban_ = R.anim.xueban_good;
		}
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(xueban_);
		ratingAnim = (AnimationDrawable) imageView.getDrawable();
		ratingAnim.setOneShot(false);
		// 播放动画
		ratingAnim.start();
	}

	private void stopAnim() {
		// NEXT_TRAIN can follow a timeout, when no animation was ever started, so both fields are
		// checked.
		if (ratingAnim != null && imageView != null) {
			ratingAnim.stop();
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.listen_word_listenagain) {
			if (TrainAdapter.canTouch) {
				listen_again = true;
				// Replays the sentence on screen, which sits at mCurrentItem - 1 because
				// setListData has already advanced.
				playVoice(mList.get(mCurrentItem - 1).getVoice_en());
			} else {
				Tools.showToastLong(SentenceTrainActivity.this, "正在播放中！");
			}
		}

	}

	private void loadData() {
		url = getIntent().getStringExtra("url");
		// The URL comes from the intent extra "url"; tp=6 is swapped for tp=1 before the GET,
		// which replaces the field's initial value.
		BaseHttp.client().get(url.replace("tp=6", "tp=1"), handler);
	}

	private String url = "http://media.example/s/e?id=37&cp=1&tp=1";

	private void showError() {
		// The toast appears only while no sentence is loaded, so a later failure leaves a running
		// round undisturbed.
		if (mList == null || mList.size() == 0) {
			Tools.showToastLong(this, "加载失败！");
			return;
		}
	}

	@SuppressLint("DefaultLocale")
	private void loadSucess(EnChapter book) {
		ArrayList<EnPage> pages = book.getPages();
		mList = new ArrayList<Detail>();
		if (pages != null) {
			for (int i = 0; i < pages.size(); i++) {
				ArrayList<Hot> hots = pages.get(i).getHots();
				for (int j = 0; j < hots.size(); j++) {
					Detail detail = hots.get(j).getDetail();
					// Double quotes are stripped from the English text before any length or word
					// check.
					detail = new Detail(detail.getContent_en().replace("\"", ""), detail.getContent_zh(),
							detail.getVoice_en(), detail.getVoice_zh());
					String content_en = detail.getContent_en();
					// A sentence longer than 80 characters is left out; the page's later ones stay.
					if (content_en.length() > 80) {
						continue;
					}
					String[] words = content_en.split(" ");
					if (content_en != null && words.length > 2 && !TextUtils.isEmpty(detail.getContent_zh().trim())) {
						for (String str : words) {
							// Pool words are non-blank, not all digits and longer than one
							// character before cleaning; "Hello," is lowercased and cleaned to
							// "hello".
							if (!TextUtils.isEmpty(str.trim()) && !checkDigtal(str) && str.length() > 1) {
								str = str.toLowerCase();
								mAllWords.add(clearMark(str));
							}
						}
						// The voice path is made absolute by prefixing the media host.
						detail.setVoice_en("http://media.example" + detail.getVoice_en());
						mList.add(detail);
					}
				}
			}
			if (mList.size() == 0) {
				showError();
				return;
			}
			setListData();
		} else {
			showError();
		}
	}

	@Override
	public void OnHandleMessage(Message msg) {
		super.OnHandleMessage(msg);
		switch (msg.what) {
		// Message 2 carries a voice URL in obj; the voice helper plays it and the loading dialog
		// is removed.
		case 2:
			String url = (String) msg.obj;
			mVoiceHelper.executeTask(url);
			removeDialog(DIALOG_LONDING);
			break;
		// A right answer plays pj1, starts the good animation and stops the header's countdown.
		case TrainAdapter.WORD_TRAIN_RIGHT:
			playRight();
			player.playById(R.raw.pj1);
			startAnim(1);
			mHeadView.endElement();
			break;
		case TrainAdapter.WORD_TRAIN_WRONG:
			playError();
			player.playById(R.raw.pj2);
			startAnim(3);
			mHeadView.endElement();
			break;
		case NEXT_TRAIN:
			stopAnim();
			// While stopped the next sentence is not loaded, so the round stays at the answered
			// item until the screen starts again.
			if (stop) {// 当处于暂停状态时，不继续
				pendingNext = true;
				return;
			}
			mPlayTime = 10;
			// The time left is read back from the header's text, so the text has to stay a plain
			// integer; with 10 seconds counted down from (12 for the first sentence) and 4 left,
			// 6 seconds are added to mTime.
			int time = Integer.valueOf(mHeadView.mTime.getText().toString());
			mTime = mTime + (mHeadView.getPlayTime() - time);
			setListData();
			mHeadView.setPlayTime(mPlayTime);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinish(int resID, boolean play) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null == data) {
			finish();
			return;
		}
		// A missing result_data extra reads as 0 and matches neither case.
		switch (data.getIntExtra("result_data", 0)) {
		case ResultActivity.RETRY:
			// A result of RETRY restarts the same sentence list from the first item with cleared
			// counts; QUIT or a null result closes the screen.
			mRightCount = 0;
			mWrongCount = 0;
			mCurrentItem = 0;
			mHeadView.setRightCount(0);
			mHeadView.setErrorCount(0);
			setListData();
			// train_again stops onRestart from replaying the old voice after the retry.
			train_again = true;
			break;
		case ResultActivity.QUIT:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onStartOnlineVoice() {

	}

	private void setListData() {

		if (mCurrentItem == mList.size()) {
			// The score is the share of right answers, truncated to an integer; 7 right and 3
			// wrong gives 70.
			int score = (int) ((float) (mRightCount) / (mRightCount + mWrongCount) * 100);
			Intent intent1 = new Intent(this, ResultActivity.class);
			intent1.putExtra("train_title", "听力训练-句子");
			intent1.putExtra("train_score", score);
			intent1.putExtra("train_time", mTime);
			startActivityForResult(intent1, 55);
			return;
		}
		if (mCurrentItem > 0) {
			mHeadView.setPlayTime(mPlayTime);
		}
		listen_again = false;
		String content = mList.get(mCurrentItem).getContent_en();

		String[] content_strs = content.split(" ");
		int random_ = 0;
		Random mRandom = new Random();
		// A token made only of punctuation cleans to an empty string and is drawn again.
		while (true) {
			random_ = mRandom.nextInt(content_strs.length);
			mCurrentWord = content_strs[random_];
			mCurrentWord = clearMark(mCurrentWord);
			if (!TextUtils.isEmpty(mCurrentWord.trim())) {
				break;
			}
		}
		StringBuffer contentBuffer = new StringBuffer();

		for (int i = 0; i < content_strs.length; i++) {
			if (i == random_) {
				// Only the word inside the token is blanked, so "dog." becomes "____." and keeps
				// its punctuation.
				content_strs[i] = content_strs[i].replace(mCurrentWord, "____");
				contentBuffer.append(content_strs[i]);
			} else {
				contentBuffer.append(content_strs[i]);
			}
			if (i != content_strs.length - 1) {
				contentBuffer.append(" ");
			}
		}

		// If the answer starts with a capital, the wrong choices are capitalised too, so case does
		// not give the answer away.
		boolean capitalised = false;
		if (Character.isUpperCase(mCurrentWord.charAt(0))) {
			capitalised = true;
		}
		mTrainWords.clear();
		mTrainWords.add(mCurrentWord);
		// randomMap holds the words to exclude: last round's choices plus those picked this round.
		Map<String, String> randomMap = new HashMap<String, String>();
		for (String ss : mItems) {
			randomMap.put(ss, ss);
		}
		for (int i = 0; i < 3; i++) {
			String wo_str = null;
			// When mAllWords has no word left that differs from the answer and from the
			// distractors already used, fewer distractors are shown.
			if (!hasCandidate(randomMap)) {
				break;
			}
			// hasCandidate has just found at least one acceptable word, so this loop always ends.
			while (true) {
				int ran = mRandom.nextInt(mAllWords.size());
				wo_str = mAllWords.get(ran);
				if (isCandidate(wo_str, randomMap)) {
					break;
				}
			}
			mItems[i] = wo_str;
			randomMap.put(wo_str, wo_str);
			if (capitalised) {
				wo_str = toUp(wo_str);
			}
			mTrainWords.add(wo_str);
		}
		// The shuffle puts the answer at a random row.
		Collections.shuffle(mTrainWords);
		mSentenceTV.setText(contentBuffer.toString());
		mListView.setLayoutAnimation(controller);
		mAdapter.notifyDataSetChanged();
		// The adapter compares each tapped row with this word.
		mAdapter.setWord(mCurrentWord);
		// Taps stay locked while the sentence starts playing.
		TrainAdapter.canTouch = false;
		playVoice(mList.get(mCurrentItem).getVoice_en());
		mCurrentItem++;
		// Shows the progress, such as "3/10" after the third sentence.
		mWordCountTV.setText(mCurrentItem + "/" + mList.size());
	}

	/**
	 * Removes the listed ASCII and full-width punctuation and trims; "(hello)," becomes "hello".
	 */
	private String clearMark(String word) {
		String regEx = "[`~!@#$%^&*()+=|{}:;,\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(word);
		return m.replaceAll("").trim();
	}

	/** 匹配数字 */
	private boolean checkDigtal(String word) {
		// Matches tokens made only of digits, such as "42"; the pattern also matches an empty
		// string.
		Pattern pattern = Pattern.compile("[0-9]*");
		if (pattern.matcher(word).matches()) {
			return true;
		}
		return false;
	}

	/** A distractor: not blank, not used yet, and not the answer whatever its case. */
	private boolean isCandidate(String w, Map<String, String> used) {
		return !TextUtils.isEmpty(w.trim()) && used.get(w) == null
				&& !w.toLowerCase().equals(mCurrentWord.toLowerCase());
	}

	/**
	 * Scans the whole pool so the random draw in setListData is only entered when it can succeed.
	 */
	private boolean hasCandidate(Map<String, String> used) {
		for (String w : mAllWords) {
			if (isCandidate(w, used)) {
				return true;
			}
		}
		return false;
	}

	private String toUp(String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
	}

	private boolean flag_destroyed = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag_destroyed = true;
		mVoiceHelper.finish();
	}

	/**
	 * While stopped, NEXT_TRAIN sets pendingNext instead of advancing; onStart clears it and sends
	 * NEXT_TRAIN again.
	 */
	private boolean stop = false;
	private boolean pendingNext = false;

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
		if (pendingNext) {
			pendingNext = false;
			mHandler.sendEmptyMessage(NEXT_TRAIN);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Paused voice resumes on restart unless a retry has started a new round.
		if (!train_again) {
			mVoiceHelper.rePlay();
		}
	}

}
