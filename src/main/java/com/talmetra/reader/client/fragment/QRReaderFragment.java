/*
 * Shows the current unit's text in a web view and reads it by highlighting one word at a time, at
 * a pace set from a seek bar. A long press switches between a day and a night colour scheme.
 * initReaderPanel tags each space-separated token through HtmlUtils.addATag with a running index
 * and loads the built page. The play checkbox starts playNextWord, which calls the page's
 * changeColor script, updates the progress bar and schedules a one-shot MyTimerTask. That task
 * fires on the timer thread and posts to handler, so each next step runs on the main thread; the
 * loop ends when the position reaches wordCount. currentSpeed, set by the seek bar listener, is
 * the delay between steps, and text the page sends through a JavaScript prompt appears in titleID.
 */
package com.talmetra.reader.client.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.reader.client.FastReaderQRMainActivity;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.HtmlUtils;
import com.talmetra.reader.client.tools.ReaderConstant;
import com.talmetra.arena.tools.ToastUtil;
import com.talmetra.reader.client.widget.IlessonViewView;
import com.talmetra.reader.client.widget.MyProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 阅读面板
 * 
 * 
 */
public class QRReaderFragment extends Fragment {
	private static final int THEMEDAY = 0;
	private static final int THEMENIGHT = 1;
	private FastReaderQRMainActivity mainActivity;
	private LinearLayout themeLayout;
	private LinearLayout themeSecondLayout;
	// 进度条
	private MyProgressBar progress;
	// 朗读开关
	private CheckBox textPlay;
	// 文本信息
	private IlessonViewView contentID;
	// 朗读速度
	private SeekBar speedLine;
	// 每分钟多少个词语
	private TextView perWordMinutes;
	private TextView themeLine1;
	private TextView themeLine2;
	private TextView titleID;
	/**
	 * Index of the next word to highlight; pausing keeps it, and stopping sets it back to 0.
	 */
	private int currentPositon = 0;
	/**
	 * The night scheme is applied first, by preInit.
	 */
	private int currentTheme = THEMENIGHT;
	/**
	 * Set by handleHtml as it tags tokens; playNextWord stops once currentPositon reaches it.
	 */
	private int wordCount = 0;
	private View mRoowView;
	private Resources mResources;
	private static final int GUIUPDATEIDENTIFIER = 0;
	private MyTimerTask mTimerTask;
	private Timer mTimer;
	private String ENTRY_TYPE = "text/html";
	private String DEFAULT_ENCONDING = "utf-8";
	private int currentSpeed;

	/**
	 * The root view is cached across recreations and detached from any old parent, because a view
	 * can have only one parent.
	 */
	public View onCreateView(LayoutInflater inflter, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRoowView == null) {
			mRoowView = inflter.inflate(R.layout.fast_reader_fragment_layout,
					container, false);

			themeLayout = (LinearLayout) mRoowView
					.findViewById(R.id.themeLayout);
			themeSecondLayout = (LinearLayout) mRoowView
					.findViewById(R.id.themeSecondLayout);
			progress = (MyProgressBar) mRoowView.findViewById(R.id.progress);
			textPlay = (CheckBox) mRoowView.findViewById(R.id.textPlay);
			contentID = (IlessonViewView) mRoowView
					.findViewById(R.id.contentID);

			speedLine = (SeekBar) mRoowView.findViewById(R.id.speedLine);
			perWordMinutes = (TextView) mRoowView
					.findViewById(R.id.perWordMinutes);
			themeLine1 = (TextView) mRoowView.findViewById(R.id.themeLine1);
			titleID = (TextView) mRoowView.findViewById(R.id.titleID);

			themeLine2 = (TextView) mRoowView.findViewById(R.id.themeLine2);

		}

		if (mRoowView != null) {
			ViewGroup parent = (ViewGroup) mRoowView.getParent();
			if (parent != null) {
				parent.removeView(mRoowView);
			}
		}

