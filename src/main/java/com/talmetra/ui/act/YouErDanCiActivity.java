/*
 * Runs a picture-and-voice word drill: it fetches a menu of word entries and the content of one
 * entry from an HTTP service, shows that entry's image and plays its voice clips online. The menu
 * response flattens all menu groups into beans, which nextItem and loadRandom index through
 * mCurrentIndex. Content responses set the image, the voice paths and the pinyin answer, then
 * start playback. The player's finish listener chains the Chinese clip into the English one, then
 * either repeats the pair or loads the next entry. When started by a voice command, a random entry
 * is loaded and the loading dialog stays up until speech or playback finishes.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.talmetra.xueban.act.ActVoice;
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
import org.apache.http.HttpStatus;

public class YouErDanCiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Both dialog ids are 1, so showDialog(DIALOG_LONDING) and removeDialog(DIALOG_PROGRESS) act
	 * on the same progress dialog built by onCreateDialog.
	 */
	private static final int DIALOG_LONDING = 1;
	public static final int DIALOG_PROGRESS = 1;

	private static final int LOADMENU = 10;
	private static final int LOADCONTENT = 11;

	private static final int VOICE_CHINESE = 12;
	private static final int VOICE_ENGLISH = 13;

	private ImageView mImageView;

	private XuebanPlayer mPlayer;

	/**
	 * Voice paths relative to the resource base URL: englishVoice and chineseVoice come from the
	 * content's voice field, chinese from the second part of its image field.
	 */
	private String chinese, chineseVoice, englishVoice;

	private int mErrorCount;
	private List<String> mAnswer;
	private int mAnswerIndex;

	private String mVoicePath;
	private XuebanContent mContent;
	private String mCurrentURL;

	/**
	 * Position in beans of the entry shown; nextItem keeps it within 0 to beans.size() - 1.
	 */
	private int mCurrentIndex;

	private ImageLoader mImageLoader;
	private RequestQueue mRequestQueue;

	private HanyuPinyinHelper mPinHelper;

	private int mContentId = 1;
	
	/**
	 * While true, a content response leaves the loading dialog up; the first player or speech
	 * finish clears the dialog and this flag.
	 */
	private boolean remove = false;
	private int type;
	private boolean voiceCmd = false;
	
	private List<XuebanBean> beans;
	
	/**
	 * isLoop repeats the current entry instead of advancing; hasChinese decides whether the
	 * Chinese clip precedes the English one; readChinese is true while the Chinese clip of a pair
	 * plays, so the next finish plays English.
	 */
	private boolean isLoop = false;
	private boolean hasChinese = true;
	private boolean readChinese;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_danci);

		mRequestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mRequestQueue,
				new BitmapCache());

		mPinHelper = new HanyuPinyinHelper(this);

		Intent intent = getIntent();
		type = intent.getIntExtra("type_server", -1);
		
		init();

		voiceCmd = intent.getBooleanExtra(Main.VOICECMD, false);
		remove = voiceCmd;
		// Defaults to 1 when the launching intent carries no res_id.
		mContentId = intent.getIntExtra("res_id", 1);
		loadMenu();

		mPlayer = new XuebanPlayer(this);
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			
			@Override
			public void onFinish(int type, boolean isUserStop) {
				if (remove) {
					YouErDanCiActivity.this.removeDialog(DIALOG_PROGRESS);
				}
				remove = false;
				// Only finishes reported with type 1000 drive the sequence. For example, with
				// hasChinese on and loop off: Chinese clip, then English clip, then
				// nextItem(true).
				if (type == 1000) {
					if(readChinese){
						readChinese = false;
						play(englishVoice);
					}else{
						if(isLoop){
							if(hasChinese){
								readChinese = true;
								play(chineseVoice);
							}else{
								play(englishVoice);
							}
						}else{
							nextItem(true);
						}
					}
				}
			}

			@Override
			public void onStartOnlineVoice() {
			}
		});
		if(voiceCmd){
			String loadingTips = TTSHelper.getTips(TTSHelper.danci);
			bearHelper.sayTTs(0, loadingTips);
		}
		// Without a voice command the menu and the content requests run in parallel; the content
		// for mContentId can arrive before beans exists, and mCurrentIndex is only aligned once the
		// menu arrives. With a voice command only the random word chosen from the menu is loaded.
		if (!voiceCmd) {
			loadData(mContentId);
		}
		
		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish(int type, boolean show) {
				// The loading tip spoken in onCreate uses type 0, so the end of that speech starts
				// the player.
				if(type == 0){
		
					if (remove) {
						YouErDanCiActivity.this.removeDialog(DIALOG_PROGRESS);
					}
					YouErDanCiActivity.this.mPlayer.start();
					remove = false;
				}
			}
		});
	}

	private void init() {
		findViewById(R.id.btn_why_pre).setOnClickListener(this);
		findViewById(R.id.btn_why_next).setOnClickListener(this);
		findViewById(R.id.btn_chinese).setOnClickListener(this);
		findViewById(R.id.btn_loop).setOnClickListener(this);
		mImageView = (ImageView) findViewById(R.id.imgview);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Records this activity's class name in the shared static field of IfeyVoiceWidget.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
	}

	private void loadMenu() {
		showDialog(DIALOG_LONDING);
		final String url = "http://api.service.example:8080/app-service/XuebanServlet?type=15";
		System.out.println("url=" + url);
		BaseHttp.client().get(url, new HttpHandler(LOADMENU));
	}

	private void loadData(int id) {
		showDialog(DIALOG_LONDING);
		final String url = "http://api.service.example:8080/app-service/XuebanServlet?id="
				+ id;
		System.out.println("url=" + url);
		BaseHttp.client().get(url, new HttpHandler(LOADCONTENT));
	}
	
	/**
	 * Picks an index in the range 0 to beans.size() - 1 and stores it as mCurrentIndex. beans must
	 * be non-empty, since Random.nextInt(0) throws IllegalArgumentException.
	 */
	private void loadRandom(){
		Random rand = new Random();
		int index = rand.nextInt(beans.size());
		loadData(beans.get(index).getId());
		mCurrentIndex = index;
	}

	/**
	 * b true steps forward, false steps back. Without a menu it only requests the menu. Example:
	 * with 5 beans and mCurrentIndex 4, a forward step changes nothing and loads nothing.
	 */
	public void nextItem(boolean b) {
		if (beans == null || beans.isEmpty()) {
			loadMenu();
			return;
		}
		// 向后翻页不能越过最后一个，向前翻页不能越过第一个
		if (b ? mCurrentIndex < beans.size() - 1 : mCurrentIndex > 0) {
			if(b){
				mCurrentIndex++;
			}else{
				mCurrentIndex--;
			}
			loadData(beans.get(mCurrentIndex).getId());
		}
	}

	/**
	 * Handles one request; loadType, either LOADMENU or LOADCONTENT, chooses how the JSON body is
	 * parsed.
	 */
	class HttpHandler extends AsyncHttpResponseHandler {

		private int loadType;

		public HttpHandler(int type) {
			this.loadType = type;
		}

		@Override
		public void onStart() {
			YouErDanCiActivity.this.showDialog(DIALOG_LONDING);
			super.onStart();
		}

		@Override
		public void onFinish() {

			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			if (!remove) {
				YouErDanCiActivity.this.removeDialog(DIALOG_LONDING);
			}
			// Non-200, null or empty bodies are ignored after the dialog handling, and no error
			// toast is shown.
			if (statusCode == HttpStatus.SC_OK && responseBody != null
					&& !"".equals(responseBody)) {
				switch (loadType) {
				case LOADCONTENT:
					// The body is a wrapper whose error code 0 marks success; any other code
					// leaves the current word as it was.
					XuebanError<XuebanContent> error = new Gson().fromJson(
							responseBody,
							new TypeToken<XuebanError<XuebanContent>>() {
							}.getType());
					if (error.getError() == 0) {
						XuebanContent data = error.getContent();
						mContent = data;
						mAnswer = mPinHelper.hanyuPinYinConvert(mContent.getName(), false);
						mCurrentURL = "http://d.service.example/iphone/res/XB/"
								+ mVoicePath;
						// Both fields are split on '|' and need at least two parts, or the
						// indexing below throws. For example, an image field "a.png|b" gives the
						// image URL base + "a.png" and chinese "b". A voice field "e.mp3|c.mp3"
						// gives englishVoice "e.mp3" and chineseVoice "c.mp3".
						String[] images = mContent.getImage().split("\\|");
						String[] voices = mContent.getVoice().split("\\|");
						String imagePath = "http://d.service.example/iphone/res/XB/"
								+ images[0];
						chinese = images[1];
						englishVoice = voices[0];
						chineseVoice = voices[1];
						ImageLoader.ImageListener defualt = ImageLoader.getImageListener(
								mImageView, R.drawable.load_defualt,
								R.drawable.load_defualt);
						mImageLoader.get(imagePath, defualt);
						// Playback restarts at the start of the pair: the Chinese clip first when
						// hasChinese is on, otherwise the English clip only.
						readChinese = false;
						if(hasChinese){
							play(chineseVoice);
							readChinese = true;
						}else{
							readChinese = false;
							play(englishVoice);
						}
					}
					break;
				case LOADMENU:
					XuebanError<List<XuebanMenu>> menu = new Gson()
							.fromJson(
									responseBody,
									new TypeToken<XuebanError<List<XuebanMenu>>>() {
									}.getType());
					if (menu.getError() == 0) {
						List<XuebanMenu> menus = menu.getContent();
						// The beans of every group are joined in menu order into one list, so
						// mCurrentIndex counts across groups.
						beans = new ArrayList<XuebanBean>();
						for (XuebanMenu tmp : menus) {
							beans.addAll(tmp.getBeans());
						}
						if(voiceCmd){
							loadRandom();
						}else{
							// Aligns mCurrentIndex with the entry requested through res_id; if no
							// id matches, the index keeps its previous value.
							for(int i = 0; i < beans.size(); i++){
								if(beans.get(i).getId() == mContentId){
									mCurrentIndex = i;
									break;
								}
							}
						}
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

			// Unlike onSuccess, this removes the dialog whatever the value of remove.
			YouErDanCiActivity.this.removeDialog(DIALOG_LONDING);
			YouErDanCiActivity.this.showError();
			super.onFailure(error);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null result must carry a "key" extra. Keys containing 怎么读 play nothing. A key
		// equal to englishVoice plays xuedanci01 and any other key plays xuedanci02, both with
		// type 1000, so the finish listener continues the drill afterwards.
		if(data != null){
			String key = data.getStringExtra("key");
			if(!key.contains("怎么读")){
				if(key.equals(englishVoice)){
					mPlayer.playById(R.raw.xuedanci01, 1000);
				}else{
					mPlayer.playById(R.raw.xuedanci02, 1000);
				}
	
			}
		}
	}

	/**
	 * The first play after a voice-command start runs with alive false. voiceCmd is then cleared,
	 * so every later play uses alive true.
	 */
	private void play(String path) {
		XuebanPlayer.playLaugh = false;
		if (voiceCmd) {
			mPlayer.setAlive(false);
		} else {
			mPlayer.setAlive(true);
		}
		voiceCmd = false;
		mPlayer.playOnline("http://d.service.example/iphone/res/XB/" + path, false);
	}

	private void showError() {
		Tools.showToastShort(this, "加载失败！");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_PROGRESS:
			return makeProgressDialog();
		default:
			break;
		}
		return super.onCreateDialog(id, args);
	}

	/**
	 * 创建加载数据时的进度对话框
	 */
	@Override
	public Dialog makeProgressDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView text = (TextView) view.findViewById(R.id.dialog_text);
		text.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// Cancelable, so the user can dismiss the loading dialog with the back key.
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Previous and next stop the current playback before moving one entry.
		if (id == R.id.btn_why_pre) {
			mPlayer.stop();
			nextItem(false);
		} else if (id == R.id.btn_why_next) {
			mPlayer.stop();
			nextItem(true);
		} else if (id == R.id.btn_why_record) {
			Intent intent = new Intent(this, ActVoice.class);
			intent.putExtra("tips", "这个单词怎么读?");
			startActivityForResult(intent, 0);
		} else if (id == R.id.btn_chinese) {
			// hasChinese is read only when content arrives or a loop pass begins, so the clip now
			// playing is not changed by this toggle.
			hasChinese = !hasChinese;
			if(hasChinese){
				v.setBackgroundResource(R.drawable.ico_z);
			}else{
				v.setBackgroundResource(R.drawable.ico_e);
			}
		} else if (id == R.id.btn_loop) {
			// The loop choice is read at the end of the English clip, so toggling during a pair
			// decides what follows that pair.
			isLoop = !isLoop;
			if(isLoop){
				v.setBackgroundResource(R.drawable.ico_x);
			}else{
				v.setBackgroundResource(R.drawable.ico_x_no);
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped before the Volley queue is stopped; that queue serves image loads,
		// while the JSON requests go through BaseHttp.
		mPlayer.setAlive(false);
		mPlayer.stop();
		mRequestQueue.stop();
	}

	/**
	 * Binds Item tag and text pairs to why_item rows, reusing rows through ViewHolder tags.
	 */
	class Adapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.why_item,
						null);
				holder.item = (TextView) convertView.findViewById(R.id.tv_item);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With more than one item, rows use black text and xx01; a single item uses the
			// why_item color and xx02.
			if (list.size() > 1) {
				holder.item.setTextColor(Color.BLACK);
				holder.content.setTextColor(Color.BLACK);
				holder.item.setBackgroundResource(R.drawable.xx01);
			} else {
				holder.item.setTextColor(getResources().getColor(
						R.color.why_item));
				holder.content.setTextColor(getResources().getColor(
						R.color.why_item));
				holder.item.setBackgroundResource(R.drawable.xx02);
			}
			holder.item.setText(list.get(position).getTag());
			holder.content.setText(list.get(position).getText());

			return convertView;
		}

	}

	class ViewHolder {
		private TextView item;
		private TextView content;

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

}
