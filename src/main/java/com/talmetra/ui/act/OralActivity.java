/*
 * Runs a voice-driven oral practice screen: it loads a list of Oral questions from a cached JSON
 * file or over HTTP, then drives a spoken dialogue through recognized speech. The user first names
 * a grade, which filters allData into orals, and then a way; after that next plays each question's
 * audio online and, one second later via handler, appends the question text to the chat list.
 * Later utterances replay the question, its Chinese version or its answer, or else score the reply
 * against the previous question's answer and move on. The player's finish callback restarts
 * listening on ifeyBtn, so playback and recognition take turns.
 */
package com.talmetra.ui.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.lib.model.Oral;
import com.talmetra.xueban.lib.model.OralBase;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class OralActivity extends BaseActivity{
	
	String TAG = "OralActivity";
	private static final String KOUYU_URL ="http://api.oral-app.example:8080/service/KouYuServlet";

	public static final int DIALOG_PROGRESS = 1;
	/**
	 * Same value as DIALOG_PROGRESS, so showDialog with this id reaches the progress branch of
	 * onCreateDialog.
	 */
	private static final int DIALOG_LONDING = 1;
	
	private IfeyVoiceWidget ifeyBtn;
	private XuebanPlayer mPlayer;
	private ListView listView;
	private SharedPreferences mSharedPreferences;
	private String path;
	private String dir;
	private List<Oral> allData;
	private List<Oral> orals;
	private View selectView;
	private int gradeIndex ;
	private String grade ;
	private String way ;
	private Adapter adapter;
	private List<Item> items;
	private Oral mCurrentOral;
	private int mCurrentIndex;
	private boolean voiceCmd;
	

	/**
	 * Handles the data request started by loadData; each outcome ends either in readJson filling
	 * allData or in the error toast.
	 */
	AsyncHttpResponseHandler httpResponseHandler= new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// When voiceCmd is true, the loading dialog shown in onStart is left open here.
			if(!voiceCmd){
				removeDialog(DIALOG_LONDING);	
			}
			if(statusCode == 200 && content!=null && !"".equals(content)){
				try {
					// A non-empty 200 response is written to the cache file under dir and path
					// before parsing; a failed write is only printed, and parsing still goes
					// ahead.
					FileCache.saveFile(dir,path,content,mSharedPreferences.edit());
				} catch (IOException e) {
					e.printStackTrace();
				}
				readJson(content);
			}else{
				showError();
			}
			super.onSuccess(statusCode, headers, content);
		}
		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			// On network failure the cached copy is read instead, so a start without network still
			// gets data when a cache file exists; with no cache the user sees the toast.
			String content = FileCache.file2String(dir + File.separator + path);
				if(TextUtils.isEmpty(content)){
					showError();
				}else{
					readJson(content);
				} 
			super.onFailure(error);
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_oral);
		mSharedPreferences = getSharedPreferences("data_verson",
				Context.MODE_PRIVATE);
		selectView = findViewById(R.id.select);
		mPlayer = new XuebanPlayer(this);
		findViewById(R.id.xueban_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each finished playback restarts recognition, so every spoken prompt or question is
		// followed by listening again; ifeyBtn is only read when the callback fires, after it is
		// assigned below.
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			@Override
			public void onStartOnlineVoice() {
			}
			@Override
			public void onFinish(int what, boolean playSucceed) {
				ifeyBtn.start();
			}
		});
		
		ifeyBtn = (IfeyVoiceWidget) this.findViewById(R.id.voice);
		// initIfey works on ifeyBtn, so it must run after the findViewById above.
		initIfey();
		ifeyBtn.registerKeyEventReceiver();
		mPlayer.playItem(17, true);
		orals = new ArrayList<Oral>();
		items = new ArrayList<Item>();
		adapter = new Adapter(items);
		listView = (ListView) findViewById(R.id.listview);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);
		loadData();
	}

	
	/**
	 * path is the MD5 of the URL and names both the cache file and the SharedPreferences key
	 * holding its version. A request goes out when there is no cached content or when the stored
	 * version, 0 if absent, is below Main.KOUYU_VERSON; otherwise the cached JSON is parsed at
	 * once. allData starts empty on each call because readJson only appends to it.
	 */
	private void loadData() {
		allData = new ArrayList<Oral>();
		path = FileCache.md5(KOUYU_URL);
		dir = FileCache.getCacheDir("json", this).getAbsolutePath();
		int localVerson = mSharedPreferences.getInt(path, 0);
		String content = FileCache.file2String(dir + File.separator + path);
		if(TextUtils.isEmpty(content))
			BaseHttp.client().get(KOUYU_URL,httpResponseHandler);
		else if(localVerson < Main.KOUYU_VERSON)
			BaseHttp.client().get(KOUYU_URL,httpResponseHandler);
		else{
			removeDialog(DIALOG_LONDING);
			readJson(content);
		}
	}
	
	private void readJson(String result){
		Log.d(TAG, "content=" + result);
		OralBase base = new Gson().fromJson(result, new TypeToken<OralBase>() {} .getType());
		// Only a response with error code 0 contributes; its datas are appended to allData, which
		// handlerMessage later filters by grade.
		if(base.getErrorCode() == 0){
			List<Oral> datas = base.getDatas();
			allData.addAll(datas);
		}
	}
	
	private void showError(){
		Tools.showToastShort(this, "加载失败！");
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = makeProgressDialog();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;

	}
	
	@Override
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this,R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.progress_dialog, null);
	
		TextView title = (TextView) v.findViewById(R.id.dialog_text);
		title.setText(R.string.shop_get_data);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		return dialog;
	}
	
	private void initIfey(){
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
			
			@Override
			public void onReceiverMessage(String msg) {
				// Words that KeyWordUtils handles are not treated as answers; such a message sets
				// otherModel, which keeps onDestroy from stopping the player.
				if(!KeyWordUtils.handlerKeyWord(OralActivity.this,msg))
					handlerMessage(msg);
				else
					otherModel = true;
			}

			@Override
			public void onStateChanged(boolean mSpeeking) {
				// When the user starts speaking, playback stops so the player does not talk over
				// them.
				if(mSpeeking)
					mPlayer.stop();
			}
		}, null, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Stores this screen's class name in the widget's static CURRENT_CLASS each time it
		// returns to the foreground.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
	}
	private String[] grades = {"一年级","二年级","三年级","四年级","五年级","六年级","初中","初一","初二","初三"};
	private String[] ways = {"顺序","随机","随便"};
	/**
	 * Messages are used in stages: until grade is set only grade words count, then until way is
	 * set only way words, then commands about the current question. ifeyBtn is stopped first; each
	 * path either starts playback, whose end restarts listening, or calls ifeyBtn.start() itself.
	 */
	private void handlerMessage(String message){
		ifeyBtn.stop();
		if(TextUtils.isEmpty(grade)){
			// The first match in array order wins and the stored grade number is the index plus
			// one, e.g. a message containing 三年级 matches index 2, so gradeIndex is 3 and only
			// Orals whose getGrade() is 3 go into orals.
			for (int i = 0; i < grades.length; i++) {
				if(message.contains(grades[i])){
					gradeIndex = i+1;
					for (int j = 0; j < allData.size(); j++) {
						Oral oral = allData.get(j);
						int grade2 = oral.getGrade();
						if(grade2 == gradeIndex){
							orals.add(oral);
						}
					}
					grade = grades[i];
					Log.d(TAG, "orals=" + orals.size());
					mPlayer.playById(R.raw.liankouyu2, 2);
					return;
				}
			}
			// With no grade word found, listening restarts and the message still falls through to
			// the way check below.
			ifeyBtn.start();
		}
		
		if(TextUtils.isEmpty(way)){
			for (int i = 0; i < ways.length; i++) {
				if(message.contains(ways[i])){
					way = ways[i];
					selectView.setVisibility(View.GONE);
					// Choosing a way hides the selection panel and asks the first question with an
					// empty message, so no score is added.
					next("");
					return;
				}
			}
			ifeyBtn.start();
		}
		
		if(!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(way)){
			// The first command after setup asks a question instead of being treated as a reply.
			if(mCurrentOral == null){
				next("");
				return;
			}
			// Keyword groups are checked in order: repeat, translate, answer; anything else counts
			// as the user's reply and moves on via next. Each of the first three plays the
			// matching voice file and adds its text as a left-side bubble.
			if(message.contains("再说") || message.contains("再问") || message.contains("再读") || message.contains("再讲") || 
					message.contains("听不清") || message.contains("不懂") || message.contains("重复")){
				//再说
				mPlayer.playOnline("http://res.oral-app.example/iphone/res/XB/" + mCurrentOral.getQuestion_voice(), 0);
				addContent(new OralActivity.Item(true, mCurrentOral.getQuestion()));
				
			}else if(message.contains("意思") || message.contains("翻译") || message.contains("中文") || message.contains("解释")){
				//翻译
				mPlayer.playOnline("http://res.oral-app.example/iphone/res/XB/" + mCurrentOral.getQuestion_zh_voice(), 0);
				addContent(new OralActivity.Item(true, mCurrentOral.getQuestion_zh()));
			}else if(message.contains("回答") || message.contains("答案")){
				//答案
				mPlayer.playOnline("http://res.oral-app.example/iphone/res/XB/" + mCurrentOral.getAnswer_voice(), 0);
				addContent(new OralActivity.Item(true, mCurrentOral.getAnswer()));
			}else{
				//下一题
				next(message);
			}
		}
		
		System.out.println("grade=" + grade + "   way=" + way);
	}
	
	/**
	 * Does nothing when orals is empty. For 顺序 the index comes from mCurrentIndex, which the
	 * handler advances after each question; any other way draws a random index from 0 to size
	 * minus one.
	 */
	private void next(String message) {
		if(orals.size() == 0) return;
		if(!way.equals("顺序")){
			mCurrentIndex = new Random().nextInt(orals.size());
		}
		// Wraps sequential play: with 5 orals, the handler raises the index from 4 to 5 after the
		// last question, and this resets it to 0.
		if(mCurrentIndex >= orals.size())
			mCurrentIndex = 0;
		// The previous question is kept because the reply being scored answers it, not the new
		// one; non-empty messages only arrive from handlerMessage once mCurrentOral is set, so
		// answeredOral is not null there.
		Oral answeredOral = mCurrentOral;
		mCurrentOral = orals.get(mCurrentIndex);
		mPlayer.playOnline("http://res.oral-app.example/iphone/res/XB/" + mCurrentOral.getQuestion_voice(), 0);
		if(!TextUtils.isEmpty(message)){
			// The reply is compared with the expected answer of the question it replies to.
			int similarDegree = (int) Similarity.SimilarDegree(message, answeredOral.getAnswer());
			//低于70分时给出70~79之间的随机分
			if(similarDegree < 70)
				similarDegree = new Random().nextInt(10)+70;
			
			// Appended as a right-side bubble; for example a similarity of 85 stays as is and
			// shows as 85分.
			addContent(new OralActivity.Item(false, similarDegree + "分"));
		}
		
		// The question text appears one second after its audio starts; case 0 of the handler adds
		// it and then advances mCurrentIndex.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * items is the same list the adapter holds, so adding here and notifying refreshes the visible
	 * chat.
	 */
	private void addContent(Item item){
		items.add(item);
		adapter.notifyDataSetChanged();
		listView.setSelection(130);
	}
	
	private Handler handler = new Handler(){
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void handleMessage(android.os.Message msg) {
			// What 0 is sent by next to show the current question and step the sequential index;
			// what 1 scrolls the list down by an offset.
			switch (msg.what) {
			case 0:
				addContent(new OralActivity.Item(true, mCurrentOral.getQuestion()));
				mCurrentIndex++;
				break;
			case 1:
				listView.smoothScrollByOffset(200);
				break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ifeyBtn.destroy();
		// When a keyword switched to another mode, the player is left running.
		if(!otherModel)
			mPlayer.stop();
	}
	
	
	/**
	 * One chat bubble: left is true for text from the app, such as questions, translations and
	 * answers, and false for the user's score.
	 */
	class Item{
		
		
		private boolean left;
		private String text;
		public boolean isLeft() {
			return left;
		}
		public void setLeft(boolean left) {
			this.left = left;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public Item(boolean left, String text) {
			this.left = left;
			this.text = text;
		}
	}
	
	class Adapter extends BaseAdapter{
		List<Item> list;
		public Adapter(List<Item> list) {
			super();
			this.list = list;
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
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call inflates a new row and ignores the recycled view. Left items show their
			// text in tv and hide the right icon and tv1; right items show their text in tv1 and
			// hide tv and the left icon.
			ViewHolder holder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.oral_item,null);
			holder.tv = (TextView) view.findViewById(R.id.text);
			holder.tv1 = (TextView) view.findViewById(R.id.text1);
			holder.leftIcon = (TextView) view.findViewById(R.id.icon_left);
			holder.rightIcon = (TextView) view.findViewById(R.id.icon_right);
			view.setTag(holder);
			Item item = list.get(position);
			String text2 = item.getText();
			boolean left = item.isLeft();
			if(left){
				holder.tv.setText(text2);
				holder.rightIcon.setVisibility(View.GONE);
				holder.tv1.setVisibility(View.GONE);
				holder.tv.setBackgroundResource(R.drawable.left_chat);
			}else{
				holder.tv1.setText(text2);
				holder.tv.setVisibility(View.GONE);
				holder.leftIcon.setVisibility(View.GONE);
				holder.tv.setBackgroundResource(R.drawable.right_chat);
			}
			return view;
		}
		
		
	}
	
	/**
	 * Holds the four text views of one oral_item row, attached to the row as its tag.
	 */
	class ViewHolder{
		
		private TextView leftIcon;
		private TextView rightIcon;
		private TextView tv;
		private TextView  tv1;
	}
}
