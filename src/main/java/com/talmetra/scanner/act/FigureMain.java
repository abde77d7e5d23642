/*
 * Runs a timed character-matching game for one chapter: the chapter list is fetched as JSON from
 * the intent's url, and the chapter number comes from that url's "cp" parameter. Each page's words
 * are split into single characters and shuffled into a grid. Taps build a selection, which
 * checkWords tests against the page's words. A full match plays the word's voice, then removes its
 * characters, and an empty grid moves to the next page. After the last page the timer stops, a
 * toast shows the error count and seconds, and the again button replays from the first page.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.talmetra.scanner.model.Figure;
import com.talmetra.scanner.model.FigureItem;
import com.talmetra.scanner.model.ZhData;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.SoundPlayer;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.talmetra.listentrain.util.VoiceHelper;
import net.talmetra.wordlearn.util.Anim;

import org.apache.http.Header;

public class FigureMain extends FragmentActivity implements AdapterView.OnItemClickListener {
	private static final int DIALOG_LONDING = 1;
	/**
	 * Message codes for mHandler; the STATE_ values below are the results checkWords returns to
	 * onItemClick.
	 */
	private static final int DELAY_START = 1;
	private static final int DELAY_END = 2;
	private static final int STATE_RIGHT = 3;
	private static final int STATE_ERROR = 4;
	private static final int STATE_CONTINUE = 5;
	private static final int STATE_INIT = 6;
	private static final int STATE_SELF_CANCEL = 7;

	/**
	 * One-based chapter number from the url's "cp" parameter; onSuccess reads entry index - 1, so
	 * cp=1 selects the first chapter.
	 */
	private int index = 0;
	/**
	 * Deep copy of the chapter's figures, one page per Figure, stepped through by mCurrentIndex.
	 */
	public ArrayList<Figure> datas = new ArrayList<Figure>();
	public int errorCount;
	private String url;
	private ChapterData data;
	private VoiceHelper mVoiceHelper;
	/**
	 * Cleared on a correct word and set again only by DELAY_END, so taps are ignored while the
	 * voice plays and the grid has not yet been updated.
	 */
	private boolean canClick = true;// 是否可以点击标记
	private GridView mGridView;
	/**
	 * Holds only the current page's words; setData rebuilds it for every page.
	 */
	private Map<String, FigureItem> mCheckMap; // 词语和对应的条目
	private int mCurrentIndex;
	/**
	 * One single-character string per grid cell, the adapter's backing list.
	 */
	private List<String> mCurrentItems;
	/**
	 * Characters tapped so far, concatenated in tap order; null when nothing is selected.
	 */
	private String mSelect;
	/**
	 * Grid position of the last accepted tap, or -1 when there is none.
	 */
	private int mPos;
	private View again_container;
	private View again;
	private Chronometer time;
	private long start_time;

	/**
	 * Sequences a correct answer: DELAY_START is posted 500 ms after the match and plays the
	 * voice. The voice listener posts DELAY_END 1000 ms after playback ends, and that removes the
	 * word and re-enables taps.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_START:
				// mSelect must still hold the matched word here; clicks are blocked until
				// voiceFinish clears it.
				mVoiceHelper.executeTask("http://d.media-host.example"
						+ mCheckMap.get(mSelect).getVoice());
				break;
			case DELAY_END:
				voiceFinish();
				canClick = true;
				break;
			}
		}
	};

	class ViewHolder {

		private TextView textvew;

	}

	/**
	 * Each cell is redrawn with the normal background, so notifyDataSetChanged also clears every
	 * highlight left by earlier taps.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(FigureMain.this).inflate(
						R.layout.similar_text, null);
				mHolder.textvew = (TextView) convertView
						.findViewById(R.id.word_textview_comm);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			String mString = mCurrentItems.get(position);
			mHolder.textvew.setBackgroundResource(R.drawable.word_bg_normal);
			mHolder.textvew.setPadding(0, 0, 0, 0);
			mHolder.textvew.setText(mString);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return mCurrentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return mCurrentItems.size();
		}
	};

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.again) {
				// nextPage has already reset mCurrentIndex to 0 when this button shows, so setData
				// restarts from the first page in the same order.
				again_container.setVisibility(View.GONE);
				errorCount = 0;
				flag_started = false;
				setData();
			}
		}
	};
	/**
	 * Set by the first tap of a round so the chronometer and start_time are started only once per
	 * round.
	 */
	private boolean flag_started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_figure);

		SoundPlayer.init(this);
		mCurrentItems = new ArrayList<String>();
		mCheckMap = new HashMap<String, FigureItem>();
		url = getIntent().getStringExtra("url");
		// The "cp" value must parse as a decimal integer, or parseInt throws and the activity
		// fails during creation.
		index = Integer.parseInt(UrlTool.getValue(url, "cp"));
		setupView();
		loadData();
		mVoiceHelper = new VoiceHelper(this);
		mVoiceHelper.setOnCompledListener(new VoiceHelper.OnCompledListener() {

			@Override
			public void onCompled() {
				mHandler.sendEmptyMessageDelayed(DELAY_END, 1000);
			}
		});
	}

	private void voiceFinish() {
		// List.remove(Object) drops the first equal string, so each character of the word removes
		// one cell with that character.
		for (char string : mSelect.toCharArray()) {
			mCurrentItems.remove(String.valueOf(string));
		}
		adapter.notifyDataSetChanged();
		if (mCurrentItems.isEmpty()) {
			nextPage();
		}
		mSelect = null;
	}

	public void again() {
		flag_started = false;
		datas = (ArrayList<Figure>) Tools.deepCopy(data.getFigures());
		// 乱序
		java.util.Collections.shuffle(datas);
		flag_started = false;
		mCurrentIndex = 0;
	}

	public void startTime() {
		if (!flag_started) {
			time.setBase(SystemClock.elapsedRealtime());
			time.start();
			flag_started = true;
			start_time = System.currentTimeMillis();
		}
	}

	/**
	 * Reaching datas.size() ends the round. Example: with 3 pages, the third empty grid makes
	 * mCurrentIndex 3, which stops the timer and shows the results instead of loading a page.
	 */
	public void nextPage() {
		mCurrentIndex += 1;
		if (mCurrentIndex == datas.size()) {
			time.stop();
			mCurrentIndex = 0;
			// Whole seconds since the first tap, truncated; 65400 ms gives 65.
			int time = (int) ((System.currentTimeMillis() - start_time) / 1000);
			again_container.setVisibility(View.VISIBLE);
			Tools.showToastLong(this, "错误次数 " + errorCount + " 次，用时 " + time
					+ " 秒！");
			return;
		}
		setData();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		time = (Chronometer) findViewById(R.id.time);
		again_container = findViewById(R.id.again_container);
		again = findViewById(R.id.again);
		again.setOnClickListener(clicked);
		mGridView = (GridView) findViewById(R.id.figure_grid);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Example with page words "ab" and "cd". Tapping a gives INIT. Tapping b next makes "ab", an
	 * exact key, so the result is RIGHT. Tapping c instead makes "ac", which no key contains, so
	 * the result is ERROR.
	 */
	private int checkWords(String str, int position) {
		if (TextUtils.isEmpty(mSelect)) {
			return STATE_INIT;
		}
		// Only a repeat tap on the most recent cell cancels; mSelect is reset entirely, not
		// shortened.
		if (mPos == position) {
			return STATE_SELF_CANCEL;
		}
		mSelect = mSelect + str;
		if (mCheckMap.get(mSelect) != null) {
			return STATE_RIGHT;
		}
		// A selection that is a substring of any word anywhere in that word keeps the attempt
		// going.
		for (String key : mCheckMap.keySet()) {
			if (key.contains(mSelect)) {
				return STATE_CONTINUE;
			}
		}
		return STATE_ERROR;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!canClick)
			return;
		if (!flag_started) {
			time.setBase(SystemClock.elapsedRealtime());
			time.start();
			flag_started = true;
			start_time = System.currentTimeMillis();
		}
		String mString = mCurrentItems.get(position);
		ViewHolder mHolder;
		mHolder = (ViewHolder) view.getTag();
		switch (checkWords(mString, position)) {
		case STATE_ERROR:
			// Clears the selection and refreshes the grid, so every highlight from the failed
			// attempt disappears.
			mSelect = null;
			errorCount += 1;
			adapter.notifyDataSetChanged();
			SoundPlayer.playsound(R.raw.error);
			mPos = -1;
			break;
		case STATE_RIGHT:
			SoundPlayer.playRandomRight();
			mHolder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			mHandler.sendEmptyMessageDelayed(DELAY_START, 500);
			mPos = -1;
			canClick = false;
			break;
		case STATE_CONTINUE:
			SoundPlayer.playsound(R.raw.click);
			mHolder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			mPos = position;
			break;
		case STATE_INIT:
			mSelect = mString;
			SoundPlayer.playsound(R.raw.click);
			mHolder.textvew.setBackgroundResource(R.drawable.word_bg_click);
			mPos = position;
			break;
		case STATE_SELF_CANCEL:
			mSelect = null;
			SoundPlayer.playsound(R.raw.remove);
			mHolder.textvew.setBackgroundResource(R.drawable.word_bg_normal);
			mPos = -1;
			break;
		default:
			break;
		}
		// The tapped cell is updated directly rather than through the adapter, so only its
		// background changes.
		mHolder.textvew.setPadding(0, 0, 0, 0);
		mHolder.textvew.setText(mString);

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
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, bundle);
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View content = getLayoutInflater().inflate(R.layout.progress_dialog,
				null);
		TextView textView = (TextView) content.findViewById(R.id.dialog_text);
		textView.setText("正在加载...");
		dialog.setContentView(content);
		return dialog;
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
			// Any outcome that does not return below, such as a non-200 status, null content or
			// missing data, falls through to the failure toast.
			if (statusCode == 200 && content != null) {
				ZhData zhData = new Gson().fromJson(content, ZhData.class);
				if (zhData != null && zhData.getDatas() != null
						&& !zhData.getDatas().isEmpty()) {
					ArrayList<ChapterData> tempDatas = zhData.getDatas();
					if (tempDatas != null && !tempDatas.isEmpty()) {
						// get throws IndexOutOfBoundsException if "cp" is 0 or exceeds the number
						// of chapters returned.
						data = tempDatas.get(index - 1);
						loadSucess();
					} else {
						Tools.showToastShort(FigureMain.this, "此课无数据！");
					}
					return;
				}
			}
			Tools.showToastShort(FigureMain.this, "加载失败！");
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(FigureMain.this, "加载失败！");
			super.onFailure(error);
		}

	};

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	/**
	 * Rebuilds the page from the Figure at mCurrentIndex. Example: words "ab" and "c" give cells
	 * a, b and c in shuffled order, with keys "ab" and "c".
	 */
	private void setData() {
		mCurrentItems.clear();
		mCheckMap.clear();
		List<FigureItem> mFigureItems = datas.get(mCurrentIndex).getItems();
		for (FigureItem item : mFigureItems) {
			String word = item.getWord();
			mCheckMap.put(word, item);
			for (char string : word.toCharArray()) {
				mCurrentItems.add(String.valueOf(string));
			}
		}
		java.util.Collections.shuffle(mCurrentItems);
		mGridView.setLayoutAnimation(new Anim().getController());
		adapter.notifyDataSetChanged();
		mSelect = null;
		mPos = -1;
	}

	private void loadSucess() {
		// A missing or empty figure list stops here, so datas and setData are never reached with
		// nothing to show.
		if (data == null || data.getFigures() == null
				|| data.getFigures().isEmpty()) {
			Tools.showToastShort(this, "此课无数据！");
			return;
		}
		datas = (ArrayList<Figure>) Tools.deepCopy(data.getFigures());
		setData();
	}

	@Override
	protected void onDestroy() {
		Player.newInstance().finish();
		super.onDestroy();
	}
}
