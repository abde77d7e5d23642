/*
 * A matching drill: it fetches chapter data over HTTP from the intent's url and picks the chapter
 * named by its "cp" parameter. The chapter's Analyze questions fill a grid, and one answer is
 * shown for the user to match. A correct tap plays a sound and highlights the cell, then the
 * question voice plays 500 ms later through VoiceHelper. Two seconds after the voice completes,
 * voiceFinish removes the item and picks a new target. Wrong taps count as errors, and the
 * voiceFinish flag blocks taps while that sequence runs. When the list empties, the chronometer
 * stops, a toast reports errors and seconds, and "again" restarts from a fresh copy of the
 * chapter.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.talmetra.scanner.model.Analyze;
import com.talmetra.scanner.model.ChapterData;
import com.talmetra.scanner.model.ZhData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;

import java.util.ArrayList;
import java.util.Collections;

import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.wordlearn.util.Anim;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class AnalyzeMain extends Activity implements AdapterView.OnItemClickListener {

	
	/**
	 * Message codes for mHandler: DELAY_START plays the matched question's voice, and DELAY_END
	 * finishes that match.
	 */
	private static final int DELAY_START = 1;
	private static final int DELAY_END = 2;
	private String url;
	private ChapterData data;
	private ArrayList<Analyze> datas = new ArrayList<Analyze>();

	private GridView grid;
	private TextView answer;
	private Chronometer time;
	private long start_time;
	private View again_container;
	private View again;

	private static final int DIALOG_LONDING = 1;
	/**
	 * Chapter number from the url's "cp" parameter. It is 1-based and is used as index - 1 into
	 * the chapter list.
	 */
	private int index = 0;
	private int errorCount = 0;
	private VoiceHelper mVoiceHelper;
	private Analyze current;
	/**
	 * The correctly tapped item, kept until its voice ends and voiceFinish removes it.
	 */
	private Analyze removeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_analyze);
		// 1初始化播放器
		SoundPlayer.init(this);

		url = this.getIntent().getStringExtra("url");
		// Integer.parseInt throws NumberFormatException if the value is not a decimal integer.
		index = Integer.parseInt(UrlTool.getValue(url, "cp"));
		// 2初始化UI
		setupView();
		// 3,获取数据
		loadData();

		// 4声音服务
		mVoiceHelper = new VoiceHelper(this);
		// Voice completion does not finish the match directly; it posts DELAY_END 2000 ms later,
		// which calls voiceFinish().
		mVoiceHelper.setOnCompledListener(new VoiceHelper.OnCompledListener() {
			@Override
			public void onCompled() {
				mHandler.sendEmptyMessageDelayed(DELAY_END, 2000);
			}
		});
	}

	private boolean voiceFinish = true;

	/**
	 * Runs from DELAY_END. It re-enables taps, removes the matched item, and draws the next target
	 * from the remaining items.
	 */
	private void voiceFinish() {
		voiceFinish = true;
		datas.remove(removeData);
		adapter.notifyDataSetChanged();

		if (!datas.isEmpty()) {
			current = datas.get(Tools.random(0, datas.size()));
		}

		answer.setText(current.getAnswer());
		if (datas.isEmpty()) {
			time.stop();
			// Elapsed seconds are truncated by integer division, e.g. 83,500 ms gives 83.
			int flag = (int) ((System.currentTimeMillis() - start_time) / 1000);
			again_container.setVisibility(View.VISIBLE);
			Tools.showToastLong(AnalyzeMain.this, "错误次数 " + errorCount + " 次，用时 "
					+ flag + " 秒！");
		}

	}

	private void again() {
		// Rebuilds the round from data and resets errorCount. Clearing flag_started makes the next
		// tap restart the chronometer.
		loadSucess();
		flag_started = false;
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		grid = (GridView) findViewById(R.id.grid);
		answer = (TextView) findViewById(R.id.answer);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		time = (Chronometer) findViewById(R.id.time);
		again_container = findViewById(R.id.again_container);
		again = findViewById(R.id.again);
		again.setOnClickListener(clicked);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.again) {
				again_container.setVisibility(View.GONE);
				again();
			}
		}
	};

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AnalyzeMain.this).inflate(
						R.layout.similar_text, null);
				holder.textvew = (TextView) convertView
						.findViewById(R.id.word_textview_comm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Analyze analyze = datas.get(position);
			// Cells are recycled, so the normal background is set every time; otherwise a reused
			// cell could keep the clicked background.
			holder.textvew.setBackgroundResource(R.drawable.similar_txt_alive);
			// setBackgroundResource can apply the drawable's padding, so padding is zeroed after
			// it.
			holder.textvew.setPadding(0, 0, 0, 0);
			holder.textvew.setText(analyze.getQuestion());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// The click handler reads datas by position directly, so these placeholder values are
			// not used by it.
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

	private boolean flag_started = false;

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Ignores taps from a correct match until voiceFinish runs after its voice.
		if (!voiceFinish) {
			return;
		}

		// The first tap of a round starts both the chronometer and the wall-clock start_time that
		// the final toast uses.
		if (!flag_started) {
			time.setBase(SystemClock.elapsedRealtime());
			time.start();
			flag_started = true;
			start_time = System.currentTimeMillis();
		}

		Analyze analyze = datas.get(position);
		// Reference comparison: current is taken from the same datas list, so two items with equal
		// text are still told apart.
		if (analyze == current) {
			SoundPlayer.playRandomRight();

			removeData = analyze;

			ViewHolder holder = (ViewHolder) view.getTag();
			holder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			holder.textvew.setPadding(0, 0, 0, 0);
			holder.textvew.setText(datas.get(position).getQuestion());

			// Blocks further taps from here until DELAY_END has been handled.
			mHandler.sendEmptyMessageDelayed(DELAY_START, 500);
			voiceFinish = false;

		} else {
			// 按错了
			SoundPlayer.playsound(R.raw.error);
			errorCount++;
		}

	}

	class ViewHolder {
		private TextView textvew;
	}

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_START:
				// Plays the matched question's voice, built by appending its path to the base URL.
				mVoiceHelper.executeTask("http://files.example"
						+ removeData.getQuestionVoice());
				break;
			case DELAY_END:
				voiceFinish();
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	private void loadSucess() {
		if (data != null && data.getAnalyzes() != null
				&& !data.getAnalyzes().isEmpty()) {
			errorCount = 0;
			// Works on a deep copy, so removing matched items never changes data.getAnalyzes().
			// That lets again() restore the full set.
			datas = (ArrayList<Analyze>) Tools.deepCopy(data.getAnalyzes());
			Collections.shuffle(datas);
			current = datas.get(Tools.random(0, datas.size()));
			answer.setText(current.getAnswer());
			grid.setLayoutAnimation(new Anim().getController());
			adapter.notifyDataSetChanged();
		} else {
			Tools.showToastShort(AnalyzeMain.this, "此课无数据！");
		}
	}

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
		public void onSuccess(int statusCode, Header[] headers, String content) {
			System.out.println("===" + content);
			if (statusCode == 200 && content != null) {
				ZhData zh = new Gson().fromJson(content, ZhData.class);
				if (zh != null && zh.getDatas() != null
						&& !zh.getDatas().isEmpty()) {
					ArrayList<ChapterData> list = zh.getDatas();
					if (list != null && !list.isEmpty()) {
						// index is 1-based: cp=1 selects the first chapter.
						data = list.get(index - 1);
						loadSucess();
					} else {
						Tools.showToastShort(AnalyzeMain.this, "此课无数据！");
					}
					// On this path the method returns before super.onSuccess.
					return;
				} else {
					Tools.showToastShort(AnalyzeMain.this, "加载失败！");
				}
			} else {
				Tools.showToastShort(AnalyzeMain.this, "加载失败！");
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			// Removes the loading dialog here as well as in onFinish.
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(AnalyzeMain.this, "加载失败！");
			super.onFailure(error);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(AnalyzeMain.this,
				R.style.dialog_no_background);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) layout.findViewById(R.id.dialog_text);
		text.setText("正在加载...");

		dialog.setContentView(layout);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}

}
