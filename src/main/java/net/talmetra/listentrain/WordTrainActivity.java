/*
 * Runs a timed listening drill over one lesson's words. After a ten-second wait it fetches a
 * book's lesson menus with Volley and picks the lesson named by the "index" extra. It then plays
 * each word as audio and lists it among shuffled choices. TrainAdapter reports taps through
 * mHandler as right or wrong messages, and HeadView's timeout queues NEXT_TRAIN, which adds the
 * seconds used and calls getTrainWords. getTrainWords advances mCurrentItem and, once every word
 * has been shown, opens ResultActivity with the score and total time; RETRY there restarts the
 * lesson.
 */
package net.talmetra.listentrain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.singlechoice.ResultActivity;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talmetra.listentrain.view.HeadView;
import net.talmetra.wordlearn.model.Menus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordTrainActivity extends ListenBaseActivity implements TextToSpeech.OnInitListener,
		XuebanPlayer.OnFinshListener {

	/**
	 * Choices shown for the current word; the adapter holds this same list, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	public List<String> mTrainWords;
	private String mCurrentWord; // 作为比较的正确的那个词
	public List<String> mMenuWords;// 里面是所有单词
	/**
	 * Keyed by menu_index, so a later menu with the same index replaces an earlier one.
	 */
	private Map<Integer, Menus> mMenuMap; // 封装一个课本的单词
	/**
	 * Index of the next word to show, not of the one on screen; getTrainWords raises it after
	 * reading the current word.
	 */
	private int mCurrentItem;
	private TrainAdapter mAdapter;

	private int bookId;
	private int index;
	private int mPlayTime = 10; // 每次训练的秒数，默认为10s
	private XuebanPlayer player;
	public TextToSpeech mTextToSpeech;
	/**
	 * Indices of the last round's three distractors, kept so lessons of ten or more words avoid
	 * repeating them next round.
	 */
	private int[] mItems = new int[3];
	private ImageView imageView;
	private AnimationDrawable ratingAnim;

	/**
	 * The book id is appended once in onCreate, so the query ends up as this base plus bookId.
	 */
	private String path = "http://api.books.example:8080/book-service/BookMenuServlet?book_id=";
	private boolean flag_destroyed = false;

	/**
	 * Total seconds spent over all words, sent to the result screen as train_time.
	 */
	private int mTime;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_train_word);
		mTextToSpeech = new TextToSpeech(this, this);
		bookId = getIntent().getIntExtra("id", 0);
		index = getIntent().getIntExtra("index", 0);
		path += bookId;
		mMenuWords = new ArrayList<String>();
		mTrainWords = new ArrayList<String>();
		mMenuMap = new HashMap<Integer, Menus>();
		player = new XuebanPlayer(this);
		player.setFinshListener(this);
		mAdapter = new TrainAdapter(this, mTrainWords, mHandler);
		initWidget();
		showDialog(DIALOG_LONDING, null);
		// 延迟10秒后请求单词数据
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (flag_destroyed == false) {
					requestMenu();
				}
			}
		};
		handler.sendMessageDelayed(handler.obtainMessage(), 10 * 1000);
	}

	public void initWidget() {
		mHeadView = (HeadView) findViewById(R.id.listen_word_head);
		mListView = (ListView) findViewById(R.id.listen_word_listview);
		mWordCountTV = (TextView) findViewById(R.id.listen_word_count);
		imageView = (ImageView) findViewById(R.id.img_anim);

		findViewById(R.id.listen_word_listenagain).setOnClickListener(this);
		mHeadView.setRightCount(0);
		mHeadView.setErrorCount(0);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(new ColorDrawable(0x00000000)); // 透明，去掉默认选中背景
		mHeadView.setPlayTime(mPlayTime);

		mHeadView.setOnTimeOutListener(new HeadView.OnTimeOutListener() {

			@Override
			public void OnTimeOut() {
				// A timeout counts as a wrong answer; the countdown is reset when the next word
				// shows, after NEXT_TRAIN has read the time used.
				TrainAdapter.canTouch = false;
				mWrongCount++;
				mHeadView.setErrorCount(mWrongCount);
				mHandler.sendEmptyMessageDelayed(NEXT_TRAIN, 1000);
			}
		});

	}

	/**
	 * 启动动画
	 */
	private void startAnim(int fromLevel) {
		// Level 2 keeps the neutral animation, above 2 picks the bad one and below 2 the good one;
		// the handlers pass 1 for right and 3 for wrong.
		int anim = R.anim.xueban_well;
		if (fromLevel > 2) {
			anim = R.anim.xueban_bad;
		} else if (fromLevel < 2) {
			anim = R.anim.xueban_good;
		}

		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(anim);
		ratingAnim = (AnimationDrawable) imageView.getDrawable();
		// Looping, so the animation keeps running until stopAnim is called by NEXT_TRAIN or by the
		// player's finish callback.
		ratingAnim.setOneShot(false);
		ratingAnim.start();
	}

	/**
	 * 停止动画
	 */

	private void stopAnim() {
		if (ratingAnim != null && imageView != null) {
			ratingAnim.stop();
			imageView.setVisibility(View.GONE);
		}
	}

	public void widgetClick(View v) {
		if (v.getId() == R.id.listen_word_listenagain) {
			// Replays the current word's clip, built the same way as in getTrainWords.
			mVoiceHelper
					.executeTask("http://d.books.example/iphone/tch/en_book/"
							+ bookId + "/voice/" + mCurrentWord + ".mp3");
		}
	}

	private void requestMenu() {

		StringRequest request = new StringRequest(path,
				new Response.Listener<String>() {

					@Override
					@SuppressLint("UseSparseArrays")
					public void onResponse(String response) {

						// 解析返回的json
						parseData(response);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the loading dialog is closed, so no words are
						// ever shown.
						removeDialog(DIALOG_LONDING);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Every menu request carries this fixed "software" header.
				headers.put("software", "ilesson-scanner");
				return headers;
			}
		};
		// 将StringRequest对象添加入RequestQueue里面
		mQueue.add(request);

	}

	private void parseData(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONArray array = (JSONArray) object.get("menus");
			for (int i = 0; i < array.length(); i++) {
				JSONObject tempObject = array.getJSONObject(i);
				// The casts expect JSON integers; a string or other type there fails with a
				// ClassCastException, which the JSONException catch does not handle.
				int book_id = (Integer) tempObject.get("book_id");
				int menu_index = (Integer) tempObject.get("menu_index");
				String word = (String) tempObject.get("word");
				Menus menus = new Menus();
				menus.setBook_id(book_id);
				menus.setMenu_index(menu_index);
				// 获取单词的方式，将所有的英文名称取出来
				Pattern pattern = Pattern.compile("\"english\":\"(.*?)\"");
				Matcher matcher = pattern.matcher(word);
				List<String> singleWordList = new ArrayList<String>();
				while (matcher.find()) {
					singleWordList.add(matcher.group(1));
				}
				menus.setWord(singleWordList);
				mMenuMap.put(menu_index, menus);
			}
			// 获取当前这一课的单词
			if (mMenuMap.isEmpty()) {
				noData();
				return;
			}
			Menus temp = mMenuMap.get(index);
			if (temp == null) {
				noData();
				return;
			}
			mMenuWords = temp.getWord();
			if (mMenuWords.isEmpty()) {
				noData();
				return;
			}
			// The countdown starts only once there are words to train.
			mHeadView.startTimer();
			getTrainWords();

		} catch (JSONException e) {
			removeDialog(DIALOG_LONDING);
			e.printStackTrace();
		}
		// Runs after a normal parse as well, so the dialog closes in every path that reaches here.
		removeDialog(DIALOG_LONDING);

	}

	private void noData() {
		Tools.showToastLong(this, "暂无数据！");
		removeDialog(DIALOG_LONDING);
	}

	/** 处理答对、答错以及进入下一题的消息 */
	public void OnHandleMessage(Message msg) {
		super.OnHandleMessage(msg);
		// WORD_TRAIN_RIGHT is a right answer, WORD_TRAIN_WRONG a wrong one, and NEXT_TRAIN moves on
		// to the next word. The timeout listener sends NEXT_TRAIN one second after a timeout.
		switch (msg.what) {
		case TrainAdapter.WORD_TRAIN_RIGHT:
			// Both answer cases end the current word's countdown, play a sound and start the
			// matching animation before handing off to the base class.
			mHeadView.endElement();
			player.playById(R.raw.pj1);
			startAnim(1);
			playRight();
			return;

		case TrainAdapter.WORD_TRAIN_WRONG:
			mHeadView.endElement();
			player.playById(R.raw.pj2);
			startAnim(3);
			playError();
			return;
		case NEXT_TRAIN:
			stopAnim();
			// mTime is the remaining-seconds label, so 10 allowed minus 4 left adds 6 seconds to
			// mTime. It is read before getTrainWords resets it for the next word.
			int secondsLeft = Integer.valueOf(mHeadView.mTime.getText()
					.toString());
			mTime = mTime + (mPlayTime - secondsLeft);
			// 移除已经显示的东西，以及再次显示的单词补上
			getTrainWords();
			return;
		default:
			return;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With no result intent the screen closes instead of restarting.
		if (data == null) {
			finish();
			return;
		}
		int result = data.getIntExtra("result_data", 0);
		switch (result) {
		// RETRY restarts the same lesson from its first word with all counters at zero, and QUIT
		// closes the screen.
		case ResultActivity.RETRY:
			// 再来一遍
			mRightCount = 0;
			mWrongCount = 0;
			mCurrentItem = 0;
			mTime = 0;
			mHeadView.setRightCount(0);
			mHeadView.setErrorCount(0);
			mHeadView.startElement();
			getTrainWords();
			break;
		case ResultActivity.QUIT:
			finish();
			break;
		default:
			break;
		}

	}

	private void getTrainWords() {
		// The lesson is over once the index passes the last word; for example 7 right and 3 wrong
		// gives (7 / 10) * 100 = 70.
		if (mCurrentItem == mMenuWords.size()) {
			// 计算分数
			int score = (int) ((mRightCount / ((float) mRightCount
					+ (float) mWrongCount)) * 100);
			// 跳转到成绩页面
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("train_title", "听力训练-单词");
			intent.putExtra("train_score", score);
			intent.putExtra("train_time", mTime); // time
			// Request code 55; onActivityResult reads only the result_data extra and does not
			// check this code.
			startActivityForResult(intent, 55);
			return;
		}

		mHeadView.setPlayTime(mPlayTime); // 改变时间
		mHeadView.startElement();

		mTrainWords.clear();
		// 如果单词不超过4个
		if (mMenuWords.size() <= 4) {
			mTrainWords.addAll(mMenuWords);
		} else {
			// 第一个添加这个单词
			mTrainWords.add(mMenuWords.get(mCurrentItem));
			Map<Integer, Integer> map = new HashMap<Integer, Integer>();

			// 单词较多时，排除上一轮选过的干扰词
			if (mMenuWords.size() >= 10) {
				for (int item : mItems) {
					map.put(item, item);
				}
			}
			// 随机选出3个干扰词，跳过当前单词及其相邻的单词; a lesson of 5 words keeps the
			// neighbours, or a word in the middle would leave only 2 to choose from
			Random random = new Random();
			boolean skipNeighbours = mMenuWords.size() > 5;
			for (int i = 0; i < 3; i++) {
				// Draws repeat until an index passes every check; the map also stops one index
				// being picked twice in a round.
				while (true) {
					int rand = random.nextInt(mMenuWords.size());
					if ((map.get(rand) == null) && (rand != mCurrentItem)
							&& (!skipNeighbours || ((rand != (mCurrentItem + 1))
							&& (rand != (mCurrentItem - 1))))) {
						mItems[i] = rand;
						map.put(rand, rand);
						mTrainWords.add(mMenuWords.get(rand));
						break;
					}
				}

			}

		}
		// Shuffling after the correct word was added first means its position in the list varies
		// each round.
		Collections.shuffle(mTrainWords);
		mListView.setLayoutAnimation(controller);
		mAdapter.notifyDataSetChanged();
		mCurrentWord = mMenuWords.get(mCurrentItem);
		mAdapter.setWord(mCurrentWord);
		// 显示几个/ 多少个单词 下面标注
		mCurrentItem = mCurrentItem + 1;
		mWordCountTV.setText(mCurrentItem + "/" + mMenuWords.size());
		mVoiceHelper.executeTask("http://d.books.example/iphone/tch/en_book/"
				+ bookId + "/voice/" + mCurrentWord + ".mp3");

		TrainAdapter.canTouch = false;
	}

	protected void onDestroy() {
		flag_destroyed = true;
		super.onDestroy();
		mVoiceHelper.finish();
		// Releases the speech engine; onStop only stops any speech in progress.
		mTextToSpeech.shutdown();
	}

	protected void onStop() {
		super.onStop();
		mTextToSpeech.stop();
	}

	public void onInit(int status) {

		if (status == TextToSpeech.SUCCESS) {
			// 设置语言
			mTextToSpeech.setLanguage(Locale.US);
		}
	}

	public void speak(String text) {
		// 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
		mTextToSpeech.setPitch(0.5f);
		mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onFinish(int retcode, boolean finished) {
		// Ends the looping rating animation when a played sound finishes.
		stopAnim(); // 完成后 图标动画停止
	}

	@Override
	public void onStartOnlineVoice() {

	}

}
