/*
 * Shows a character dictionary screen: a row of character tiles and, for a looked-up character,
 * its pinyin buttons, radical, structure, stroke count, words, example sentence and audio.
 * Characters come from the "word" extra or, when it is missing or empty, from a background GET of
 * the "url" extra, whose body is passed back as LOAD_WORD. All background results return to the UI
 * thread through one Handler, which closes the loading dialog on every message. load posts a
 * lookup whose JSON arrives 1.5 s later and builds the pinyin buttons. Each onResume queues
 * LOAD_FIRST for 9 s later to select the first tile, and onStop removes all pending messages.
 */
package com.talmetra.scanner.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ZhWord;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.WordImageViewBak;
import com.talmetra.scanner.view.WordViewBak;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 查词词典
 * 
 */
public class Word extends Activity {

	private final static int LOAD_SUCCESS = 1;
	private final static int LOAD_FAILED = 2;
	private final static int LOAD_WORD = 3;
	private final static int LOAD_FIRST = 4;
	private final static int DIALOG_LONDING = 1;
	private WordViewBak current;
	private TextView bushou;
	private TextView jiegou;
	private TextView bihua;
	private TextView zuci;
	private TextView zaoju;
	private String url;
	private String[] words; // [之,老,和,尚,说]
	private WordImageViewBak image;
	private XuebanPlayer mPlayer;
	private LinearLayout wordsContainer; // 生字图片容器
	private LinearLayout word_pinyin_container; // 读音拼音容器
	private View word_bottom;
	private ArrayList<ZhWord> zhWords; // 详细数据
	/**
	 * Set by every setCurrent call, the automatic LOAD_FIRST selection included, which stops any
	 * later LOAD_FIRST from selecting again.
	 */
	private boolean flag_clicked = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_word);
		setupView();
		url = getIntent().getStringExtra("url");
		String word = getIntent().getStringExtra("word");
		if(word != null && !"".equals(word)){ // 已含指定字
			loadWordOver(word);
		}else{ // 自动查找字
			showDialog(DIALOG_LONDING, null);
			loadWord();
		}
		mPlayer = new XuebanPlayer(this);
	}
	
	private void loadWordOver(String word) {
		if(word != null && !"".equals(word)){
			// Spaces are stripped and the first remaining character is skipped: "x a b" becomes
			// "xab" and then words {"a", "b"}.
			String word1 = word.replaceAll(" ", "");
			words = new String[word1.length() - 1];
			// 第一个字符之后的每个字
			for (int i = 1; i < word1.length(); i = i+1) {
				words[i-1] = word1.substring(i, i+1);
			}
		}
		// Adds one tile per entry to the row without clearing it.
		loadWords();
	}

	private void setupView() {
		findViewById(R.id.word_back).setOnClickListener(click);
		findViewById(R.id.word_btn_read).setOnClickListener(click);
		wordsContainer = (LinearLayout) findViewById(R.id.words_container);
		int screenWidth = Tools.getScreenWidth(this);
		word_pinyin_container = (LinearLayout) findViewById(R.id.word_pinyin_container);
		wordsContainer.setMinimumWidth(screenWidth);
		word_pinyin_container.setMinimumWidth(screenWidth);
		bushou = (TextView) findViewById(R.id.word_bushou);
		jiegou = (TextView) findViewById(R.id.word_jiegou);
		bihua = (TextView) findViewById(R.id.word_bihua);
		zuci = (TextView) findViewById(R.id.word_zuci);
		zaoju = (TextView) findViewById(R.id.word_zaoju);
		image = (WordImageViewBak) findViewById(R.id.word_image_view);
		word_bottom = findViewById(R.id.word_bottom);
	}
	
	private void loadWords(){
		if(words != null && words.length > 0){
			for (int i = 0; i < words.length; i++) {
				WordViewBak view = new WordViewBak(this);
				view.setText(words[i]);
				wordsContainer.addView(view);
			}
		}
	}

	
	/**
	 * Keeps a single selection by clearing the old tile before marking the new one.
	 */
	public void setCurrent(WordViewBak current) {
		flag_clicked = true;
		if (this.current != null) {
			this.current.setSelected(false);
		}
		this.current = current;
		this.current.setSelected(true);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id != DIALOG_LONDING) {
			return super.onCreateDialog(id, args);
		}
		return makeLoadingDialog();
	}

	private Dialog makeLoadingDialog() {
		Dialog dialog = new Dialog(this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text)).setText("正在加载...");
		dialog.setContentView(view);
		return dialog;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message type, LOAD_FIRST included, so any reply ends the loading
			// dialog.
			removeDialog(DIALOG_LONDING);
			switch (msg.what) {
			case LOAD_SUCCESS:
				londSuccess((String) msg.obj);
				break;
			case LOAD_FIRST:
				if(flag_clicked) break;
				if(current != null) break;
				if(words != null && words.length > 0){
					// The first child is the first WordViewBak added by loadWords.
					setCurrent((WordViewBak)wordsContainer.getChildAt(0));
				}
				break;
			case LOAD_FAILED:
				Tools.showToastShort(Word.this, "加载失败！");
				break;
			case LOAD_WORD:
				loadWordOver((String) msg.obj);
				break;
			}
		};
	};

	private void londSuccess(String json) {
		
		// The body is a JSON array of ZhWord, one per reading of the character.
		zhWords = new Gson().fromJson(json,new TypeToken<ArrayList<ZhWord>>() {}.getType());
		if(zhWords != null && !zhWords.isEmpty()){
			word_bottom.setVisibility(View.VISIBLE);
			// Buttons from an earlier lookup are dropped before new ones are added.
			word_pinyin_container.removeAllViews();
			for (int i = 0; i < zhWords.size(); i++) {
				TextView btn_pinyin = new TextView(this);
				btn_pinyin.setGravity(Gravity.CENTER);
				btn_pinyin.setText(zhWords.get(i).getPinyin());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, while the minimum width below is 80 dp converted to
				// pixels.
				params.leftMargin = 15;
				params.rightMargin = 15;
				btn_pinyin.setLayoutParams(params);
				btn_pinyin.setTextSize(40);
				btn_pinyin.setBackgroundResource(R.drawable.about_button_theme);
				btn_pinyin.setTextColor(Color.RED);
				btn_pinyin.setPadding(20, 3, 20, 3);
				btn_pinyin.setMinWidth(Tools.dip2px(this, 80));
				
				// Each button captures its own entry, so a tap shows the details of that reading.
				final ZhWord zhWord = zhWords.get(i);
				btn_pinyin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setview(zhWord);
					}
				});
				
				word_pinyin_container.addView(btn_pinyin);
			}
			
			// bindResource runs first, and setview then reads the image view's zhWord field, so
			// the first reading is shown by default.
			image.bindResource(zhWords.get(0));
			setview(image.zhWord);
		}else{
			Tools.showToastShort(this, "字库暂时没有这个字！");
		}
	}



	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.word_back) {
				finish();
			} else if (id == R.id.word_btn_read) {
				String word;

				if (current != null && current.txt != null) {
					word = current.txt;
				} else if (words != null && words.length > 0) {
					// Used when no character is selected; with no characters loaded the button
					// does nothing.
					word = words[0];
				} else {
					return;
				}

				Intent intent = new Intent(Word.this, ReadWord.class);
				intent.putExtra("word", word);
				startActivity(intent);
			}
		}
	};

	public void load(final String word) {
		showDialog(DIALOG_LONDING, null);
		loading(word);
	}

	private void loading(final String word) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("oprator", "4"));
				params.add(new BasicNameValuePair("word", word));
				try {
					// Runs off the UI thread because HTTPTool.getString blocks on the network.
					String json = HTTPTool.getString("http://api.learnhub.example:8080/study-service/WordServlet", params, 0);
					// Drops a result still waiting to be delivered, so of two lookups within 1.5 s
					// only the later one is shown.
					handler.removeMessages(LOAD_SUCCESS);
					Message message = handler.obtainMessage(LOAD_SUCCESS, json);
					// The loading dialog stays up until this delayed message is handled.
					handler.sendMessageDelayed(message, 1500);
					
				} catch (Exception e) {
					// Any exception, network or otherwise, ends as the failure toast with the
					// dialog removed.
					handler.sendEmptyMessage(LOAD_FAILED);
					e.printStackTrace();
				}
			}

		}).start();
	}

	private void loadWord() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String json = HTTPTool.getString(url,null, 0);
					// The raw body becomes the character string for loadWordOver, which strips
					// spaces and skips its first character.
					handler.obtainMessage(LOAD_WORD, json).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(LOAD_FAILED);
					e.printStackTrace();
				}
			}

		}).start();
	}

	public void setview(ZhWord w) {
		bushou.setText(w.getBushou());
		jiegou.setText(w.getJiegou());
		// Appending "" makes a String, so setText's int overload, which would look up a string
		// resource, is not used.
		bihua.setText(w.getBihua() + "");
		zuci.setText(w.getZuci());
		zaoju.setText(w.getZaoju());
		String sound = w.getSound();
		if(sound == null || "".equals(sound)){
			// A reading without a sound name falls back to this default file name in its
			// directory.
			sound = "sound.mp3";
		}
		// Stopped before the new audio starts.
		Menu.stopPlay();
		mPlayer.playOnline("http://d.learnhub.example/study-service" + w.getDir()+sound, false);
	}

	@Override
	protected void onResume() {
		Message message = handler.obtainMessage();
		message.what = LOAD_FIRST;
		// Every resume queues another automatic selection 9 s later; handleMessage skips it once a
		// tile is current or one has been selected.
		handler.sendMessageDelayed(message, 9000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing all four message types keeps delayed results and the automatic selection from
		// running while the screen is stopped.
		handler.removeMessages(LOAD_SUCCESS);
		handler.removeMessages(LOAD_FAILED);
		handler.removeMessages(LOAD_WORD);
		handler.removeMessages(LOAD_FIRST);
		image.stopVoice();
	}
}
