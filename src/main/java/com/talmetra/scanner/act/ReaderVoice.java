/*
 * Menu screen for one book, identified by the "id" extra, that offers listen, read and write
 * activities. On creation it loads the cover image on a worker thread and downloads the book's
 * config.xml asynchronously. The handler puts the cover on screen, and the HTTP callback parses
 * the config into the grade text, the page list and the practice list. The three menu buttons pass
 * those lists on to the next screen, so they only work once the config has loaded and parsed.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Practice;
import com.talmetra.scanner.model.ReaderVoiceInfo;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.xml.SaxReaderVoiceService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

public class ReaderVoice extends Activity{
	/**
	 * 听语音
	 */
	public static final int ITEM_LISTEN = 1;
	/**
	 * 说语音
	 */
	public static final int ITEM_READER = 2;
	/**
	 * 写语音
	 */
	public static final int ITEM_PRACTICE = 3;
	
	private TextView grade;
	/**
	 * Runs on the main thread. GET_COVER carries the decoded cover, and a null cover, from a
	 * download error or an undecodable image, falls back to the app icon.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COVER:
				Bitmap bmp = (Bitmap) msg.obj;
				if (bmp == null) {
					bmp = Tools.readBitMap(ReaderVoice.this, R.drawable.icon);
				}
				image_title.setBackgroundDrawable(new BitmapDrawable(
						bmp));
				break;
			}
		};
	};
	private String bookId;
	/**
	 * Each button passes the book id and both lists along with an item code. Listen and read open
	 * ReaderVoicePlay and need pages; write opens ReaderVoicePractice and needs practices. Until
	 * the config has loaded, the needed list is still null and a tap only shows an error toast.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("id", bookId);
			it.putExtra("practice", practices);
			int viewId = v.getId();
			if (viewId == R.id.reader_voice_listen) {
				it.putExtra("pages", pages);
				it.setClass(ReaderVoice.this, ReaderVoicePlay.class);
				it.putExtra("item", ITEM_LISTEN);
				if (pages != null) {
					ReaderVoice.this.startActivity(it);
					ReaderVoice.this.overridePendingTransition(
							R.anim.right_to_center, R.anim.center_to_left);
				} else {
					Tools.showToastShort(ReaderVoice.this, "数据解析异常！");
				}
			} else if (viewId == R.id.reader_voice_reader) {
				it.putExtra("pages", pages);
				it.setClass(ReaderVoice.this, ReaderVoicePlay.class);
				it.putExtra("item", ITEM_READER);
				if (pages != null) {
					ReaderVoice.this.startActivity(it);
					ReaderVoice.this.overridePendingTransition(
							R.anim.right_to_center, R.anim.center_to_left);
				} else {
					Tools.showToastShort(ReaderVoice.this, "数据解析异常！");
				}
			} else if (viewId == R.id.reader_voice_write) {
				it.putExtra("pages", pages);
				it.putExtra("practice", practices);
				it.setClass(ReaderVoice.this, ReaderVoicePractice.class);
				it.putExtra("item", ITEM_PRACTICE);
				if (practices != null) {
					ReaderVoice.this.startActivity(it);
					ReaderVoice.this.overridePendingTransition(
							R.anim.right_to_center, R.anim.center_to_left);
				} else {
					Tools.showToastShort(ReaderVoice.this, "数据解析异常！");
				}
			}
		}
	};
	private static final int GET_COVER = 1;
	private ImageView image_title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reader_voice);
		bookId = getIntent().getStringExtra("id");
		setupView();
		initData();
	}
	private ArrayList<ReaderVoicePage> pages;
	private ArrayList<Practice> practices;
	private void setupView() {
		image_title = (ImageView) findViewById(R.id.reader_voice_title);
		grade = (TextView) findViewById(R.id.reader_voice_grade);
		findViewById(R.id.reader_voice_listen).setOnClickListener(click);
		findViewById(R.id.reader_voice_reader).setOnClickListener(click);
		findViewById(R.id.reader_voice_write).setOnClickListener(click);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public static final String BASE_RES_URL = "http://files.example/iphone/res/reader_voice/";
	/**
	 * Shows the loading dialog when the request starts and removes it when the request ends.
	 */
	AsyncHttpResponseHandler http_handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			showDialog(DIALOG_LONDING,null);
			super.onStart();
		};
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		};
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Anything other than a 200 with a body shows a load-failed toast and leaves pages and
			// practices unchanged.
			if (statusCode == 200 && content != null) {
				// the same config is parsed three times, once per section
				InputStream is = new ByteArrayInputStream(content.getBytes());
				SaxReaderVoiceService service = new SaxReaderVoiceService();
				// Each parse reads its stream to the end, so every section gets a fresh stream
				// over the same bytes.
				ReaderVoiceInfo info = service.getInfo(is);
				is = new ByteArrayInputStream(content.getBytes());
				pages = service.getPages(is);
				is = new ByteArrayInputStream(content.getBytes());
				practices = service.getPractices(is);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The grade comes from the parsed info, trimmed of surrounding whitespace.
				grade.setText(info.getGrade().trim());
			} else {
				Tools.showToastShort(ReaderVoice.this, "加载失败！");
				super.onSuccess(statusCode, headers, content);
			}
		}

		public void onFailure(java.lang.Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(ReaderVoice.this, "加载失败！");
			super.onFailure(error);
		};
	};
	/**
	 * Both loads run side by side, the cover on its own thread and the config through the client
	 * from BaseHttp, each under BASE_RES_URL plus the book id.
	 */
	public void initData() {
		getImage();
		BaseHttp.client().get(BASE_RES_URL + bookId + "/config.xml", http_handler);
	}
	private void getImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The cover stays null if the download throws, and the message is still sent so
				// the handler can show the fallback.
				Bitmap cover = null;
				try {
					cover = BitmapFactory.decodeStream(HTTPTool
							.getStream(BASE_RES_URL + bookId
									+ "/book.png", null, 0));
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.obtainMessage(GET_COVER, cover).sendToTarget();
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private static final int DIALOG_LONDING = 1;
	/**
	 * Only the loading dialog is built here; any other id goes to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeLoadingDialog();
		default:
			return super.onCreateDialog(id, args);
		}
	}
	private Dialog makeLoadingDialog() {
			Dialog dialog = new Dialog(this,
					R.style.dialog_no_background);
			View view = getLayoutInflater().inflate(R.layout.progress_dialog,
					null);
			TextView tipTextView = (TextView) view
					.findViewById(R.id.dialog_text);
			tipTextView.setText("正在加载...");
			dialog.setContentView(view);
			return dialog;
	}
}
