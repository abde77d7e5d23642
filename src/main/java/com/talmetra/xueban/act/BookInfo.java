/*
 * Looks up a book by the code passed in the launching Intent, shows progress while a remote
 * service is queried, then fills in the book's name, size and cover and offers to open it in
 * ActBookMenu. onCreate reads the code, binds the views and calls loadData, whose asynchronous GET
 * reports to handler. A successful reply is parsed into a Resource and stored in res. loadSucess
 * then fills the text fields and starts a worker thread for the cover, which hands its result to
 * handler2. The download button later reads the same res in openBook.
 */
package com.talmetra.xueban.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.Resource;
import com.talmetra.scanner.net.BaseHttp;
import com.talmetra.scanner.net.HTTPTool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.ui.act.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class BookInfo extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_content);
		// The extra may be absent; whatever arrives is both shown in the content view and sent as
		// the "code" query parameter.
		code = getIntent().getStringExtra("code");
		// setupView must run before loadData, because the response callbacks write to progress and
		// loadText, which are only assigned here.
		setupView();
		loadData();
	}

	private void setupView() {

		// Back, cancel and download all share the one listener, which tells them apart by view id.
		findViewById(R.id.content_back).setOnClickListener(click);
		content = (TextView) findViewById(R.id.content);
		content.setText(code);
		progress = (ProgressBar) findViewById(R.id.load_progress);
		loadText = (TextView) findViewById(R.id.load_text);

		book = findViewById(R.id.book_container);
		downloadBtn2 = (TextView) findViewById(R.id.download_btn2);
		cancelBtn2 = (TextView) findViewById(R.id.cancel_btn2);

		cover = (ImageView) findViewById(R.id.book_cover);
		bookName = (TextView) findViewById(R.id.book_name);
		bookSize = (TextView) findViewById(R.id.book_size);

		downloadBtn2.setOnClickListener(click);
		cancelBtn2.setOnClickListener(click);

	}

	/**
	 * Requires res, which only a successful response assigns. finish() removes this screen, so
	 * going back from the book menu skips it.
	 */
	private void openBook() {
		Intent intent = new Intent(this, ActBookMenu.class);
		intent.putExtra("subject", res.getSubject());
		intent.putExtra("id", res.getId());
		intent.putExtra("name", res.getName());
		startActivity(intent);
		finish();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Back and cancel both just close the screen without opening anything.
			if (id == R.id.content_back || id == R.id.cancel_btn2) {
				finish();
			} else if (id == R.id.download_btn2) {
				openBook();
			}
		}
	};

	private void loadData() {
		RequestParams params = new RequestParams();
		// The response arrives later on handler; nothing here waits for it.
		params.put("code", code);
		BaseHttp.client().get(url, params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			// onFinish runs after success too; the failure text is set by the failure branches.
			progress.setVisibility(View.GONE);
			super.onFinish();
		}

		@Override
		public void onSuccess(int code, Header[] headers, String body) {
			// Only status 200 is parsed; any other status in this callback shows the failure text.
			if (code == 200) {
				// A null, empty or literal "1" body is treated as no result, and JSON parsing is
				// never attempted.
				if (body == null || "".equals(body) || "1".equals(body)) {
					progress.setVisibility(View.GONE);
					loadText.setText("加载不成功！");
					return;
				}
				Gson gson = new Gson();
				Resource res = gson.fromJson(body, Resource.class);
				// A parsed Resource without a download_url also counts as failure, although this
				// screen only displays name, bak and image_url.
				if (res == null || res.getDownload_url() == null || "".equals(res.getDownload_url())) {
					progress.setVisibility(View.GONE);
					loadText.setText("加载不成功！");
					return;
				}
				// Assigned to the activity field before loadSucess, because loadSucess and later
				// openBook read res from there.
				BookInfo.this.res = res;
				loadSucess();
			} else {
				progress.setVisibility(View.GONE);
				loadText.setText("加载不成功！");
			}
			// The early returns above skip this call, so the superclass only sees successful or
			// non-200 responses.
			super.onSuccess(code, headers, body);
		}

		@Override
		public void onFailure(Throwable error) {
			progress.setVisibility(View.GONE);
			loadText.setText("加载不成功！");
			super.onFailure(error);
		}

	};

	/**
	 * The size is the part of bak before its first space. For example, "12.5M 2013" gives "12.5M".
	 * A null bak, or one with no space, keeps the fallback text.
	 */
	private void loadSucess() {
		book.setVisibility(View.VISIBLE);
		bookName.setText("《" + res.getName() + "》");
		String size = "未知";
		if (res.getBak() != null && res.getBak().contains(" ")) {
			size = res.getBak().substring(0, res.getBak().indexOf(" "));
		}
		bookSize.setText(size);
		// The cover is fetched off the main thread. The result reaches handler2 as message 0
		// carrying the bitmap, or message 1 when decoding yields null or an IOException occurs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				try {
					is = HTTPTool.getStream("http://d.books.example" + res.getImage_url(), null, 0);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						handler2.obtainMessage(0, bitmap).sendToTarget();
					} else {
						handler2.sendEmptyMessage(1);
					}
				} catch (IOException e) {
					handler2.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the activity, so handleMessage
	 * can touch views.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cover is made visible on every message; only the image source depends on what.
			cover.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 0:
				cover.setImageBitmap((Bitmap) msg.obj);
				break;
			case 1:
				// Decode or network failure shows the bundled banner01 drawable instead of leaving
				// the view blank.
				cover.setImageResource(R.drawable.banner01);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static final String url = "http://api.books.example:8080/ilesson-service/BookQueryServlet";

	private TextView cancelBtn2, downloadBtn2;
	private TextView content, loadText, bookName, bookSize;
	private ProgressBar progress;
	private View book;
	private ImageView cover;

	/**
	 * Null until a successful response passes the checks in onSuccess.
	 */
	private Resource res;
	private String code;
}
