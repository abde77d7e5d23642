/*
 * Runs a character-recognition drill: a menu request (type=14) is flattened into one list of
 * beans, and a content request per bean id returns a name, a picture and a voice clip. The name's
 * pinyin becomes the answer list, the picture is fetched through Volley's ImageLoader, and the
 * clip plays through XuebanPlayer. When a clip finishes with code 1000, the drill either replays
 * it (loop on) or moves to the next bean. Speech results arrive in onActivityResult and are
 * matched against the answer pinyin. In voice-command mode a spoken tip plays first, a random bean
 * is chosen once the menu arrives, and the loading dialog stays up until the tip or the clip
 * finishes.
 */
package com.talmetra.ui.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.BitmapCache;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.lib.model.XuebanBean;
import com.talmetra.xueban.lib.model.XuebanContent;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.model.XuebanMenu;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.HanyuPinyinHelper;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class YouNaoSZActivity extends BaseActivity implements View.OnClickListener{
	private List<XuebanBean> beans;
	private XuebanContent mContent;
	private static final int LOADMENU = 10;
	private static final int LOADCONTENT = 11;
	/**
	 * mCurrentIndex is the position of the shown item in beans; prev and next move it by one.
	 */
	private int mCurrentIndex,mErrorCount;
	private int mContentId = 1;
	private ImageView mImageView;
	private List<String> mAnswer;
	private ImageLoader mImageLoader;
	private RequestQueue mRequestQueue;
	private String mCurrentURL;
	private HanyuPinyinHelper mPinHelper;
	private String mVoicePath;
	private XuebanPlayer mPlayer;
	/**
	 * Toggled by the record button; when true, a finished clip is replayed instead of advancing to
	 * the next item.
	 */
	private boolean isLoop;
	/**
	 * When set, a successful response leaves the loading dialog up, and the player or chat finish
	 * callback removes it instead; it starts equal to voiceCmd and either callback clears it.
	 */
	private boolean remove=false;
	private static final int DIALOG_LONDING = 1;
	public static final int DIALOG_PROGRESS = 1;
	/**
	 * Stays true only until the first playVoice call, which resets it; while true it selects the
	 * random start and the not-alive player state.
	 */
	private boolean voiceCmd=false;
	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity as the current screen for IfeyVoiceWidget on every resume.
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();

	}
	/**************************有你说得实字************************/
	private int type;//type_server
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_younao);
		mRequestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache());
		mPinHelper = new HanyuPinyinHelper(this);
		Intent i = getIntent();
		type = i.getIntExtra("type_server", -1);
		init();

		voiceCmd = i.getBooleanExtra(Main.VOICECMD, false);
		remove = voiceCmd;
		mContentId = i.getIntExtra("res_id", 1);	
		loadMenu();
		mPlayer = new XuebanPlayer(this);
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

			@Override
			public void onFinish(int code, boolean success) {
				if(remove){
					removeDialog(DIALOG_LONDING);
				}
				remove = false;
				// 1000: playback completed
				if (code == 1000) {
					// Loop mode replays the same URL; otherwise the next bean loads, and at the
					// last bean nextItem does nothing, so playback stops there.
					if (isLoop) {
						playVoice();
					}else{
						nextItem(true);
					}
				}
			}

			@Override
			public void onStartOnlineVoice() {

			}
		});
		
		if(voiceCmd){
			// The tip is spoken through bearHelper; its chat listener below starts the player when
			// the tip finishes.
			String tips = TTSHelper.getTips(TTSHelper.shizi);
			bearHelper.sayTTs(0,tips);
		}
		// Loads the id from the intent (default 1); in voice mode loadRandom issues the only
		// content request once the menu arrives.
		if(!voiceCmd){
			loadData(mContentId);
		}
		
		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish(int errorCode,boolean success) {
				// Error code 0 means the tip finished; the player, which playVoice left not alive
				// in voice mode, is now marked alive and started.
				if(errorCode == 0){
					if(remove){
						removeDialog(DIALOG_LONDING);
					}
					mPlayer.setAlive(true);
					mPlayer.start();
					remove = false;
				}
			}
		});
	}

	private void init() {
		findViewById(R.id.btn_why_record).setOnClickListener(this);
		findViewById(R.id.btn_why_pre).setOnClickListener(this);
		findViewById(R.id.btn_why_next).setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.imgview);
	}


	/**
	 * Handles responses for both requests; loadType (LOADMENU or LOADCONTENT) decides how the body
	 * is parsed.
	 */
	class HttpHandler extends AsyncHttpResponseHandler {

		private int loadType;
		public HttpHandler(int type) {
			loadType = type;
		}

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
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			// In voice mode the dialog stays up to cover the gap until the tip or the clip
			// completes.
			if(!remove){
				removeDialog(DIALOG_LONDING);
			}
			// A non-200 status or an empty body falls through with no parsing and no error
			// message.
			if (statusCode == 200 && responseBody != null&& !"".equals(responseBody)) {
				switch (loadType) {
				case LOADMENU:
					TypeToken<XuebanError<List<XuebanMenu>>> menutoken = new TypeToken<XuebanError<List<XuebanMenu>>>() {
					};
					Gson gson = new Gson();
					XuebanError<List<XuebanMenu>> result = gson.fromJson(responseBody, menutoken.getType());
					if (result.getError() == 0) {
						List<XuebanMenu> menus = result.getContent();
						beans = new ArrayList<XuebanBean>();
						// Every menu's beans are concatenated in order, so an index into beans
						// spans all menus.
						for (XuebanMenu xuebanMenu : menus) {
							beans.addAll(xuebanMenu.getBeans());
						}
						if(voiceCmd){
							loadRandom();
						}else{
							// Finds the position of the id passed in the intent; if none matches,
							// mCurrentIndex keeps its earlier value (0 at first), and next and
							// prev start from there.
							for (int i = 0; i < beans.size(); i++) {
								if(beans.get(i).getId() == mContentId){
									mCurrentIndex = i;
									break;
								}
							}
						}
					}
					break;
				case LOADCONTENT:
					TypeToken<XuebanError<XuebanContent>> contenttoken = new TypeToken<XuebanError<XuebanContent>>() {
					};
					Gson content_gson = new Gson();
					XuebanError<XuebanContent> contentResult = content_gson.fromJson(responseBody, contenttoken.getType());
					if (contentResult.getError() == 0) {
						XuebanContent newcontent = contentResult.getContent();
						mContent = newcontent;
						// The answer is the pinyin of the item name, compared later with the
						// pinyin of what the user said.
						mAnswer = mPinHelper.hanyuPinYinConvert(mContent.getName(), false);
						mCurrentURL = "http://d.edu-app.example/iphone/res/XB/" + mVoicePath;
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.load_defualt,
								R.drawable.load_defualt);
						mImageLoader.get("http://d.edu-app.example/iphone/res/XB/" + mContent.getImage(), listener);
						// Plays the item's voice clip; the player listener then handles looping or
						// advancing when it completes.
						playVoice();
					}
					break;
				default:
					break;
				}
			}
			super.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(Throwable error) {
			// A failure removes the dialog every time, regardless of the remove flag.
			removeDialog(DIALOG_LONDING);
			showError();
			super.onFailure(error);
		}
	}

	private void loadMenu() {
		showDialog(DIALOG_LONDING, null);
		BaseHttp.client().get("http://api.edu-app.example:8080/app-service/XuebanServlet?type=14", new HttpHandler(LOADMENU));
	}

	private void loadData(int id){
		showDialog(DIALOG_LONDING, null);
		String url =  "http://api.edu-app.example:8080/app-service/XuebanServlet?id="+id;
		BaseHttp.client().get(url, new HttpHandler(LOADCONTENT));
	}

	/**
	 * Picks a uniformly random index in [0, size) and records it as current, so next and prev
	 * continue from the random item.
	 */
	private void loadRandom() {
		Random r = new Random();
		int index = r.nextInt(beans.size());
		loadData(beans.get(index).getId());
		mCurrentIndex = index;
	}

	/**
	 * Moves one step without wrapping: at index 0, prev computes -1, and at the last index, next
	 * computes size; both are ignored. If no menu is loaded yet, it reloads the menu instead.
	 */
	public void nextItem(boolean isnext){
		if(beans != null && !beans.isEmpty() ){
			int target = isnext ? mCurrentIndex + 1 : mCurrentIndex - 1;
			if(target >= 0 && target < beans.size()){
				mCurrentIndex = target;
				loadData(beans.get(mCurrentIndex).getId());
			}
		}else{
			loadMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 比对识别结果的拼音与答案的拼音
		String name = null;
		// A null result intent is ignored with no feedback.
		if (null != data) {
			name = data.getStringExtra("key");
			List<String> userSpeek = mPinHelper.hanyuPinYinConvert(name, false);
			// One shared pinyin string is enough: if the answer converts to two strings and the
			// speech yields either one, the answer counts as correct and the clip replays;
			// otherwise the player's YouNaoShiZiError routine runs.
			for (String usp : userSpeek) {
				for (String ans : mAnswer) {
					if(usp.equals(ans)){
						XuebanPlayer.playLaugh = false;
						mPlayer.playOnline("http://d.edu-app.example/iphone/res/XB/" + mContent.getVoice(), false);
						return;
					}
				}
			}
			mPlayer.YouNaoShiZiError();
		}
	}

	private void playVoice() {
		XuebanPlayer.playLaugh = false;
		// In voice mode the player is set not alive here, so the chat listener can start it after
		// the tip; voiceCmd is then cleared so later items play directly.
		if(voiceCmd){
			mPlayer.setAlive(false);
		}else{
			mPlayer.setAlive(true);
		}
		voiceCmd = false;
		mPlayer.playOnline("http://d.edu-app.example/iphone/res/XB/" + mContent.getVoice(), false);
	}

	private void showError() {
		Tools.showToastShort(this, "加载失败！");
	}
	@SuppressWarnings({ "rawtypes", "unused" })
	class Adapter extends BaseAdapter{
		List<Item> list;
		public Adapter(List<Item> list) {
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

		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;
			// Reuses the row and its ViewHolder when convertView is given, and inflates why_item
			// only for new rows.
			if(convertView == null){
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.why_item, null);
				holder.item = (TextView) view.findViewById(R.id.tv_item);
				holder.content = (TextView) view.findViewById(R.id.tv_content);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			if(list.size() > 1){
				holder.item.setTextColor(Color.BLACK);
				holder.content.setTextColor(Color.BLACK);
				holder.item.setBackgroundResource(R.drawable.xx01);
			}else{
				holder.item.setTextColor(getResources().getColor(R.color.why_item));
				holder.content.setTextColor(getResources().getColor(R.color.why_item));
				holder.item.setBackgroundResource(R.drawable.xx02);
			}
			holder.item.setText(list.get(position).getTag());
			holder.content.setText(list.get(position).getText());
			return view;
		}
	}
	class ViewHolder{
		private TextView item,content;
	}
	class Item{
		private String tag;
		private String text;
		public Item(String tag, String text) {
			super();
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
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		// Every showDialog call here passes id 1, which this case builds as the custom progress
		// dialog.
		case DIALOG_LONDING:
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
		Dialog um = new Dialog(this,R.style.dialog_no_background);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.progress_dialog, null);
		TextView loadingText = (TextView) v.findViewById(R.id.dialog_text);
		loadingText.setText(R.string.shop_get_data);
		um.setContentView(v);
		// Cancelable, so the user can dismiss it with back even while a request is still running.
		um.setCancelable(true);
		return um;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_why_record) {
			// The button background shows the loop state: ico_x when on, ico_x_no when off.
			isLoop = !isLoop;
			if(isLoop){
				v.setBackgroundResource(R.drawable.ico_x);
			}else{
				v.setBackgroundResource(R.drawable.ico_x_no);
			}
		} else if (id == R.id.btn_why_next) {
			nextItem(true);
		} else if (id == R.id.btn_why_pre) {
			nextItem(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player and the Volley queue so no clip or image load continues after the
		// screen closes.
		mPlayer.setAlive(false);
		mPlayer.stop();
		mRequestQueue.stop();
	}
}
