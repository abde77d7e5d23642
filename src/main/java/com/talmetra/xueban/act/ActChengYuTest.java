/*
 * Runs an idiom-guessing quiz: it posts for a batch of idioms, shows one per ViewPager page with
 * its explanation and blank character tiles, and plays the explanation audio for the selected
 * page. The user answers by voice through ActVoice, and onActivityResult checks the answer against
 * the current idiom cy and counts misses in count. A correct answer fills the tiles with the
 * characters stored in their tags. The last page's "more" button fetches another batch, which
 * loadSucess appends. cy must be set by loadSucess or onPageSelected before any answer or voice
 * button is used.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ActChengYuTest extends BaseActivity implements ViewPager.OnPageChangeListener {

	public static final int DIALOG_LONDING = 1;
	private ViewPager mViewPager;
	private TextView title;
	private View moreButton;
	
	/**
	 * Wrong guesses on the current page; onPageSelected resets it to 0 on every page change.
	 */
	private int count;//识别次数

	private String titleTxt;
	/**
	 * Replaced by the first batch and appended to by later ones; the adapter count and the title
	 * total both read its size.
	 */
	private ArrayList<ChengYu> datas = new ArrayList<ChengYu>();
	/**
	 * Idiom of the current page; null until the first batch loads.
	 */
	private ChengYu cy;
	MediaPlayer mp;
	private String url = "http://d.service.example/s/ChengYuServlet";
	private String res_dir = "http://d.service.example/iphone/res/XB/chengyu/";
	/**
	 * Fixed phrase that onActivityResult accepts as a pass once two wrong guesses have been made.
	 */
	private final String RIGHT = "芝麻开门";

	View.OnClickListener clicked = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				finish();
			} else if (id == R.id.cy_more) {
				// With 50 or more idioms loaded, a clip plays instead of another request being
				// sent.
				if (datas.size() >= 50) {
					play(R.raw.chengyu08);
				} else {
					loadData();
				}
			} else if (id == R.id.btn_voice) {
				Intent i = new Intent(ActChengYuTest.this, ActVoice.class);
				i.putExtra("tips", "上面的解析对应一个成语，\n你知道是什么吗？");
				startActivityForResult(i, 0);
			} else if (id == R.id.cy_opposite_voice) {
				play(res_dir + cy.getOpposite_voice());
			} else if (id == R.id.cy_similar_voice) {
				play(res_dir + cy.getSimilar_voice());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cy_test);
		setupView();
		loadData();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		title = (TextView) findViewById(R.id.title);
		// Keeps the layout's original title so onPageSelected can append "(n/total)" to it each
		// time without piling up counters.
		titleTxt = (String) title.getText();
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String key = data.getStringExtra("key");
			
			// Longer recognized text that contains RIGHT is collapsed to RIGHT, so it can pass the
			// four-character check below.
			if (!Tools.isEmpty(key) && key.trim().length() > 4 &&  key.contains(RIGHT)) {
				key = RIGHT;
			}
			// Answers must trim to exactly four characters; anything else plays a clip and does
			// not count as a miss.
			if (Tools.isEmpty(key) || key.trim().length() != 4) {
				play(R.raw.chengyu10);
			}else if (cy.getContent().equals(key.trim()) || (count >= 2 && RIGHT.equals(key.trim()))) {
				if(!RIGHT.equals(key))
					play(R.raw.chengyu02);
				showTextContent();
			} else {
				// The first two misses play chengyu03; from the third on (count 3 or more)
				// chengyu04 plays.
				count++;
				if (count > 2) {
					play(R.raw.chengyu04);
				} else {
					play(R.raw.chengyu03);
				}
			}
		}
	}

	/**
	 * Each call makes a new player and overwrites mp; onPause releases whatever mp holds.
	 */
	private void play(int resID) {
		mp = MediaPlayer.create(this, resID);
		mp.start();
	}

	/**
	 * Reveals the answer by copying each tile's tag into its text. This relies on views holding
	 * the current position's page, which instantiateItem stores before the page can be shown.
	 */
	private void showTextContent() {
		LinearLayout words_contrent = (LinearLayout) views.get(mViewPager.getCurrentItem()).findViewById(R.id.words_container_bear);
		for (int i = 0; i < words_contrent.getChildCount(); i++) {
			FrameLayout v = (FrameLayout) words_contrent.getChildAt(i);
			TextView t = (TextView) v.getChildAt(0);

			t.setText((String) t.getTag());
		}
	}

	@SuppressLint("ResourceAsColor")
	private FrameLayout makeView(String value) {

		FrameLayout frame = new FrameLayout(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Tools.dip2px(this, 72), Tools.dip2px(this, 72));
		params.gravity = Gravity.CENTER;
		params.leftMargin = 5;
		params.rightMargin = 5;

		frame.setLayoutParams(params);
		frame.setBackgroundResource(R.drawable.word_alive);

		TextView t = new TextView(this);
		t.setTag(value);
		t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		t.setTextColor(R.color.word_color);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(50);
		frame.addView(t);
		return frame;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		switch (id) {
		case DIALOG_LONDING:
			return makeProgressDialog();
		}
		return super.onCreateDialog(id, bundle);
	}

	@Override
	public Dialog makeProgressDialog() {
		Dialog progressDialog = new Dialog(this, R.style.dialog_no_background);
		View root = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		TextView progredssTxt = (TextView) root.findViewById(R.id.dialog_text);
		progredssTxt.setText(R.string.shop_get_data);
		progressDialog.setContentView(root);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * Sends the same list_content request for every batch; the handler passes a successful result
	 * to loadSucess.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("type", "list_content");
		BaseHttp.client().post(url, params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			showDialog(DIALOG_LONDING, null);
			super.onStart();
		}

		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			super.onFinish();
		}

		// A load counts as successful only with status 200, JSON that parses, and errorCode 0. A
		// parse error is swallowed and ends up at the failure toast.
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (statusCode == 200 && content != null) {
				ChengYuResponse y = null;
				try {
					y = new Gson().fromJson(content, ChengYuResponse.class);
				} catch (JsonParseException e) {
				}
				if (y != null && y.getErrorCode() == 0) {
					loadSucess(y.getDatas());
					return;
				}
			}
			Tools.showToastShort(ActChengYuTest.this, "加载失败！");
			super.onSuccess(statusCode, headers, content);
		}

		public void onFailure(Throwable e) {
			removeDialog(DIALOG_LONDING);
			Tools.showToastShort(ActChengYuTest.this, "加载失败！");
			super.onFailure(e);
		}
	};
	/**
	 * One inflated page per position, filled by instantiateItem and read by showTextContent for
	 * the current item.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();

	/**
	 * The first batch installs the adapter and page listener, sets cy to item 0 and plays its
	 * audio. A later batch is appended, and the pager jumps to the first new item.
	 */
	private void loadSucess(ArrayList<ChengYu> datas) {
		if (datas == null || datas.isEmpty()) {
			Tools.showToastShort(this, "加载失败！");
			return;
		}
		// The page that was last when inflated loses its "more" button, because new items now
		// follow it.
		if(moreButton != null){
			moreButton.setVisibility(View.GONE);
		}
		if (this.datas.isEmpty()) {
			this.datas = datas;
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(this);
			cy = datas.get(0);
			play(res_dir + cy.getAnalyze_voice());
		} else {
			// Size is taken before addAll, so it is the first new index. With 20 loaded and 20
			// more arriving, pos is 20 and the title later shows 21/40.
			int pos = this.datas.size();
			this.datas.addAll(datas);
			adapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(pos);
		}
	}

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Leaves the page in the container. A view cached in views therefore stays attached, and
		// instantiateItem can return it without adding it again.
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ChengYu data = datas.get(position);
			// Inflating and binding happen only the first time a position is requested; after that
			// the cached view is returned.
			View itemView = views.get(position);
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.cy_test_item, null);
				views.put(position, itemView);
				LinearLayout words_contrent = (LinearLayout) itemView.findViewById(R.id.words_container_bear);
				String value = data.getContent();
				if (!Tools.isEmpty(value)) {
					// Non-breaking spaces are stripped so that each remaining character gets
					// exactly one tile; a four-character idiom yields four tiles.
					value = value.trim().replaceAll("\u00A0", "");
					for (int i = 0; i < value.length(); i++) {
						words_contrent.addView(makeView(value.substring(i, i + 1)));
					}
				}

				TextView analyze = (TextView) itemView.findViewById(R.id.cy_test_analyze);
				analyze.setText(data.getAnalyze());

				itemView.findViewById(R.id.btn_voice).setOnClickListener(clicked);

				// Only the page that is last at inflation time gets the "more" button, and
				// moreButton points at it.
				if (datas.size() - 1 == position) {
					moreButton = itemView.findViewById(R.id.cy_test_more_container);
					moreButton.setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.cy_more).setOnClickListener(clicked);
				}
				// The opposite/similar block is hidden when both are empty; otherwise each half is
				// hidden or filled on its own.
				if (Tools.isEmpty(data.getOpposite()) && Tools.isEmpty(data.getSimilar())) {
					itemView.findViewById(R.id.oppositeSimilarContainer).setVisibility(View.GONE);
				} else {
					if (Tools.isEmpty(data.getOpposite())) {
						itemView.findViewById(R.id.oppositeContainer).setVisibility(View.GONE);
					} else {
						TextView opposite = (TextView) itemView.findViewById(R.id.cy_opposite);
						opposite.setText(Html.fromHtml(wrap("反义词 : ", data.getOpposite(), data.getContent())));
						itemView.findViewById(R.id.cy_opposite_voice).setOnClickListener(clicked);
					}

					if (Tools.isEmpty(data.getSimilar())) {
						itemView.findViewById(R.id.similarContainer).setVisibility(View.GONE);
					} else {
						TextView similar = (TextView) itemView.findViewById(R.id.cy_similar);
						similar.setText(Html.fromHtml(wrap("近义词 : ", data.getSimilar(), data.getContent())));

						itemView.findViewById(R.id.cy_similar_voice).setOnClickListener(clicked);
					}
				}
				container.addView(itemView);
			}
			return itemView;
		}

		// Renders the label in bold italic, then styles every occurrence of key inside highLight
		// with italic, underline and colour.
		private String wrap(String tips, String highLight, String key) {
			return "<i><b><font color=\"#663300\">" + tips + "</font></b></i>" + highLight.replace(key, "<i><u><font color=\"#663300\">" + key + " </font></i></u>");
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return datas.size();
		}
	};

	/**
	 * URLs are played through Tools.playInThread, separately from the raw-clip player mp.
	 */
	private void play(String url) {
		Tools.playInThread(url);
	}

	/**
	 * Releases the clip player and stops the shared Player when the screen leaves the foreground.
	 */
	public void onPause() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		Player.newInstance().finish();
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// For position 2 of 10 the title becomes "(3/10)"; the miss count resets and the new
		// idiom's explanation audio plays.
		count = 0;
		title.setText(titleTxt + "(" + (position + 1) + "/" + datas.size() + ")");
		cy = datas.get(position);
		play(res_dir + cy.getAnalyze_voice());
	}

}
