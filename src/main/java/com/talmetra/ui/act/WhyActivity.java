/*
 * Runs a three-choice "why" quiz. loadMenu gets the question list as JSON, either from a file
 * cache or over HTTP through HttpHandler. readJson fills mList and calls playRandom, which picks a
 * question, shows options A to C and plays its audio. When that audio (id 5) finishes, the
 * XuebanPlayer finish listener starts the IfeyVoiceWidget, and recognised speech reaches
 * handlerMessage. A close enough reply, or a request for the answer, leads to showAnswer, which
 * narrows the list to the right option and plays the answer audio. mContent, mAnswerContent and
 * mMap hold the current question, so handlerMessage and showAnswer rely on playRandom having run
 * first.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.BitmapCache;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.entity.Why;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

public class WhyActivity extends BaseActivity implements View.OnClickListener {

	private TextView mQestionTV;

	private ListView mListView;

	private ImageLoader mImageLoader;

	private ImageView mImageView;

	private XuebanPlayer mPlayer;

	/**
	 * Maps the current correct option's text to its letter; playRandom clears it and puts exactly
	 * one entry.
	 */
	private Map<String, String> mMap;

	private List<Item> mItems;

	private Adapter mAdapter;

	private Why mContent;

	private IfeyVoiceWidget ifeyBtn;
	

	public static final int DIALOG_PROGRESS = 1;

	/**
	 * Wrong spoken replies to the current question; playRandom resets it to 0.
	 */
	private int mErrorCount;

	private int mAnswerIndex;

	/**
	 * Indices getIndex must skip; it is cleared once its size equals mList's size.
	 */
	private Map<Integer, Integer> map;

	private List<Why> mList;

	/**
	 * Text of the correct option, compared with the recognised speech; it stays "" until a
	 * question is shown.
	 */
	private String mAnswerContent;

	private SharedPreferences mSharedPreferences;

	/**
	 * path is the md5 of the list URL and serves as both the cache file name and the
	 * SharedPreferences key for its version; dir is the "json" cache directory.
	 */
	private String path, dir;

	/**
	 * Id of the loading dialog built by makeProgressDialog; it has the same value as
	 * DIALOG_PROGRESS.
	 */
	private static final int DIALOG_LONDING = 1;

	/**
	 * True from a voice-command launch until the first finish callback; while true, onFinish
	 * dismisses the loading dialog and HttpHandler.onSuccess leaves it up.
	 */
	private boolean remove=false;
	
	private boolean voiceCmd = false;

	/**
	 * Listening stops first. A reply containing any of the three answer-request phrases shows the
	 * answer at once. Otherwise similarity above 0.5 plays the clip with id 6, whose finish calls
	 * showAnswer; 0.5 or less is a miss, and the first miss passes 0 to WhyError.
	 */
	private void handlerMessage(String message) {
		ifeyBtn.stop();
		if (message.contains("我不知道") || message.contains("告诉") || message.contains("答案")) {
			showAnswer();
		} else {
			double simi = Similarity.SimilarDegree(message, mAnswerContent);
			String key = mMap.get(mAnswerContent);
			if (simi > 0.5) {
				mPlayer.playById(R.raw.shiwangeweishenme05, 6);
			} else {
				mErrorCount++;
				mPlayer.WhyError(mErrorCount - 1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_why);
		mAnswerContent = "";
		mSharedPreferences = getSharedPreferences("data_verson", Context.MODE_PRIVATE);
		mQestionTV = (TextView) findViewById(R.id.tv_question);
		mListView = (ListView) findViewById(R.id.listview);
		mImageView = (ImageView) findViewById(R.id.image);
		mPlayer = new XuebanPlayer(this);
		mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
		mMap = new HashMap<String, String>();
		mItems = new ArrayList<Item>();
		mAdapter = new Adapter(mItems);
		mListView.setAdapter(mAdapter);
		mListView.setSelector(new ColorDrawable(0));
		findViewById(R.id.btn_why_pre).setOnClickListener(this);
		findViewById(R.id.btn_why_next).setOnClickListener(this);

		// With a voice command and a non-negative "index" extra, that item plays first, and the
		// finish listener calls mPlayer.start() when it ends.
		voiceCmd = this.getIntent().getBooleanExtra(com.talmetra.ui.act.Main.VOICECMD, false);
		remove=voiceCmd;
		final int pos = this.getIntent().getIntExtra("index", -1);
		if (voiceCmd && pos >= 0) {
			mPlayer.playItem(pos,voiceCmd);
		}
		// Routes on the id given when playback started: 6 leads to showAnswer, 5 or a negative id
		// starts listening, and 1000 shows a new random question; the pos check runs separately
		// before these.
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

			@Override
			public void onFinish(int index, boolean isPlay) {
				Log.d("WhyActivity", "index=" + index);
				if(remove){
					removeDialog(DIALOG_LONDING);
					XuebanPlayer.playLaugh = false;
				}
				if (index == pos) {
					mPlayer.start();
				}
				if (index == 6) {
					showAnswer();
				} else if (index < 0) {
					ifeyBtn.start();
				} else if (index == 1000) {
					playRandom(false);
				} else if (index == 5) {
					ifeyBtn.start();
				}
				// Cleared after the first callback of any id, so only the first one dismisses the
				// dialog.
				remove=false;
			}

			@Override
			public void onStartOnlineVoice() {

			}
		});

		ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
		// Must follow the findViewById above, since initIfey and registerKeyEventReceiver use
		// ifeyBtn.
		initIfey();
		ifeyBtn.registerKeyEventReceiver();

		loadMenu();
	}
	
	private void initIfey() {
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

			@Override
			public void onReceiverMessage(String message) {
				// Speech goes to KeyWordUtils first; when it handles the text, otherModel is set,
				// which stops onDestroy from stopping the player.
				if(!KeyWordUtils.handlerKeyWord(WhyActivity.this, message)){
					handlerMessage(message);
				}else{
					otherModel = true;
				}

			}

			@Override
			public void onStateChanged(boolean state) {
				// Playback stops whenever the widget reports a true state.
				if (state) {
					mPlayer.stop();
				}
			}
		}, null, false);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        IfeyVoiceWidget.CURRENT_CLASS=this.getClass().getName();
    }

	private void loadMenu() {
		mList = new ArrayList<Why>();
		map = new HashMap<Integer, Integer>();

		String url = "http://api.service.example:8080/ilesson-service/XuebanServlet?type=13";
		String key = FileCache.md5(url);
		path = key;
		File file = FileCache.getCacheDir("json", this);
		dir = file.getAbsolutePath();
		// The cache is used only when the file is non-empty and its stored version is at least
		// Main.COMMON_VERSON; a parse failure falls back to a fetch.
		int verson = mSharedPreferences.getInt(path, 0);
		String data = FileCache.file2String(dir + File.separator + path);
		if (TextUtils.isEmpty(data)) {
			BaseHttp.client().get(url, new HttpHandler(dir, path));
		} else if (verson < Main.COMMON_VERSON) {
			BaseHttp.client().get(url, new HttpHandler(dir, path));
		} else {
			removeDialog(DIALOG_LONDING);
			try {
				readJson(data);
			} catch (Exception e) {
				BaseHttp.client().get(url, new HttpHandler(dir, path));
			}
		}
		// Requested again unconditionally, so the cache is refreshed even after a cache hit;
		// after a hit, success only saves the file.
		BaseHttp.client().get(url, new HttpHandler(dir, path));
	}

	private void playRandom(boolean isStartRecord) {
		if (mList.isEmpty()) {
			return;
		}
		mErrorCount = 0;
		mAnswerIndex = getIndex();
		mContent = mList.get(mAnswerIndex);
		if (mContent != null) {
			mQestionTV.setText(mContent.getQuestion());
			mItems.clear();
			mItems.add(new Item("A", mContent.getItemA()));
			mItems.add(new Item("B", mContent.getItemB()));
			mItems.add(new Item("C", mContent.getItemC()));
			mMap.clear();
			// Any answer letter other than "A" or "B" is treated as C.
			if (mContent.getAnswer().equals("A")) {
				mAnswerContent = mContent.getItemA();
				mMap.put(mAnswerContent, "A");
			} else if (mContent.getAnswer().equals("B")) {
				mAnswerContent = mContent.getItemB();
				mMap.put(mAnswerContent, "B");
			} else {
				mAnswerContent = mContent.getItemC();
				mMap.put(mAnswerContent, "C");
			}
			mAdapter.notifyDataSetChanged();
			XuebanPlayer.playLaugh = false;
			// readJson passes voiceCmd here, so a voice-command launch plays with alive set to
			// false.
			mPlayer.setAlive(!isStartRecord);
			mPlayer.playOnline(5, "http://d.service.example/iphone/res/XB/" + mContent.getQuestion_mp3(), false);

			ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.load_defualt, android.R.drawable.ic_delete);
			mImageLoader.get("http://d.service.example/iphone/res/XB/" + mContent.getImage(), listener);
			// The image loads now but stays hidden until showAnswer makes it visible.
			mImageView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Reuses mContent from playRandom; does nothing until that has run with a non-empty list.
	 */
	private void showAnswer() {
		if (mContent == null) {
			return;
		}
		mItems.clear();
		// The list shrinks to one row, which Adapter.getView detects by size to switch to the
		// answer colours and background.
		mItems.add(new Item(mContent.getAnswer(), mAnswerContent));
		mAdapter.notifyDataSetChanged();
		XuebanPlayer.playLaugh = false;
		mPlayer.setAlive(true);
		mPlayer.playOnline("http://d.service.example/iphone/res/XB/" + mContent.getAnswer_mp3(), false);
		mImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns a random index in [0, mList.size()) that map does not hold, retrying until one is
	 * found. An empty mList would make nextInt throw, which is why playRandom returns early on an
	 * empty list.
	 */
	private int getIndex() {
		if (map.size() == mList.size()) {
			map.clear();
		}
		while (true) {
			Random random = new Random();
			int init = random.nextInt(mList.size());
			Integer index = map.get(init);
			if (index == null) {
				return init;
			}
		}

	}

	class Item {

		private String tag;

		private String text;

		public Item(String tag, String text) {
			this.tag = tag;
			this.text = text;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	class ViewHolder {
		private TextView item, content;
	}

	class Adapter extends BaseAdapter {

		List<Item> list;

		public Adapter(List<Item> data) {
			this.list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.why_item, null);
				holder.item = (TextView) view.findViewById(R.id.tv_item);
				holder.content = (TextView) view.findViewById(R.id.tv_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// More than one row means the question view (black text, xx01); a single row means the
			// answer view.
			if (list.size() > 1) {
				holder.item.setTextColor(Color.BLACK);
				holder.content.setTextColor(Color.BLACK);
				holder.item.setBackgroundResource(R.drawable.xx01);
			} else {
				holder.item.setTextColor(getResources().getColor(R.color.why_item));
				holder.content.setTextColor(getResources().getColor(R.color.why_item));
				holder.item.setBackgroundResource(R.drawable.xx02);
			}

			holder.item.setText(list.get(position).getTag());
			holder.content.setText(list.get(position).getText());

			return view;
		}
	}

	/**
	 * Acts only when the wrapper's error is 0. An empty list shows the toast and keeps the
	 * previous mList, and playRandom then returns at once if mList is still empty.
	 */
	private void readJson(String json) {
		Gson gson = new Gson();
		XuebanError<List<Why>> error = gson.fromJson(json, new TypeToken<XuebanError<List<Why>>>() {

		}.getType());
		if (error.getError() == 0) {
			List<Why> list = error.getContent();
			if (list != null && !list.isEmpty()) {
				mList.clear();
				mList.addAll(list);
			} else {
				showError();
			}
			playRandom(voiceCmd);
		}
	}

	private void showError() {
		Tools.showToastShort(this, "加载失败！");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeProgressDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public Dialog makeProgressDialog() {
		Dialog progressDialog = new Dialog(this, R.style.dialog_no_background);
		LayoutInflater layoutInflate = getLayoutInflater();
		View view = layoutInflate.inflate(R.layout.progress_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setText(R.string.shop_get_data);
		progressDialog.setContentView(view);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	class HttpHandler extends AsyncHttpResponseHandler {

		private String dir, path;

		public HttpHandler(String dir, String key) {
			this.dir = dir;
			this.path = key;
		}

		@Override
		public void onStart() {
			// Every request, including the repeat refresh, shows the loading dialog when it
			// starts.
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if(!remove){
				removeDialog(DIALOG_LONDING);
			}
			if (statusCode == HttpURLConnection.HTTP_OK && null != content && !"".equals(content)) {
				Gson gson = new Gson();
				XuebanError<List<Why>> error = gson.fromJson(content, new TypeToken<XuebanError<List<Why>>>() {

				}.getType());
				// Saved only when the server reports error 0; it is shown when no copy was
				// shown yet (the first launch), and read on the next launch or on failure.
				if (error.getError() == 0) {
					try {
						FileCache.saveFile(dir, path, content, mSharedPreferences.edit());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (mList.isEmpty()) {
						readJson(content);
					}
				} else {
					showError();
				}

			} else {
				showError();
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			// Falls back to the cached file whatever its stored version; with no file, a toast is
			// all the user sees.
			String data = FileCache.file2String(dir + File.separator + path);
			if (TextUtils.isEmpty(data)) {
				showError();
			} else {
				readJson(data);
			}

		}

	}

	@Override
	public void onClick(View v) {
		// Any click stops playback first; both previous and next pick a new random question.
		mPlayer.stop();
		int id = v.getId();
		if (id == R.id.btn_why_record) {
			Intent i = new Intent(this, ActVoice.class);
			i.putExtra("tips", "请说出答案");
			startActivityForResult(i, 0);
		} else if (id == R.id.btn_why_next) {
			playRandom(false);
		} else if (id == R.id.btn_why_pre) {
			playRandom(false);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player always gets setAlive(false), but stop is skipped when keyword handling set
		// otherModel.
		mPlayer.setAlive(false);
		if(!otherModel)
		mPlayer.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
