/*
 * Shows a swipeable set of four-character idioms fetched from a server, one page per ChengYu, with
 * audio for each section. onCreate builds the views and posts a list request. The shared handler
 * parses the JSON reply, and loadSucess either installs the adapter for the first batch or appends
 * later batches and jumps to the first new page. Selecting a page sets cy, rebuilds playList and
 * starts a chain in which each finished clip triggers the next, tracked by index. Speech returned
 * from ActVoice either jumps to an idiom that is already loaded or requests that single idiom from
 * the server.
 */
package com.talmetra.xueban.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.entity.ChengYu;
import com.talmetra.xueban.entity.ChengYuResponse;
import com.talmetra.xueban.view.NetImageView;

import java.util.ArrayList;

import org.apache.http.Header;

public class ActChengYuStudy extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Dialog id that the HTTP handler shows when a request starts and removes when it fails or
	 * finishes.
	 */
	public static final int DIALOG_LONDING = 1;

	private ViewPager mViewPager;
	private View moreButton;
	private TextView title;
	/**
	 * The layout's original title is kept so that onPageSelected can append a fresh "(n/total)"
	 * counter each time instead of stacking counters.
	 */
	private String titleTxt;

	/**
	 * Backs the adapter. The first batch replaces this list by reference and later batches are
	 * appended to it. checkExit and the 50-item cap read it too.
	 */
	private ArrayList<ChengYu> datas = new ArrayList<ChengYu>();
	/**
	 * The idiom whose clips the voice buttons play. It is null until the first successful load,
	 * and those buttons only exist on pages built after that load.
	 */
	private ChengYu cy;

	private String url = "http://d.cy-server.example/s/ChengYuServlet";
	/**
	 * Prefix joined to the relative voice and image names that the server returns.
	 */
	private String res_dir = "http://d.cy-server.example/iphone/res/XB/chengyu/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cy_study);
		setupView();

		loadData();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		title = (TextView) findViewById(R.id.title);
		titleTxt = (String) title.getText();
		findViewById(R.id.btn_record).setOnClickListener(clicked);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.words_container) {
				// an index past the play list stops the queued playback
				index = 50;
				play(res_dir + cy.getVoice());
			} else if (id == R.id.cy_analyze_voice) {
				index = 50;
				play(res_dir + cy.getAnalyze_voice());
			} else if (id == R.id.cy_sentence_voice) {
				index = 50;
				play(res_dir + cy.getSentence_voice());
			} else if (id == R.id.cy_story_voice) {
				index = 50;

				play(res_dir + cy.getStory_voice());
			} else if (id == R.id.cy_opposite_voice) {
				index = 50;
				play(res_dir + cy.getOpposite_voice());
			} else if (id == R.id.cy_similar_voice) {
				index = 50;
				play(res_dir + cy.getSimilar_voice());
			} else if (id == R.id.cy_more) {
				// Once 50 idioms are loaded, the more button plays a bundled clip instead of
				// fetching another batch.
				if (datas.size() >= 50) {
					play(R.raw.chengyu08);
				} else
					loadData();
			} else if (id == R.id.btn_record) {
				Intent i = new Intent(ActChengYuStudy.this, ActVoice.class);
				i.putExtra("tips", "说出你要学习的成语\n"
						+ "例如:" + "八仙过海");
				startActivityForResult(i, 0);
			}
		}
	};

	MediaPlayer mp;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String content = data.getStringExtra("key");
			// Only a trimmed result of exactly four characters is accepted, such as "八仙过海".
			// Anything else, including an empty result, plays the chengyu06_2 clip. resultCode is
			// not checked: a non-null Intent is the only gate.
			if (!Tools.isEmpty(content) && content.trim().length() == 4) {
				int position = checkExit(content.trim());
				if (-1 != position) {
					mViewPager.setCurrentItem(position);
				} else {
					loadData(content.trim());
				}
			} else {
				play(R.raw.chengyu06_2);
			}
		}
	}

	private void play(int res) {
		// Bundled raw clips use the mp field. Network clips go through Player instead, so onPause
		// has to stop both.
		mp = MediaPlayer.create(this, res);
		mp.start();
	}

	@Override
	public void onPause() {
		if (null != mp) {
			mp.release();
			mp = null;
		}
		Player.newInstance().finish();
		super.onPause();
	}

	/**
	 * If the content exists then return the content position. otherwise return
	 * -1
	 */
	private int checkExit(String content) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getContent().equals(content)) {
				return i;
			}
		}
		return -1;
	}

	@SuppressLint("ResourceAsColor")
	private FrameLayout makeView(String data) {

		FrameLayout v = new FrameLayout(ActChengYuStudy.this);
		// Each character gets a 72dp square tile with 5px side margins, centred in the words row.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				Tools.dip2px(ActChengYuStudy.this, 72), Tools.dip2px(ActChengYuStudy.this,
						72));
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		v.setLayoutParams(layoutParams);
		v.setBackgroundResource(R.drawable.word_alive);
		TextView text = new TextView(ActChengYuStudy.this);
		text.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		text.setTextColor(R.color.word_color);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(50);
		text.setText(data);
		v.addView(text);
		return v;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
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
		Dialog dialog;
		dialog = new Dialog(ActChengYuStudy.this, R.style.dialog_no_background);
		View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		((TextView) view.findViewById(R.id.dialog_text))
				.setText(R.string.shop_get_data);
		dialog.setContentView(view);
		// The dialog can be cancelled by the user. Cancelling only closes it and does not touch
		// the pending request.
		dialog.setCancelable(true);
		return dialog;
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("type", "list_content");
		// Both loadData overloads post to the same handler, so every reply goes through
		// loadSucess.
		BaseHttp.client().post(url, params, handler);
	}

	private void loadData(String content) {
		RequestParams params = new RequestParams();
		params.put("type", "content");
		params.put("content", content);
		BaseHttp.client().post(url, params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		@Override
		public void onFailure(Throwable error) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(ActChengYuStudy.this, "加载失败！");
			super.onFailure(error);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			if (statusCode == 200) {
				if (null != responseBody) {
					ChengYuResponse response = null;
					try {
						// A parse failure leaves response null, so the reply falls through to the
						// failure toast.
						response = new Gson().fromJson(responseBody, ChengYuResponse.class);
					} catch (JsonParseException e) {
					}
					if (response != null && 0 == response.getErrorCode()) {
						loadSucess(response.getDatas());
						return;
					}
				}
			}
			// Reached on a non-200 status, a null body, an unparsable reply or a nonzero error
			// code.
			Tools.showToastShort(ActChengYuStudy.this, "加载失败！");
			super.onSuccess(statusCode, headers, responseBody);
		};
	};

	private void loadSucess(ArrayList<ChengYu> chengyu) {

		// An empty result plays a clip and shows a toast, and leaves datas and the pages
		// unchanged.
		if (null == chengyu || chengyu.isEmpty()) {
			play(R.raw.chengyu06_2);
			Tools.showToastLong(ActChengYuStudy.this, "你说的好像不是成语，邦邦熊没有找到！");
			return;
		}

		if (null != moreButton) {
			// New items will follow the current last page, so its more button is hidden. The new
			// last page sets moreButton again when it is built.
			moreButton.setVisibility(View.GONE);
		}

		if (datas.isEmpty()) {
			// For the first batch, cy is set and its voice is played directly, because
			// onPageSelected is not called for the initial page 0.
			datas = chengyu;
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
			cy = chengyu.get(0);
			play(res_dir + cy.getVoice());
		} else {
			int before = datas.size();
			datas.addAll(chengyu);
			adapter.notifyDataSetChanged();
			// For example, with 10 idioms loaded and 10 more appended, this jumps to page 10, the
			// first new idiom.
			mViewPager.setCurrentItem(before);
		}
	}

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so after notifyDataSetChanged the existing
			// pages are kept and only the new positions are instantiated.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ChengYu chengyu = datas.get(position);

			View v = getLayoutInflater().inflate(R.layout.cy_study_content,
					null);

			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.words_container);

			String content = chengyu.getContent();

			if (!Tools.isEmpty(content)) {
				layout.setOnClickListener(clicked);
				// Non-breaking spaces are stripped so that each tile holds one real character;
				// "八仙过海" gives four tiles.
				content = content.trim().replaceAll("\u00A0", "");
				for (int i = 0; i < content.length(); i++) {
					layout.addView(makeView(content.substring(i, i + 1)));
				}
			}

			// Each section is hidden when its text is empty. A section's voice listener is
			// attached only when the section is shown.
			if (Tools.isEmpty(chengyu.getImage())) {
				v.findViewById(R.id.imageContainer).setVisibility(View.GONE);
			} else {
				((NetImageView) v.findViewById(R.id.cy_image))
						.setResource(res_dir + chengyu.getImage());
			}

			if (Tools.isEmpty(chengyu.getAnalyze())) {
				v.findViewById(R.id.analyzeContainer).setVisibility(View.GONE);
			} else {
				((TextView) v.findViewById(R.id.cy_analyze)).setText(Html
						.fromHtml(wrap("解析 : ", chengyu.getAnalyze(),
								chengyu.getContent())));
				v.findViewById(R.id.cy_analyze_voice).setOnClickListener(
						clicked);
			}

			if (Tools.isEmpty(chengyu.getStory())) {
				v.findViewById(R.id.storyContainer).setVisibility(View.GONE);
			} else {
				((TextView) v.findViewById(R.id.cy_story)).setText(Html
						.fromHtml(wrap("故事 : ", chengyu.getStory(),
								chengyu.getContent())));
				v.findViewById(R.id.cy_story_voice).setOnClickListener(clicked);
			}

			if (Tools.isEmpty(chengyu.getSentence())) {
				v.findViewById(R.id.sentenceContainer).setVisibility(
						View.GONE);
			} else {
				((TextView) v.findViewById(R.id.cy_sentence)).setText(Html
						.fromHtml(wrap("造句 : ", chengyu.getSentence(),
								chengyu.getContent())));
				v.findViewById(R.id.cy_sentence_voice).setOnClickListener(
						clicked);
			}

			if (Tools.isEmpty(chengyu.getOpposite())) {
				v.findViewById(R.id.oppositeContainer).setVisibility(
						View.GONE);
			} else {
				((TextView) v.findViewById(R.id.cy_opposite)).setText(Html
						.fromHtml(wrap("反义词 : ", chengyu.getOpposite(),
								chengyu.getContent())));
				v.findViewById(R.id.cy_opposite_voice).setOnClickListener(
						clicked);
			}

			if (Tools.isEmpty(chengyu.getSimilar())) {
				v.findViewById(R.id.similarContainer).setVisibility(
						View.GONE);
			} else {
				((TextView) v.findViewById(R.id.cy_similar)).setText(Html
						.fromHtml(wrap("近义词 : ", chengyu.getSimilar(),
								chengyu.getContent())));

				v.findViewById(R.id.cy_similar_voice).setOnClickListener(
						clicked);
			}

			// Only the last page shows the more container, and it records that container as
			// moreButton so loadSucess can hide it later.
			if (datas.size() - 1 == position) {
				moreButton = v.findViewById(R.id.moreContainer);
				moreButton.setVisibility(View.VISIBLE);
				v.findViewById(R.id.cy_more).setOnClickListener(clicked);
			}

			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Returns HTML: a bold, italic, coloured label followed by the value. Every occurrence of
		// the idiom in the value is underlined in the same colour and followed by a space.
		private String wrap(String key, String value, String content) {
			return "<i><b>" + "<font color=\"#663300\">" + key
					+ "</font>" + "</b></i>"
					+ value.replace(content, "<i>" + "<u>"

							+ "<font color=\"#663300\">" + content + " "

							+ "</font>" + "</i></u>");
		}
	};

	/**
	 * The current position in playList. It is reset to 0 on page selection and set to 50 by a tap,
	 * which is past any list of at most three entries.
	 */
	private int index = 0;
	private ArrayList<String> playList = new ArrayList<String>();

	/**
	 * Starts the clip, then registers a completion listener on the Player instance that plays the
	 * next entry. For a three-entry list it plays entries 0, 1 and 2, then stops because 2 is not
	 * less than 2.
	 */
	private void play(String url) {
		Tools.playInThread(url);
		Player.newInstance().registerListener(
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (index < playList.size() - 1) {
							play(res_dir + playList.get(++index));
						}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// For example, position 0 of 12 idioms shows "(1/12)".
		title.setText(titleTxt + "(" + (position + 1) + "/" + datas.size() + ")");
		cy = datas.get(position);
		index = 0;
		updatePlayList();
		if (!playList.isEmpty()) {
			play(res_dir + playList.get(index));
		}
	}

	/**
	 * The order is voice, analyze, then story, and empty names are skipped, so the list holds 0 to
	 * 3 entries. The sentence, opposite and similar clips play only when tapped.
	 */
	private void updatePlayList() {
		playList.clear();
		add(cy.getVoice());
		add(cy.getAnalyze_voice());
		add(cy.getStory_voice());
	}

	private void add(String value) {
		if (!Tools.isEmpty(value)) {
			playList.add(value);
		}
	}
}
