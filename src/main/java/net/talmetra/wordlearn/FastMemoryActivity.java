/*
 * Runs a timed card-matching game over words fetched for one book menu. onCreate reads the book id
 * and menu index, shows a loading dialog and sends a Volley request. parseData extracts the
 * English words of the chosen menu and splits them into pages of six. setData loads a page into
 * the word list and colour map shared with FastMemoryAdapter, shuffles two copies of each word and
 * starts a countdown. The adapter reports pair results to mHandler, which counts them and advances
 * pages. After the last page, ResultActivity opens, and its result either restarts the game or
 * finishes the activity.
 */
package net.talmetra.wordlearn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talmetra.android.lib.R;
import com.talmetra.game.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.singlechoice.ResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talmetra.wordlearn.model.Menus;
import net.talmetra.wordlearn.util.Anim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastMemoryActivity extends Activity {
	
	/**
	 * Id passed to showDialog, onCreateDialog and removeDialog for the loading dialog.
	 */
	public static final int DIALOG_LONDING = 1;
	/**
	 * Milliseconds the revealed pair stays visible before the grid is redrawn.
	 */
	private final static int REFRESH_DELAY_TIME = 500;
	/**
	 * Handler codes posted by this activity; they differ from the adapter's codes 0 to 2.
	 */
	private final static int REFRESH = 5;
	private final static int NEXT = 7;
	/**
	 * Also bounds each colour index to 0..5, which matches the six backgrounds in the adapter.
	 */
	private final static int PAGE_ITEM = 6;//每页记忆的单词数
	private GridView mGridView;
	private FastMemoryAdapter mAdapter;//适配器
	public List<List<String>> mAllWords;//所有需要记忆的单词列表
	public List<String> mTrainWords;//用于训练的单词
	/**
	 * Maps each word to its position in the page; the adapter uses the value to pick a background.
	 */
	private Map<String, Integer> mColors;//每个单词对应的颜色
	private Map<Integer, Menus> mMenuMap;
	/**
	 * Number of pages already started; it equals mAllWords.size() once the last page has been
	 * loaded.
	 */
	private int mCurrentIndex;
	private TextView mIndexTV;
	private int mRightCount;
	private int mWrongCount;
	private int mTime = 0;//用时
	private Chronometer mTimer;
	/**
	 * Countdown value, decremented on each chronometer tick and allowed to go negative.
	 */
	private int mSecond;
	public List<String> mData;
	/**
	 * Menu index looked up among the parsed menus.
	 */
	private int index;
	private int bookId;
	/**
	 * Base request address; onCreate appends the book id once.
	 */
	private String path = "http://api.wordbook.example:8080/book-service/BookMenuServlet?book_id=";
	public Animation animation;
	public LayoutAnimationController controller;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastmemory_main);
		// Both extras default to 1 when the intent lacks them.
		bookId = getIntent().getIntExtra("id", 1);
		index = getIntent().getIntExtra("index", 1);
		path = path + bookId;
		mAllWords = new ArrayList<>();
		mTrainWords = new ArrayList<>();
		mData = new ArrayList<>();
		mColors = new HashMap<>();
		mMenuMap = new HashMap<Integer, Menus>();
		// The adapter keeps these same map and list instances, so setData refills them in place
		// instead of creating a new adapter.
		mAdapter = new FastMemoryAdapter(this, mColors, mTrainWords, mHandler);
		
		initWidget();
		//显示加载提示框
		showDialog(DIALOG_LONDING);
		requestMenu();
		
		animation = new ScaleAnimation(0.0f, 1.0f, 0.1f, 1.0f);
		animation.setDuration(100);
		controller = new LayoutAnimationController(animation, 1);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
	}
	
	/**
	 * 控件初始化
	 */
	public void initWidget() {
		mGridView = (GridView) findViewById(R.id.fastmemory_grid);
		mIndexTV = (TextView) findViewById(R.id.fastmemory_index);
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.fastmemory_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FastMemoryActivity.this.finish();
			}
		});
		mTimer = (Chronometer) findViewById(R.id.fastmemory_chronometer);
		mTimer.setText("");
		//倒计时
		mTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// The absolute value is shown, so a page of twelve cards displays 12 down to 0 and
				// then 1, 2 and so on as overrun.
				int time = Math.abs(mSecond);
				String s = time+"";
				// Smaller text keeps three- and four-digit numbers inside the view.
				if (s.length() == 3) {
					mTimer.setTextSize(25);
				}else if (s.length() >= 4) {
					mTimer.setTextSize(15);
				}
				// Reached once per page, when mSecond hits zero: the cards flip face down and
				// guessing begins.
				if (time == 0) {
					mAdapter.guess = true;
					mAdapter.startgame = true;
					mAdapter.notifyDataSetChanged();
				}
				chronometer.setText(time + "");
				mSecond--;
			}
		});
	}
	
	private void playComplete() {
		// Percentage of correct pairs among all attempts; for example, 6 right and 2 wrong give 6
		// / 8.0 * 100, which is 75.
		int score = (int) (mRightCount / (mRightCount + (float) mWrongCount) * 100);
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("train_title", "速记达人");
		intent.putExtra("train_score", score);
		intent.putExtra("train_time", mTime);
		intent.putExtra("color", "#16C1A2");
		// onActivityResult reads only the returned extra and does not check this request code.
		startActivityForResult(intent, 55);
	}
	
	/**
	 * 设置数据，刷新当前gridview
	 */
	private void setData() {
		//如果数据已全部记忆完成
		if (mCurrentIndex == mAllWords.size()) {
			// Every page has been played, so the results screen replaces the next page.
			playComplete();
			return;
		}
		//获得当前所要记忆的单词
		List<String> curWords = mAllWords.get(mCurrentIndex);
		
		// Cleared in place because the adapter reads these same collections.
		mColors.clear();
		mData.clear();
		mTrainWords.clear();
		
		for (int i = 0; i < curWords.size(); i++) {
			// The value is the word's position in the page; if a word appears twice in one page,
			// the later position wins.
			mColors.put(curWords.get(i), i);
		}
		
		
		
		mData.addAll(curWords);
		
		//2倍的单词，用来配对
		mTrainWords.addAll(curWords);
		// Two copies give each card exactly one partner: a full page makes twelve cards, and a
		// last page of two words makes four.
		mTrainWords.addAll(curWords);
		
		Collections.shuffle(mTrainWords);
		// Must run after mTrainWords is filled, because the adapter sizes its flag map from that
		// list.
		mAdapter.initFlags();
		// Faces are shown for memorising until the countdown reaches zero.
		mAdapter.guess = false;
		
		//动画显示
		mGridView.setLayoutAnimation(new Anim().getController(100));
		
		//通知gridview更新数据源
		mAdapter.notifyDataSetChanged();
		
		//开始计时
		mSecond = mTrainWords.size();
		// The countdown starts at the number of cards, for example 12 seconds for twelve cards.
		mTimer.start();
		
		//设置当前关的进度显示
		mCurrentIndex++;
		// Incremented after loading, so the first page reads 1/3 when there are three pages.
		mIndexTV.setText(mCurrentIndex + "/" + mAllWords.size());
	}
	
	
	/**
	 * Handles the adapter's pair results as well as this activity's delayed REFRESH and NEXT
	 * messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message clears startgame, whatever its code.
			mAdapter.startgame = false;
			switch (msg.what) {
			
			case FastMemoryAdapter.SELECT_RIGHT://匹配对了
				playRight();
				break;
				
			case FastMemoryAdapter.SELECT_ERROR://匹配失败
				playError();
				break;
				
			case FastMemoryAdapter.SELECT_COMPLETE://该关完成
				SoundPlayer.playsound(R.raw.get_achievement);
				// The pair that completes the page is a right match too.
				mRightCount++;
				mAdapter.notifyDataSetChanged();
				// Adds the number currently displayed: the seconds left if the page is finished
				// before zero, or the overrun after it.
				int useTime = Math.abs(Integer.valueOf(mTimer.getText().toString()));
				mTime += useTime;
				// The last matched pair stays visible for half a second before the next page
				// loads.
				mHandler.sendEmptyMessageDelayed(NEXT, 500);
				break;
				
			case REFRESH:
				mAdapter.notifyDataSetChanged();
				break;
				
			case NEXT:
				setData();
				break;

			default:
				break;
			}
		}
	};
	
	private void noData() {
		Tools.showToastLong(this, "暂无数据！");
		removeDialog(DIALOG_LONDING);
	}
	
	
	
	
	//显示加载框
	public Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data, for example when the user leaves the results screen with back, the
		// activity closes.
		if (data == null) {
			finish();
			return;
		}
		int result = data.getIntExtra("result_data", 0);
		switch (result) {
		case ResultActivity.RETRY://继续
			// Replays the pages already parsed from the start without sending a new request.
			mCurrentIndex = 0;
			mRightCount = 0;
			mWrongCount = 0;
			mTime = 0;
			setData();
			break;

		case ResultActivity.QUIT://退出
			finish();
			break;
			
		default:
			break;
		}
	}
	
	private void requestMenu() {
		// A GET request with one custom header; success goes to parseData and failure to noData.
		StringRequest request = new StringRequest(path, new Response.Listener<String>() {

			@SuppressLint("UseSparseArrays")
			@Override
			public void onResponse(String s) {
				parseData(s);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				noData();
				removeDialog(DIALOG_LONDING);
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("software", "ilesson-scanner");
				return map;
			}
		};
		// A new request queue is created for each call.
		Volley.newRequestQueue(this).add(request);
	}
	
	private void parseData(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Each menu entry carries book_id, menu_index and a word string.
			JSONArray array = (JSONArray) object.get("menus");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object2 = array.getJSONObject(i);
				int book_id = (int) object2.get("book_id");
				int menu_index = (int) object2.get("menu_index");
				String word = (String) object2.get("word");
				Menus menus = new Menus();
				menus.setBook_id(book_id);
				menus.setMenu_index(menu_index);
				List<String> words = new ArrayList<String>();
				// The word string is scanned with a pattern rather than parsed as JSON, so each
				// "english" value becomes one word, in the order found.
				Pattern pattern = Pattern.compile("\"english\":\"(.*?)\"");
				Matcher matcher = pattern.matcher(word);
				while (matcher.find()) {
					String string = matcher.group(1);
					words.add(string);
				}
				menus.setWord(words);
				// A later entry with the same menu_index replaces the earlier one.
				mMenuMap.put(menu_index, menus);
			}
			if (mMenuMap.isEmpty()) {
				noData();
				return;
			}
			// The menu picked is the one whose menu_index equals the intent's index.
			Menus menus = mMenuMap.get(index);
			if (menus == null) {
				noData();
				return;
			}
			List<String> words = menus.getWord();
			if (words.isEmpty()) {
				noData();
				return;
			}
			int count = words.size();
			// Ceiling division: 14 words give 14 / 6 + 1 = 3 pages, holding 6, 6 and 2 words.
			if (count%PAGE_ITEM == 0) {
				count = count/PAGE_ITEM;
			}else {
				count = count/PAGE_ITEM+1;
			}
			for (int j = 0; j < count; j++) {
				if (j < count-1) {
					// Pages are subList views of the menu's word list.
					mAllWords.add(words.subList(PAGE_ITEM*j, PAGE_ITEM*(j+1)));
				}else {
					mAllWords.add(words.subList(PAGE_ITEM*j, words.size()));
				}
			}
			setData();
		} catch (JSONException e) {
			// A malformed response only removes the dialog; no message is shown.
			removeDialog(DIALOG_LONDING);
			e.printStackTrace();
		}
		// Also reached after a successful setData; the early returns rely on noData to remove the
		// dialog.
		removeDialog(DIALOG_LONDING);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
			
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}
	
	/**
	 * Setting guess back to true allows taps again, and the delayed REFRESH redraws the grid so
	 * the matched pair stays shown.
	 */
	public void playRight() {
		SoundPlayer.playsound(R.raw.get_achievement);
		mRightCount ++;
		mAdapter.guess = true;
		mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_DELAY_TIME);
	}
	
	public void playError() {
		SoundPlayer.playsound(R.raw.failure);
		// After the redraw, the wrong pair, whose flags the adapter reset to 0, turns face down
		// again.
		mWrongCount ++;
		mAdapter.guess = true;
		mHandler.sendEmptyMessageDelayed(REFRESH, REFRESH_DELAY_TIME);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Sounds are initialised each time the activity starts and released in onStop.
		SoundPlayer.init(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SoundPlayer.Releasesoundplayer();
	}
}
