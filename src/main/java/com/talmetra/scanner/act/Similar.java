/*
 * Runs a pairing game on the synonym or antonym pairs of one chapter. It fetches the chapter list
 * from the intent's URL and turns the chosen list into tiles, two per pair, that share an id.
 * Tapping two tiles with equal ids is a match: a sound plays, after 500 ms the pair's voice is
 * fetched through VoiceHelper, and one second after that voice completes both tiles are removed.
 * The chronometer starts on a round's first tap, and an empty grid shows the error count, the time
 * and a retry button that reshuffles a saved copy. The synonym and antonym buttons rebuild the
 * list for that type and hand it to ActOpposite.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ChapterData;
import com.talmetra.scanner.model.MyString;
import com.talmetra.scanner.model.Opposite;
import com.talmetra.scanner.model.ZhData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.xueban.act.ActOpposite;

import java.util.ArrayList;
import java.util.Collections;

import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.wordlearn.util.Anim;

import org.apache.http.Header;

/**
 * 近义词，反义词活动
 */
public class Similar extends Activity implements AdapterView.OnItemClickListener {

	private Chronometer time;
	private TextView title;
	private TextView similar;
	private TextView opposite;
	private GridView grid;
	private ChapterData data; // 资源数据
	/**
	 * Chapter number read from the URL; it is 1-based, since the response handler picks chapter
	 * index - 1.
	 */
	private int index = 0; // 选中章节 包括近义词和反义词
	/**
	 * Tiles of the current round; the adapter and onItemClick both index into this list by grid
	 * position.
	 */
	private ArrayList<MyString> datas = new ArrayList<MyString>();
	/**
	 * Deep copy of the freshly built tiles, taken before any tap, and restored for each new round.
	 */
	private ArrayList<MyString> all_datas = new ArrayList<MyString>();
	private View top;
	private View again_container;
	private View again;
	private View selectContainer;
	private int type = 0; // 近义词 0 反义词 1

	private long start_time;
	private String url;

	private final static int DIALOG_LONDING = 1; // 对话框加载
	private final static int DELAY_START = 1;
	private final static int DELAY_END = 2;
	private VoiceHelper mVoiceHelper;