		return mRoowView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initReaderPanel runs before preInit, so resetTextPlay unchecks textPlay before its
		// listener is attached and fires no callback.
		initReaderPanel(mainActivity.getmSpeedBookUnit());
		preInit();

	}

	@Override
	public void onAttach(Activity activity) {
		// mainActivity is assigned before super.onAttach, so it is set before any later lifecycle
		// step uses it.
		mainActivity = (FastReaderQRMainActivity) activity;
		super.onAttach(activity);
	}

	/***
	 * 准备
	 */
	void preInit() {

		themeSecondLayout.setOnLongClickListener(mOnLongClickListener);
		mResources = getResources();

		textPlay.setOnCheckedChangeListener(mCheckListener);
		// The listener is attached before the default progress is set, so a change in value fills
		// in currentSpeed and the speed label.
		speedLine.setMax(100);
		speedLine.setOnSeekBarChangeListener(mSeekListener);
		speedLine.setProgress(ReaderConstant.DEFAULT_SPEED_PROGRESS);

		WebSettings webSettings = contentID.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(true);
		contentID.setWebChromeClient(new HarlanWebChromeClient());
		contentID.setWebViewClient(new HarlanWebViewClient());
		// A daemon timer does not keep the process alive; this single timer schedules every word
		// step.
		mTimer = new Timer(true);
		setCustomTheme(currentTheme);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示朗读速度
	 * 
	 * @param speed
	 */
	private void showSpeed(int speed) {
		perWordMinutes.setText(Html.fromHtml(HtmlUtils.readWord(speed + "")));
	}

	/**
	 * 设置主题
	 */
	private void setCustomTheme(int flag) {
		// Values other than the two theme constants leave the colours unchanged.
		switch (flag) {
		case THEMEDAY:
			showDay();
			break;
		case THEMENIGHT:
			showNight();
			break;
		}
	}

	/**
	 * The outer layout and the divider lines take the colour opposite to the reading area.
	 */
	private void showDay() {
		themeLayout.setBackgroundColor(Color.BLACK);

		themeSecondLayout.setBackgroundColor(Color.WHITE);
		titleID.setTextColor(Color.BLACK);
		themeLine1.setBackgroundColor(Color.BLACK);
		themeLine2.setBackgroundColor(Color.BLACK);
	}

	private void showNight() {
		themeLayout.setBackgroundColor(Color.WHITE);
		themeSecondLayout.setBackgroundColor(mResources
				.getColor(R.color.night_bg_color));
		titleID.setTextColor(Color.WHITE);
		themeLine1.setBackgroundColor(Color.WHITE);
		themeLine2.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 朗读逻辑,实现高亮显示。 为了实现改变字体颜色，使用了js
	 */;

	/**
	 * Cancels only the pending step and keeps currentPositon, so checking the box again resumes at
	 * the same word.
	 */
	private void textPlayPause() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	private void textPlayStop() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		// Unchecking fires mCheckListener, which cancels the task again; currentPositon then
		// returns to the start.
		textPlay.setChecked(false);
		currentPositon = 0;
	}

	/**
	 * 重置
	 */
	private void resetTextPlay() {
		// wordCount is zeroed here so that handleHtml counts the new content from 0.
		textPlayStop();
		progress.setProgress(0);
		wordCount = 0;
	}

	/**
	 * 显示下一个词语
	 */
	private void playNextWord() {
		// Example with wordCount 200 and currentPositon 50: the bar gets getPercent(50, 200), the
		// position becomes 51 and changeColor(51) runs. The script receives values from 1 up to
		// wordCount, and the next call after that stops playback.
		if (currentPositon < wordCount) {
			int per = HtmlUtils.getPercent(currentPositon, wordCount);
			progress.setProgress(per);
			currentPositon++;
			contentID.loadUrl("javascript:changeColor(" + currentPositon + ")");
			if (mTimer != null) {
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				// The old task is cancelled so that only one step is pending. A fresh task is
				// needed because java.util.Timer rejects a TimerTask that was already scheduled.
				mTimerTask = new MyTimerTask();
				mTimer.schedule(mTimerTask, currentSpeed);
			}

		} else {
			textPlayStop();
		}
	}

	/**
	 * 初始化控件状态
	 * 
	 * @param unit
	 */
	private void initReaderPanel(SpeedBookUnit unit) {
		if (unit != null) {
			resetTextPlay();
			String content = unit.getContent();
			content = handleHtml(content);
			content = HtmlUtils.buildHtml(content);
			contentID.loadDataWithBaseURL(HtmlUtils.FILEPATH, content,
					ENTRY_TYPE, DEFAULT_ENCONDING, null);
			contentID.setFocusable(false);
		} else {
			ToastUtil.showShort(mainActivity, "初始化失败！");
		}

	}

	/**
	 * 处理单词
	 * 
	 * */
	private String handleHtml(String content) {
		// After &nbsp; becomes a space, splitting on single spaces turns runs of spaces into empty
		// tokens, and trim never returns null. So every token, empty or not, gets a tag and an
		// index: "a  b" yields three indices.
		content = content.replaceAll("&nbsp;", " ");
		String words[] = content.split(" ");
		int mlength = words.length;
		StringBuilder bulider = new StringBuilder();
		for (int i = 0; i < mlength; i++) {
			String word = words[i].trim();
			if (word != null) {
				bulider.append(HtmlUtils.addATag(word, wordCount));
				wordCount++;
			} else {
				bulider.append(word + " ");
			}

		}
		return bulider.toString();
	}

	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View arg0) {

			// Returning false leaves the long click unconsumed.
			currentTheme = currentTheme == THEMEDAY ? THEMENIGHT : THEMEDAY;
			setCustomTheme(currentTheme);
			return false;
		}
	};
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			// Checking starts or resumes the word loop; unchecking only pauses it.
			if (arg1) {
				playNextWord();
			} else {
				textPlayPause();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean iffromuser) {
			// A progress of 0 is raised to 1 so that the division below never divides by zero.
			if (progress == 0) {
				progress = 1;
			}
			int spped = progress * ReaderConstant.RATE;
			showSpeed(spped);
			// Integer division: the delay shrinks as the bar rises, so doubling the progress
			// roughly halves the time per word.
			currentSpeed = ReaderConstant.PERMINUTE / (progress * ReaderConstant.RATE);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			arg0.getProgress();
		}
	};

	/**
	 * Created on the fragment's main thread, so the messages posted by MyTimerTask run
	 * playNextWord where the views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GUIUPDATEIDENTIFIER) {
				playNextWord();
			}
		}
	};

	/**
	 * 定时器
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			// Runs on the timer thread and only posts a message; it never touches views directly.
			handler.obtainMessage(GUIUPDATEIDENTIFIER).sendToTarget();
		}
	}

	class HarlanWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link opens in this same web view and is reported as handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 构建渲染类
	 * 
	 */
	class HarlanWebChromeClient extends WebChromeClient {
		/**
		 * Alerts, confirms and before-unload prompts are confirmed at once, with no dialog shown.
		 */
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;

		}

		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			// The prompt message is wrapped by HtmlUtils.redText and shown in titleID, and the
			// prompt is confirmed without asking the user.
			if (message != null) {
				String rightText = HtmlUtils.redText(message);
				titleID.setText(Html.fromHtml(rightText));
			}
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			result.confirm();
			return true;
		}
	}

}
