/*
 * Runs a voice-driven idiom-chaining game against a server opponent, one turn after another.
 * onCreate fetches one starting idiom. ActVoice returns each spoken answer to onActivityResult,
 * which checks it against the last idiom. An accepted answer is sent, after a delay, to the same
 * HTTP handler, which passes the server's reply to loadSuccess to add the opponent's idiom and
 * pick a clip. The datas and stateMap lists must stay index-aligned, because the adapter,
 * countBear and the turn checks all read the owner of entry i from stateMap.
 */
package com.talmetra.xueban.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.entity.ChengYu;
import com.talmetra.xueban.entity.ChengYuResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 成语接龙Activity
 */
public class ActChengYuConnect extends Activity {

	private static final int STATE_NOT_CHENGYU_A = 0;
	private static final int STATE_NOT_CHENGYU_B = 1;
	private ListView mlistView;
	private String url = "http://app.example/s/ChengYuServlet";
	private ArrayList<ChengYu> datas = new ArrayList<ChengYu>();
	private String res_dir = "http://app.example/iphone/res/XB/chengyu/";
	public static final int DIALOG_LONDING = 1; // 数据加载的 dialog
	/**
	 * Maps each index in datas to its owner: true for an idiom the user spoke, false for one the
	 * server supplied; every add to datas puts an entry here first.
	 */
	private HashMap<Integer, Boolean> stateMap = new HashMap<Integer, Boolean>();
	/**
	 * Receives delayed messages whose obj is the idiom to continue from and turns them into a
	 * server request through loadData.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData(msg.obj.toString());
		}
	};
	/**
	 * Scrolls the list toward the end after an entry is added; it is posted as a message so the
	 * scroll runs after the adapter change.
	 */
	private Handler updateListPosition = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mlistView.smoothScrollToPosition(datas.size());
		};
	};
	MediaPlayer mp;
	private TextView title;
	private String titleTxt;
	private View cy_connect_state_bar;
	private int your_count;

	OnClickListener clicked = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back) {
				ActChengYuConnect.this.finish();
			} else if (id == R.id.btn_voice) {
				startRecord();
			} else if (id == R.id.result) {
				showResult();
			}
		}
	};
	private boolean flag_result;
	/**
	 * 0 or 1; read by the chengyu06 completion listener in play to choose between replaying the
	 * opponent's voice and playing the chengyujielong02 clip.
	 */
	private int state_not_chengyu = 0;
	/**
	 * Set in onDestroy so that network replies arriving after the screen is gone are ignored by
	 * loadSuccess.
	 */
	private boolean flag_destroed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cy_connect);
		setupView();
		loadDataOne();
	}

	private void setupView() {
		findViewById(R.id.back).setOnClickListener(clicked);
		findViewById(R.id.btn_voice).setOnClickListener(clicked);
		findViewById(R.id.result).setOnClickListener(clicked);
		mlistView = (ListView) findViewById(R.id.list);
		cy_connect_state_bar = findViewById(R.id.cy_connect_state_bar);
		mlistView.setAdapter(adapter);
		title = (TextView) findViewById(R.id.title);
		titleTxt = (String) title.getText();
	}

	/**
	 * Passes the user's score, the opponent's count from countBear and the total entry count;
	 * request code 1 lets the again button's result code 1 come back here.
	 */
	private void showResult() {
		Intent intent = new Intent(this, ActChengYuResult.class);
		intent.putExtra("your_count", your_count);
		intent.putExtra("bear_count", countBear());
		intent.putExtra("all_count", datas.size());
		startActivityForResult(intent, 1);
	}

	/**
	 * Counts the false values in stateMap, i.e. the idioms the server supplied; for owners [true,
	 * false, true, false], it returns 2.
	 */
	private int countBear() {
		int count = 0;
		Iterator<Integer> it = stateMap.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			Boolean state = stateMap.get(key);
			if (!state)
				count++;
		}
		return count;
	}

	// 开启语音
	private void startRecord() {
		Intent intent = new Intent(this, ActVoice.class);
		// The tip names the fourth character of the last idiom, which the next answer must start
		// with: after 八仙过海 it asks for 海XXX.
		String tips = "";
		if (!datas.isEmpty()) {
			String lastCY = datas.get(datas.size() - 1).getContent();
			String raw = lastCY.substring(3, 4);
			tips = "说出下一个成语\n" + raw + "XXX\n或者 [" + raw + "] 的同音字开头";
		} else
			tips = "说出你要开始的成语吧\n例如:八仙过海";
		intent.putExtra("tips", tips);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from the result screen's again button. It resets the score, the
		// player, both lists and the list view, then fetches a new starting idiom.
		if (1 == resultCode) {
			your_count = 0;
			if (mp != null) {
				mp.release();
				mp = null;
			}
			datas.clear();
			stateMap.clear();
			adapter.notifyDataSetChanged();
			mlistView.setSelection(130);
			loadDataOne();
			return;
		}
		if (null == data) {
			return;
		}
		String key = data.getStringExtra("key");
		// Asking to go first is honoured only while at most the starting idiom is shown. The list
		// is cleared and chengyujielong03 plays; its completion listener in play reopens the voice
		// screen.
		if (!Tools.isEmpty(key) && key.contains("我先说") && 1 >= datas.size()) {
			datas.clear();
			adapter.notifyDataSetChanged();
			mlistView.setSelection(130);
			play(R.raw.chengyujielong03);
			return;
		}
		if (!Tools.isEmpty(key)
				&& (key.contains("我不会") || key.contains("接不下去")
						|| key.contains("帮我") || key.contains("帮帮"))
				&& !datas.isEmpty()) {
			// Help is given only when the last idiom came from the server. After 6 seconds the
			// server is asked to continue from that idiom, so the opponent takes the user's turn.
			// When the last idiom was the user's, the key falls through to the normal checks.
			if (!stateMap.get(datas.size() - 1)) {
				cy_connect_state_bar.setVisibility(View.VISIBLE);
				play(R.raw.chengyujielong01);
				Message msg = hd.obtainMessage(0, datas.get(datas.size() - 1)
						.getContent());
				hd.sendMessageDelayed(msg, 6000);
				return;
			}
		}
		// Any answer that is not exactly four characters after trimming is refused with a clip;
		// this includes an empty result from the voice screen.
		if (Tools.isEmpty(key) || key.trim().length() != 4) {
			play(R.raw.chengyu06_2);
			return;
		}
		// checkExit compares with the untrimmed key, while stored entries are trimmed.
		if (checkExit(key)) {
			play(R.raw.chengyu09);
			return;
		}
		// The answer must start with the last character of the previous idiom or share a pinyin
		// reading with it. The very first idiom is accepted without this check.
		if (!datas.isEmpty()
				&& !key.startsWith(datas.get(datas.size() - 1).getContent()
						.substring(3, 4))
				&& !isTongYinOrDuoYin(key.substring(0, 1), datas.get(
						datas.size() - 1).getContent().substring(3, 4))) {
			play(R.raw.chengyu07);
			return;
		}
		// The point is counted now; loadSuccess takes it back when the server reply carries an
		// error code.
		your_count++;
		cy_connect_state_bar.setVisibility(View.VISIBLE);
		// Uses the index the new idiom is about to take, so the owner flag lines up with datas.
		stateMap.put(datas.size(), true);
		ChengYu cy = new ChengYu();
		cy.setContent(key.trim());
		datas.add(cy);
		adapter.notifyDataSetChanged();
		mlistView.setSelection(130);
		updateListPosition.sendEmptyMessage(0);
		Message msg = hd.obtainMessage(0, key);
		// Waits 3 seconds before asking the server for a continuation, giving the list time to
		// scroll to the user's idiom.
		hd.sendMessageDelayed(msg, 3000);
	}

	/**
	 * 判断是否为是多音或者同音字
	 */
	private boolean isTongYinOrDuoYin(String first, String second) {
		// Only the first character of each string is looked up. A null result, which pinyin4j
		// returns for non-Han characters, makes the pair count as no match.
		String[] strs = PinyinHelper.toHanyuPinyinStringArray(first
				.toCharArray()[0]);
		String[] strs2 = PinyinHelper.toHanyuPinyinStringArray(second
				.toCharArray()[0]);
		if (strs == null || strs2 == null)
			return false;
		// Readings are compared as full pinyin4j strings, so two characters match only when some
		// reading is equal including its tone digit.
		for (int i = 0; i < strs2.length; i++) {
			String str2 = strs2[i];
			for (int j = 0; j < strs.length; j++) {
				String str = strs[j];
				if (str2.equals(str))
					return true;
			}
		}
		return false;
	}

	private void updateTitle2() {
		// With your_count 3 and seven entries this shows the original title followed by
		// (你:3/总个数:7).
		title.setText(titleTxt + "(你:" + your_count + "/总个数:" + datas.size() + ")");
	}

	/**
	 * 播放提示音
	 */
	private void play(int res) {
		// Releases the previous player before replacing mp.
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// Only the two clips below get completion listeners; any other clip simply plays through.
		mp = MediaPlayer.create(this, res);
		mp.start();
		if (R.raw.chengyujielong03 == res) {
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					startRecord();
					mediaPlayer.release();
				}
			});
		}
		if (R.raw.chengyu06 == res)
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// By the time this runs, loadSuccess has usually added the opponent's idiom,
					// so the last entry's voice is the opponent's reply. When loadSuccess found
					// nothing new, state_not_chengyu is 1 and the chengyujielong02 clip plays
					// instead.
					mediaPlayer.release();
					if (state_not_chengyu == 0)
						Tools.playInThread(res_dir
								+ datas.get(datas.size() - 1).getVoice());
					else
						play(R.raw.chengyujielong02);
				}
			});
	}

	/**
	 * 判断这个成语是否存在
	 */
	private boolean checkExit(String key) {
		for (int i = 0; i < datas.size(); i++) {
			ChengYu item = datas.get(i);
			if (item.getContent().equals(key))
				return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_LONDING:
			return makeProgressDialog();
		default:
			return super.onCreateDialog(id, args);
		}
	}

	public Dialog makeProgressDialog() {
		final Dialog dialog = new Dialog(ActChengYuConnect.this,
				R.style.dialog_no_background);
		final LayoutInflater inflater = getLayoutInflater();
		final View dialog_view = inflater.inflate(R.layout.progress_dialog,
				null);
		final TextView dialog_text = (TextView) dialog_view
				.findViewById(R.id.dialog_text);
		dialog_text.setText(R.string.shop_get_data);
		dialog.setContentView(dialog_view);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 最开始 获取第一条成语
	 */
	private void loadDataOne() {
		// Clears flag_result so that onPause releases the player again during the new game.
		flag_result = false;
		showDialog(DIALOG_LONDING);
		RequestParams params = new RequestParams();
		// Asks for one idiom to start the game; loadData instead asks for up to five continuations
		// of key, and both replies go through the same handler.
		params.put("type", "list_content");
		params.put("count", "1");
		BaseHttp.client().post(url, params, handler);
	}

	private void loadData(String key) {
		RequestParams params = new RequestParams();
		params.put("type", "list");
		params.put("start", key);
		params.put("count", "5");
		BaseHttp.client().post(url, params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			cy_connect_state_bar.setVisibility(View.VISIBLE);
			super.onStart();
		}

		@Override
		public void onFinish() {
			removeDialog(DIALOG_LONDING);
			cy_connect_state_bar.setVisibility(View.GONE);
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only a 200 reply that parses as JSON with error code 0 or 2 reaches loadSuccess. A
			// parse error leaves res null and ends in the failure toast.
			if (HttpStatus.SC_OK == statusCode && content != null) {
				Gson gson = new Gson();
				ChengYuResponse res = null;
				try {
					res = gson.fromJson(content, ChengYuResponse.class);
				} catch (JsonParseException e) {
				}
				if (res != null
						&& (res.getErrorCode() == 0 || 2 == res.getErrorCode())) {
					loadSuccess(res.getDatas(), res.getErrorCode());
					return;
				}
			}
			Tools.showToastShort(ActChengYuConnect.this, "加载失败！");
			super.onSuccess(statusCode, headers, content);
		};

		@Override
		public void onFailure(Throwable error) {
			cy_connect_state_bar.setVisibility(View.GONE);
			Tools.showToastShort(ActChengYuConnect.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void loadSuccess(ArrayList<ChengYu> datas2, int code) {
		if (flag_destroed)
			return;
		boolean flag_mistake = false;
		boolean flag_has = false;
		// A non-zero code with candidate idioms marks the user's last idiom as a mistake. The
		// point is taken back and chengyu06 plays; its completion then speaks the opponent's
		// reply, so the direct voice playback below is skipped.
		if (code != 0 && datas2 != null && !datas2.isEmpty()) {
			flag_mistake = true;
			state_not_chengyu = 0;
			play(R.raw.chengyu06);
			your_count--;
		}
		if (datas2 != null && !datas2.isEmpty()) {
			// Only the first candidate not already in the chain is added, as the opponent's turn;
			// the break ends the loop after one add.
			for (int i = 0; i < datas2.size(); i++) {
				ChengYu item = datas2.get(i);
				if (checkExit(item.getContent()))
					continue;
				stateMap.put(datas.size(), false);
				flag_has = true;
				datas.add(item);
				adapter.notifyDataSetChanged();
				mlistView.setSelection(130);
				updateListPosition.sendEmptyMessage(0);
				if (!flag_mistake)
					Tools.playInThread(res_dir + item.getVoice());
				break;
			}
			// All candidates were already used. state_not_chengyu is set to 1 so a chengyu06 clip
			// that is still playing ends with chengyujielong02. The clip chosen here depends on
			// who spoke last.
			if (!flag_has) {// 实在找不到这个接龙的成语,你赢了
				state_not_chengyu = 1;
				if (stateMap.get(datas.size() - 1)) {
					if (!flag_mistake)
						play(R.raw.chengyu05);
				}
				// 系统输出
				else
					play(R.raw.chengyujielong02);
			}
		} else {
			// An empty reply ends the game. flag_result keeps this last clip alive through onPause
			// while the result screen opens. Code 2 again takes back the user's last point.
			flag_result = true;
			if (stateMap.get(datas.size() - 1)) {
				if (code == 2) {
					play(R.raw.chengyu06_2);
					your_count--;
				} else
					play(R.raw.chengyu05);
			}
			// 系统输出
			else
				play(R.raw.chengyujielong02);
			showResult();
		}
	}

	@Override
	protected void onPause() {
		// Once a game has ended, the closing clip is not released on pause.
		if (mp != null && !flag_result) {
			mp.release();
			mp = null;
		}
		Player.newInstance().finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		flag_destroed = true;
		super.onDestroy();
	}

	/**
	 * The adapter reads datas and stateMap directly. getItem and getItemId return fixed values;
	 * only the count and the views are used.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(R.layout.cy_connect_item, null);

				holder.cy_connect_item_bear_container = v
						.findViewById(R.id.cy_connect_item_bear_container);
				holder.cy_connect_item_me_container = v
						.findViewById(R.id.cy_connect_item_me_container);
				holder.me_words_container = (ViewGroup) v
						.findViewById(R.id.me_words_container);
				holder.bear_words_container = (ViewGroup) v
						.findViewById(R.id.bear_words_container);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}
			final ChengYu cy = datas.get(position);
			// The owner flag chooses which of the two containers in the shared row layout is
			// shown; the other is hidden because rows are recycled.
			boolean isMe = stateMap.get(position);
			if (isMe) {
				holder.cy_connect_item_me_container.setVisibility(View.VISIBLE);
				holder.cy_connect_item_bear_container.setVisibility(View.GONE);
				String content = cy.getContent();
				if (!Tools.isEmpty(content)) {
					// Non-breaking spaces are removed so that each remaining character becomes one
					// tile through makeView.
					content = content.trim().replaceAll("\u00A0", "");
					holder.me_words_container.removeAllViews();
					for (int i = 0; i < content.length(); i++) {
						holder.me_words_container.addView(makeView(content
								.substring(i, i + 1)));
					}
				}
			} else {
				holder.cy_connect_item_me_container.setVisibility(View.GONE);
				holder.cy_connect_item_bear_container
						.setVisibility(View.VISIBLE);
				String content = cy.getContent();
				if (!Tools.isEmpty(content)) {
					// 播放
					holder.bear_words_container
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Tools.playInThread(res_dir
											+ cy.getVoice());
								}
							});
					content = content.trim().replaceAll("\u00A0", "");
					holder.bear_words_container.removeAllViews();
					for (int i = 0; i < content.length(); i++) {
						holder.bear_words_container.addView(makeView(content
								.substring(i, i + 1)));
					}
				}
			}
			return v;
		}
	};

	private class ViewHolder {
		View cy_connect_item_bear_container;
		View cy_connect_item_me_container;
		ViewGroup me_words_container;
		ViewGroup bear_words_container;
	}

	@SuppressLint("ResourceAsColor")
	private FrameLayout makeView(String key) {
		FrameLayout word_container = new FrameLayout(this);
		// Each character tile is a 50 dp square, centred, with 5 px side margins and 32 sp text.
		LayoutParams params = new FrameLayout.LayoutParams(
				Tools.dip2px(this, 50), Tools.dip2px(this, 50));
		params.gravity = Gravity.CENTER;
		params.leftMargin = 5;
		params.rightMargin = 5;
		word_container.setLayoutParams(params);
		word_container.setBackgroundResource(R.drawable.word_alive);

		TextView word = new TextView(this);
		word.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		word.setTextColor(R.color.word_color);
		word.setGravity(Gravity.CENTER);
		word.setTextSize(32f);
		word.setText(key);
		word_container.addView(word);
		return word_container;
	}
}
