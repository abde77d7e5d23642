/*
 * Runs a spoken poetry line-completion game: recognised speech from the voice widget is looked up
 * in a map of lines loaded by PoetryService, and the line that follows is spoken by BearHelper and
 * added to a two-sided chat list. Recognition stops while the game answers and is restarted from
 * the finish callbacks of BearHelper and the player, so play goes turn by turn. An exact map hit
 * is tried first, then a fuzzy search over every key. The map is replaced only when loading
 * succeeds, so lines spoken before then get the "can't answer" reply.
 */
package com.talmetra.ui.act;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.service.PoetryService;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * [语文--古诗接龙]
 */
public class PoetryGame extends BaseActivity {

	private ListView listView;
	private List<Item> items;
	private Adapter adapter;
	private XuebanPlayer mPlayer;
	private IfeyVoiceWidget ifeyBtn;
	/**
	 * Maps a poem line to the line that follows it; it starts empty and is swapped for the
	 * service's map in the load-success callback.
	 */
	private Map<String, String> poetryMap;
	private BearHelper bearHelper;
	/**
	 * Passed as the first argument of every sayTTs call made in answer to a line, while the
	 * opening tip uses 0.
	 */
	private static final int TTS_FINISH = 22;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poetry_game);
		listView = (ListView) findViewById(R.id.listview);
		items = new ArrayList<Item>();
		adapter = new Adapter();
		listView.setAdapter(adapter);
		listView.setSelector(new ColorDrawable(0));
		bearHelper = new BearHelper(this, new TTSHelper(this));
		final PoetryService poetryService = new PoetryService();
		poetryMap = new HashMap<String, String>();
		poetryService.loadPoetry(this);
		// Dialog 1 stays up until either load callback removes it, on success or on failure.
		showDialog(1, null);
		// Each time the bear finishes speaking, listening starts again, which is what hands the
		// turn back to the user.
		bearHelper.setOnChatListener(new BearHelper.OnChatListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish(int status, boolean result) {
				ifeyBtn.start();
			}
			
		});
		poetryService.setOnPoetryLoadSuccess(new PoetryService.OnPoetryLoadSuccess(){

			@Override
			public void onLoadSucess() {
				removeDialog(1);
				poetryMap = poetryService.getPoetryMap();
			}

			@Override
			public void onLoadFail() {
				removeDialog(1);
			}
			
		});
		
		ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
		initIfey();
		ifeyBtn.registerKeyEventReceiver();
		mPlayer = new XuebanPlayer(this);
		findViewById(R.id.xueban_btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 朗读完成后继续语音识别回调
		mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
			@Override
			public void onStartOnlineVoice() {
			}

			@Override
			public void onFinish(int arg0, boolean arg1) {
				ifeyBtn.start();
			}
		});
		
		// When launched by a voice command a spoken tip comes first and listening begins only when
		// that speech finishes; otherwise listening starts at once.
		if (getIntent().getBooleanExtra(Main.VOICECMD, false))
		{
			String tips = TTSHelper.getTips(TTSHelper.gushijielong);
			bearHelper.sayTTs(0, tips);
		}
		else 
		{
			ifeyBtn.start();
		}
	}

	private void initIfey() {
		ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
			@Override
			public void onReceiverMessage(String message) {
				// Text claimed by KeyWordUtils is not treated as a poem line, and the otherModel
				// flag it sets keeps onDestroy from stopping the player.
				if (!KeyWordUtils.handlerKeyWord(PoetryGame.this, message))
					handlerMessage(message);
				else
					otherModel = true;
			}

			@Override
			public void onStateChanged(boolean isStart) {
				// Any playback is stopped as soon as recording starts.
				if (isStart) {
					mPlayer.stop();
				}
			}
		}, null,false);
	}

	private void handlerMessage(String content) {

		// Results shorter than three characters are ignored and listening resumes at once; a
		// two-character result never reaches the map.
		if (content.length() < 3)
		{
			ifeyBtn.start();
			return;
		}
		// Listening stays off until the answer's speech finishes and a finish callback restarts
		// it.
		ifeyBtn.stop();
		String result = poetryMap.get(content);

		if (TextUtils.isEmpty(result)) {
			// 模糊处理
			String hasResult = checkResult(content);
			if (!TextUtils.isEmpty(hasResult)) {
				hasNext(true, hasResult);
			} else {
				hasNext(false, null);
			}
		} else {
			addContent(new Item(0, content));
			hasNext(true, result);
		}
	}

	/**
	 * Scans every key and keeps the one with the highest Similarity score strictly above 0.5; for
	 * scores 0.4, 0.7 and 0.7 the first 0.7 key wins because ties don't replace it. It always adds
	 * the user's bubble, showing the matched key, or the raw input when none passes, and returns
	 * that key's follower or "" when nothing matched.
	 */
	private String checkResult(String content) {
		Iterator<Map.Entry<String, String>> iterator = poetryMap.entrySet().iterator();
		double maxDegree = 0.5;
		String next = "";
		String matched = content;
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			String next_content = entry.getKey();
			double d = Similarity.SimilarDegree(next_content, content);
			if (d>maxDegree)
			{
				maxDegree = d;
				matched = next_content;
				next = poetryMap.get(next_content);
			}
		}
		addContent(new Item(0, matched));
		return next;
	}


	/**
	 * Speaks the reply and adds it as a right-side item; the fallback text ends in "  ." and the
	 * adapter strips " ." only for display.
	 */
	private void hasNext(boolean has, String next) {
		if (has) {
			bearHelper.sayTTs(TTS_FINISH, next);
			addContent(new Item(1, next));
		} else {
			bearHelper.sayTTs(TTS_FINISH, "邦邦熊不会接这句" + "  .");
			addContent(new Item(1, "邦邦熊不会接这句" + "  ."));
		}
	}

	private void addContent(Item item) {
		items.add(item);
		adapter.notifyDataSetChanged();
		listView.setSelection(130);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this activity as the current one for the voice widget each time it comes to the
		// front.
		IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ifeyBtn.destroy();
		// 当前模式为其他模式时不进行停止
		if (!otherModel)
			mPlayer.stop();
	}

	/**
	 * Draws user lines (type 0) with the left layout and replies (type 1) with the right layout,
	 * keeping one holder class per type.
	 */
	class Adapter extends BaseAdapter {

		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Item item = items.get(position);
			if (item != null) {
				// The item's own type is used as the view type, so it must stay below
				// getViewTypeCount.
				return item.getType();
			}
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			Item item = items.get(position);
			int type = getItemViewType(position);
			// A recycled view always matches the type here because ListView recycles views per
			// getItemViewType, so the tag cast is to the right holder class.
			if (convertView == null) {
				inflater = LayoutInflater.from(PoetryGame.this);
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.poetry_left_item,
							parent, false);
					holder1 = new ViewHolder1();
					holder1.leftText = (TextView) convertView
							.findViewById(R.id.poetry_left_content);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.poetry_right_item,
							parent, false);
					holder2 = new ViewHolder2();
					holder2.rightText = (TextView) convertView
							.findViewById(R.id.poetry_right_content);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				// Removes " ." so the suffix added to spoken fallback text does not show.
				holder1.leftText.setText(item.getContent().replace(" .", ""));
				break;
			case TYPE_2:
				holder2.rightText.setText(item.getContent().replace(" .", ""));
				break;

			}

			return convertView;
		}

		public class ViewHolder1 {
			TextView leftText;
		}

		public class ViewHolder2 {
			TextView rightText;
		}
	}

	/**
	 * One chat row: type 0 for a line the user said, 1 for the game's reply.
	 */
	class Item {
		int type;
		String content;

		public Item(int type,String content) {
			this.type = type;
			this.content = content;
		}

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @param type the type to set
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * @return the content
		 */
		public String getContent() {
			return content;
		}

		/**
		 * @param content the content to set
		 */
		public void setContent(String content) {
			this.content = content;
		}
	}
}
