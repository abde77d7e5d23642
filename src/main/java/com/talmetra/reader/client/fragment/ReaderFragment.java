/*
 * Runs a word-by-word speed-reading display inside a WebView. A broadcast with
 * CHANGE_READER_ACTION makes the fragment fetch the host activity's current unit, wrap every
 * space-separated word in an indexed tag and load the page. Checking the play box starts a Timer
 * loop: each tick posts to the handler, which calls the page's changeColor script with the next
 * index and updates the progress bar. The seek bar sets the delay between ticks, and a long press
 * on the inner layout swaps the day and night colours. The host must be FastReaderMainActivity;
 * onViewCreated registers the receiver and onDestroy unregisters it.
 */
package com.talmetra.reader.client.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talmetra.reader.client.FastReaderMainActivity;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.tools.HtmlUtils;
import com.talmetra.reader.client.tools.ReaderConstant;
import com.talmetra.reader.client.widget.IlessonViewView;
import com.talmetra.reader.client.widget.MyProgressBar;

import java.util.Timer;

public class ReaderFragment extends Fragment {

	/**
	 * Broadcasts carrying this action make the fragment reload the unit held by the host activity.
	 */
	public static final String CHANGE_READER_ACTION = "CHANGE_READER_ACTION";

	private View mRoowView;
	private IlessonViewView contentID;
	private MyProgressBar progress;
	private CheckBox textPlay;
	private SeekBar speedLine;
	private TextView perWordMinutes;
	private TextView titleID;
	/**
	 * Delay in milliseconds between two highlighted words, recomputed by the seek listener and
	 * passed to Timer.schedule.
	 */
	private int currentSpeed;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	private final static int GUIUPDATEIDENTIFIER = 0x000;
	/**
	 * Number of words highlighted so far in the current run; it goes back to 0 only through
	 * textPlayStop.
	 */
	private int currentPositon = 0;
	private static final int THEMEDAY = 0;
	private static final int THEMENIGHT = 1;
	/**
	 * The fragment starts in the night colours, which preInit applies.
	 */
	private int currentTheme = THEMENIGHT;

	private ChangeReaderReceiver mChangeReaderReceiver;
	private Resources mResources;
	/**
	 * Count of tagged words in the loaded page; handleHtml raises it and resetTextPlay clears it,
	 * so playback ends when currentPositon reaches it.
	 */
	private int wordCount = 0;
	private String ENTRY_TYPE = "text/html";// 固定
	private String DEFAULT_ENCONDING = "utf-8";// 固定

