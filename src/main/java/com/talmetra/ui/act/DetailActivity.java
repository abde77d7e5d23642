/*
 * Shows one learning item chosen by the intent's type, plays its audio through the PlayView or the
 * XuebanPlayer, lists its images, and reacts to spoken replies. onCreate reads the extras, wires
 * the views, and always loads the menu of all items; unless the screen was opened by voice, it
 * also loads the requested item. Both loads parse a cached JSON file named by the MD5 of the URL,
 * or fetch it through HttpHandler, and readJson fills the shared lists and maps. Recognised speech
 * reaches handlerMessage, which steps through the menu, picks a random item, looks up a title, or
 * checks a quiz answer when type is 5. Quiz turns are chained by result codes: each prompt is
 * played with a code, and the finish callbacks in onCreate choose the next step from that code.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.entity.ContentItem;
import com.talmetra.xueban.lib.model.IdomStory;
import com.talmetra.xueban.lib.model.XuebanBean;
import com.talmetra.xueban.lib.model.XuebanContent;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.model.XuebanMenu;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.lib.view.PlayView;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.ScreenUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * mCurrentIndex indexes idoms when type is 10 and beans otherwise; previous, next, loadRandom and
 * the title search all rely on that split.
 */
public class DetailActivity<T> extends BaseActivity
		implements View.OnClickListener, PlayView.OnPlayListener, PlayView.OnEnventListener {

	private static final String TAG = "LoginActivity";
	/**
	 * Prefix joined to every relative voice, image and text path from the server before it is
	 * played or loaded.
	 */
	public static final String RES_BASE_URL = "http://d.courseware.example/iphone/res/XB/";
	/**
	 * Item requested by the res_id extra; once the menu is parsed, its position in the menu
	 * becomes mCurrentIndex.
	 */
	private int mContentId = 1;

	/**
	 * Message 0 starts the quiz prompt. readJson clears any pending message and posts a new one
	 * 500 ms after a quiz item loads, so quick reloads start only one prompt.
	 */
	private Handler voiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startKnow();
				break;

			default:
				break;
			}
		};
	};
	private ImageOptions options;
	PlayView pv;
	/**
	 * Values for knowType, set in init from the know_name extra or in loadRandom; knowType stays 0
	 * when no title matches, which sends quiz replies to the plain name check.
	 */
	private static int type_state = 1;
	private static int type_flag = 2;
	private static int type_word = 3;
	public static final int SAY_TIP = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
		setContentView(R.layout.act_story_detail);

		width = ScreenUtils.getScreenWidth(this);

		options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.load_defualt)
				.setFailureDrawableId(R.drawable.load_defualt).setUseMemCache(true).setIgnoreGif(false)
				.setCircular(false).build();

		// Holds one int per cached menu URL, keyed by the same MD5 name as the cache file;
		// loadMenu refetches when the stored value is below versonType.
		mSharedPreferences = getSharedPreferences("data_verson", MODE_PRIVATE);
		countryAnswer = new ArrayList<String>();
		Intent lastIntent = getIntent();
		// -1 when the extra is missing; this value picks URLs, models and visible views throughout
		// the class.
		type = lastIntent.getIntExtra("type_server", -1);
		String tipsString = TTSHelper.getTips(type);

		// Handles code 0 only; another chat listener with the full code handling is set further
		// down in onCreate.
		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(int code, boolean remove) {
				if (code == 0) {
					voiceFinish = true;
					pv.setVoiceCmdFinish(voiceFinish);
					pv.play();
					if (DetailActivity.this.remove)
						removeDialog(DIALOG_PROGRESS);
					DetailActivity.this.remove = false;
				}
			}
		});

		// Menu version wanted for this type, compared in loadMenu with the version stored for the
		// URL.
		versonType = type == 10 ? Main.CHENGYU_VERSON : Main.COMMON_VERSON;
		knowName = lastIntent.getStringExtra("know_name");
		imagePaths = new ArrayList<String>();
		mVoiceMap = new HashMap<String, Integer>();
		mListMap = new HashMap<String, Integer>();
		mAllTitles = new ArrayList<String>();

		mContentItems = new ArrayList<ContentItem>();
		mStateVoice = new ArrayList<String>();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		init();
		// In voice mode the progress dialog is kept (remove) and playback is held (voiceFinish
		// false) until the first spoken tip or result finishes.
		voiceCmd = lastIntent.getBooleanExtra(Main.VOICECMD, false);
		remove = voiceCmd;
		voiceFinish = !voiceCmd;
		pv.setVoiceCmdFinish(voiceFinish);
		mContentId = lastIntent.getIntExtra("res_id", 1);
		int pos = lastIntent.getIntExtra("index", -1);
		mPlayer = new XuebanPlayer(this);

		// In voice mode the menu parse calls loadRandom, so no item is loaded from res_id.
		loadMenu();
		if (!voiceCmd) {
			loadData(mContentId);
		}

		// pos is the index extra; a finish callback whose code equals pos is taken as the end of
		// this tip.
		if (voiceCmd) {
			if (pos >= 0) {
				bearHelper.sayTTs(pos, tipsString);
			}
		}

		bearHelper.setOnChatListener(new BearHelper.OnChatListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(int code, boolean remove) {
				// Every finish code arrives here. NOTFOUND picks a random item, and for types
				// other than 5 any other code lets the PlayView play.
				if (code == NOTFOUND) {
					loadRandom();
				} else {
					if (type != 5) {
						voiceFinish = true;
						pv.setVoiceCmdFinish(voiceFinish);
						pv.play();
					}
				}
				if (type == 5) {
					// Quiz steps: the end of the tip plays the prompt, a right or shown answer
					// loads the next item, and a wrong answer or the end of the prompt reopens
					// listening.
					if (knowType != type_state) {
						if (code == pos) {
							startKnow();
						} else if (code == RIGHT_ANSWER || code == SHOW_ANSWER) {
							next();
						} else if (code == WRONG_ANSWER || code == WHAT_IS_THIS) {
							ifeyBtn.start();
						}
					} else {
						// Country mode: the end of the tip asks which country with WHICH_COUNTRY.
						// After that, each right or shown answer plays the next follow-up
						// question, and when a question ends the question index rises before
						// listening starts again.
						if (code == pos) {
							mPlayer.playResult(R.raw.rentu8, WHICH_COUNTRY, true);
						} else if (code == RIGHT_ANSWER || code == SHOW_ANSWER) {
							nextCountryItem();
						} else if (code == WRONG_ANSWER || code == SHOW_ANSWER) {
							ifeyBtn.start();
						} else if (code == WHICH_COUNTRY) {
							ifeyBtn.start();
						} else if (code == COUNTRY_QUESTION) {
							mCuntryQuestionIndex++;
							ifeyBtn.start();
						}
					}
				}
				// The dialog kept for voice mode is removed after the first finish, whatever its
				// code.
				if (DetailActivity.this.remove) {
					removeDialog(DIALOG_PROGRESS);
				}
				DetailActivity.this.remove = false;
			}
		});
		// Same handling as the chat listener, for sounds played through mPlayer, since quiz
		// prompts and answers go through both.
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			@Override
			public void onStartOnlineVoice() {
			}

			@Override
			public void onFinish(int code, boolean remove) {
				if (code == NOTFOUND) {
					loadRandom();
				} else {
					if (type != 5) {
						voiceFinish = true;
						pv.setVoiceCmdFinish(voiceFinish);
						pv.play();
					}
				}
				if (type == 5) {
					if (knowType != type_state) {
						if (code == pos) {
							startKnow();
						} else if (code == RIGHT_ANSWER || code == SHOW_ANSWER) {
							next();
						} else if (code == WRONG_ANSWER || code == WHAT_IS_THIS) {
							ifeyBtn.start();
						}
					} else {
						if (code == pos) {

							mPlayer.playResult(R.raw.rentu8, WHICH_COUNTRY, true);
						} else if (code == RIGHT_ANSWER || code == SHOW_ANSWER) {
							nextCountryItem();
						} else if (code == WRONG_ANSWER || code == SHOW_ANSWER) {
							ifeyBtn.start();
						} else if (code == WHICH_COUNTRY) {
							ifeyBtn.start();
						} else if (code == COUNTRY_QUESTION) {
							mCuntryQuestionIndex++;
							ifeyBtn.start();
						}
					}
				}
				if (DetailActivity.this.remove) {
					removeDialog(DIALOG_PROGRESS);
				}
				DetailActivity.this.remove = false;
			}
		});
	}

	/**
	 * Follow-up questions in the order asked. Example: the first reply is checked against
	 * countryAnswer[0]. A right answer plays rentu11 with COUNTRY_QUESTION, its end moves the
	 * index to 1, and the next reply is checked against countryAnswer[1]. After rentu12 the index
	 * is 4, and a right answer then makes nextCountryItem call next().
	 */
	private int[] countryQuestions = new int[] { R.raw.rentu11, R.raw.rentu10, R.raw.rentu9, R.raw.rentu12 };

	/**
	 * An index below 4 plays that question. At 4 or more the country is done and the next menu
	 * item loads, where next() sets the index back to 0.
	 */
	private void nextCountryItem() {
		if (mCuntryQuestionIndex < 4) {
			mPlayer.playById(countryQuestions[mCuntryQuestionIndex], DetailActivity.COUNTRY_QUESTION);
		} else {
			next();
		}
	}

	/**
	 * Picks the opening prompt from the folder named in the loaded voice path, so a content load
	 * must have set mVoicePath first. The code is WHAT_IS_THIS (10) for every folder except the
	 * flag one, which uses WHICH_COUNTRY (3). The local type shadows the field.
	 */
	private void startKnow() {
		int resId = R.raw.rentu1;
		int type = 10;
		if (mVoicePath.contains("know/FruitVegetable")) {
			resId = R.raw.rentu1;
		} else if (mVoicePath.contains("know/Car")) {
			resId = R.raw.rentu4;
		} else if (mVoicePath.contains("know/Animals")) {
			resId = R.raw.rentu5;
		} else if (mVoicePath.contains("know/thing")) {
			resId = R.raw.rentu6;
		} else if (mVoicePath.contains("know/biaozhi")) {
			resId = R.raw.rentu7;
		} else if (mVoicePath.contains("know/flag")) {
			resId = R.raw.rentu8;
			type = 3;
		}
		mPlayer.playResult(resId, type, true);
	}

	/**
	 * Sizes the view to the screen width and scales its height by the drawable's aspect ratio.
	 * Example: a 400 by 300 drawable on a 1080-pixel screen gives 1080 by 810. The view's layout
	 * params must be RelativeLayout params, and the intrinsic width must not be zero.
	 */
	private void setImage(ImageView img, Drawable drawable) {
		int width2 = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
		params.width = width;
		params.height = (int) ((double) width * height / width2);
		img.setLayoutParams(params);
	}

	/**
	 * Must run after type and knowName are read from the intent, since both decide the view setup
	 * and knowType.
	 */
	private void init() {
		pv = (PlayView) findViewById(R.id.playview);
		pv.setOnPlayListener(this);
		pv.setmOnEnventListener(this);
		if (type == 10) {
			pv.setSigle(true);
		} else {
			pv.setSigle(false);
		}
		if (type == 5) {
			pv.setLoop(false);
			pv.setState(true);
		}

		findViewById(R.id.xueban_btn_back).setOnClickListener(this);
		findViewById(R.id.btn_record).setOnClickListener(this);
		mTextView = (TextView) findViewById(R.id.xueban_text);
		mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		mContentName = (TextView) findViewById(R.id.xueban_story_detail_name);
		// knowType is matched on two exact titles and on one substring; any other name leaves it
		// unchanged.
		if (!TextUtils.isEmpty(knowName)) {
			if (knowName.equals("认国旗识国家")) {
				knowType = type_state;
			} else if (knowName.equals("认标志")) {
				knowType = type_flag;
			} else if (knowName.contains("识字")) {
				knowType = type_word;
			}
			mContentName.setText(knowName);
		}
		mListView = (ListView) findViewById(R.id.xueban_story_listview);
		// The adapter shares the imagePaths list, so later clears and adds followed by
		// notifyDataSetChanged refresh it in place.
		mAdapter = new Adapter(imagePaths);
		mListView.setAdapter(mAdapter);
		// Types 7 and 8 show text, fetched later through LOADSTRING, instead of images; types 1, 9
		// and 10 hide the text view.
		if (type == 7 || type == 8) {
			mListView.setVisibility(View.GONE);
		}
		if (type == 1 || type == 9 || type == 10) {
			mTextView.setVisibility(View.GONE);
		}

		ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
		initIfey();
		ifeyBtn.registerKeyEventReceiver();
		ifeyBtn.setClassType(getClass().getName());
	}

	protected void onStart() {
		super.onStart();
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
	}

	private void initIfey() {
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

			@Override
			public void onStateChanged(boolean resume) {
				// Playback pauses while the voice widget reports it is active.
				if (resume) {
					pv.pause();
				}
			}

			@Override
			public void onReceiverMessage(String result) {
				if (!Tools.isEmpty(result)) {
					// A recognised app keyword hands control to another screen; otherModel makes
					// onDestroy skip stopping the players.
					if (KeyWordUtils.handlerKeyWord(DetailActivity.this, result)) {
						otherModel = true;
						pv.stopPlay();
						ifeyBtn.destroy();
						finish();
					} else {
						//过短的句子不处理，除非包含“再”
						if(result.length()<2 && !result.contains("再")){
							return;
						}
						// Listening stops before the reply is handled, so the quiz callbacks can
						// reopen it when their sound ends.
						ifeyBtn.stop();
						handlerMessage(result);
					}
				}
			}
		}, KeyWordUtils.getKeywordArr(), false);
	}

	private TextView mTextView;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xueban_btn_back) {
			if (voiceCmd) {
				Intent inten = new Intent(DetailActivity.this, MenuActivity.class);
				inten.putExtra("type_server", type);
				startActivity(inten);
			}
			finish();
		} else if (id == R.id.btn_record) {
			// Playback stops before the recorder screen opens; its tip text depends on type and,
			// for quiz items, on country mode.
			pv.stopPlay();

			Intent i = new Intent(this, ActVoice.class);
			if (type == 5) {
				if (knowType == type_state) {
					i.putExtra("tips", "问一下邦邦熊"
							+ "\"这是什么国家?\"或者\"哪个洲、首都、人口、面积\"");
				} else {
					i.putExtra("tips", "问一下邦邦熊" + "\"这是什么?\"或者\"再说一下\"");
				}
			} else if (type == 14) {
				i.putExtra("tips", "小朋友，这是什么字?");
			} else {
				i.putExtra("tips", "小朋友，是不是要再来一首\n请说:再来一首");
			}
			startActivityForResult(i, 0);
		}
	}

	// ------------------------------------------------------------------网络请求

	private XuebanPlayer mPlayer;

	/**
	 * Load kinds passed to HttpHandler and readJson.
	 */
	private static final int LOADMENU = 10;
	private static final int LOADCONTENT = 11;
	private static final int LOADSTRING = 12;
	/**
	 * Finish code that makes both listeners load a random item.
	 */
	public static int NOTFOUND = 1001;
	/**
	 * Codes played with a sound and returned by onFinish to choose the next quiz step. pos is
	 * compared first, so an index extra equal to one of these codes is handled as the end of the
	 * tip.
	 */
	private static final int RIGHT_ANSWER = 1;
	private static final int WRONG_ANSWER = 2;
	private static final int WHICH_COUNTRY = 3;// 识别国家
	private static final int HOW_MUCH_PEOPLE = 4;
	private static final int HOW_MUCH_AREA = 5;
	private static final int WHERE_IS_CAPITAL = 6;
	private static final int WHICH_CONTINENT = 7;// 识别洲
	private static final int COUNTRY_QUESTION = 8;
	private static final int WHAT_IS_THIS = 10;
	private static final int SHOW_ANSWER = 20;

	private SharedPreferences mSharedPreferences;
	private int width;
	private int versonType;
	public static final int DIALOG_PROGRESS = 1;
	private List<IdomStory> idoms;
	private List<XuebanBean> beans;
	private List<String> mVoices;
	private List<ContentItem> mContentItems;
	private List<String> mAllTitles;
	private List<String> mStateVoice;
	private ListView mListView;
	private String mCurrentURL;
	private String mVoicePath;
	private String mCurrentName;
	/**
	 * mVoiceMap maps a title to its item id and mListMap maps it to its position in the menu list;
	 * mAllTitles keeps every title in menu order for the similarity search.
	 */
	private Map<String, Integer> mVoiceMap;
	private Map<String, Integer> mListMap;
	private TextView mContentName;
	private List<String> imagePaths;
	private Adapter mAdapter;
	private int mCurrentIndex;
	private int type;
	private IfeyVoiceWidget ifeyBtn;
	private int knowType;
	private String knowName;

	/**
	 * Content items are cached by URL MD5 like the menu but are never version-checked. Any
	 * non-empty cached file is parsed at once, and no request is made.
	 */
	private void loadData(int id) {
		showDialog(DIALOG_PROGRESS, null);
		String url = null;
		// type 10 items are requested by idomId, all others by id.
		if (type == 10) {
			url = "http://api.courseware.example:8080/content-service/XuebanServlet?idomId=" + id;
		} else {
			url = "http://api.courseware.example:8080/content-service/XuebanServlet?id=" + id;
		}
		String uuid = FileCache.md5(url);
		String rootDir = FileCache.getCacheDir("json", this).getAbsolutePath();
		String dataJson = "";
		File file = new File(rootDir + File.separator + uuid);
		if (file.exists()) {
			dataJson = FileCache.file2String(rootDir + File.separator + uuid);
		}
		if (TextUtils.isEmpty(dataJson)) {
			BaseHttp.client().get(url, new HttpHandler(LOADCONTENT, rootDir, uuid));
		} else {
			removeDialog(DIALOG_PROGRESS);
			readJson(dataJson, LOADCONTENT);
		}
	}

	/**
	 * The menu is refetched when there is no cache, when the stored version is below versonType,
	 * or when parsing the cache throws; otherwise it is parsed synchronously here.
	 */
	private void loadMenu() {
		showDialog(DIALOG_PROGRESS, null);
		String url = "http://api.courseware.example:8080/content-service/XuebanServlet?type=" + type;
		String uuid = FileCache.md5(url);

		String rootDir = FileCache.getCacheDir("json", this).getAbsolutePath();

		// A URL with no stored version reads as 0.
		int verson = mSharedPreferences.getInt(uuid, 0);
		String dataJson = "";
		File file = new File(rootDir + File.separator + uuid);
		if (file.exists()) {
			dataJson = FileCache.file2String(rootDir + File.separator + uuid);
		}
		if (TextUtils.isEmpty(dataJson)) {
			BaseHttp.client().get(url, new HttpHandler(LOADMENU, rootDir, uuid));
		} else {
			if (verson < versonType) { // 更新版本， 重新加载数据
				BaseHttp.client().get(url, new HttpHandler(LOADMENU, rootDir, uuid));
			} else {
				removeDialog(DIALOG_PROGRESS);
				try {
					readJson(dataJson, LOADMENU);
				} catch (Exception e) {
					BaseHttp.client().get(url, new HttpHandler(LOADMENU, rootDir, uuid));
				}
			}
		}
	}

	/**
	 * Parses a body for the given load kind. Inside it, type is the activity's content type, while
	 * loadtype comes from the HttpHandler. A nonzero error field shows a toast for content and
	 * does nothing for a menu.
	 */
	private void readJson(String dataJson, int loadtype) {
		switch (loadtype) {
		case LOADMENU:
			if (type == 10) {
				XuebanError<List<IdomStory>> errors = new Gson().fromJson(dataJson,
						new TypeToken<XuebanError<List<IdomStory>>>() {
						}.getType());
				if (errors.getError() == 0) {
					idoms = errors.getContent();
					// A repeated title keeps the last id and position in the maps, while
					// mAllTitles keeps every copy.
					for (int i = 0; i < idoms.size(); i++) {
						IdomStory inBean = idoms.get(i);
						mVoiceMap.put(inBean.getName(), inBean.getId());
						mListMap.put(inBean.getName(), i);
						mAllTitles.add(inBean.getName());
					}
					// If mContentId is not in the menu, mCurrentIndex keeps its previous value.
					if (voiceCmd) {
						loadRandom();
					} else {
						for (int i = 0; i < idoms.size(); i++) {
							if (idoms.get(i).getId() == mContentId) {
								mCurrentIndex = i;
								break;
							}
						}
					}
				}
			} else {
				XuebanError<List<XuebanMenu>> error = new Gson().fromJson(dataJson,
						new TypeToken<XuebanError<List<XuebanMenu>>>() {
						}.getType());
				if (error.getError() == 0) {
					List<XuebanMenu> xuebanMenus = error.getContent();
					beans = new ArrayList<XuebanBean>();
					for (XuebanMenu xuebanMenu : xuebanMenus) {
						// Items from the two named menus are left out, so positions count only the
						// remaining menus in server order.
						if (!xuebanMenu.getMenu().equals("识字一") && !xuebanMenu.getMenu().equals("识字二")) {
							beans.addAll(xuebanMenu.getBeans());
						}
					}
					for (int i = 0; i < beans.size(); i++) {
						XuebanBean inBean = beans.get(i);
						mVoiceMap.put(inBean.getName(), inBean.getId());
						mListMap.put(inBean.getName(), i);
						mAllTitles.add(inBean.getName());
					}

					if (voiceCmd) {
						loadRandom();
					} else {
						for (int i = 0; i < beans.size(); i++) {
							if (beans.get(i).getId() == mContentId) {
								mCurrentIndex = i;
								break;
							}
						}
					}
				}
			}
			break;
		case LOADCONTENT:
			if (type == 10) {
				XuebanError<IdomStory> errors = new Gson().fromJson(dataJson, new TypeToken<XuebanError<IdomStory>>() {
				}.getType());
				if (errors.getError() == 0) {
					IdomStory content = errors.getContent();
					mVoices = new ArrayList<String>();
					// Queued in play order: item voice, story voice, explanation voice; mVoicePath
					// keeps the first one for startKnow.
					mVoices.add(RES_BASE_URL + content.getVoice());
					mVoices.add(RES_BASE_URL + content.getStoryVoice());
					mVoices.add(RES_BASE_URL + content.getExplainVoice());
					mVoicePath = content.getVoice();
					mContentName.setText(content.getName());
					String text = content.getStoryName() + "\n" + content.getExplain();
					mContentItems.clear();
					System.out.println("LOADCONTENT voiceCmd=" + voiceCmd);
					pv.setVoiceCmdFinish(!voiceCmd);
					pv.playList(mVoices);
					pv.setLoop(false);
					// Images are added to mContentItems before the text item, so the list shows
					// pictures first; the MixAdapter then replaces the image-only Adapter.
					getImages(content.getImage());
					mContentItems.add(new ContentItem(1, text, null));
					mListView.setAdapter(new MixAdapter(this, mContentItems));
				} else {
					showError();
				}
			} else {
				XuebanError<XuebanContent> errors = new Gson().fromJson(dataJson, new TypeToken<XuebanError<XuebanContent>>() {
				}.getType());
				if (errors.getError() == 0) {
					XuebanContent content = errors.getContent();
					countryAnswer.clear();
					mCurrentBean = content;
					mVoicePath = content.getVoice();
					mCurrentName = content.getName();
					mCurrentURL = RES_BASE_URL + mVoicePath;
					// Quiz items and type 14 do not autoplay the voice: type 14 plays through
					// mPlayer, and quiz items wait for startKnow or the tip's finish.
					if (type != 5 && type != 14) {
						pv.setVoiceCmdFinish(voiceFinish);
						pv.playVoice(mCurrentURL);
						mContentName.setText(content.getName());
					}
					if (type == 14) {
						mPlayer.playItem(14, true);
					}
					if (knowType == type_state) {
						mContentName.setText(knowName);
						mStateVoice.clear();
						// The voice and bak fields hold five pipe-separated parts. Parts 1 to 4 go
						// first and part 0 last, matching the question order; with four or fewer
						// parts nothing is added.
						String[] sources = content.getVoice().split("\\|");
						if (sources.length > 4) {
							mStateVoice.add(sources[1]);
							mStateVoice.add(sources[2]);
							mStateVoice.add(sources[3]);
							mStateVoice.add(sources[4]);
							mStateVoice.add(sources[0]);
						}
					} else if (knowType == type_flag) {
						// Flag items are answered with the bak field rather than the name.
						mCurrentName = content.getBak();
						mContentName.setText(knowName);
					} else if (knowType == type_word) {
						mContentName.setText(content.getName());
					}
					imagePaths.clear();
					List<String> list = new ArrayList<String>();
					// For type 1 the image field is a decimal count. Example: voice a/b/v.mp3 with
					// image 3 gives a/b/a1.jpg, a/b/a2.jpg and a/b/a3.jpg.
					if (type == 1) {
						int imageSize = Integer.valueOf(content.getImage());
						String imgPath = mVoicePath.substring(0, mVoicePath.lastIndexOf("/") + 1);
						for (int i = 1; i < imageSize + 1; i++) {
							list.add(imgPath + "a" + i + ".jpg");
						}
						imagePaths.addAll(list);
					} else if (type == 9) {
						getImages(content.getImage());
					} else if (type == 5 && knowType == type_state) {
						// Only the first image is shown; the answers come from bak in the same
						// reordered layout as the voices.
						String[] sources = content.getImage().split("\\|");
						imagePaths.add(sources[0]);
						sources = content.getBak().split("\\|");
						if (sources.length > 4) {
							countryAnswer.add(sources[1]);
							countryAnswer.add(sources[2]);
							countryAnswer.add(sources[3]);
							countryAnswer.add(sources[4]);
							countryAnswer.add(sources[0]);
						}
					} else {
						imagePaths.add(content.getImage());
					}
					if (type == 7 || type == 8) {
						// For these types the image field names a text resource; its body comes
						// back as LOADSTRING and fills the text view.
						BaseHttp.client().get(RES_BASE_URL + content.getImage(), new HttpHandler(LOADSTRING, "", ""));
					} else {
						mAdapter.notifyDataSetChanged();
					}
					if (type == 5) {
						// The title is blanked so the item's name is not on screen while it is
						// being asked.
						mContentName.setText("");
					}
					// In voice mode the finish of the spoken tip starts the prompt instead.
					if (type == 5 && !voiceCmd) {
						voiceHandler.removeMessages(0);
						voiceHandler.sendEmptyMessageDelayed(0, 500);
					}
				} else {
					showError();
				}
			}

			break;
		case LOADSTRING:
			mTextView.setText(dataJson);
			break;
		default:
			break;
		}
	}

	/**
	 * Splits a value of the form dir/name1|name2 into one .jpg per name, adding each to imagePaths
	 * and as an image item to mContentItems. Example: x/y/p1|p2 gives x/y/p1.jpg and x/y/p2.jpg;
	 * with no slash the directory part is empty.
	 */
	private void getImages(String svalues) {
		String imgPath = svalues.substring(0, svalues.lastIndexOf("/") + 1);
		String imgNames = svalues.substring(svalues.lastIndexOf("/") + 1);
		String[] imageSizes = imgNames.split("\\|");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < imageSizes.length; i++) {
			list.add(imgPath + imageSizes[i] + ".jpg");
			mContentItems.add(new ContentItem(0, null, imgPath + imageSizes[i] + ".jpg"));
		}
		imagePaths.addAll(list);
	}

	private void loadRandom() {
		Random random = new Random();
		int id = 1;
		int current = 1;
		// Nothing is picked while the menu has not loaded.
		if (type == 10 ? idoms == null || idoms.isEmpty() : beans == null || beans.isEmpty()) {
			return;
		}
		if (type == 10) {
			current = random.nextInt(idoms.size());
			id = idoms.get(current).getId();
		} else {
			current = random.nextInt(beans.size());
			XuebanBean bean = beans.get(current);
			// Landing on a flag item switches to country mode; knowType is not reset here for
			// other items.
			if (bean.getName().contains("know/flag")) {
				knowType = type_state;
			}
			id = bean.getId();
		}
		ifeyBtn.stop();
		loadData(id);
		// The index is set after loadData; a cached load parses at once, but the content parse
		// does not read mCurrentIndex.
		mCurrentIndex = current;
	}

	/**
	 * The fields shadow the activity's own: type here is a load kind, so readJson receives the
	 * load kind while still reading the activity's type.
	 */
	class HttpHandler extends AsyncHttpResponseHandler {
		private int type;
		private String dir;
		private String path;

		public HttpHandler(int type, String dir, String path) {
			this.type = type;
			this.dir = dir;
			this.path = path;
		}

		@Override
		public void onStart() {
			showDialog(DIALOG_PROGRESS, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// When remove is set, the dialog stays until the first finish callback removes it.
			if (!DetailActivity.this.remove) {
				removeDialog(DIALOG_PROGRESS);
			}
			if (statusCode == 200 && content != null && !"".equals(content)) {
				try {
					// The response is cached under the MD5 name before parsing, so a later failure
					// can fall back to it; a body that is not JSON is dropped again.
					FileCache.saveFile(dir, path, content, mSharedPreferences.edit());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					readJson(content, type);
				} catch (JsonParseException e) {
					// Only a JsonParseException deletes the just-saved file and shows the toast.
					new File(dir, path).delete();
					showError();
				}
			} else {
				showError();
			}

			super.onSuccess(statusCode, headers, content);
		}

		@Override
		public void onFailure(Throwable throwable) {
			removeDialog(DIALOG_PROGRESS);
			// On a network failure any cached file is parsed instead, including a menu whose
			// stored version is outdated.
			String dataJson = FileCache.file2String(dir + File.separator + path);
			if (TextUtils.isEmpty(dataJson)) {
				showError();
			} else {
				readJson(dataJson, type);
			}
			super.onFailure(throwable);
		}
	}

	private void showError() {
		Tools.showToastShort(this, "加载失败！");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_PROGRESS: {
			return makeProgressDialog();
		}
		}
		return super.onCreateDialog(id, bundle);
	}

	@Override
	public Dialog makeProgressDialog() {
		// get the new Dialog
		final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);

		TextView textView = (TextView) layout.findViewById(R.id.dialog_text);
		textView.setText(R.string.shop_get_data);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every pending request for the application context, allowing interruption, so
		// pending HttpHandlers stop.
		BaseHttp.client().cancelRequests(getApplicationContext(), true);
		ifeyBtn.stop();
		ifeyBtn.destroy();
		// When a keyword sent the user to another mode the players are left alone;
		// PlayView.flag_play is static and reset on every exit.
		if (!otherModel) {
			pv.stopPlay();
			mPlayer.stop();
		}
		PlayView.flag_play = true;
		System.gc();
		setContentView(R.layout.view_empty);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Image-only list; getView reads imagePaths directly rather than list, which is the same
	 * object here.
	 */
	class Adapter extends BaseAdapter {

		List<String> list;

		public Adapter(List<String> list) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.story_image_layout, null);
				holder.image = (ImageView) convertView.findViewById(R.id.xueban_story_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageView imageView = holder.image;
			// Both the cached and the freshly loaded drawable resize the row to full width.
			x.image().bind(holder.image, RES_BASE_URL + imagePaths.get(position), options,
					new org.xutils.common.Callback.CacheCallback<Drawable>() {
						@Override
						public boolean onCache(Drawable drawable) {
							setImage(imageView, drawable);
							return false;
						}

						@Override
						public void onCancelled(CancelledException cancelled) {

						}

						@Override
						public void onError(Throwable error, boolean isOnCallback) {

						}

						@Override
						public void onFinished() {

						}

						@Override
						public void onSuccess(Drawable drawable) {
							setImage(imageView, drawable);
						}
					});
			return convertView;
		}
	}

	class ViewHolder {
		private ImageView image;
	}

	private boolean voiceCmd = false;
	private boolean voiceFinish = false;
	private int mCuntryQuestionIndex;

	/**
	 * Entry point for every recognised reply longer than one character. Playback stops first; the
	 * three navigation phrases are checked in order, so a reply containing several of them takes
	 * the first match.
	 */
	private void handlerMessage(String respon) {
		System.out.println("key=" + respon);
		pv.stopPlay();
		if (respon.contains("再来")) {
			// Playback is held until a finish callback sets voiceFinish again.
			pv.init();
			mPlayer.playAgain();
			voiceFinish = false;
			loadRandom();
			pv.setVoiceCmdFinish(voiceFinish);
		} else if (respon.contains("上一")) {
			previous();
		} else if (respon.contains("下一")) {
			next();
		} else {
			voiceFinish = true;
			pv.setVoiceCmdFinish(voiceFinish);
			if (type == 5) {
				if (knowType == type_state) {
					if (countryAnswer.size() == 0) {
						return;
					}
					if (countryAnswer.size() <= mCuntryQuestionIndex) {
						return;
					}
					// The stored answer loses its prefix word and unit words, and the reply loses
					// its unit words, so a number given with either unit matches by containment.
					String correctAnswer = countryAnswer.get(mCuntryQuestionIndex).replace("约", "").replace("千米", "")
							.replace("公里", "");
					String answer = respon.replace("千米", "").replace("公里", "");
					if (answer.contains(correctAnswer)) {
						rightAnswer();
					} else if (answer.contains("不认识") || answer.contains("知道") || answer.contains("清楚")
							|| answer.contains("不懂") || answer.contains("告诉我") || answer.contains("答案")) {
						// Phrases of not knowing play the stored answer audio with SHOW_ANSWER, so
						// its finish advances like a right answer.
						mPlayer.setAlive(true);
						mPlayer.playOnline(SHOW_ANSWER, RES_BASE_URL + mStateVoice.get(mCuntryQuestionIndex), false);
					} else {
						wrongAnswer();
					}
				} else {
					// mCurrentName is the item name, or bak for flag items.
					if (respon.contains(mCurrentName)) {
						rightAnswer();
					} else if (respon.contains("不认识") || respon.contains("知道") || respon.contains("清楚")
							|| respon.contains("不懂") || respon.contains("告诉我") || respon.contains("答案")) {
						mPlayer.setAlive(true);
						mPlayer.playOnline(SHOW_ANSWER, RES_BASE_URL + mCurrentBean.getVoice(), false);
					} else {
						wrongAnswer();
					}
				}
			} else {
				// An exact title loads directly, otherwise the most similar title is used. No
				// title scoring above 0 loads nothing. The title's place becomes the current index.
				if (mVoiceMap.containsKey(respon)) {
					mCurrentIndex = mListMap.get(respon);
					loadData(mVoiceMap.get(respon));
				} else {
					double maxRate = 0;
					String targetKey = null;
					for (String key : mAllTitles) {
						double rate = Similarity.SimilarDegree(respon, key);
						// The strict comparison keeps the earliest title on ties.
						if (rate > maxRate) {
							maxRate = rate;
							targetKey = key;
						}
					}
					if (!TextUtils.isEmpty(targetKey) && mVoiceMap.containsKey(targetKey)) {
						mCurrentIndex = mListMap.get(targetKey);
						loadData(mVoiceMap.get(targetKey));
					}
				}
			}
		}
	}

	private void rightAnswer() {
		mPlayer.playResult(R.raw.rentu2, RIGHT_ANSWER, true);
	}

	private void wrongAnswer() {
		mPlayer.playResult(R.raw.rentu3, WRONG_ANSWER, true);
	}

	@Override
	public void onPrevious() {
		previous();
	}

	@Override
	public void onNext() {
		next();
	}

	/**
	 * Stops both players and listening, leaves voice mode, and for non-quiz types lets the
	 * PlayView play at once. Without a loaded menu it reloads the menu instead; at the first item
	 * nothing changes.
	 */
	private void previous() {
		mPlayer.stop();
		ifeyBtn.stop();
		voiceCmd = false;
		if (5 != type) {
			pv.init();
			voiceFinish = true;
			pv.setVoiceCmdFinish(voiceFinish);
		}

		if (type == 10) {
			if (idoms == null || idoms.isEmpty()) {
				loadMenu();
				return;
			}
			if (mCurrentIndex >= 1) {
				mCurrentIndex--;
				pv.stopPlay();
				loadData(idoms.get(mCurrentIndex).getId());
			}
		} else {
			if (beans == null || beans.isEmpty()) {
				loadMenu();
				return;
			}
			if (mCurrentIndex >= 1) {
				mCurrentIndex--;
				pv.stopPlay();
				loadData(beans.get(mCurrentIndex).getId());
			}
		}
	}

	/**
	 * Mirror of previous moving forward; at the last item nothing loads. Outside type 10 it also
	 * restarts the country questions at 0, and quiz items skip stopPlay.
	 */
	private void next() {
		mPlayer.stop();
		ifeyBtn.stop();
		voiceCmd = false;
		if (5 != type) {
			pv.init();
			voiceFinish = true;
			pv.setVoiceCmdFinish(voiceFinish);
		}
		if (type == 10) {
			if (idoms == null || idoms.isEmpty()) {
				loadMenu();
				return;
			}
			if (mCurrentIndex < idoms.size() - 1) {
				mCurrentIndex++;
				pv.stopPlay();
				loadData(idoms.get(mCurrentIndex).getId());
			}
		} else {
			mCuntryQuestionIndex = 0;
			if (beans == null || beans.isEmpty()) {
				loadMenu();
				return;
			}
			if (mCurrentIndex < beans.size() - 1) {
				mCurrentIndex++;
				if (5 != type) {
					pv.stopPlay();
				}
				loadData(beans.get(mCurrentIndex).getId());
			}
		}
	}

	/**
	 * True while the progress dialog must wait for the first finish callback rather than for the
	 * HTTP response.
	 */
	private boolean remove = false;
	private String flagName = "flag";
	/**
	 * Last loaded non-type-10 content; its voice is replayed as the shown answer.
	 */
	private XuebanContent mCurrentBean;
	private List<String> countryAnswer;

	@Override
	public void onStartPlay() {
		// Listening stops whenever the PlayView starts playing.
		ifeyBtn.stop();
	}

	@Override
	public void onEnvent() {

	}
}
