/*
 * Shows one flash word at a time from a book, with its picture, phonetic mark, example and voice.
 * onCreate reads the "id" and "index" extras, shows the loading dialog and requests the book's
 * menus. The menu response becomes Menus keyed by menu_index, and the chosen menu's word list
 * becomes the static mWords. loadWordInfo then fetches one word's JSON, fills the text views and
 * calls requestByImageRequest for the picture and voice file. The static mWords, mCurrentWord and
 * mCurrentIndex are shared with MenuActivity, and onNewIntent reloads mCurrentIndex, or advances
 * it when the "index" extra is -1.
 */
package net.talmetra.wordlearn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talmetra.wordlearn.model.Menus;
import net.talmetra.wordlearn.model.Word;
import net.talmetra.wordlearn.util.ImageUtil;
import net.talmetra.wordlearn.util.VoiceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪清单词主页 功能：查看单词、语音
 * 
 */
public class FlashWordMainActivity extends BaseActivity {

	private static String TAG = "FlashWordMainActivity";
	/**
	 * Dialog id for showDialog and removeDialog; removeDialog drops the dialog, so each later
	 * showDialog builds a fresh one through onCreateDialog.
	 */
	private static final int DIALOG_LONDING = 1;
	public final static String RES_URL = "http://res.wordcards.example/iphone/res/";
	public final static String WORD_URL = "http://api.wordcards.example:8080/word-service/myservlet?key=";
	/**
	 * Static so MenuActivity can read it as its grid data; it is replaced by the selected menu's
	 * list once the menu response arrives.
	 */
	public static List<String> mWords;
	private String BOOK_URL = "http://api.wordcards.example:8080/word-service/BookMenuServlet?book_id=";

	private TextView mTVWord;
	private TextView mTVChinese;
	private TextView mTVType;
	private TextView mTVExample;
	private TextView mTVTranslation;
	private ImageView mImageView;
	private VoiceUtil mVoiceUtil;

