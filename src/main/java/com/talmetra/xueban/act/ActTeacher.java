/*
 * Voice-driven tutor screen with three modes (textbook reading, dictation and video), of which
 * current_item holds the active one. The voice widget's messages either switch mode, go to
 * KeyWordUtils (which can close the screen), or are sent as a question to a menu service. The
 * first menu entry returned gives a book id and chapter, which loadSucess turns into a content URL
 * for the current mode and hands to ScanSucess. Prompt audio plays on a background thread through
 * Player; switchItem stops listening first, and the completion or error callbacks restart it, as
 * does any failed query. The HTTP handler swaps the large bear for a spinning one while a request
 * runs.
 */
package com.talmetra.xueban.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.handler.ScanSucess;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.entity.Menu;
import com.talmetra.xueban.entity.MenuBack;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;

import org.apache.http.Header;

public class ActTeacher extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final int ITEM_BOOK = 1;
	private static final int ITEM_LISTEN = 2;
	private static final int ITEM_VIDEO = 3;
	/**
	 * Read by loadSucess to pick the content type, so a result always opens in the mode last
	 * chosen.
	 */
	private int current_item = ITEM_BOOK;
	private IfeyVoiceWidget ifeyBtn;
	private ImageView bear;
	private View loadingContainer;
	private ImageView bearSmall;
	private ImageView itemBook;
	private ImageView itemListen;
	private ImageView itemVideo;
	private ImageView itemInfo;
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher);
		// Registers the speech SDK with this context before the voice widget is initialized below.
		SpeechUtility
				.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		setupView();
		gson = new Gson();
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

			@Override
			public void onReceiverMessage(String message) {
				// Checked in order, so a phrase containing "听写" switches to dictation even if it
				// also mentions "课文".
				if (message.contains("听写")) {
					switchItem(ITEM_LISTEN);
				} else if (message.contains("朗读课文") || message.contains("课文")) {
					switchItem(ITEM_BOOK);
				} else if (message.contains("看视频") || message.contains("名师讲解")) {
					switchItem(ITEM_VIDEO);
				} else {
					if (KeyWordUtils.handlerKeyWord(ActTeacher.this, message)) {
						finish();
					} else {
						query(message);
					}
				}
			}

			@Override
			public void onStateChanged(boolean begin) {
			}
		}, null, false);
		// The intro prompt; listening resumes when it completes or fails.
		final String url = "http://d.example/iphone/res/XB/questions/fudao1.mp3";
		playInThread(url);
	}

	@Override
	protected void onRestart() {
		// Resumes listening when the user returns, e.g. from the screen opened by ScanSucess.
		ifeyBtn.start();
		super.onRestart();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
		itemInfo = (ImageView) findViewById(R.id.tch_item_info);
		bear = (ImageView) findViewById(R.id.tch_bear_larger);
		loadingContainer = findViewById(R.id.tch_loading_container);
		bearSmall = (ImageView) findViewById(R.id.tch_bear_small);
		itemBook = (ImageView) findViewById(R.id.tch_item_book);
		itemListen = (ImageView) findViewById(R.id.tch_item_listen);
		itemVideo = (ImageView) findViewById(R.id.tch_item_video);
		itemBook.setOnClickListener(clicked);
		itemListen.setOnClickListener(clicked);
		itemVideo.setOnClickListener(clicked);
		findViewById(R.id.tch_item_book_container)
				.setOnClickListener(clicked);
		findViewById(R.id.tch_item_listen_container).setOnClickListener(
				clicked);
		findViewById(R.id.tch_item_video_container).setOnClickListener(
				clicked);
		itemBook.setSelected(true);
	}

	/**
	 * Clicks on a container are forwarded to its icon with performClick, so both routes reach the
	 * same switchItem call.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.tch_item_book_container) {
				itemBook.performClick();
			} else if (id == R.id.tch_item_listen_container) {
				itemListen.performClick();
			} else if (id == R.id.tch_item_video_container) {
				itemVideo.performClick();
			} else if (id == R.id.tch_item_book) {
				switchItem(ITEM_BOOK);
			} else if (id == R.id.tch_item_listen) {
				switchItem(ITEM_LISTEN);
			} else if (id == R.id.tch_item_video) {
				switchItem(ITEM_VIDEO);
			}
		}
	};

	private void switchItem(int item) {
		// Listening stops so the prompt isn't picked up as speech; onCompletion or onError starts
		// it again.
		ifeyBtn.stop();
		current_item = item;
		itemBook.setSelected(false);
		itemListen.setSelected(false);
		itemVideo.setSelected(false);
		String targetUrl = "";
		switch (item) {
		case ITEM_BOOK:
			itemBook.setSelected(true);
			itemInfo.setImageResource(R.drawable.tch_zy_01);
			targetUrl = "http://d.example/iphone/res/XB/questions/fudao2.mp3";
			break;
		case ITEM_LISTEN:
			itemListen.setSelected(true);
			itemInfo.setImageResource(R.drawable.tch_zy_02);
			targetUrl = "http://d.example/iphone/res/XB/questions/fudao3.mp3";
			break;
		case ITEM_VIDEO:
			itemVideo.setSelected(true);
			itemInfo.setImageResource(R.drawable.tch_zy_03);
			targetUrl = "http://d.example/iphone/res/XB/questions/fudao4.mp3";
			break;
		default:
			break;
		}
		playInThread(targetUrl);
	}

	/**
	 * Registers this activity for completion and error callbacks, then plays the URL off the UI
	 * thread.
	 */
	private void playInThread(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				com.talmetra.scanner.utils.Player.newInstance()
						.registerListener(ActTeacher.this);
				com.talmetra.scanner.utils.Player.newInstance()
						.registerErrorListener(ActTeacher.this);
				com.talmetra.scanner.utils.Player.newInstance().play(url);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Stops listening and ends playback so neither outlives the activity.
		ifeyBtn.stop();
		com.talmetra.scanner.utils.Player.newInstance().finish();
		super.onDestroy();
	}

	/**
	 * Sends the spoken text as the "question" parameter; the shared handler does the animation and
	 * the result handling.
	 */
	private void query(String keyword) {
		RequestParams params = new RequestParams();
		params.put("question", keyword);
		BaseHttp.client().get("http://api.example:8080/ilesson-service/MenuServlet",
				params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		// Set by onFinish so that a scale animation ending after the response doesn't bring up the
		// spinner; onStart resets it because the handler is reused for every query.
		boolean finished = false;

		@Override
		public void onStart() {
			finished = false;
			final Animation anim = AnimationUtils.loadAnimation(
					ActTeacher.this, R.anim.tch_scale);
			bear.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (finished) {
						return;
					}
					bear.setVisibility(View.GONE);
					loadingContainer.setVisibility(View.VISIBLE);
					bearSmall.startAnimation(AnimationUtils.loadAnimation(
							ActTeacher.this, R.anim.tch_rotate));
				}
			});
			super.onStart();
		}

		@Override
		public void onFinish() {
			finished = true;
			loadingContainer.setVisibility(View.GONE);
			bear.setVisibility(View.VISIBLE);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// A non-200 status, an empty body, unparsable JSON, a nonzero error code or an empty
			// list all fall through to loadFailed; only a usable first menu returns early.
			if (statusCode == 200 && response != null) {
				MenuBack result = null;
				try {
					result = gson.fromJson(response, MenuBack.class);
				} catch (JsonParseException e) {
					// Left null so that listening restarts below.
				}
				if (result != null && result.getErrorCode() == 0) {
					ArrayList<Menu> menus = result.getDatas();
					if (menus != null && !menus.isEmpty()) {
						Menu menu = menus.get(0);
						loadSucess(menu.getBook_id(), menu.getIndex());
						return;
					}
				}
			}
			loadFailed();
			super.onSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(Throwable error) {
			Tools.showToastShort(ActTeacher.this, "加载失败！");
			super.onFailure(error);
		}
	};
	private final String URL = "http://d.example/iphone/res/XB/questions/";

	/**
	 * Example: video mode with bookid 12 and chapter 3 gives the query
	 * "id=12&cp=3&tp=12&k=/iphone/tch/zh_book/12/video/3.mp4"; the other modes differ only in tp
	 * (1 for reading, 3 for dictation).
	 */
	private void loadSucess(int bookid, int chapter) {
		String targetUrl = "";
		switch (current_item) {
		case ITEM_BOOK:
			targetUrl = "http://d.content-host.example/s/s?id=" + bookid + "&cp="
					+ chapter + "&tp=1";
			break;
		case ITEM_LISTEN:
			targetUrl = "http://d.content-host.example/s/s?id=" + bookid + "&cp="
					+ chapter + "&tp=3";
			break;
		case ITEM_VIDEO:
			targetUrl = "http://d.content-host.example/s/s?id=" + bookid + "&cp="
					+ chapter + "&tp=12&k=/iphone/tch/zh_book/" + bookid
					+ "/video/" + chapter + ".mp4";
			break;
		default:
			break;
		}
		new ScanSucess(this, targetUrl);
	}

	/**
	 * Restarts listening so the user can ask again.
	 */
	private void loadFailed() {
		ifeyBtn.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		ifeyBtn.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Restarts listening even when a prompt fails, so the widget isn't left stopped.
		ifeyBtn.start();
		return false;
	}
}
