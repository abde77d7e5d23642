/*
 * Shows one poem, fetched by id over HTTP, in a three-page pager for reading, translation and
 * author. A scrolling row of radio-button tabs with a sliding cursor sits above the pager, and a
 * checkbox streams the poem's audio. onCreate binds the views and reads the "id" extra, then init
 * creates the MediaPlayer and requests the poem. Only a 200 response that parses with back code 0
 * reaches initLayout, which sizes the tabs, attaches the adapter and wires the pager and radio
 * group to drive each other. The checkbox, onPrepared, onCompletion and onPause share the audio
 * state, while onResume and onPause also run the separate static background-music helper.
 */
package com.talmetra.arena;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.arena.MusicTools.Mediaplayer;
import com.talmetra.arena.controller.PoemController;
import com.talmetra.arena.fragment.PoemAuthorAboutFragment;
import com.talmetra.arena.fragment.PoemReadFragment;
import com.talmetra.arena.fragment.PoemTransFragment;
import com.talmetra.arena.json.PoemJsonParser;
import com.talmetra.arena.module.PoemEntry;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.arena.tools.ClassUtils;
import com.talmetra.arena.widget.LoadingView;
import com.talmetra.arena.widget.SyncHorizontalScrollView;

import java.io.IOException;

import org.apache.http.Header;

public class PoemActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{

	/**
	 * Intent extra key under which topButtonRight hands the loaded PoemEntry to
	 * PoemGamingActivity.
	 */
	public static final String POEM_BODY = "POEM_BODY";
	
	/**
	 * The length of this array sets both how many radio buttons initMenu builds and the page count
	 * returned by the adapter's getCount.
	 */
	public static String[] tabTitle = { "古诗朗读", "注释翻译", "关于作者" };
	private LayoutInflater mInflater;

	protected RelativeLayout rl_tab, menuBar;
	// 用于管理标签的切换
	protected SyncHorizontalScrollView sHS;
	protected CheckBox poemPlay;
	protected RadioGroup radios;
	protected ImageView leftImage, rightImage;
	protected ViewPager mViewPager;
	protected ImageView cursor; // 动画图片
	public MediaPlayer mediaPlayer;