	/**
	 * False from a correct match until DELAY_END has been handled, so no tap can change selection
	 * while the matched pair's voice is pending.
	 */
	private boolean canClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_similar);
		SoundPlayer.init(this);// 初始化播放器

		url = getIntent().getStringExtra("url");
		// The "cp" value must parse as a decimal integer, or parseInt throws NumberFormatException
		// and the activity fails to start.
		index = Integer.parseInt(UrlTool.getValue(url, "cp"));
		type = getIntent().getIntExtra("type", 0);

		setupView();
		loadData();
		mVoiceHelper = new VoiceHelper(this);
		mVoiceHelper.setOnCompledListener(new VoiceHelper.OnCompledListener() {

			@Override
			public void onCompled() {
				// Waiting one second after the voice ends lets the pair stay on screen before
				// DELAY_END removes it and re-enables taps.
				mHandler.sendEmptyMessageDelayed(DELAY_END, 1000);
			}
		});
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.again) {// 再来一次
				again_container.setVisibility(View.GONE);
				again();
			} else if (id == R.id.similar) { // 近义词
				type = 0;
				// Rebuilds datas in place from the loaded chapter so the list sent to ActOpposite
				// holds the chosen type's pairs; if the chapter has not loaded yet, convertData
				// returns and datas is sent unchanged.
				convertData();
				start("近义词");
			} else if (id == R.id.opposite) { // 反义词
				type = 1;
				convertData();
				start("反义词");
			}
		}
	};

	private MyString removeData;
	private MyString selectedString;
	private int errorCount = 0;

	/**
	 * 再来一次
	 */
	private void again() {
		errorCount = 0;
		// Copying the snapshot again discards the tap states of the last round and keeps the
		// snapshot itself unchanged for later rounds.
		datas = (ArrayList<MyString>) Tools.deepCopy(all_datas);
		Collections.shuffle(datas);
		grid.setLayoutAnimation(new Anim().getController());
		adapter.notifyDataSetChanged();
		// Lets the next tap reset the chronometer and start_time.
		flag_started = false;
	}

	private void setupView() {
		top = findViewById(R.id.top);
		findViewById(R.id.back).setOnClickListener(clicked);
		title = (TextView) findViewById(R.id.title);
		selectContainer = findViewById(R.id.selectContainer);
		similar = (TextView) findViewById(R.id.similar);
		opposite = (TextView) findViewById(R.id.opposite);
		similar.setOnClickListener(clicked);
		opposite.setOnClickListener(clicked);

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		time = (Chronometer) findViewById(R.id.time);
		again_container = findViewById(R.id.again_container);
		again = findViewById(R.id.again);
		again.setOnClickListener(clicked);
	}

	private void start(String title) {
		Intent intent = new Intent(this, ActOpposite.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		// The ArrayList travels as a Serializable extra, so each MyString must be serializable for
		// the intent to be delivered.
		intent.putExtra("data", datas);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id != DIALOG_LONDING) {
			return super.onCreateDialog(id, args);
		}
		return makeLoadingDialog();
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A matched pair is waiting for its voice and removal.
		if(!canClick) return;
		if (!flag_started) {
			// Setting the base to the current elapsed time makes the chronometer show zero.
			time.setBase(SystemClock.elapsedRealtime()); // 计时器清零
			time.start();
			flag_started = true;
			start_time = System.currentTimeMillis();
		}

		MyString string = datas.get(position);
		// The holder was attached in the adapter's getView, so every grid cell carries one.
		ViewHolder holder = (ViewHolder) view.getTag();

		// State 0 means unselected and 1 selected; each tap flips it and swaps the background to
		// match.
		if (string.getState() == 0) { // 选中
			holder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			string.setState(1);
		} else { // 去选中
			holder.textvew.setBackgroundResource(R.drawable.word_bg_normal);
			string.setState(0);
		}

		holder.textvew.setPadding(0, 0, 0, 0);
		holder.textvew.setText(string.getContent());

		// 处理相关逻辑
		if (string.getState() == 0) { // 去选中
			selectedString = null;
			SoundPlayer.playsound(R.raw.remove);
		} else {
			if (selectedString == null) { // 之前没选中,赋值
				selectedString = string;
				SoundPlayer.playsound(R.raw.click);
			} else if (selectedString != string) { // 之前选择过，并且非自己
				// Both tiles of a pair carry the loop index from convertData, e.g. the fourth pair
				// gives two tiles with id 3, so equal ids mean a correct match.
				if (string.getId() == selectedString.getId()) {// 回答正确
					removeData = string;
					SoundPlayer.playRandomRight();
					// removeData supplies the voice path when DELAY_START runs 500 ms later;
					// selectedString stays set so voiceFinish can remove both tiles.
					mHandler.sendEmptyMessageDelayed(DELAY_START, 500);
					canClick = false;
				} else { // 回答错误
					errorCount++;
					SoundPlayer.playsound(R.raw.error);
					// Both states go back to 0, and the redraw restores every cell's default
					// background because getView always sets it.
					selectedString.setState(0);
					string.setState(0);
					selectedString = null;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void voiceFinish() {
		// Both tiles are removed by object reference, not by position, so the order of datas does
		// not matter.
		datas.remove(selectedString);
		datas.remove(removeData);
		selectedString = null;
		adapter.notifyDataSetChanged();

		if (datas.isEmpty()) {
			time.stop();
			// Whole seconds, truncated: 83,400 ms gives 83.
			int minus = (int) ((System.currentTimeMillis() - start_time) / 1000L);
			again_container.setVisibility(View.VISIBLE);
			Tools.showToastShort(Similar.this, "错了" + errorCount + "个,用时 "
					+ minus + " 秒！");
		}
	}

	private void play(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Player.newInstance().play(path);
			}
		}).start();
	}

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Similar.this).inflate(
						R.layout.similar_text, null);
				holder.textvew = (TextView) convertView
						.findViewById(R.id.word_textview_comm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MyString string = datas.get(position);
			// Each rebind draws the default background, so a highlight set in onItemClick lasts
			// only until the next notifyDataSetChanged.
			holder.textvew.setBackgroundResource(R.drawable.similar_txt_alive);
			holder.textvew.setPadding(0, 0, 0, 0);
			holder.textvew.setText(string.getContent());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Unused by this screen; onItemClick reads datas by position instead of going through
			// getItem or getItemId.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};

	/**
	 * Holds the cell's text view so recycled views skip findViewById.
	 */
	class ViewHolder {
		private TextView textvew;
	}

	private boolean flag_started = false;

	/**
	 * The response picks the chapter and sets the title; loadSucess then builds the tiles and
	 * takes the snapshot for "again".
	 */
	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	private void loadSucess() {
		convertData();
		grid.setLayoutAnimation(new Anim().getController());
		adapter.notifyDataSetChanged();
		// The snapshot is taken right after the tiles are built, before any tap can change their
		// states.
		all_datas = (ArrayList<MyString>) Tools.deepCopy(datas);
	}

	/**
	 * 加载数据的回调
	 */
	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A non-200 status, a null body or an empty chapter list all fall through to the
			// failure toast below.
			if (statusCode == 200 && responseString != null) {

				ZhData result = new Gson().fromJson(responseString,
						ZhData.class);

				if (result != null && result.getDatas() != null
						&& !result.getDatas().isEmpty()) {
					ArrayList<ChapterData> zhDatas = result.getDatas();
					if (zhDatas != null && !zhDatas.isEmpty()) {
						// index is 1-based, so cp=1 selects the first chapter.
						data = zhDatas.get(index - 1);
					} else {
						Tools.showToastShort(Similar.this, "此课无数据！");
					}

					title.setText(data.getName());
					loadSucess();
					return;
				}
			}

			Tools.showToastShort(Similar.this, "加载失败！");
			// The superclass handler still runs for failed responses.
			super.onSuccess(statusCode, headers, responseString);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(Similar.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void convertData() {
		if (data == null) {
			return;
		}
		// Clears in place so the adapter and ActOpposite keep working with the same list object.
		if (datas != null && !datas.isEmpty()) {
			datas.clear();
		}
		if (type == 0) { // 近义词
			top.setBackgroundResource(R.drawable.top_similar_bg);
			for (int i = 0; i < data.getSimilars().size(); i++) {
				Opposite opposite = data.getSimilars().get(i);
				// Only pairs whose answer has more than one character become tiles; an answer of
				// length 1 skips the whole pair.
				if (opposite.getAnswer().length() > 1) {
					// The answer and question tiles share id i and the same voice path, which is
					// what matching and playback depend on.
					datas.add(new MyString(i, opposite.getAnswer(), opposite
							.getVoice()));
					datas.add(new MyString(i, opposite.getQuestion(), opposite
							.getVoice()));
				}
			}
		} else { // 反义词
			// The header background shows which list is active.
			top.setBackgroundResource(R.drawable.top_opposite_bg);
			for (int i = 0; i < data.getOpposite().size(); i++) {
				Opposite opposite = data.getOpposite().get(i);
				if (opposite.getAnswer().length() > 1) {
					datas.add(new MyString(i, opposite.getAnswer(), opposite
							.getVoice()));
					datas.add(new MyString(i, opposite.getQuestion(), opposite
							.getVoice()));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_START:
				// The tile's voice path is appended to a fixed base address; completion is
				// reported to the listener set in onCreate.
				mVoiceHelper.executeTask("http://d.learnhub.example"
						+ removeData.getVoice());
				break;
			case DELAY_END:
				voiceFinish();
				// Taps are allowed again only after the pair is removed, so a fast tap cannot hit
				// a tile that is about to vanish.
				canClick = true;
				break;

			default:
				break;
			}
		}
	};

}
