/*
 * Runs the app's home screen: a five-page fragment pager with four tab views, an advert banner,
 * and a voice loop where recognized speech is matched against keyword rules and answered with
 * bundled sounds, online audio clips, synthesized speech or other activities. onCreate has to
 * build the views before init(), because init() creates the player and recognizer whose callbacks
 * drive the speaking overlay. Playback is started with an integer flag, and the player and
 * speech-helper finish callbacks switch on that flag to restart listening, change language mode or
 * open another screen. Several HTTP handlers fill shared state asynchronously: bds, the static
 * version numbers, autoContents and the static animals list.
 */
package com.talmetra.ui.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talmetra.convenientbanner.ImageHolderView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.AnimalBase;
import com.talmetra.ui.data.AnimalData;
import com.talmetra.ui.data.BD;
import com.talmetra.ui.data.BDBack;
import com.talmetra.ui.data.BDListener;
import com.talmetra.ui.fragment.BaikeFragment;
import com.talmetra.ui.fragment.TongBuFragment;
import com.talmetra.ui.fragment.TuoZhanFragment;
import com.talmetra.ui.fragment.VideoFragment;
import com.talmetra.ui.fragment.ZaoJiaoFragment;
import com.talmetra.xueban.act.ActChengYuMenu;
import com.talmetra.xueban.act.ShopNew;
import com.talmetra.xueban.entity.AutoContent;
import com.talmetra.xueban.entity.AutoContentBase;
import com.talmetra.xueban.entity.DataUpdate;
import com.talmetra.xueban.entity.DataVersion;
import com.talmetra.xueban.lib.model.RegisterInfo;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.service.ChatHelper;
import com.talmetra.xueban.service.LocationService;
import com.talmetra.xueban.service.PoetryService;
import com.talmetra.xueban.shop.BaseTools;
import com.talmetra.xueban.shop.NewsClassify;
import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;
import com.talmetra.xueban.update.UpdateHelper;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.video.PlayerActivity;
import com.talmetra.xueban.view.ColumnHorizontalScrollView;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class Main extends FragmentActivity implements View.OnTouchListener {

	private static final int VOID_TIME = 10;
	public static final int MDPI = 0x01;
	public static final int HDPI = 0x02;
	/** 大分辨率 */
	public static final int XHDPI = 0x03;
	/** 超大分辨率 */
	public static final int XXHDPI = 0x04;

	/**
	 * Screen size in pixels. getDisplay_2 sets it first, then setupViews overwrites it; the banner
	 * height is derived from HEIGHT.
	 */
	public static int HEIGHT;
	public static int WIDTH;
	public static int LEVEL;
	public static final String INDEX = "index";
	public static final String BASE_URL = "http://api.bearapp.example:8080/ilesson-service/XuebanServlet";
	/**
	 * Base for the canned answer clips: playCMDOnLine appends a clip name and ".mp3" to it.
	 */
	public static final String QUESTIONS = "http://d.bearapp.example/iphone/res/XB/bangbangxiong_questions/";
	/**
	 * Intent extra key read in onNewIntent; when true, the chat prompt is spoken straight away.
	 */
	public static String VOICECMD = "voicecmd";
	public static final String TYPE_SERVER = "type_server";
	public static final String TYPE_TITLE = "type_title";
	public static final int TYPE_STORY = 1;
	public static final int TYPE_SONG = 2;
	public static final int TYPE_POETRY = 3;
	public static final int TYPE_GXQIMENG = 4;
	public static final int TYPE_KNOW = 5;
	public static final int TYPE_HABIT = 6;
	public static final int TYPE_GUSHIXINSHANG = 7;
	public static final int TYPE_GXJT = 8;
	public static final int TYPE_MZGS = 9;
	public static final int TYPE_IDOMSTORY = 10;
	public static final int TYPE_CHINESE_SONG = 11;
	public static final int TYPE_ENGLISH_SONG = 12;
	public static final int TYPE_YOUNAOSHIZI = 14;
	public static final int TYPE_YOUERDANCI = 15;
	/**
	 * Banner auto-turn interval in milliseconds (5000), applied in onResume.
	 */
	private static final long DURING = 5 * 1000;
	private static final int FREEPLAYT_DELAYTIME = 10 * 1000;

	private static String mCity;
	public static float scale = 1.0f;
	public static boolean destroy = false;
	/**
	 * Static and only ever appended to by readJson, so entries loaded by an earlier instance of
	 * this activity remain; handlerMessage shuffles it in place.
	 */
	public static List<AnimalData> animals = new ArrayList<AnimalData>();
	LinearLayout mRadioGroup_content;
	public IfeyVoiceWidget ifeyBtn;
	private ChatHelper mChatHelper;
	private SharedPreferences mSharedPreferences;
	public LocationService locationService;
	private PoetryService poetryService;
	private ImageView speakingView;
	public XuebanPlayer mPlayer;
	/**
	 * Registration value read from preferences by checkRegister; an empty value ends the activity.
	 */
	private String mNumber;
	public TTSHelper mTts;
	public BearHelper mBearHelper;
	private ImageView animationIV;
	private View animLayout;
	/**
	 * Fetched by loadBD; handler parses the reply into bds and notifies the BDListener list.
	 */
	private final String BD_URL = "http://api.bearapp.example:8080/ilesson-bear/BDServlet?opt=2";
	
	/** 
	 * 当前文件夹名 
	 */
	private String dir;
	/** 
	 * 文件Md5url 
	 */
	private String path;
	/** 
	 * 是否为英语对话 
	 */
	private boolean mEnglishChat;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals(BOOK_BROADCAST);
		}
	};

	
	/**
	 * The order of steps matters. setupViews must run before init(), because init() calls
	 * startSpeakAnim, which uses speakingView, animLayout and animationIV. init() must in turn run
	 * before setSelection(0), which needs mModules. If init() finishes the activity for lack of
	 * registration, onCreate still goes on with initTTS and the remote loads.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded so that the recognizer callbacks (handlerMessage dispatch and the robot
		// fallback) act only while this activity is the current one.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
		setContentView(R.layout.act_main_new);
		// 加载动物资源。
		loaAnimaldData();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置你申请的应用appid
		SpeechUtility.createUtility(this, getResources().getString(R.string.xunfei_appid));
		// Used by selectTab to centre the chosen tab on screen.
		mScreenWidth = BaseTools.getWindowsWidth(this);
		
		mChatHelper = new ChatHelper(this);
		// Fills the phrase-to-answers map that handlerMessage checks before its own keyword rules.
		mChatHelper.loadChatData();
		
		getDisplay_2();
		
		setupViews();
		
		init();
		initTTS();
		loadBD();
		
		loadDataVerson();

		// 检查更新
		UpdateHelper updateHelper = new UpdateHelper(this);
		updateHelper.checkForUpdates();
		
		setSelection(0);
	}

	private void setupViews() {
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		setChangelView();
	
		WindowManager wm = this.getWindowManager();
		// Replaces the metrics-based values from getDisplay_2 with the default display's reported
		// width and height.
		WIDTH = wm.getDefaultDisplay().getWidth();
		HEIGHT = wm.getDefaultDisplay().getHeight();
		mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The banner takes 30% of screen height, for example 1280 px gives 384 px, and sits below
		// the top bar.
		layoutParams.height = ((int) (HEIGHT * 0.30));
		layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
		mConvenientBanner.setLayoutParams(layoutParams);

		// Starts the asynchronous fetch of banner image entries; the pages are only set once
		// checkadHandler gets a non-empty reply.
		checkAd();

		animationIV = (ImageView) findViewById(R.id.voice_img);
		speakingView = (ImageView) findViewById(R.id.speak_anim_img);
		animLayout = findViewById(R.id.speak_anim_layout);
		// Touching the speaking overlay interrupts the bear. On ACTION_DOWN it hides the overlay,
		// stops the player and TTS, and reopens the microphone. It returns true for every event,
		// so touches never reach the views underneath.
		animLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stopSpeakAnim();
					mPlayer.stop();
					mTts.stop();
					ifeyBtn.start();
				}
				return true;
			}
		});
		findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		// onNewIntent sets newIntent and takes its own speech path, so here the recognizer is
		// restarted only for a plain return to the screen. The flag is cleared on every restart.
		if (!newIntent) {
			ifeyBtn.start();
		}
		newIntent = false;
		super.onRestart();
	};

	private boolean newIntent = false;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		newIntent = true;
		// The chat tip is spoken with flag 0x03e8, whose finish callback restarts listening.
		boolean voiceCmd = intent.getBooleanExtra(VOICECMD, false);
		if (voiceCmd) {
			startSpeakAnim();
			String tips = TTSHelper.getTips(TTSHelper.liaotian);
			mBearHelper.sayTTs(0x03e8, tips);
		}
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner turns only while the activity is resumed; onPause stops it.
		mConvenientBanner.startTurning(DURING);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止翻页
		mConvenientBanner.stopTurning();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The overlay is hidden when the screen leaves view, so it is not left showing on return.
		animLayout.setVisibility(View.GONE);
	}

	/**
	 * The pager has five pages but only four tab views. For page 4 only the pager moves and the
	 * tab highlight stays as it was. For pages 0 to 3 every other tab is cleared and the chosen
	 * one is marked selected and pressed.
	 */
	public void setSelection(int select) {
		mViewPager.setCurrentItem(select);
		
		if(select>3){
			return;
		}
		
		for (int i = 0; i < mModules.length; i++) {
			if (i != select) {
				mModules[i].setSelected(false);
			}
		}

		mModules[select].setSelected(true);
		mModules[select].setPressed(true);
	}

	/**
	 * Maps each tab view to pages 0 to 3. It returns true for every motion event, so setSelection
	 * runs on down, move and up alike, and the tab views get no further touch handling.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		if (id == R.id.item_a) {
			setSelection(0);
		} else if (id == R.id.item_b) {
			setSelection(1);
		} else if (id == R.id.item_c) {
			setSelection(2);
		} else if (id == R.id.item_d) {
			setSelection(3);
		}
		return true;
	}

	/**
	 * 播放欢迎音效
	 */
	private void welcome() {
		// Flag 0x03e9 makes the player's finish callback restart listening once the startup sound
		// ends.
		mPlayer.playById(R.raw.kaiji, 0x03e9);
		return;
	}

	private View module1;
	private View module2;
	private View module3;
	private View module4;
	/**
	 * 模块集合
	 */
	private View[] mModules;

	/**
	 * 初始化模块、播放器和讯飞语音识别器；检测注册信息。
	 */
	private void init() {
		module1 = findViewById(R.id.item_a);
		module2 = findViewById(R.id.item_b);
		module3 = findViewById(R.id.item_c);
		module4 = findViewById(R.id.item_d);
		mModules = new View[] { module1, module2, module3, module4 };
		for (int i = 0; i < mModules.length; i++) {
			mModules[i].setOnTouchListener(this);
		}
		mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		mPlayer = new XuebanPlayer(this);
		// Dispatches on the flag given when playback began. Each handled branch hides the overlay
		// first and then either resumes listening, switches recognizer language or opens a screen.
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			public void onFinish(int flag, boolean success) {
				stopSpeakAnim();
				// Any negative flag restarts the player's laugh playback and returns before the
				// branches below.
				if (flag < 0) {
					mPlayer.setAlive(true);
					XuebanPlayer.playLaugh = true;
					mPlayer.start();
					return;
				}

				// Flag 0x0c opens ActChengYuMenu.
				if (0x0c == flag) {
					Intent intent = new Intent();
					intent.setClass(Main.this, ActChengYuMenu.class);
					startActivity(intent);
					return;
				}

				// Flag 0x63 comes from the textbook keywords in handlerMessage and opens the shop
				// screen through startBookMenu.
				if (0x63 == flag) {
					startBookMenu();
					return;
				}

				// These flags come from the startup sound (0x03e9), the chat-map answers and
				// translations (0x00) and arithmetic clips or tips (0x03e8); all of them simply
				// resume listening.
				if ((0x03e9 == flag) || (0x00 == flag) || (0x03e8 == flag)) {
					ifeyBtn.start();
					return;
				}

				// Flag 1 is used by playCMDOnLine and one bundled answer sound, so those answers
				// end with the microphone reopened.
				if ((0x01 == flag) || (-1 == flag)) {
					ifeyBtn.start();
				} else if (0x09 == flag) {
					ifeyBtn.start();
					initIfey(true);
				} else if (0x0a == flag) {
					ifeyBtn.start();
					initIfey(false);
				} else if (TIPSTYPE == flag) {
					if (currentAutoItem < 0)
						currentAutoItem = 0;
					if (currentAutoItem < autoContents.size())
						currentAutoContent = autoContents.get(currentAutoItem);
					if (currentAutoContent == null)
						return;
					if(currentAutoContent.getContentType() == 0) {
						mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent());
					}else {
						mPlayer.setAlive(true);
						mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
					}
				}
			}

			@Override
			public void onStartOnlineVoice() {
				startSpeakAnim();
			}
		});
		ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.main_voice);
		ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
			@Override
			public void onVolumeChanged(int volume) {

				// Maps the reported level to one of eight microphone images: 1 or below shows the
				// first, 8 or above the last, and 5 shows mai5.
				if (volume <= 0x01) {
					animationIV.setImageResource(R.drawable.mai1);
				} else if (volume == 0x02) {
					animationIV.setImageResource(R.drawable.mai2);
				} else if (volume == 0x03) {
					animationIV.setImageResource(R.drawable.mai3);
				} else if (volume == 0x04) {
					animationIV.setImageResource(R.drawable.mai4);
				} else if (volume == 0x05) {
					animationIV.setImageResource(R.drawable.mai5);
				} else if (volume == 0x06) {
					animationIV.setImageResource(R.drawable.mai6);
				} else if (volume == 0x07) {
					animationIV.setImageResource(R.drawable.mai7);
				} else if (volume >= 0x08) {
					animationIV.setImageResource(R.drawable.mai8);
				}
			}
		});

		// Without a stored registration value the activity finishes. The welcome sound, recognizer
		// setup and key-event registration below are then skipped.
		if (!checkRegister()) {
			finish();
			return;
		}
		startSpeakAnim();
		welcome();
		checkOverdue();
		initIfey(false);
		ifeyBtn.registerKeyEventReceiver();
		ifeyBtn.setClassType(getClass().getName());
		ifeyBtn.setOnStartRecordingListener(new IfeyVoiceWidget.OnStartRecordingListener() {
			@Override
			public void onStartRecord() {
			}
		});
	}

	/**
	 * Re-creates the recognizer with a new message listener and language flag. It is called once
	 * at startup with false and again from the 0x09 and 0x0a finish flags.
	 */
	private void initIfey(boolean isEnglish) {
		mEnglishChat = isEnglish;
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
			@Override
			public void onReceiverMessage(String text) {
				if (Tools.isEmpty(text)) {
					return;
				}
				System.out.println("==Main:onReceiverMessage==" + text);
				// Lower-cased so the English goodbye check matches any capitalization.
				String message = text.toLowerCase();
				// Plays an online English prompt with flag 0x09; when it ends, the player callback
				// switches the recognizer to English mode.
				if (message.contains("英语聊天")) {
					startSpeakAnim();
					mPlayer.playOnline("http://dict.youdao.com/dictvoice?le=eng&audio=Let's talk in English", 0x09);
					return;
				}
				// The bundled goodbye sound carries flag 0x0a, which returns the recognizer to
				// Chinese mode.
				if (message.contains("bye")) {
					mPlayer.playById(R.raw.yingyuliaotian, 0x0a);
					return;
				}
				if (Tools.isEmpty(message)) {
					return;
				}

				// In English mode the text goes to translate, whose onSuccess plays the translated
				// audio. Otherwise handlerMessage runs only while this activity is current.
				if (mEnglishChat) {
					mBearHelper.translate(message, true);
				} else {
					if (getClass().getName().contains(IfeyVoiceWidget.CURRENT_CLASS))
						handlerMessage(message);
				}
			}

			@Override
			public void onStateChanged(boolean isSpeaking) {
				// 说话状态时停止播放和语音合成
				if (isSpeaking) {
					mPlayer.stop();
					mTts.stop();
				}
			}
		}, null, mEnglishChat);

	}

	/**
	 * BearHelper wraps the TTS engine. Its chat listener repeats the player's flag handling for
	 * speech, so tips, idiom prompts and chat answers continue the same way whichever output
	 * played them.
	 */
	private void initTTS() {
		mTts = new TTSHelper(this);
		mBearHelper = new BearHelper(this, mTts);
		mBearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			@Override
			public void onStart() {
				startSpeakAnim();
			}

			@Override
			public void onFinish(int type, boolean success) {
				// Same tip-to-content step as the player callback. If no content is available, the
				// overlay is hidden instead.
				if (TIPSTYPE == type) {
					if (currentAutoItem < 0)
						currentAutoItem = 0;
					if (currentAutoItem < autoContents.size())
						currentAutoContent = autoContents.get(currentAutoItem);
					if (currentAutoContent != null) {
						if(currentAutoContent.getContentType() == 0) {
							mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent() + "  ");
						}else {
							mPlayer.setAlive(true);
							mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
						}
					} else {
						stopSpeakAnim();
					}

				} else if (0x03e8 == type) {
					ifeyBtn.start();
				} else if (0x0c == type) {
					ifeyBtn.start();
					Intent intent = new Intent();
					intent.setClass(Main.this, ActChengYuMenu.class);
					startActivity(intent);
				} else {
					ifeyBtn.start();
				}
				stopSpeakAnim();
			}
		});

		mBearHelper.setOnTranslateLinstener(new BearHelper.OnTranslateLinstener() {
			@Override
			public void onSuccess(String url) {
				startSpeakAnim();
				// The translated text is appended to an online dictionary voice URL and played
				// with flag 0, whose finish restarts listening.
				mPlayer.playOnline("http://dict.youdao.com/dictvoice?le=eng&audio=" + url, 0);
			}

			@Override
			public void onEror() {
			}
		});
	}

	/**
	 * Listening stops first so the recognizer stays off while the shop screen is open.
	 */
	public void startBookMenu() {
		ifeyBtn.stop();
		startActivity(new Intent(this, ShopNew.class));
	}

	/**
	 * 处理语音识别的结果
	 * 
	 * @param ret
	 */
	@SuppressLint("NewApi")
	private void handlerMessage(String ret) {
		// The order is: stop listening, let KeyWordUtils claim the text, then try the chat map,
		// then the fixed rules below. In the chat map the first key contained in the text answers,
		// in the map's iteration order. An empty map is reloaded and the text falls through to the
		// rules.
		ifeyBtn.stop();
		if (KeyWordUtils.handlerKeyWord(this, ret)) {
			return;
		}
		Map<String, String[]> maps = mChatHelper.getChatData();
		if (maps.isEmpty()) {
			mChatHelper.loadChatData();
		} else {
			Set<Map.Entry<String, String[]>> chatData = maps.entrySet();
			for (Map.Entry<String, String[]> entry : chatData) {
				if (ret.contains(entry.getKey())) {
					String[] values = entry.getValue();
					String content = ChatHelper.getContent(values);
					mBearHelper.sayTTs(0x00, content);
					return;
				}
			}
		}

		// Text shorter than two characters is dropped unless it contains 再, so a lone 好 gets no
		// reply.
		if ((ret.length() < 0x02) && !ret.contains("再")) {
			return;
		}

		// Shows the overlay with a static frame and stops any current playback before a rule
		// produces new output.
		speakingView.setImageResource(R.drawable.speak01);
		animLayout.setVisibility(View.VISIBLE);
		mTts.stop();
		mPlayer.stop();

		// This name opens the video player on one fixed clip instead of answering.
		if (ret.contains("姜昆")) {
			Intent intent = new Intent();
			intent.setClass(this, PlayerActivity.class);
			intent.putExtra("url", "http://d.bearapp.example/iphone/res/XB/bangbangxiong_questions/lzqz.avi");
			intent.putExtra("videoName", "乐在其中");
			startActivity(intent);
			return;
		}
		// Shuffling makes ties random. Only a strictly higher similarity replaces the current
		// best, so among equally similar names whichever comes first after the shuffle wins.
		Collections.shuffle(animals);
		if ((ret.contains("叫") || ret.contains("什么样")) && !animals.isEmpty()) {
			String name = "";
			double sim = 0.0;
			for (AnimalData animal : animals) {
				String wordAnimal = animal.getName();
				double d = Similarity.SimilarDegree(ret, wordAnimal);
				// For example, scores of 0.4 then 0.6 keep the second name. If every score is 0,
				// name stays empty and the text falls through to the rules.
				if (d > sim) {
					name = wordAnimal;
					sim = d;
				}
			}
			if (!name.isEmpty()) {
				Intent intent = new Intent(Main.this, ActAnimal.class);
				intent.putExtra("name", name);
				startActivityForResult(intent, 0x0a);
				return;
			}
		}
		// Rewrites spoken number phrases into operator strings so the arithmetic branch can match,
		// for example 一加一 becomes 1+1 and 乘以五 becomes 5×5.
		ret = ret.replace("成语接龙", "接龙").replace("一加一", "1+1").replace("十加十", "10+10").replace("十佳十", "10+10")
				.replace("乘以五", "5×5").replace("五层五", "5×5").replace("古城以五", "5×5").replace("乘以六", "5×6")
				.replace("成语接龙", "接龙");

		// The first matching branch wins, so order matters. For example, 不高兴 also contains 高兴, but
		// the mood branch that lists 不高兴 comes before the happy branch and takes it.
		if ("陈宇".equals(ret) || "程宇".equals(ret) || "陈玉".equals(ret) || "程玉".equals(ret) || "陈雨".equals(ret)) {
			// 这些词不作回应
		} else if (ret.contains("接龙")) {
			// The tip is spoken with flag 0x0c; BearHelper's finish callback then opens the idiom
			// menu.
			startSpeakAnim();
			String tips = TTSHelper.getTips(0x0c);
			mBearHelper.sayTTs(0x0c, tips);
			return;
		} else if (ret.contains("笑话")) {
			startSpeakAnim();
			// A new random joke number is chosen and streamed; the later branches ask for the next
			// joke or replay lastIndex.
			laught(false);
			mPlayer.setAlive(false);
			mPlayer.startLaugh();
		} else if ((ret.contains("再") || ret.contains("重新")) && ret.contains("一个")) {
			startSpeakAnim();
			laught(false);
			mPlayer.setAlive(false);
			mPlayer.nextLaugh();
		} else if (ret.contains("一遍") || ret.contains("一次")) {
			laught(true);
		} else if (ret.contains("课本") || ret.contains("书城") || ret.contains("教材")) {
			startSpeakAnim();
			mPlayer.playById(R.raw.zhaotongbujiaocai01, 0x63);
			return;
		} else if (ret.contains("+") || ret.contains("-") || ret.contains("×") || ret.contains("÷")) {
			// Reached only when the normalized text contains +, -, × or ÷.
			arithmetic(ret);
		} else if (ret.contains("多少岁") || ret.contains("几岁") || ret.contains("年龄") || ret.contains("年纪") || ret.contains("多大")) {
			playCMDOnLine("wennianling");
		} else if (ret.contains("做什么")) {
			startSpeakAnim();
			mPlayer.playById(R.raw.wenhuizuoshenme, 1);
		} else if (ret.contains("优点") || ret.contains("长处") || ret.contains("特长")) {
			playCMDOnLine("wenyoudian");
		} else if (ret.contains("缺点")) {
			playCMDOnLine("wenhuidawenti");
		} else if (ret.contains("洗澡")) {
			playCMDOnLine("wenxizao");
		} else if (ret.contains("卫生") || ret.contains("干净")) {
			playCMDOnLine("wenjiangwensheng");
		} else if (ret.contains("爱心") || ret.contains("关心")) {
			playCMDOnLine("wenaixin");
		} else if (ret.contains("吃饭")) {
			playCMDOnLine("wenchifan");
		} else if (ret.contains("刷牙")) {
			playCMDOnLine("wenshuaya");
		} else if (ret.contains("睡觉")) {
			playCMDOnLine("wenshuijiao");
		} else if (ret.contains("玩具")) {
			playCMDOnLine("wenwanju");
		} else if (ret.contains("幼儿园")) {
			playCMDOnLine("wenshangyoueryuan");
		} else if (ret.contains("摇头")) {
			playCMDOnLine("wenbuyaotou");
		} else if (ret.equals("你好")) {
			playCMDOnLine("wenshishui06");
		} else if (ret.contains("我叫") || ret.contains("我是") || ret.contains("我名字")) {
			playCMDOnLine("wenzuoshiqing07");
		} else if (ret.contains("早上好")) {
			playCMDOnLine("wenyaobuyaoshangxue08");
		} else if (ret.contains("要呀") || ret.contains("上学")) {
			playCMDOnLine("tixingshangxue09");
		} else if (ret.contains("谢谢")) {
			playCMDOnLine("buyongxie10");
		} else if (ret.contains("不要") || ret.contains("不用")) {
			playCMDOnLine("lelexiongpeiban11");
		} else if (ret.contains("中午好")) {
			playCMDOnLine("tixingwushui12");
		} else if (ret.contains("下午好")) {
			playCMDOnLine("xiawuzuoshi13");
		} else if (ret.contains("晚上好")) {
			playCMDOnLine("wanshangfuxigongke14");
		} else if (ret.contains("再见")) {
			playCMDOnLine("shuozaijian15");
		} else if (ret.contains("男的") || ret.contains("女的")) {
			playCMDOnLine("wennannv");
		} else if (ret.contains("打你") || ret.contains("打架") || ret.contains("揍你") || ret.contains("揍扁")) {
			playCMDOnLine("buyaodajia");
		} else if (ret.contains("爸爸")) {
			playCMDOnLine("babashishui");
		} else if (ret.contains("妈妈")) {
			playCMDOnLine("mamashishui");
		} else if (ret.contains("年级")) {
			playCMDOnLine("shangxue");
		} else if (ret.contains("心情") || ret.contains("情绪") || ret.contains("不开心") || ret.contains("不高兴") || ret.contains("生气")
				|| ret.contains("气愤") || ret.contains("愤怒") || ret.contains("悲伤") || ret.contains("伤心") || ret.contains("失落")) {
			playCMDOnLine("xinqinbuhao");
		} else if (ret.contains("高兴") || ret.contains("开心") || ret.contains("愉快")) {
			playCMDOnLine("kaixin");
		} else if (ret.contains("人生") || ret.contains("生活") || ret.contains("意义") || ret.contains("目标")) {
			playCMDOnLine("renshengyiyi");
		} else if (ret.contains("生日")) {
			playCMDOnLine("shengrikuaile");
		} else if (ret.contains("新年") || ret.contains("元旦") || ret.contains("春节") || ret.contains("目标")) {
			playCMDOnLine("xinnianhao");
		} else if (ret.contains("中秋") || ret.contains("中秋节")) {
			playCMDOnLine("zhongqiujiekuaile");
		} else if (ret.contains("国庆") || ret.contains("国庆节")) {
			playCMDOnLine("guoqingjiekuaile");
		} else if (ret.contains("圣诞") || ret.contains("圣诞节") || ret.contains("平安夜")) {
			playCMDOnLine("shengdankuaile");
		} else if (ret.contains("六一") || ret.contains("儿童节")) {
			playCMDOnLine("luiyijiekuaile");
		} else if (ret.contains("端午")) {
			playCMDOnLine("duanwujie");
		} else if (ret.contains("教师节")) {
			playCMDOnLine("jiaoshijie");
		} else if (ret.contains("帅") || ret.contains("英俊")) {
			playCMDOnLine("chengzansuan");
		} else if (ret.contains("长得美") || ret.contains("美丽") || ret.contains("迷人") || ret.contains("好看")) {
			playCMDOnLine("chengzanmeili");
		} else if (ret.contains("老板") || ret.contains("经理") || ret.contains("董事长") || ret.contains("厂长") || ret.contains("总裁")) {
			playCMDOnLine("laobanhao");
		} else if (ret.contains("小姐") || ret.contains("女士") || ret.contains("姐姐") || ret.contains("大姐") || ret.contains("女孩")) {
			playCMDOnLine("jiejiehao");
		} else if (ret.contains("校长") || ret.contains("园长") || ret.contains("主任") || ret.contains("教授")) {
			playCMDOnLine("laoshihao");
		} else if (ret.contains("先生") || ret.contains("哥哥") || ret.contains("大哥") || ret.contains("男孩")) {
			playCMDOnLine("gegehao");
		} else if (ret.contains("妹妹") || ret.contains("小妹")) {
			playCMDOnLine("meimeihao");
		} else if (ret.contains("弟弟") || ret.contains("小弟")) {
			playCMDOnLine("didihao");
		} else if (ret.contains("爷爷") || ret.contains("外公") || ret.contains("大爷")) {
			playCMDOnLine("yeyehao");
		} else if (ret.contains("奶奶") || ret.contains("外婆")) {
			playCMDOnLine("nainaihao");
		} else if (ret.contains("阿姨") || ret.contains("姨妈")) {
			playCMDOnLine("ayihao");
		} else if (ret.contains("我操") || ret.contains("傻逼") || ret.contains("神经病") || ret.contains("笨蛋") || ret.contains("你妹的")
				|| ret.contains("他妈的")) {
			playCMDOnLine("bujiangzhanghua");
		} else if (ret.contains("日期") || ret.contains("多少号")) {
			// Dates are spoken by BearHelper rather than played from a clip.
			mBearHelper.sayDate();
		} else if (ret.contains("元宵")) {
			playCMDOnLine("yuanxiaojie");
		} else if (ret.contains("清明")) {
			playCMDOnLine("qingmingjie");
		} else if (ret.contains("情人节")) {
			playCMDOnLine("qingrenjie");
		} else if (ret.contains("父亲节")) {
			playCMDOnLine("fuqinjie");
		} else if (ret.contains("母亲节")) {
			playCMDOnLine("muqinjie");
		} else if (ret.contains("冬至")) {
			playCMDOnLine("dongzhijie");
		} else if (ret.contains("重阳节")) {
			playCMDOnLine("chongyangjie");
		} else if (ret.contains("毕业")) {
			playCMDOnLine("biye");
		} else if (ret.contains("三八") || ret.contains("妇女节")) {
			playCMDOnLine("sanbajie");
		} else if (ret.contains("五一") || ret.contains("劳动节")) {
			playCMDOnLine("wuyijie");
		} else if (ret.contains("五一") || ret.contains("劳动节")) {
			playCMDOnLine("wuyijie");
		} else if (ret.contains("喝水") || ret.contains("喝茶") || ret.contains("一杯水") || ret.contains("饮料")) {
			playCMDOnLine("pgjy01"); // 喝水
		} else if (ret.contains("作业") || ret.contains("复习") || ret.contains("功课")) {
			playCMDOnLine("pgjy02"); // 作业
		} else if (ret.contains("成绩不好") || ret.contains("不及格") || ret.contains("不理想") || ret.contains("糟糕")) {
			playCMDOnLine("pgjy03"); // 成绩不好
		} else if (ret.contains("不想上学") || ret.contains("不想读书") || ret.contains("不想读书") || ret.contains("不想学习")
				|| ret.contains("讨厌上学") || ret.contains("讨厌读书") || ret.contains("讨厌上课")) {
			playCMDOnLine("pgjy04"); // 不想上学
		} else if (ret.contains("好乖")) {
			playCMDOnLine("pgjy05"); // 好乖
		} else if (ret.contains("聪明")) {
			playCMDOnLine("pgjy06"); // 聪明
		} else if (ret.contains("黑")) {
			playCMDOnLine("pgjy07"); // 黑
		} else if (ret.contains("高分") || ret.contains("好成绩")) {
			playCMDOnLine("pgjy08"); // 高分
		} else if (ret.contains("打瞌睡")) {
			playCMDOnLine("pgjy09"); // 打瞌睡
		} else if (ret.contains("痛苦")) {
			playCMDOnLine("pgjy10"); // 痛苦
		} else if (ret.contains("不喜欢学习")) {
			playCMDOnLine("pgjy11"); // 不喜欢学习
		} else if (ret.contains("自卑")) {
			playCMDOnLine("pgjy12"); // 自卑
		} else if (ret.contains("梦想") || ret.contains("做梦")) {
			playCMDOnLine("pgjy13"); // 梦想
		} else if (ret.contains("成功")) {
			playCMDOnLine("pgjy14"); // 成功
		} else if (ret.contains("批评")) {
			playCMDOnLine("pgjy15"); // 批评
		} else if (ret.contains("颜色")) {
			playCMDOnLine("pgjy16"); // 颜色
		} else if (ret.contains("运动")) {
			playCMDOnLine("pgjy17"); // 运动
		} else if (ret.contains("星座")) {
			playCMDOnLine("pgjy18"); // 星座
		} else if (ret.contains("零食")) {
			playCMDOnLine("pgjy19"); // 零食
		} else if (ret.contains("血型")) {
			playCMDOnLine("pgjy20"); // 血型
		} else if (ret.contains("名星")) {
			playCMDOnLine("pgjy21"); // 名星
		} else if (ret.contains("科目")) {
			playCMDOnLine("pgjy22"); // 科目
		} else if (ret.contains("怎么说")) {
			playCMDOnLine("pgjy23"); // 怎么说
		} else if (ret.contains("没钱")) {
			playCMDOnLine("pgjy24"); // 没钱
		} else if (ret.contains("连接") || ret.contains("蓝牙")) {
			playCMDOnLine("pgjy25"); // 连接
		} else if (ret.contains("充电")) {
			playCMDOnLine("pgjy26"); // 充电
		} else if (ret.contains("开不了机") || ret.contains("不能开机")) {
			playCMDOnLine("pgjy27"); // 开不了机
		} else if (ret.contains("用多久")) {
			playCMDOnLine("pgjy28"); // 用多久
		} else if (ret.contains("不会动")) {
			playCMDOnLine("pgjy29"); // 不会动
		} else {
			// Anything unmatched goes to the online chat robot, but only while this activity is
			// the current one.
			if (IfeyVoiceWidget.CURRENT_CLASS == getClass().getName())
				mBearHelper.chatToRobot(ret, false);
		}
	}

	private void playCMDOnLine(String type) {
		// Laugh playback is switched off and the clip is tagged with flag 1, so the player
		// callback reopens the microphone when it ends.
		XuebanPlayer.playLaugh = false;
		mPlayer.setAlive(true);
		mPlayer.playOnline(1, QUESTIONS + type + ".mp3", false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reclaims the current-class marker whenever the screen becomes visible, since recognizer
		// callbacks check it before acting.
		IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
	}

	private ConvenientBanner mConvenientBanner;

	private ViewPager mViewPager;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private int columnSelectIndex = 0;
	/**
	 * Page order follows the insertion order in initFragment: index 0 is VideoFragment and index
	 * 4, BaikeFragment, has no tab view.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private void setChangelView() {
		// 初始化layout视图
		initFragment();
	}

	/**
	 * Listening stops first so the bear's own output is not recognized. The speaking image must be
	 * an animation drawable, since it is cast to AnimationDrawable and started. The microphone
	 * image is reset to its idle frame.
	 */
	private void startSpeakAnim() {
		ifeyBtn.stop();
		speakingView.setImageResource(R.drawable.bear_speaking);
		animationDrawable = (AnimationDrawable) speakingView.getDrawable();
		animationDrawable.start();
		animLayout.setVisibility(View.VISIBLE);
		animationIV.setImageResource(R.drawable.mai0);
	}

	private static final String ADD = "+";
	private static final String SUBTRACT = "-";
	private static final String MULTIPLY = "×";
	private static final String DIVIDE = "÷";
	private int startCount;
	private AnimationDrawable animationDrawable;
	/**
	 * Number of the last joke played, so the repeat branch can stream it again.
	 */
	private int lastIndex;
	/**
	 * Batch from the free-play endpoint, walked by currentAutoItem in playFree and in both finish
	 * callbacks.
	 */
	private List<AutoContent> autoContents = new ArrayList<AutoContent>();

	/**
	 * Only hides the overlay and resets startCount; the frame animation object is left as it is.
	 */
	private void stopSpeakAnim() {
		startCount = 0;
		animLayout.setVisibility(View.GONE);
	}

	private void initFragment() {
		fragments.add(new VideoFragment());
		fragments.add(new TongBuFragment());
		fragments.add(new TuoZhanFragment());
		fragments.add(new ZaoJiaoFragment());
		fragments.add(new BaikeFragment());
		NewsFragmentPagerAdapter mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		// Keeps the tab highlight in step when the user swipes between pages.
		mViewPager.setOnPageChangeListener(pageListener);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setSelection(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * 选择
	 */
	private void selectTab(int tab_postion) {
		// Scrolls so the chosen tab is centred. The target is left + width/2 − screenWidth/2, so a
		// tab at left 600, 200 wide, on a 720-wide screen gives 340. It then marks only that child
		// as selected.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	private void loadBD() {
		// Asynchronous; bds stays null until handler succeeds, and getByItem returns empty lists
		// until then.
		BaseHttp.client().get(BD_URL, handler);
	}
	
	private void loadDataVerson(){
		BaseHttp.client().get("http://api.bearapp.example:8080/ilesson-service/listUpdate/listUpdate.json", dataVerson);
	}

	private ArrayList<NewsClassify> newsClassify;

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if ((statusCode == HttpStatus.SC_OK) && (content != null)) {
				try {
					Gson gson = new Gson();
					BDBack back = gson.fromJson(content, BDBack.class);
					// Only error code 0 replaces bds and tells every registered listener; a
					// malformed body is logged and leaves the old data.
					if ((back != null) && (back.getErrorCode() == 0)) {
						bds = back.getDatas();
						notifyBDChange();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	};
	
	AsyncHttpResponseHandler dataVerson = new AsyncHttpResponseHandler(){
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if ((statusCode == HttpStatus.SC_OK) && (content != null)) {
				try {
					Gson gson = new Gson();
					DataUpdate dataUpdate = gson.fromJson(content, DataUpdate.class);
					// Each entry is routed by item name: "common" and "chengyu" have their own
					// fields, and any other name goes to KOUYU_VERSON, so with several such
					// entries the last one wins. All three stay 0 until this reply arrives.
					if(0 == dataUpdate.getError()){
						for (DataVersion v : dataUpdate.getData()) {
							if(v.getItem().equals("common")){
								COMMON_VERSON = v.getVersion();
							}else if(v.getItem().equals("chengyu")){
								CHENGYU_VERSON = v.getVersion();
							}else{
								KOUYU_VERSON = v.getVersion();
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	};
	
	public static int COMMON_VERSON;
	public static int CHENGYU_VERSON;
	public static int KOUYU_VERSON;
	private ArrayList<BD> bds;
	private ArrayList<BDListener> bdListeners = new ArrayList<BDListener>();

	protected void onDestroy() {
		super.onDestroy();
		// Releases the recognizer and stops the player; TTS is only destroyed if initTTS created
		// it.
		ifeyBtn.destroy();
		mPlayer.stop();
		if (mTts != null)
			mTts.destroy();
	}

	/**
	 * Listeners are kept until removed and are called in registration order by notifyBDChange.
	 */
	public void addDBListener(BDListener listener) {
		bdListeners.add(listener);
	}

	public void removeDBListener(BDListener listener) {
		bdListeners.remove(listener);
	}

	private void notifyBDChange() {
		for (int i = 0; i < bdListeners.size(); i++) {
			bdListeners.get(i).onBDChange();
		}
	}

	/**
	 * 根据类型筛选
	 * 
	 * @param item
	 * @return
	 */
	public ArrayList<BD> getByItem(int item) {
		// Returns a fresh list of entries whose item equals the argument. It is empty, not null,
		// before the data loads.
		ArrayList<BD> data = new ArrayList<BD>();
		if (bds == null) {
			return data;
		}
		for (int i = 0; i < bds.size(); i++) {
			BD bd = bds.get(i);
			if (item == bd.getItem()) {
				data.add(bd);
			}
		}
		return data;
	}

	private boolean checkRegister() {
		// True only for a non-empty stored value; a missing or empty entry returns false.
		mNumber = mSharedPreferences.getString(REGISTER_INFO, null);
		if (TextUtils.isEmpty(mNumber)) {
			return false;
		}
		return true;
	}

	public static final String REGISTER_INFO = "register_info";

	private int getRandom() {
		// Yields 1 or 2.
		return new Random().nextInt(2) + 1;
	}

	public static String BOOK_BROADCAST = "book_broadcast";

	private void playSuanshu(String ret) {
		// Whole results map to numbered clips: "12.0" becomes "12" and plays clip 12. Flag 0x03e8
		// restarts listening afterwards.
		String url = "http://d.bearapp.example/iphone/res/XB/shuanshu/" + ret.replace(".0", "") + ".mp3";
		mPlayer.setAlive(true);
		mPlayer.playOnline(0x03e8, url, false);
	}

	/**
	 * 计算算式并播报结果
	 * 
	 * @param equation
	 */
	private void arithmetic(String equation) {
		// 去除中文
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(equation);
		// Removes CJK ideographs so only digits and operators remain, for example "1+1等于几" becomes
		// "1+1".
		equation = matcher.replaceAll("");
		float result = 0;
		try {
			// Any parse failure, such as no digits left or a leading minus, makes the bear say it
			// cannot answer.
			result = opt(equation);
		} catch (Exception e) {
			e.printStackTrace();
			mBearHelper.startTTs("这个我不会哦");
			return;
		}
		// Results below 0 or above 5000 are spoken through TTS with a trailing ".0" removed.
		// Inside the range, whole numbers play a recorded clip and fractions are spoken. For
		// example, 5×6 gives 30.0 and plays clip 30, while 7÷2 gives 3.5 and is spoken.
		if ((result < 0.0f) || (result > 5000.0f)) {
			mBearHelper.startTTs("等于" + String.valueOf(result).replace(".0", ""));
		} else {
			String ret = String.valueOf(result);
			if (ret.endsWith(".0")) {
				playSuanshu(ret + "");
			} else {
				mBearHelper.startTTs("等于" + result);
			}
		}
	}

	/**
	 * 运算
	 * 
	 * @param equation
	 * @return
	 */
	public float opt(String equation) {
		// Recursive evaluator that splits at an operator, in priority order +, -, ×, ÷ (at the
		// first + or ×, at the last - or ÷), so + and - bind loosest and "2+3×4" gives 2 + (3×4)
		// = 14. A string with no operator
		// goes to Float.parseFloat, which throws on empty or non-numeric text; arithmetic()
		// catches that.
		int num;
		// The chained assignments leave num at the position of the first operator found in the
		// order +, -, ×, ÷. The branches below re-check the same order, so the split and the
		// operator always agree.
		if (((num = equation.indexOf(ADD)) != -1) || ((num = equation.lastIndexOf(SUBTRACT)) != -1) || ((num = equation.indexOf(MULTIPLY)) != -1) || ((num = equation.lastIndexOf(DIVIDE)) != -1)) {
			if (equation.indexOf(ADD) != -1) {
				return opt(equation.substring(0, num)) + opt(equation.substring(num + 1, equation.length()));
			} else if (equation.indexOf(SUBTRACT) != -1) {
				// Splitting at the last "-" makes the left side one group, so "10-3-2" evaluates
				// as (10-3)-2 = 5. A leading "-" leaves an empty left operand, which fails to
				// parse.
				return opt(equation.substring(0, num)) - opt(equation.substring(num + 1, equation.length()));
			} else {
				if (equation.indexOf(MULTIPLY) != -1) {
					return opt(equation.substring(0, num)) * opt(equation.substring(num + 1, equation.length()));
				} else {
					// Splitting at the last ÷ groups to the left, so "8÷4÷2" is (8÷4)÷2 = 1. A
					// zero divisor gives float infinity rather than an exception, so it reaches
					// the range check in arithmetic.
					return opt(equation.substring(0, num)) / opt(equation.substring(num + 1, equation.length()));
				}
			}
		} else {
			// Trimming allows spaces around a number; anything else non-numeric throws
			// NumberFormatException.
			return Float.parseFloat(equation.trim());
		}
	}

	/**
	 * 去除中文后以分隔符ch来截取字符串str,并返回数组
	 * 
	 * @param str
	 * @param ch
	 * @return
	 */
	private String[] grep(String str, String ch) {
		// Strips ideographs, swaps every separator for "@" and splits on it, so "3+4" with "+"
		// gives ["3", "4"].
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = pattern.matcher(str);
		str = matcher.replaceAll("");
		String s = str.replace(ch, "@");
		String[] sArray = s.split("@");
		return sArray;
	}

	private void laught(boolean last) {
		int index = 0;
		if (last) {
			index = lastIndex;
		} else {
			// nextInt(411) gives 0 to 410, and 0 is raised to 1, so random jokes are numbered 1 to
			// 410.
			index = new Random().nextInt(411);
			if (index == 0)
				index = 1;
		}
		if (index >= 0) {
			String url = "http://d.bearapp.example/iphone/res/XB/xiaohua/" + index + ".mp3";
			playOnlineQuestion(url);
		}
		// Stored even on a replay, so repeated replays keep the same joke.
		lastIndex = index;
	}

	private void playOnlineQuestion(String url) {
		playWithLaugh(url, true);
	}

	private void playWithLaugh(String url, boolean laugh) {
		mPlayer.setAlive(false);
		XuebanPlayer.playLaugh = false;
		// Flag 555 tags joke and question playback; the laugh argument is passed through to the
		// player.
		mPlayer.playOnline(555, url, laugh);
	}

	private void getDisplay_2() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		float density = displayMetrics.density;
		// Pixel size from display metrics; setupViews later overwrites both values.
		WIDTH = displayMetrics.widthPixels;
		HEIGHT = displayMetrics.heightPixels;
	}

	private AutoContent currentAutoContent;
	/**
	 * Starts at -1 so the first increment in playFree selects item 0.
	 */
	private int currentAutoItem = -1;
	public static final int CONTENTTYPE = 100002;

	/**
	 * Advances to the next tip. Past the end of the batch it fetches a new one, and
	 * freeHttpHandler resets the index to -1 and calls back here to play item 0. Tip type 0 is
	 * spoken and any other type is streamed; both use TIPSTYPE so the content follows when the tip
	 * ends.
	 */
	private void playFree() {
		currentAutoItem++;
		if (currentAutoItem < 0) {
			currentAutoItem = 0;
		}
		if (currentAutoItem >= autoContents.size()) {
			BaseHttp.client().get(FREE_URL, freeHttpHandler);
		} else {
			currentAutoContent = autoContents.get(currentAutoItem);
			if (currentAutoContent == null)
				return;
			if(currentAutoContent.getTipsType() == 0) {
				System.out.println("getTipsType"+currentAutoContent.getTipsContent());
				mBearHelper.sayTTs(TIPSTYPE, currentAutoContent.getTipsContent());
			}else {
				mPlayer.setAlive(true);
				mPlayer.playOnline(TIPSTYPE, currentAutoContent.getTipsUrl(), false);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation instead of leaving immediately; other keys keep
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDelete();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDelete() {
		new AlertDialog.Builder(this).setTitle("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	public static final int TIPSTYPE = 100001;
	private final String FREE_URL = "http://api.bearapp.example:8080/ilesson-bear/AutoServlet";
	AsyncHttpResponseHandler freeHttpHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// A successful reply with error code 0 replaces the batch and restarts from the
			// beginning; playback begins only if the batch is non-empty. Any exception, including
			// a null parse result, is logged and ignored.
			if ((statusCode == HttpStatus.SC_OK) && (content != null) && !"".equals(content)) try {
				Gson gson = new Gson();
				AutoContentBase back = gson.fromJson(content, AutoContentBase.class);
				if (back.getErrorCode() == 0) {
					currentAutoItem = -1;
					autoContents.clear();
					List<AutoContent> datas = back.getDatas();
					autoContents.addAll(datas);
					if (!datas.isEmpty())
						playFree();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			// On failure the batch is emptied, so the next playFree call fetches again.
			currentAutoItem = 0;
			autoContents.clear();
		}
	};

	AsyncHttpResponseHandler checkHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if ((statusCode == HttpStatus.SC_OK) && (content != null) && !"".equals(content)) {
				Gson gson = new Gson();
				RegisterInfo info = gson.fromJson(content, RegisterInfo.class);
				info.getErrorCode();
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	};

	private void checkOverdue() {
	}

	private void checkAd() {
		BaseHttp.client().get("http://d.bearapp.example/ilesson-service/test/bbx.txt", checkadHandler);
	}

	AsyncHttpResponseHandler checkadHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if ((statusCode == HttpStatus.SC_OK) && (content != null) && !"".equals(content)) {
				// The body is a "|"-separated list with one entry per banner page, so "a|b|c"
				// gives three pages. The bar is escaped because split takes a regular expression.
				String[] split = content.split("\\|");
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < split.length; i++) {
					list.add(split[i]);
				}
				mConvenientBanner.setPages(new CBViewHolderCreator<ImageHolderView>() {
					@Override
					public ImageHolderView createHolder() {
						return new ImageHolderView();
					}
				}, list).setPageIndicator(new int[] { R.drawable.indicator_foc, R.drawable.indicator }).setPageTransformer(ConvenientBanner.Transformer.CubeOutTransformer);
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
		}
	};

	AsyncHttpResponseHandler animalHandler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if ((statusCode == HttpStatus.SC_OK) && (content != null) && !"".equals(content)) {
				try {
					// Only bodies containing the success text are written to the cache and parsed,
					// so a failed reply is never stored.
					if (content.contains("加载成功")) {
						try {
							FileCache.saveFile(dir, path, content, null);
						} catch (IOException e) {
							e.printStackTrace();
						}
						readJson(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable error) {
		}
	};

	private void loaAnimaldData() {
		String jsonUrl = "http://api.bearapp.example:8080/ilesson-data-manager/AnimalServlet?type=all&arg=d";
		// The cache file is named by the MD5 of the request URL inside the "json" cache directory.
		// A non-empty cached copy is parsed directly and the network is skipped.
		path = FileCache.md5(jsonUrl);
		File outputDir = FileCache.getCacheDir("json", this);
		dir = outputDir.getAbsolutePath();
		String content = "";
		if (new File(dir + File.separator + path).exists())
			content = FileCache.file2String(dir + File.separator + path);
		if (TextUtils.isEmpty(content)) {
			BaseHttp.client().get(jsonUrl, animalHandler);
		} else {
			readJson(content);
		}
	}

	private void readJson(String content) {
		Type listType = new TypeToken<AnimalBase>() {
		}.getType();
		Gson gson = new Gson();
		// Parses the body as AnimalBase and appends its entries to the static animals list.
		AnimalBase animalBase = gson.fromJson(content, listType);
		animals.addAll(animalBase.getDatas());
	}
}
