/*
 * Shows a swipeable set of entries for the animal name passed in the launching intent, and plays
 * two audio clips for whichever entry is on screen. onCreate builds the views, sends the query and
 * creates the player. The HTTP handler parses the reply with Gson and passes a non-empty list to
 * loadSucess, which sets the title, builds one AnimalFragment per entry and starts playback.
 * Playback runs in two steps: playName plays clip index 0, and its finish callback starts
 * playVoice with index 1, whose finish sets currentPlayedOnceOver. Selecting another page stops
 * the player and restarts this sequence for the new entry.
 */
package com.talmetra.ui.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.Animal;
import com.talmetra.ui.data.ListBack;
import com.talmetra.ui.fragment.AnimalFragment;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.shop.NewsClassify;
import com.talmetra.xueban.shop.NewsFragmentPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ActAnimal extends FragmentActivity implements XuebanPlayer.OnFinshListener{

	private View intro_container;
	private TextView title,intro;
	private ViewPager mViewPager;
	private Animal current;
	private ArrayList<Animal> datas = new ArrayList<Animal>();

	private XuebanPlayer player;
	/**
	 * Set to true when the index 1 clip of the current entry finishes, and reset to false whenever
	 * a new page is selected.
	 */
	public boolean currentPlayedOnceOver = false;
	NewsFragmentPagerAdapter mAdapetr;
	private ArrayList<NewsClassify> newsClassify;
	private String name;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Number of loaded entries. It bounds the tab and fragment loops and is the total shown in the
	 * title.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_animal);
		// The same value is the initial title and the query argument sent by loadData.
		name = getIntent().getStringExtra("name");
		setupViews();
		loadData();
		// loadSucess ends by calling playName, which uses player, so the player has to exist by
		// the time the response is handled.
		player = new XuebanPlayer(this);
		player.setFinshListener(this);
	}
	
	@Override
	protected void onPause() {
		// Stops any clip so that audio does not continue after the activity leaves the foreground.
		player.stop();
		super.onPause();
	}

	private void setupViews() {
		findViewById(R.id.top_bar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		title = (TextView) findViewById(R.id.title_txt);
		title.setText(name);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		intro_container = findViewById(R.id.intro_container);
		intro = (TextView) findViewById(R.id.intro);
		intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						ActAnimal.this, R.anim.fade_out);
				intro_container.startAnimation(animation);
				// The view is hidden at once; the fade-out is only the visual transition.
				intro_container.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.show_intro).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button toggles the intro panel, fading it out when visible and fading
				// it in otherwise.
				if (intro_container.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(
							ActAnimal.this, R.anim.fade_out);
					intro_container.startAnimation(animation);
					intro_container.setVisibility(View.GONE);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							ActAnimal.this, R.anim.fade_in);
					intro_container.startAnimation(animation);
					intro_container.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void updateTitle(String w, int i, int n){
		// For example, updateTitle("X", 2, 5) shows "X(2/5)".
		title.setText(w + "(" + i + "/" + n + ")");
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("type", "name");
		params.put("arg", name);
		BaseHttp.client().get("http://api.animal-zoo.example:8080/ilesson-data-manager/AnimalServlet", params, handler);
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
		public void onStart() {
			super.onStart();
		}

		public void onFinish() {
			super.onFinish();
		}

		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Only a 200 reply with a body is parsed. Any other success status is ignored without
			// feedback, while onFailure shows a toast.
			if (statusCode == HttpStatus.SC_OK && content != null) {
				// The anonymous TypeToken subclass keeps the generic ListBack<Animal> type, so
				// Gson can fill the list with Animal objects.
				Type listType = new TypeToken<ListBack<Animal>>() {
				}.getType();
				Gson gson = new Gson();
				ListBack<Animal> list = gson.fromJson(content, listType);
				// Only an errorCode of 0 passes the list on; any other code leaves the screen
				// showing just the requested name.
				if (list != null && list.getErrorCode() == 0) {
					ArrayList<Animal> datas = list.getDatas();
					loadSucess(datas);
				}
			}
			super.onSuccess(statusCode, headers, content);
		}

		public void onFailure(Throwable error) {
			Tools.showToastShort(ActAnimal.this, "加载失败！");
			super.onFailure(error);
		}
	};

	private void loadSucess(ArrayList<Animal> datas) {
		// With a null or empty list nothing changes: the title keeps the requested name and no
		// pages are built.
		if(datas == null || datas.isEmpty()) return;
		this.datas = datas;
		count = datas.size();
		// The pager starts on index 0, so the title starts as position 1 of count.
		current = datas.get(0);
		updateTitle(current.getVoice_type(), 1, count);
		
		initColumnData();
		initFragment();
		playName();
	}
	
	private void initColumnData() {
		newsClassify = new ArrayList<NewsClassify>();
		for (int i = 0; i < count; i++) {
			NewsClassify newsClassify_item = new NewsClassify();
			newsClassify_item.setId(i);
			newsClassify_item.setTitle(datas.get(i).getVoice_type());
			newsClassify.add(newsClassify_item);
		}
	}
	
	private void initFragment() {
		for (int i = 0; i < count; i++) {
			Animal animal = datas.get(i);
			if(StringUtils.isNotEmpty(animal.getIntro())){
				// Each entry with a non-empty intro overwrites the text, so the intro shown is
				// that of the last such entry in the list.
				intro.setText("    " + animal.getIntro());
			}
			fragments.add(new AnimalFragment(animal));
		}
		mAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapetr);
		// Setting the adapter does not report page 0 as selected, which is why loadSucess calls
		// playName itself for the first entry.
		mViewPager.setOnPageChangeListener(pageListener);
	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 播放语音
			current = datas.get(position);
			// position is zero-based. For example, position 2 with 5 entries gives "(3/5)".
			updateTitle(current.getVoice_type(), position+1, count);
			mViewPager.setCurrentItem(position);
			currentPlayedOnceOver = false;
			// Stopping first keeps the previous entry's clip from overlapping the new one.
			player.stop();
			playName(); 
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		
	};
	
	
	private void playName() {
		// The relative path from the entry is appended to the media host prefix. Index 0 tells
		// onFinish that this was the name clip.
		player.playOnline("http://media.animal-zoo.example"+current.getVoice_type_voice(), 0);
	}
	
	public void playVoice() {
		player.playOnline("http://media.animal-zoo.example"+current.getVoice(), 1);
	}
		
	/**
	 * 即时发音后，开始播放语音
	 */
	@Override
	public void onStartOnlineVoice() {
	}
	
	/**
	 * 即时发音播放完成后触发
	 */
	@Override
	public void onFinish(int index, boolean success) {
		// success is not checked, so the second clip starts even if the first one failed.
		if (index == 0) {
			// 播放音频！
			playVoice();
		} else {
			currentPlayedOnceOver = true;
		}
	}
	
}
