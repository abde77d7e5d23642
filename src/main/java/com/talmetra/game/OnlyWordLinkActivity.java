/*
 * Runs a tap-to-match word game on a grid of shuffled tiles, each holding either an English word
 * or its Chinese gloss, where the player selects one tile and then the tile with the same pair id.
 * initData builds the word list, and handleData turns each word into two tiles that share that id
 * and shuffles them. The item-click listener keeps the current selection in selectID and
 * mSelectLinkModel, hides a matched pair through setVisual(false), and reports the selection to
 * the adapter after every tap. SoundPlayer must be initialized in onCreate before any tap plays a
 * sound.
 */
package com.talmetra.game;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.talmetra.android.lib.R;
import com.talmetra.game.adapter.OnlyWordLinkAdapter;
import com.talmetra.game.model.LinkModel;
import com.talmetra.game.model.WordModel;
import com.talmetra.game.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlyWordLinkActivity extends GameBaseActivity {
	/**
	 * Marks "nothing selected"; grid positions start at 0, so -1 never collides with a real tile.
	 */
	public final static int ID_DEFALULT = -1;

	private GridView grid;
	private OnlyWordLinkAdapter mWordLinkAdapter;
	/**
	 * Position of the selected tile, or ID_DEFALULT; the click listener keeps it in step with
	 * mSelectLinkModel.
	 */
	private int selectID = ID_DEFALULT;

	private LinkModel mSelectLinkModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_word_link_layout);

		// 声音管理的初始化
		SoundPlayer.init(this);
		// setUpViews has to come first because initData sets the adapter and listeners on grid,
		// which would otherwise still be null.
		setUpViews();
		initData();
	}

	private void setUpViews() {
		grid = (GridView) findViewById(R.id.grid);
	}

	/**
	 * 为EditText添加下划线
	 *
	 * @param editText 需要添加下划线文本框
	 * @param start    下划线起始位置
	 * @param end      下划线结束位置
	 */
	public void underline(EditText editText, int start, int end) {

		// Copying through toString drops any spans already on the field, so after this call only
		// this underline remains; start and end must lie within the text or setSpan throws.
		SpannableStringBuilder ss = new SpannableStringBuilder(editText.getText().toString());
		UnderlineSpan underlineSpan = new UnderlineSpan();
		ss.setSpan(underlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setText(ss);

	}

	/**
	 * 为EditText添加文字颜色
	 *
	 * @param editText 需要着色的文本框
	 * @param start    着色起始位置
	 * @param end      着色结束位置
	 */
	public void highlight(EditText editText, int start, int end) {
		// Same rebuild as underline: earlier spans are lost and only a red foreground over
		// start..end remains.
		SpannableStringBuilder textSpan = new SpannableStringBuilder(editText.getText().toString());
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.RED);
		textSpan.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setText(textSpan);
	}

	/**
	 * Colors text up to the first newline with colorEn; everything after it gets colorCN and a
	 * pixel size of textSize, and the newline itself gets no span. Text without a newline is
	 * colored colorEn throughout.
	 */
	public SpannableStringBuilder highlight(String str, int colorEn, int colorCN, int textSize) {
		SpannableStringBuilder textSpan = new SpannableStringBuilder(str);
		int split = str.indexOf("\n");
		if (split == -1) {
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(colorEn);
			textSpan.setSpan(blueSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(colorEn);
			ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(colorCN);
			// For "abandon\nvt." split is 7, so the English span covers 0..7 and the Chinese spans
			// cover 8..11.
			textSpan.setSpan(blueSpan, 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textSpan.setSpan(blueSpan2, split + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 文本大小，单位是像素
			AbsoluteSizeSpan ss = new AbsoluteSizeSpan(textSize);
			textSpan.setSpan(ss, split + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return textSpan;
	}

	private void initData() {
		List<WordModel> wordModels = new ArrayList<>();
		WordModel wordModel1 = new WordModel();
		wordModel1.setEnText("abandon");
		wordModel1.setCnText("vt.丢弃；放弃，抛弃");

		WordModel wordModel2 = new WordModel();
		wordModel2.setEnText("absolute");
		wordModel2.setCnText("a.绝对的；纯粹的\u00a0");

		WordModel wordModel3 = new WordModel();
		wordModel3.setEnText("absolutely");
		wordModel3.setCnText("ad.完全地；绝对地");

		WordModel wordModel4 = new WordModel();
		wordModel4.setEnText("absorb");
		wordModel4.setCnText("vt.吸收；使专心\u00a0");

		WordModel wordModel5 = new WordModel();
		wordModel5.setEnText("abstract");
		wordModel5.setCnText("n.摘要");

		WordModel wordModel6 = new WordModel();
		wordModel6.setEnText("abundant");
		wordModel6.setCnText("a.丰富的；大量的\u00a0");

		WordModel wordModel7 = new WordModel();
		wordModel7.setEnText("abuse");
		wordModel7.setCnText("vt.滥用；虐待n.滥用");

		WordModel wordModel8 = new WordModel();
		wordModel8.setEnText("academic");
		wordModel8.setCnText("a.学院的；学术的\u00a0");

		WordModel wordModel9 = new WordModel();
		wordModel9.setEnText("accelerate");
		wordModel9.setCnText("vt.(使)加快；促进\u00a0");

		WordModel wordModel10 = new WordModel();
		wordModel10.setEnText("access");
		wordModel10.setCnText("n.接近；通道，入口\u00a0");

		WordModel wordModel11 = new WordModel();
		wordModel11.setEnText("accidental");
		wordModel11.setCnText("a.偶然的；非本质的");

		WordModel wordModel12 = new WordModel();
		wordModel12.setEnText("accommodate");
		wordModel12.setCnText("vt.容纳；供应，供给");
		WordModel wordModel13 = new WordModel();
		wordModel13.setEnText("accommodation");
		wordModel13.setCnText("n.招待设备；预定铺位");
		WordModel wordModel14 = new WordModel();
		wordModel14.setEnText("accompany");
		wordModel14.setCnText("vt.陪伴，陪同；伴随");

		WordModel wordModel15 = new WordModel();
		wordModel15.setEnText("accomplish");
		wordModel15.setCnText("vt.达到(目的)；完成");

		WordModel wordModel16 = new WordModel();
		wordModel16.setEnText("accordance");
		wordModel16.setCnText("n.一致；和谐；授予");

		// The nine words added here become an 18-tile board after handleData.
		wordModels.add(wordModel1);
		wordModels.add(wordModel2);
		wordModels.add(wordModel3);
		wordModels.add(wordModel4);
		wordModels.add(wordModel5);
		wordModels.add(wordModel6);
		wordModels.add(wordModel7);
		wordModels.add(wordModel8);
		wordModels.add(wordModel9);
		List<LinkModel> mLinkModels = handleData(wordModels);
		mWordLinkAdapter = new OnlyWordLinkAdapter(this, mLinkModels);
		grid.setAdapter(mWordLinkAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final LinkModel model = (LinkModel) parent.getItemAtPosition(position);
				// First tap with nothing selected: remember the tile and play the click sound.
				if (selectID == ID_DEFALULT) {
					selectID = position;
					mSelectLinkModel = model;
					SoundPlayer.playsound(R.raw.click);
				} else if (position == selectID) {
					selectID = ID_DEFALULT;
					mSelectLinkModel = null;
				} else if (mSelectLinkModel != null) {
					// Tiles match by desId, not by position, since shuffling scattered each pair.
					// On a match both are hidden and selectID resets; mSelectLinkModel still holds
					// the old tile, but the reset sends the next tap to the first branch, which
					// overwrites it.
					if (mSelectLinkModel.getDesId() == model.getDesId()) {
						selectID = ID_DEFALULT;
						mSelectLinkModel.setVisual(false);
						model.setVisual(false);
						SoundPlayer.playsound(R.raw.game_match_ok);
					} else {
						// 如果匹配失败
						selectID = position;
						mSelectLinkModel = model;
						SoundPlayer.playsound(R.raw.result_wrong_random_2);

					}
				}
				// Sent after every branch so the adapter always sees the current selection,
				// ID_DEFALULT included.
				mWordLinkAdapter.setSelectId(selectID);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				LinkModel model = (LinkModel) parent.getItemAtPosition(position);
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}

	/**
	 * Turns the word at index i into two tiles, Chinese first then English, both with desId i, so
	 * n words give 2n tiles whose ids run from 0 to n-1.
	 */
	private List<LinkModel> handleData(List<WordModel> wordModels) {
		List<LinkModel> mLinkModels = new ArrayList<>();
		for (int i = 0, length = wordModels.size(); i < length; i++) {
			WordModel textModel = wordModels.get(i);
			// 中文
			LinkModel model1 = new LinkModel();
			model1.setDesId(i);
			model1.setmText(textModel.getCnText());
			model1.setEnglish(false);
			mLinkModels.add(model1);
			// 英文
			LinkModel model2 = new LinkModel();
			model2.setDesId(i);
			model2.setmText(textModel.getEnText());
			model2.setEnglish(true);
			mLinkModels.add(model2);
		}
		// After shuffling, list order no longer groups pairs; desId is the only link between the
		// two tiles of a word.
		Collections.shuffle(mLinkModels);
		return mLinkModels;
	}
}