	private RequestQueue mQueue;
	public static Word mCurrentWord;
	public static int mCurrentIndex;
	private Map<Integer, Menus> mMenuMap;
	/**
	 * Counts failed word parses in a row, across retries; only a successful parse resets it to 0.
	 */
	private int error;
	private int bookId;
	private float scale = 1;
	/**
	 * menu_index of the menu to show, taken from the "index" extra.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_word_main);
		mMenuMap = new HashMap<Integer, Menus>();
		mVoiceUtil = new VoiceUtil(this);
		mWords = new ArrayList<String>();
		bookId = getIntent().getIntExtra("id", 0);
		index = getIntent().getIntExtra("index", 0);
		initWidget();
		getDPI();
		showDialog(DIALOG_LONDING);
		// bookId is appended once per activity instance, e.g. id 7 gives "...book_id=7".
		BOOK_URL += bookId;
		mQueue = Volley.newRequestQueue(this);
		requestMenu();
	}

	private void getDPI() {
		// LEVEL comes from BaseActivity; XHDPI and XXHDPI set the image zoom to 1.5 and 2.0, and
		// any other value keeps 1.
		if (LEVEL == XHDPI) {
			scale = 1.5f;
		} else if (LEVEL == XXHDPI) {
			scale = 2.0f;
		}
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
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.dialog_text);
		textView.setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void initWidget() {
		mImageView = (ImageView) findViewById(R.id.word_picture);
		findViewById(R.id.btn_look_words).setOnClickListener(this);
		findViewById(R.id.voice_view).setOnClickListener(this);
		findViewById(R.id.btn_listen).setOnClickListener(this);
		mTVWord = (TextView) findViewById(R.id.tv_current_word);
		mTVChinese = (TextView) findViewById(R.id.tv_explain);
		mTVType = (TextView) findViewById(R.id.tv_soundmark);
		mTVExample = (TextView) findViewById(R.id.tv_example);
		mTVTranslation = (TextView) findViewById(R.id.tv_example_plain);
	}

	@Override
	public void widgetClick(View v) {
		// Clicks do nothing until a word has been parsed, so the other screens never open without
		// word data.
		if (mCurrentWord == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_look_words) {
			startActivity(new Intent(this, MenuActivity.class));
		} else if (id == R.id.voice_view) {
			startActivity(new Intent(this, ReadActivity.class));
		} else if (id == R.id.btn_listen) {
			// mPlayer comes from BaseActivity and is given the word's voice value.
			mPlayer.playUrl(mCurrentWord.getVoice(), false);
		}
	}

	private void requestMenu() {
		StringRequest request = new StringRequest(BOOK_URL,
				new Response.Listener<String>() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							JSONArray menusArray = (JSONArray) result
									.get("menus");
							for (int i = 0; i < menusArray.length(); i++) {
								JSONObject object = menusArray.getJSONObject(i);
								// The casts need book_id and menu_index to be JSON integers and
								// word to be a JSON string.
								int bookId = (Integer) object.get("book_id");
								int menu = (Integer) object.get("menu_index");
								String words = (String) object.get("word");
								Menus menu2 = new Menus();
								menu2.setBook_id(bookId);
								menu2.setMenu_index(menu);
								// The "word" field holds JSON text, and the lazy group stops at
								// the next quote, so {"english":"apple"},{"english":"pear"} yields
								// [apple, pear] in order.
								Matcher matcher = Pattern.compile(
										"\"english\":\"(.*?)\"").matcher(words);
								List<String> wordList = new ArrayList<String>();
								while (matcher.find()) {
									wordList.add(matcher.group(1));
								}
								menu2.setWord(wordList);
								// A repeated menu_index replaces the earlier menu.
								mMenuMap.put(menu, menu2);
							}
							if (mMenuMap.isEmpty()) {
								return;
							}
							// get(index) returns null when no menu has the "index" extra (default
							// 0); then no word is loaded.
							Menus current = mMenuMap.get(index);
							if (current == null) {
								removeDialog(DIALOG_LONDING);
								return;
							}
							mWords = current.getWord();
							// For an empty list the toast shows, and loadWordInfo(0) returns at
							// once because of its empty check.
							if (mWords.isEmpty()) {
								Tools.showToastLong(FlashWordMainActivity.this,
										"暂无数据！");
							}
							loadWordInfo(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs as soon as parsing ends; the word request started above finishes
						// later on its own.
						removeDialog(DIALOG_LONDING);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
					}
				});
		mQueue.add(request);
	}

	private void loadWordInfo(final int index) {
		if (mWords == null || mWords.isEmpty()) {
			return;
		}
		final String wordName = mWords.get(index);
		// The word is appended to the URL as it is, with no encoding.
		StringRequest request = new StringRequest(WORD_URL + wordName,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 响应以 ," 结尾时跳过该单词
						// (removed first, so that the next word takes its index)
						if (response.endsWith(",\"")) {
							// Removes the first equal entry. With [a, b, c], skipping b at index 1
							// loads c at index 1; skipping c at index 2 leaves size 2, so loading
							// wraps to 0.
							mWords.remove(wordName);
							loadWordInfo(index < mWords.size() ? index : 0);
							return;
						}
						mCurrentWord = new Gson().fromJson(response,
								Word.class);
						// A failed parse retries the same index while error stays at 3 or below,
						// so one word gets at most four requests. Because error is not reset when
						// it gives up, a later failed parse stops at once until a success.
						if (mCurrentWord == null) {
							error++;
							if (error > 3) {
								return;
							}
							loadWordInfo(index);
							return;
						}
						error = 0;
						mTVWord.setText(mCurrentWord.getWord());
						mTVChinese.setText(mCurrentWord.getChinese());
						mTVType.setText(mCurrentWord.getSoundmark() + " "
								+ mCurrentWord.getType());
						mTVExample.setText(mCurrentWord.getExample());
						mTVTranslation.setText(mCurrentWord.getTranslation());
						requestByImageRequest(mCurrentWord.getImage());
						// Only set after a word is shown, so onNewIntent steps from the last
						// displayed word.
						mCurrentIndex = index;
						removeDialog(DIALOG_LONDING);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						removeDialog(DIALOG_LONDING);
						Log.e(TAG, error.getMessage(), error);
					}
				}) {
		};
		mQueue.add(request);
	}

	private void requestByImageRequest(String imgUrl) {
		String imgURL = RES_URL + imgUrl;
		ImageRequest imageRequest = new ImageRequest(imgURL,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						mImageView.setImageBitmap(ImageUtil.zoomBitmap(
								response, scale));
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(imageRequest);
		// Looks for the voice file under the app's cache directory by its voice name, and requests
		// it only when no file is there.
		String path = "data/data/" + this.getPackageName() + "/cache/"
				+ mCurrentWord.getVoice();
		File file = new File(path);
		if (!file.exists()) {
			mVoiceUtil.executeTask(mCurrentWord.getVoice());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An "index" extra of -1 means next word: with 5 words, index 4 wraps to 0 and index 2
		// becomes 3. Any other value keeps mCurrentIndex, for example as set by MenuActivity.
		if (-1 == intent.getIntExtra("index", 0)) {
			if (mCurrentIndex == mWords.size() - 1) {
				mCurrentIndex = 0;
			} else {
				mCurrentIndex++;
			}
		}
		showDialog(DIALOG_LONDING);
		loadWordInfo(mCurrentIndex);
	}

}