	private LinearLayout themeLayout;
	private LinearLayout themeSecondLayout;
	private TextView themeLine1;
	private TextView themeLine2;
	private FastReaderMainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root and its child views are cached, so a recreated view hierarchy reuses
		// the same widgets and their state.
		if (mRoowView == null) {
			mRoowView = inflater.inflate(R.layout.fast_reader_fragment_layout,
					container, false);
			themeLayout = (LinearLayout) mRoowView.findViewById(R.id.themeLayout);
			themeSecondLayout = (LinearLayout) mRoowView.findViewById(R.id.themeSecondLayout);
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

		// A cached root may still be attached to its old container, and returning a view that
		// already has a parent would throw when the new container adds it.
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
		preInit();
	}



	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type; the receiver later reads the unit through this reference.
		mainActivity = (FastReaderMainActivity) activity;
		super.onAttach(activity);
	}

	void preInit() {
		themeSecondLayout.setOnLongClickListener(mOnLongClickListener);
		// 注册广播接收者
		mChangeReaderReceiver = new ChangeReaderReceiver();
		IntentFilter mChangeTalkThreadFilter = new IntentFilter();
		mChangeTalkThreadFilter.addAction(CHANGE_READER_ACTION);
		// The receiver is registered on the activity context, so onDestroy must unregister it from
		// the same activity.
		getActivity().registerReceiver(mChangeReaderReceiver,
				mChangeTalkThreadFilter);
		mResources = getResources();
		textPlay.setOnCheckedChangeListener(mCheckListener);

		speedLine.setMax(100);
		speedLine.setOnSeekBarChangeListener(mSeekListener);

		// The listener is attached first so that, when this value differs from the current
		// progress, onProgressChanged fills in currentSpeed and the speed label before any
		// playback.
		speedLine.setProgress(ReaderConstant.DEFAULT_SPEED_PROGRESS);

		WebSettings webSet = contentID.getSettings();// 获得设置属性
		webSet.setDefaultTextEncodingName("UTF-8");
		webSet.setSupportZoom(true);
		contentID.setWebChromeClient(new HarlanWebChromeClient());
		contentID.setWebViewClient(new HarlanWebViewClient());
		// A daemon timer thread does not keep the process alive; its tasks only post messages, so
		// the UI work still runs on the handler's thread.
		mTimer = new Timer(true);
		setCustomTheme(currentTheme);
	}

	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking only cancels the pending tick, so currentPositon is kept and checking
			// again resumes from the same word.
			if (isChecked) {
				playNextWord();
			} else {
				textPlayPause();
			}
		}
	};
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Returning false reports the long press as not handled.
			currentTheme = (currentTheme == THEMEDAY) ? THEMENIGHT : THEMEDAY;
			setCustomTheme(currentTheme);
			return false;
		}
	};
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0 is treated as 1, so the divisor below is never zero.
			if (progress == 0) {
				progress = 1;
			}
			showSpeed(ReaderConstant.RATE * progress);
			// The label shows RATE * progress words per minute and the delay is PERMINUTE divided
			// by that rate, so doubling the progress halves the gap between words.
			currentSpeed = ReaderConstant.PERMINUTE / (progress * ReaderConstant.RATE);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			seekBar.getProgress();
		}
	};

	@Override
	public void onDestroy() {
		// 注销广播接收
		getActivity().unregisterReceiver(mChangeReaderReceiver);
		super.onDestroy();
	}

	private void showSpeed(int second) {
		perWordMinutes.setText(Html.fromHtml(HtmlUtils.readWord(second + "")));
	}

	private void setCustomTheme(int theme) {
		switch (theme) {
		case THEMEDAY:
			showDay();
			break;
		case THEMENIGHT:
			showNight();
			break;

		default:
			break;
		}
	}

	/**
	 * 昼
	 */
	private void showDay() {
		// Day mode puts a black frame and black divider lines around a white reading panel; night
		// mode below inverts the frame and lines and uses a resource colour for the panel.
		themeLayout.setBackgroundColor(Color.BLACK);
		themeSecondLayout.setBackgroundColor(Color.WHITE);
		titleID.setTextColor(Color.BLACK);
		themeLine1.setBackgroundColor(Color.BLACK);
		themeLine2.setBackgroundColor(Color.BLACK);

	}

	/**
	 * 夜
	 */
	private void showNight() {
		themeLayout.setBackgroundColor(Color.WHITE);
		themeSecondLayout
				.setBackgroundColor(mResources.getColor(R.color.night_bg_color));
		titleID.setTextColor(Color.WHITE);
		themeLine1.setBackgroundColor(Color.WHITE);
		themeLine2.setBackgroundColor(Color.WHITE);

	}

	/**
	 * Handler:跟踪播放进度
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages from MyTimerTask land here, on the Looper of the thread that built the
			// fragment, so playNextWord can touch the views and the WebView.
			if (msg.what == GUIUPDATEIDENTIFIER) {
				playNextWord();
			}
		}
	};

	/**
	 * 暂停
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
		// Unchecking the box also fires mCheckListener, which cancels the task once more before
		// the position is reset.
		textPlay.setChecked(false);
		currentPositon = 0;

	}

	/**
	 * Clears the progress bar and the word count, so the next handleHtml numbers its words from 0.
	 */
	private void resetTextPlay() {
		textPlayStop();
		progress.setProgress(0);
		wordCount = 0;
	}

	private void playNextWord() {
		// 模拟进度变化
		if (currentPositon < wordCount) {
			// The percentage is taken before the increment: with wordCount 4, the bar shows the
			// values for positions 0, 1, 2 and 3, while changeColor receives 1, 2, 3 and 4.
			int progressInt = HtmlUtils.getPercent(currentPositon, wordCount);
			progress.setProgress(progressInt);
			currentPositon++;
			contentID.loadUrl("javascript:changeColor(" + (currentPositon) + ")");
			if (mTimer != null) {
				// Any earlier task is cancelled and a fresh one-shot task is scheduled, so at most
				// one tick is pending and each tick schedules the next.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				mTimerTask = new MyTimerTask(); // 新建一个任务
				// 等待currentSpeed毫秒后播放下一个词
				mTimer.schedule(mTimerTask, currentSpeed);
			}
		} else {
			// 播放完毕
			textPlayStop();
		}
	}

	/**
	 * Runs on the timer thread and only posts GUIUPDATEIDENTIFIER to the handler, without touching
	 * any view.
	 */
	class MyTimerTask extends java.util.TimerTask {
		public void run() {
			handler.obtainMessage(GUIUPDATEIDENTIFIER).sendToTarget();
		}
	}

	/**
	 * 广播接收者
	 */
	class ChangeReaderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(CHANGE_READER_ACTION)) {
				// The unit comes from the host activity at the moment of the broadcast rather than
				// from the intent.
				initReaderPanel(mainActivity.getmSpeedBookUnit());
			}
		}
	}

	/**
	 * 初始化阅读面板
	 * 
	 * @param mSpeedBookUnit
	 */
	private void initReaderPanel(SpeedBookUnit mSpeedBookUnit) {
		if (mSpeedBookUnit != null) {
			// Playback is stopped and wordCount is cleared before the new page is built, so the
			// tag indices and the play limit match the new content.
			resetTextPlay();
			String webDate = HtmlUtils.buildHtml(handleHtml(mSpeedBookUnit.getContent()));
			// HtmlUtils.FILEPATH is the base URL, so relative references in the generated page
			// resolve against it.
			contentID.loadDataWithBaseURL(HtmlUtils.FILEPATH, webDate,
					ENTRY_TYPE, DEFAULT_ENCONDING, null);
			contentID.setFocusable(false);
		}
	}

	/**
	 * 按空格拆分内容，为每个词加上带序号的标签
	 * 
	 * @param content
	 * @return htmlStr
	 */
	private String handleHtml(String content) {
		// Non-breaking-space entities become plain spaces before splitting on single spaces;
		// consecutive spaces give empty entries that still get a tag, so "a  b" yields three tags
		// and adds 3 to wordCount.
		String[] contentArray = content.replaceAll("&nbsp;", " ").split(" ");
		int size = contentArray.length;
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < size; i++) {
			content = contentArray[i].trim();
			if (content != null) {
				temp.append(HtmlUtils.addATag(content, wordCount++));
			} else {
				temp.append(content + " ");
			}
		}
		return temp.toString();
	}

	/**
	 * 
	 * 获取网页文件
	 * 
	 */
	class HarlanWebViewClient extends WebViewClient {

		/**
		 * 在当前WebView中打开链接
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this same WebView, and returning true stops the system
			// from opening it elsewhere.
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
	 * WebChromeClient主要处理解析，渲染网页等浏览器做的事情
	 * 
	 */
	class HarlanWebChromeClient extends WebChromeClient {
		/**
		 * 覆盖默认的window.alert，不显示对话框直接确认
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Page dialogs are confirmed at once without being shown, so scripts never block
			// waiting for the user.
			result.confirm();
			return true;
		}

		/**
		 * 不显示对话框直接确认
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

		/**
		 * 
		 * 将提示消息以红字显示在标题中
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaluValue, JsPromptResult result) {
			// The prompt text is shown in red in the title bar, and the prompt is then confirmed
			// without a value.
			if (message != null) {
				titleID.setText(Html.fromHtml(HtmlUtils.redText(message)));
			}
			result.confirm();
			return true;
		}

		/**
		 * 不显示对话框直接确认
		 */
		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			result.confirm();
			return true;
		}
	}
}
