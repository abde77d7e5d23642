/*
 * Shows the lesson pages of a Unit or Chapter from the launching intent in a ViewPager, plays each
 * page's paragraph audio in turn, and lets the user record, replay and re-record one voice file.
 * Lesson playback runs as a loop: play() starts the paragraph at paragraph_index, onCompletion
 * calls next() to advance it, and once a page's paragraphs run out play() turns the pager. That
 * page turn fires onPageSelected, which resets the index and calls play() again. The flag_record
 * field tells onCompletion whether the finished audio was the user's recording, which must not
 * advance the lesson. While a recording plays back, a worker thread posts progress to the Handler,
 * which updates the progress bar on the main thread.
 */
package cm.nate.ilesson;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.nate.ilesson.entity.Chapter;
import cm.nate.ilesson.entity.Page;
import cm.nate.ilesson.entity.Paragraph;
import cm.nate.ilesson.entity.Unit;
import cm.nate.ilesson.utils.FileTool;
import cm.nate.ilesson.utils.Tools;
import cm.nate.ilesson.view.ZhPageImageView;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Recorder;

import com.talmetra.android.lib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChinesePlayer extends Activity implements MediaPlayer.OnCompletionListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Estimated playback position of the recording in milliseconds. updateProgress adds 200 per
	 * tick, and only onCompletion resets it to 100.
	 */
	private int time = 100;
	/**
	 * Duration of the recording taken from Player.getDuration(). It starts at 1 so the progress
	 * division has a non-zero divisor before any playback.
	 */
	private int length = 1;

	public static final int UPDATE_PROGRESS = 1;
	private Unit unit;
	private Chapter chapter;

	private ViewPager pager;
	public String path;
	private ArrayList<Page> pages;
	private ArrayList<Paragraph> paragraphs;
	/**
	 * Page views keyed by pager position. instantiateItem reuses an entry until destroyItem has
	 * recycled it.
	 */
	private HashMap<Integer, View> views;

	private int current_page_index;
	private int paragraph_index;

	private ImageView listen_pause;
	private RelativeLayout reader_voice_icon_container;
	private View record_container;
	private ImageView record;
	private ImageView play;
	private ImageView again;
	private ImageView stop;
	private ImageView send;
	private Chronometer record_time;
	private ProgressBar play_progress;
	private TextView name;
	/**
	 * True while the recording is playing back. The progress thread loops on it, and stop, again
	 * and onCompletion clear it.
	 */
	private boolean playing;
	/**
	 * Set when the user's recording is what is playing. onCompletion then stops instead of moving
	 * to the next paragraph.
	 */
	private boolean flag_record;

	private String recorder_path;
	private Recorder recorder;

	/**
	 * Created during activity construction, so it handles messages on the main thread. arg1
	 * carries progress in thousandths of the recording's length.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == ChinesePlayer.UPDATE_PROGRESS) {
				int progress = msg.arg1;
				play_progress.setProgress(progress);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the lesson plays or records.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.aact_pt_zh_player);
		Intent intent = getIntent();
		// A non-null unit takes precedence; only when it is null does setupView read pages from
		// chapter, so one of the two extras must be present.
		unit = (Unit) intent.getSerializableExtra("unit");
		chapter = (Chapter) intent.getSerializableExtra("chapter");
		path = intent.getStringExtra("path");
		views = new HashMap<Integer, View>();
		setupView();
	}

	private void install() {
	}

	/** 设置控件视图 */
	private void setupView() {
		findViewById(R.id.reader_voice_play_title_image).setOnClickListener(
				click);
		findViewById(R.id.study_menu).setVisibility(View.GONE);
		findViewById(R.id.chapter_name).setOnClickListener(click);
		name = (TextView) findViewById(R.id.chapter_name);

		listen_pause = (ImageView) findViewById(R.id.listen_pause);
		listen_pause.setOnClickListener(click);
		pager = (ViewPager) findViewById(R.id.reader_voice_page);
		pager.setOnPageChangeListener(this);
		if (getIntent().getIntExtra("id", -1) == -1) {
			findViewById(R.id.study_menu).setVisibility(View.GONE);
		}
		if (unit != null) {
			pages = unit.getPages();
			name.setText(unit.getName());
			findViewById(R.id.study_menu).setVisibility(View.GONE);
		} else {
			pages = chapter.getPages();
			name.setText(chapter.getTitle());
		}
		// Loads the first page's paragraphs before any page-selected event, so the play() in
		// onResume has something to play.
		if (pages != null && !pages.isEmpty()) {
			paragraphs = pages.get(0).getParagraphs();
		}
		pager.setAdapter(new SPagerAdapter());
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// In landscape the pager is made taller than the screen at a 768:512 ratio, e.g. width
		// 1024 gives height 1536. In portrait it takes the screen height minus 50dp.
		if (width > height) {
			pager.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, width * 768 / 512));
		} else {
			pager.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height
							- Tools.dip2px(ChinesePlayer.this, 50)));
		}

		record_time = (Chronometer) findViewById(R.id.record_time);
		play_progress = (ProgressBar) findViewById(R.id.reader_voice_play_progress);
		reader_voice_icon_container = (RelativeLayout) findViewById(R.id.reader_voice_icon_container);
		record_container = findViewById(R.id.reader_voice_record_container);
		record = (ImageView) findViewById(R.id.record);
		stop = (ImageView) findViewById(R.id.stop);
		play = (ImageView) findViewById(R.id.play);
		again = (ImageView) findViewById(R.id.again);
		send = (ImageView) findViewById(R.id.send);
		record.setOnClickListener(click);
		// One fixed recording file is reused. If it already exists, send and play are enabled at
		// once without a new recording.
		recorder_path = FileTool.getDir(this, "/.resource_not_delete")
				+ "/recorder.mp3";
		File file = new File(recorder_path);
		if (file.exists()) {

			send.setImageResource(R.drawable.reader_voice_collection_alive);
			play.setImageResource(R.drawable.reader_voice_play_alive);
			send.setOnClickListener(click);
			play.setOnClickListener(click);
		}

	}

	/**
	 * A single listener shared by every button; it dispatches on the view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.reader_voice_play_title_image) {
				ChinesePlayer.this.finish();
			} else if (v.getId() == R.id.listen_pause) {
				// Toggles the record panel. On hide, the view is set to GONE only when the
				// slide-out animation ends, so the animation stays visible.
				if (View.GONE == record_container.getVisibility()) {
					record_container.setVisibility(View.VISIBLE);
					listen_pause
							.setImageResource(R.drawable.reader_voice_record_icon_selected);
					Animation animation = AnimationUtils.loadAnimation(
							ChinesePlayer.this, R.anim.right_to_center);
					record_container.startAnimation(animation);
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							ChinesePlayer.this, R.anim.center_to_right);
					record_container.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							record_container.setVisibility(View.GONE);
							listen_pause
									.setImageResource(R.drawable.reader_voice_record_icon);
						}
					});
				}
			} else if (v.getId() == R.id.record) {
				// Releases any earlier recorder before startRecord writes the same file again.
				if (recorder != null) {
					recorder.release();
				}
				startRecord();
			} else if (v.getId() == R.id.stop) {
				playing = false;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (recorder != null) {
					stopRecord();
				}
			} else if (v.getId() == R.id.play) {
				// Set before stopping and playing, so the completion of the recording does not
				// call next().
				flag_record = true;
				stop.setImageResource(R.drawable.reader_voice_stop_selected);
				stop.setEnabled(false);
				if (recorder != null) {
					stopRecord();
				}
				// The playing flag stops a second progress thread from starting while one is still
				// running.
				if (!playing) {

					Player player = Player.newInstance();
					player.registerListener(ChinesePlayer.this);
					player.play(recorder_path);
					length = player.getDuration();
					playing = true;
					play_progress.setVisibility(View.VISIBLE);
					updateProgress();
				}
			} else if (v.getId() == R.id.again) {
				// Re-record: ends the current recording and starts a new one over the same path.
				playing = false;
				stopRecord();
				startRecord();
			}
		}
	};

	class SPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is recycled but left in the map. instantiateItem sees isRecycled and
			// rebuilds it.
			View view = views.get(position);
			container.removeView(view);
			ZhPageImageView page = (ZhPageImageView) view;
			if (!page.isRecycled()) {
				page.recycle();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZhPageImageView view = (ZhPageImageView) views.get(position);
			Page page = pages.get(position);
			if (view == null) {
				view = new ZhPageImageView(ChinesePlayer.this, path, page);
				view.setResource();
				views.put(position, view);
			}
			// Handles a cached view that destroyItem has already recycled.
			if (view.isRecycled) {
				view = new ZhPageImageView(ChinesePlayer.this, path, page);
				view.setResource();
				views.put(position, view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	public void startRecord() {
		// Stops any lesson or playback audio before recording begins.
		Player.newInstance().finish();
		ViewGroup.LayoutParams lp = reader_voice_icon_container.getLayoutParams();
		// Widens the icon bar to 300dp while recording; stopRecord narrows it back to 260dp.
		lp.width = FileTool.dip2px(this, 300);
		reader_voice_icon_container.setLayoutParams(lp);
		record_time.setVisibility(View.VISIBLE);
		record_time.setBase(SystemClock.elapsedRealtime());
		record_time.start();
		record.setImageResource(R.drawable.reader_voice_record_selected);
		record.setEnabled(false);

		recorder = Recorder.newInstance();
		recorder.start(recorder_path);
		// Enables and wires stop, play, again and send, which stay inert until a recording exists.
		setupRecorder();
	}

	public void stopRecord() {
		ViewGroup.LayoutParams lp = reader_voice_icon_container.getLayoutParams();
		lp.width = FileTool.dip2px(this, 260);
		reader_voice_icon_container.setLayoutParams(lp);
		stop.setImageResource(R.drawable.reader_voice_stop_selected);
		stop.setEnabled(true);
		record_time.stop();
		record_time.setVisibility(View.GONE);
		if (recorder != null) {
			recorder.release();
		}

	}

	public void setupRecorder() {
		record_time.setVisibility(View.VISIBLE);
		record_time.start();
		stop.setImageResource(R.drawable.reader_voice_stop_alive);
		play.setImageResource(R.drawable.reader_voice_play_alive);
		again.setImageResource(R.drawable.reader_voice_again_alive);
		send.setImageResource(R.drawable.reader_voice_collection_alive);
		stop.setOnClickListener(click);
		play.setOnClickListener(click);
		again.setOnClickListener(click);
		send.setOnClickListener(click);
	}

	public void updateProgress() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every 200 ms this adds 200 to time and posts time/length×1000. For example, with
				// length 5000 the first tick gives time 300 and progress 60. The loop ends when
				// time reaches length or playing turns false.
				while (playing && time < length) {
					time = time + 200;
					double dd = 1.0 * time / length;
					int progress = (int) (1000 * dd);
					hander.obtainMessage(UPDATE_PROGRESS, progress, 0)
							.sendToTarget();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion of the recording resets the progress state; completion of a lesson paragraph
		// moves on to the next one.
		if (flag_record) {
			playing = false;
			time = 100;
			play_progress.setVisibility(View.GONE);
		} else {
			next();
		}
	}

	/**
	 * May push the index past the page's last paragraph; play() then turns the page or pins the
	 * index.
	 */
	public void next() {
		paragraph_index++;
		play();
	}

	/**
	 * Steps back within the page. At the first paragraph it moves to the previous page, and
	 * onPageSelected then plays that page from paragraph 0.
	 */
	public void previous() {
		if (paragraph_index > 0) {
			paragraph_index--;
			play();
		} else if (current_page_index > 0) {
			current_page_index--;
			pager.setCurrentItem(current_page_index, true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Auto-play is skipped only when the user moves forward one page while the last paragraph
		// of the previous page is still playing. For example, with 3 paragraphs and index 2
		// playing, the index becomes -1, so when that audio completes next() raises it to 0 and
		// the new page starts from its first paragraph.
		boolean flag = false;
		if (current_page_index + 1 == position
				&& Player.newInstance().isPlaying()
				&& pages.get(position - 1).getParagraphs().size() == paragraph_index + 1) {
			flag = false;
		} else {
			flag = true;
		}
		current_page_index = position;
		paragraph_index = 0;
		flag_record = false;
		if (pages != null && !pages.isEmpty()) {
			paragraphs = pages.get(position).getParagraphs();
			if (flag) {
				play();
			} else {
				paragraph_index--;
			}
		}
	}

	/**
	 * When the index is past the end, this turns to the next page, whose selection restarts
	 * playback. On the last page it pins the index at the paragraph count, so nothing more plays.
	 */
	private void play() {
		if (paragraphs != null && !paragraphs.isEmpty()) {
			if (paragraphs.size() <= paragraph_index) {
				if (current_page_index < pages.size() - 1) {
					current_page_index++;
					pager.setCurrentItem(current_page_index, true);
				} else {
					paragraph_index = paragraphs.size();
				}
				return;
			}
			Player player = Player.newInstance();
			player.registerListener(ChinesePlayer.this);
			flag_record = false;
			// The paragraph's voice name is appended directly to path, so path must end with
			// whatever separator the names expect.
			player.play(path + paragraphs.get(paragraph_index).getVoice());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replays the current paragraph from its start on every resume, including the first one
		// after onCreate.
		play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the recorder and ends all audio when the activity leaves the foreground.
		if (recorder != null) {
			recorder.release();
		}
		Player.newInstance().finish();
	}
}
