/*
 * Shows one listening exercise. The url's "cp" value picks which listen of the downloaded lesson
 * to show, and that listen's items feed a two-page pager: a question fragment and an answer
 * fragment. onCreate binds the views before the download starts, because the response handler
 * shows a dialog and fills the inherited pager. It then plays an opening sound and registers the
 * key receivers. The answer page opens only after the pager leaves no-scroll mode. onDestroy stops
 * the shared Player and unregisters the receiver that onCreate registered.
 */
package com.talmetra.scanner.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.BaseListen;
import com.talmetra.scanner.listen.ListenAnswerFragment;
import com.talmetra.scanner.listen.ListenFragment;
import com.talmetra.scanner.model.ZhBookExtra;
import com.talmetra.scanner.model.ZhBookExtraListen;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.GetPhoto;
import com.talmetra.scanner.utils.MyFragmentPagerAdapter;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.scanner.view.NoScrollViewPager;
import com.talmetra.xueban.act.MediaButtonReceiver;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.utils.SoundPlayUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class Listen extends BaseListen {

	/**
	 * Same id is used by showDialog, removeDialog and onCreateDialog, so all three refer to one
	 * loading dialog.
	 */
	private static final int DIALOG_LONDING = 1;
	/**
	 * Position matters: the question fragment sits at 0 and the answer fragment at 1, which the
	 * answer button jumps to.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ImageView answer;
	private ImageView photo;
	private String url;

	/**
	 * Zero-based position in the lesson's listens list, derived from the url's one-based "cp"
	 * value.
	 */
	private int index = 0;
	private XuebanPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from turning off while the exercise plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_zh_listen);
		setupView();

		url = getIntent().getStringExtra("url");
		// For example, cp=3 gives index 2, the third listen. A non-numeric cp makes parseInt throw
		// NumberFormatException here.
		index = Integer.parseInt(UrlTool.getValue(url, "cp")) - 1;
		loadData();

		mPlayer = new XuebanPlayer(this);
		// Plays a bundled raw sound at start, separate from the downloaded lesson content.
		mPlayer.playById(R.raw.baotingxie);
		registerKeyEventReceiver();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		pager = (NoScrollViewPager) findViewById(R.id.mViewPager);
		answer = (ImageView) findViewById(R.id.answer);
		photo = (ImageView) findViewById(R.id.photo);
		answer.setOnClickListener(clicked);
		photo.setOnClickListener(clicked);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		}
		return super.onCreateDialog(id, args);
	}

	private Dialog makeLoadingDialog() {
		Dialog d = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView prompts = (TextView) view.findViewById(R.id.dialog_text);
		prompts.setText("正在加载...");
		d.setContentView(view);
		return d;
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.answer) {
				// While the pager is in no-scroll mode the answer page stays locked, and a toast
				// asks the user to finish listening first.
				if (!pager.isNoScroll()) {
					pager.setCurrentItem(1);
				} else {
					Tools.showToastShort(Listen.this, "题目听完才能对答案哦！");
				}
			} else if (id == R.id.photo) {
				// The camera writes to a jpg named by the current time in milliseconds, in a
				// directory named after the package. onActivityResult then shares that file.
				new GetPhoto(Listen.this, FileTool.getDir(Listen.this, "/"
						+ getPackageName()), System.currentTimeMillis() + ".jpg").getFromCamera();
			}

		}
	};

	private void loadData() {
		BaseHttp.client().get(url, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			// The dialog shown here is removed in onFinish, and also in onFailure.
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

			// A 200 response whose body is exactly "1" counts as a failure, just like any other
			// status.
			if (statusCode != 200 || "1".equals(content)) {
				Tools.showToastShort(Listen.this, "加载失败！");
			} else {
				loadSucess(content);
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(Listen.this, "加载失败！");
			super.onFailure(error);
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On any other result, such as a cancelled camera, nothing is shared.
		if (resultCode == RESULT_OK) {
			// Reads the file path from the static GetPhoto.imageUri, which the photo click's
			// GetPhoto call prepares.
			Tools.shareFile(Listen.this,new File(GetPhoto.imageUri.getPath()));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadSucess(String response) {
		// Gson returns null for an empty body, and in that case nothing is shown.
		ZhBookExtra lesson = new Gson()
				.fromJson(response, new TypeToken<ZhBookExtra>() {
				}.getType());
		if (lesson != null) {
			ArrayList<ZhBookExtraListen> listens = lesson.getListens();
			if (listens == null || listens.isEmpty()) {
				Tools.showToastShort(Listen.this, "此课无数据！");
				return;
			}
			// An index past the end of listens, from a cp larger than the list, makes get throw
			// IndexOutOfBoundsException.
			ZhBookExtraListen listen = listens.get(index);
			title = listen.getChapterName();
			// title and items are inherited fields, and they are set before initFragment builds
			// the pages.
			this.items = listen.getItems();
			initFragment();
		}
	}

	/*
	 * init showed viewPager fragment
	 */
	public void initFragment() {
		// The adding order fixes the pager positions that the answer button relies on.
		fragments.add(new ListenFragment());
		fragments.add(new ListenAnswerFragment());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageChangeListener);

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

		}
	};

	@Override
	protected void onDestroy() {
		com.talmetra.scanner.utils.Player.newInstance().finish();
		// Balances the registerReceiver call in registerKeyEventReceiver.
		unregisterReceiver(mKeyEventReceiver);
		super.onDestroy();
	}

	private KeyEventReceiver mKeyEventReceiver;

	public void registerKeyEventReceiver() {
		SoundPlayUtils.init(this,new int[]{R.raw.audio_initiate});
		ComponentName mReceiverComponentName = new ComponentName(getPackageName(),
				MediaButtonReceiver.class.getName());
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Routes hardware media-button events to the MediaButtonReceiver component.
		mAudioManager.registerMediaButtonEventReceiver(mReceiverComponentName);

		mKeyEventReceiver = new KeyEventReceiver();
		// Any broadcast with this action closes the screen through KeyEventReceiver.onReceive.
		registerReceiver(mKeyEventReceiver, new IntentFilter("bear.action.keydown"));
	}

	public class KeyEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("bear.action.keydown".equals(action)) {
				finish();
			}
		}

	}
}