	protected TextView title_bar, topButtonRight;
	/**
	 * A third of the screen width, set in initArguments and used as both the cursor width and each
	 * tab button's width.
	 */
	private int indicatorWidth; // 动画图片宽度
	/**
	 * X offset where the next cursor animation starts; it is updated after each tab change so that
	 * each slide begins where the last one ended (fillAfter keeps the cursor there).
	 */
	private int currentIndicatorLeft = 0; // 动画图片偏移量

	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Holds -1 when the intent has no "id" extra; loadPoem passes it to the controller unchanged.
	 */
	private int poemId;
	private PoemController mPoemController;
	private PoemEntry mPoemEntry;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_poem_layout);
		initViews();
		// Must be read before init, because init ends in loadPoem, which sends poemId.
		poemId = getIntent().getIntExtra("id", -1);
		init();
	}

	private void initViews() {
		menuBar = (RelativeLayout) findViewById(R.id.menuBar);
		rl_tab = (RelativeLayout) findViewById(R.id.rl_tab);
		title_bar = (TextView) findViewById(R.id.title_bar);
		topButtonRight = (TextView) findViewById(R.id.topButtonRight);
			topButtonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topButtonRight();
			}
		});
		sHS = (SyncHorizontalScrollView) findViewById(R.id.sHS);
		radios = (RadioGroup) findViewById(R.id.radios);
		cursor = (ImageView) findViewById(R.id.cursor);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		rightImage = (ImageView) findViewById(R.id.rightImage);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		poemPlay = (CheckBox) findViewById(R.id.poemPlay);
		
	}

	public PoemEntry getmPoemEntry() {
		return mPoemEntry;
	}

	/**
	 * The checkbox listener is attached here, before any poem exists, but the box only becomes
	 * visible in initLayout after a successful load.
	 */
	void init(){
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放的流媒体
			mediaPlayer.setOnPreparedListener(this);// 为PREPAREDLISTENER赋值，既是要做好MEDIA的播放前的准备
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {

			e.printStackTrace();
		}
		poemPlay.setBackgroundResource(R.drawable.area_poem_sound_btn);
		poemPlay.setOnCheckedChangeListener(mCheckListener);
		title_bar.setVisibility(android.view.View.VISIBLE);
		title_bar.setText("唐诗学习");
		topButtonRight.setVisibility(android.view.View.VISIBLE);
		topButtonRight.setText("去做题");
		// Runs last so that the handler's callbacks find the title bar and button already set up.
		loadPoem();
	}
	
	void topButtonRight(){
		Intent answer = new Intent(this,PoemGamingActivity.class);
		// Sends whatever mPoemEntry holds at the moment of the click; until a response has been
		// parsed that is null.
		answer.putExtra(POEM_BODY, mPoemEntry);
		startActivity(answer);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down; stop nulls the field, so a later
		// call to stop does nothing.
		stop();
		super.onDestroy();
	}

	private void loadPoem() {
		// The controller is created on first use and reused on later loads.
		if (mPoemController == null) {
			mPoemController = new PoemController();
		}
		mPoemController.getTodayPoem(getPoemHandler, poemId);
	}
	public void pause(){
		mediaPlayer.pause();
	}
	public void play() {
		mediaPlayer.start();
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * prepareAsync() buffers the source without blocking the calling thread. Playback
	 * itself begins in onPrepared. Errors are only printed, so the play box can stay checked with
	 * no sound.
	 */
	public void playUrl(String videoUrl) {
		try {
			mediaPlayer.reset();// 把各项参数恢复到初始状态
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepareAsync(); // 进行缓冲

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	private AsyncHttpResponseHandler getPoemHandler = new AsyncHttpResponseHandler() {
		// onStart and onFinish pass this same code, which pairs each hideLoading with its
		// showLoading.
		final long soleCode = ClassUtils.getSoleCode(PoemGamingActivity.class);
		@Override
		public void onStart() {
			LoadingView.showLoading(PoemActivity.this,soleCode);
			super.onStart();
		}

		@Override
		public void onFinish() {
			LoadingView.hideLoading(soleCode);
			super.onFinish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, String content) {
			super.onSuccess(arg0, arg1, content);
		}

		@Override
		public void onSuccess(String arg0) {

		}

		@Override
		public void onSuccess(int arg0, String content) {
			// Only status 200 is parsed; if the parser returns null or the back code is not 0, the
			// tabs and play box stay hidden.
			if (arg0 == 200) {
				PoemEntry tempObj = PoemJsonParser.parseTodayPoemEntry(content);
				if (tempObj != null) {
					// The entry is stored before its back code is checked, so a response with a
					// nonzero code still replaces mPoemEntry.
					mPoemEntry = tempObj;
					switch (mPoemEntry.getBack_code()) {
					case 0: {
						initLayout();
						break;
					}
					default:
						break;
					}
				
				}
			}
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
		}
	};
	
	private void playPoemMp3(){
		// playUrl resets the player, so each new check restarts the track from the beginning.
		// Unchecking only pauses, so checking again reloads the source instead of resuming.
		playUrl(mPoemEntry.getmPoemBody().getMusic());
	}
	
	private void stopPlayPoemMp3(){
		pause();
	}

	private void initLayout() {
		rl_tab.setVisibility(android.view.View.VISIBLE);
		poemPlay.setVisibility(android.view.View.VISIBLE);

		initArguments();
        setListener();
	}
	
	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                playPoemMp3();
            } else {
            	stopPlayPoemMp3();
            }
        }
    };
    
     private void initArguments() {
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a screen 1080 px wide gives 360 px per tab, and the three tabs fill it
        // exactly.
        indicatorWidth = dm.widthPixels / 3;
        final ViewGroup.LayoutParams cursor_Params = cursor
                .getLayoutParams();
        cursor_Params.width = indicatorWidth;
        cursor.setLayoutParams(cursor_Params);
        sHS.setSomeParam(menuBar, leftImage, rightImage, this);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initMenu();
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // This click runs before setListener attaches the group's listener, so the first tab is
        // checked without moving the cursor or the pager, which already shows page 0.
        if(radios.getChildCount()>0){
            final RadioButton firstChild = (RadioButton) radios.getChildAt(0);
            firstChild.performClick();
        }
    }

    private void setListener(){
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                ;
            }

            @Override
            public void onPageSelected(int position) {
                // Ignores pages that have no matching tab.
                if (radios == null || radios.getChildCount() <= (position)) {
                    return;
                }
                final RadioButton rdo = (RadioButton) radios
                        .getChildAt(position);
                rdo.performClick();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int index) {
                // index is the checked button's id; it works as a child position only because
                // initMenu set each id to its loop index.
                if (radios.getChildAt(index) != null) {
                    // Slides from the last offset to the chosen tab's left edge; with 360 px tabs,
                    // moving from tab 0 to tab 2 goes from 0 to 720.
                    final TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            radios.getChildAt(index).getLeft(), 0, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    final int i = 100;
                    animation.setDuration(i);
                    animation.setFillAfter(true);
                    cursor.startAnimation(animation);
                    mViewPager.setCurrentItem(index);
                    currentIndicatorLeft = radios.getChildAt(index).getLeft();
                    // Needs at least three tabs because of getChildAt(2). With 360 px tabs, index
                    // 2 gives 720 - 720 = 0, and indices 0 and 1 give 0 - 720 = -720, which the
                    // scroll view clamps to 0.
                    sHS.smoothScrollTo(
                            ((index > 1) ? radios.getChildAt(index).getLeft()
                                    : 0)
                                    - radios.getChildAt(2).getLeft(), 0);

                }

            }
        });
    }

    private void initMenu() {
        // Clearing the group first means any repeat call still leaves exactly tabTitle.length
        // buttons.
        radios.removeAllViews();
        for (int i = 0; i < tabTitle.length; i++) {
            final RadioButton rbtn = (RadioButton) mInflater.inflate(
                    R.layout.arena_menu_item_layout, null);
            // The id equals the position; the group's check listener depends on this.
            rbtn.setId(i);
            rbtn.setText(tabTitle[i]);
            rbtn.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            radios.addView(rbtn);
        }
    }
    
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A plain Fragment for any position past 2; with three titles, getCount never asks for
            // one.
            Fragment result = new Fragment();
            switch (position) {
            case 0:
                result = new PoemReadFragment();
                break;
            case 1:
                result = new PoemTransFragment();
                break;
            case 2:
                result = new PoemAuthorAboutFragment();
                break;
            default:
                break;
            }

            return result;
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }
    }
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Buffering is asynchronous: the box may have been unchecked, or the screen paused, in
		// the meantime, and then nothing is started.
		if (poemPlay.isChecked()) {
			mp.start();
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Unchecking fires mCheckListener, which pauses the finished player, so the box is ready
		// to start the track again.
		poemPlay.setChecked(false);
	}
	/*
	 *暂停
	 */
	@Override
	protected void onPause() {
		// The box is left unchecked, so audio does not resume when the screen returns.
		if(poemPlay.isChecked()){
			poemPlay.setChecked(false);
			pause();
		}
        // The static Mediaplayer helper is released here and set up again with init(this) and then
        // started in onResume, so each pause is paired with one restart.
        Mediaplayer.ReleaseMediaplayer();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 恢复后台音乐播放
		 */
        Mediaplayer.init(this);
        Mediaplayer.PlayBackgroundMusic();
	}
}
