/*
 * An activity that shows a book's pages in a ViewPager in one of two modes, chosen by the "item"
 * extra: listening or recording the reader's voice. In listen mode, pause and continue go to the
 * ReaderVoiceAdapter, and the activity also pauses in onPause and continues in onResume. In record
 * mode, the record button starts a Recorder writing to a fixed recorder.mp3 path, which activates
 * the stop, play, again and send buttons. Play ends any recording and plays that file through
 * Player, with this activity as the completion listener, while a worker thread posts progress
 * through the Handler. The playing flag and the time counter are shared by the click handler, the
 * progress thread and onCompletion, which resets them.
 */
package com.talmetra.scanner.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.scanner.model.ReaderVoicePage;
import com.talmetra.scanner.utils.FileTool;
import com.talmetra.scanner.utils.Player;
import com.talmetra.scanner.utils.Recorder;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.view.ReaderVoiceAdapter;

import java.io.File;
import java.util.ArrayList;

public class ReaderVoicePlay extends Activity implements MediaPlayer.OnCompletionListener {
    /**
     * Message code that the progress thread sends to hander; arg1 carries the progress value.
     */
    public static final int UPDATE_PROGRESS = 1;

    private ViewPager pager;
    private ArrayList<ReaderVoicePage> pages;
    private ReaderVoiceAdapter adapter;

    private ImageView listen_pause, listen_start;
    private View listen_start_container;

    private RelativeLayout reader_voice_icon_container;
    private Chronometer record_time;
    private ImageView record, stop, play, again, send;
    private View record_container;
    private ProgressBar play_progress;
    private Recorder recorder;
    private String recorder_path;
    public String bookId;

    private boolean is_pause = false;

    /**
     * Read from the intent in onCreate and passed to the adapter; any value other than 1 takes the
     * record branch in onCreate.
     */
    public int item = 1; // 1 listen . 2 record

    /**
     * Playback counter advanced by 200 per loop in updateProgress, which also sleeps 200 ms per
     * loop; stop and onCompletion reset it to 100.
     */
    private int time = 100;

    /**
     * Divisor for the progress ratio; it is set from Player.getDuration each time playback starts.
     */
    private int length = 1;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * progress values from the worker thread reach the ProgressBar on the UI thread.
     */
    private Handler hander = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == UPDATE_PROGRESS) {
                play_progress.setProgress(message.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity, in both modes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        pages = (ArrayList<ReaderVoicePage>) intent.getSerializableExtra("pages");
        // Prints null when no pages extra was given, otherwise the page count.
        System.out.println(pages == null ? pages : pages.size());
        item = intent.getIntExtra("item", 1);

        // Record-only views are looked up only in the else branch, so they stay null in listen
        // mode; the click paths that touch them are reached only when item is 2.
        if (item == 1) {
            setContentView(R.layout.act_reader_voice_play);
        } else {
            setContentView(R.layout.act_reader_voice_record);
            findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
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

            // The path is the same for every recording; a file left from an earlier session
            // enables play and send at once.
            recorder_path = FileTool.getDir(this, "/com.talmetra.xueban") + "/recorder.mp3";
            File recorder_file = new File(recorder_path);
            if (recorder_file.exists()) {
                send.setImageResource(R.drawable.reader_voice_collection_alive);
                play.setImageResource(R.drawable.reader_voice_play_alive);
                send.setOnClickListener(click);
                play.setOnClickListener(click);
            }
        }

        // Runs after either layout is set, so both layouts must contain listen_pause,
        // listen_start, listen_start_container, the pager and about_back.
        setupView();

    }

    private void setupView() {
        listen_pause = (ImageView) findViewById(R.id.listen_pause);

        // Only the record mode changes the title text.
        if (item == 2) {
            TextView title_name = (TextView) findViewById(R.id.reader_voice_play_title_name);
            title_name.setText("读 书");
        }

        listen_start = (ImageView) findViewById(R.id.listen_start);

        listen_pause.setOnClickListener(click);
        listen_start.setOnClickListener(click);

        listen_start_container = findViewById(R.id.listen_start_container);
        listen_start_container.setOnClickListener(click);

        pager = (ViewPager) findViewById(R.id.reader_voice_page);
        // The adapter receives the mode and also serves as the pager's page-change listener.
        adapter = new ReaderVoiceAdapter(this, pages, item);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(adapter);

        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One listener for every button of both modes; it dispatches on the view id.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.listen_pause) {
                // The same button means pause or continue in listen mode, and in record mode it
                // slides the record controls in or out.
                switch (item) {
                case 1:
                    if (is_pause) {
                        do_continue();
                    } else {
                        do_pause();
                    }
                    break;
                case 2:
                    if (View.GONE == record_container.getVisibility()) {
                        record_container.setVisibility(View.VISIBLE);
                        listen_pause.setImageResource(R.drawable.reader_voice_record_icon_selected);
                        Animation show = AnimationUtils.loadAnimation(ReaderVoicePlay.this, R.anim.right_to_center);
                        record_container.startAnimation(show);
                    } else {
                        // The slide-out animation starts before the view is set to GONE.
                        Animation show = AnimationUtils.loadAnimation(ReaderVoicePlay.this, R.anim.center_to_right);
                        record_container.startAnimation(show);
                        record_container.setVisibility(View.GONE);
                        listen_pause.setImageResource(R.drawable.reader_voice_record_icon);
                    }
                    break;
                }
            } else if (id == R.id.listen_start_container) {
                // Tapping anywhere on the overlay acts like tapping listen_start, which continues.
                listen_start.performClick();
            } else if (id == R.id.listen_start) {
                do_continue();
            } else if (id == R.id.record) {
                // Releases any earlier recorder before startRecord creates a new one.
                if (recorder != null) {
                    recorder.release();
                }
                startRecord();
                Tools.showToastShort(ReaderVoicePlay.this, "录音开始!");
            } else if (id == R.id.stop) {
                // A stop during playback ends it, and the next playback counts from the start.
                if (playing) {
                    Player.newInstance().do_pause();
                    time = 100;
                }
                playing = false;
                // Stop disables itself here; once a recorder has been created, stopRecord below
                // enables it again.
                stop.setImageResource(R.drawable.reader_voice_stop_selected);
                stop.setEnabled(false);
                if (recorder != null) {
                    stopRecord();
                }
            } else if (id == R.id.play) {
                // Ends any recording first, so the recorder is released before Player opens the
                // same path.
                stop.setImageResource(R.drawable.reader_voice_stop_selected);
                stop.setEnabled(false);
                if (recorder != null) {
                    stopRecord();
                }
                // Presses during playback are ignored, so only one progress thread runs per
                // playback.
                if (!playing) {
                    Player player = Player.newInstance();
                    player.registerListener(ReaderVoicePlay.this);
                    player.play(recorder_path);
                    // Read right after play starts; the progress thread divides by this value.
                    length = player.getDuration();
                    playing = true;
                    play_progress.setVisibility(View.VISIBLE);
                    updateProgress();
                }
            } else if (id == R.id.again) {
                // Clearing playing ends the progress loop; recording then restarts over the same
                // file.
                playing = false;
                stopRecord();
                startRecord();
            } else if (id == R.id.send) {
                // Shares the file only if it exists on disk.
                File file = new File(recorder_path);
                if (file.exists()) {
                    Tools.shareFile(ReaderVoicePlay.this, file);
                }
            }
        }

    };

    /**
     * True from play until stop, again or onCompletion; the progress thread loops only while it
     * stays true.
     */
    private boolean playing;

    /**
     * Called at the end of startRecord: activates the stop, play, again and send buttons and
     * attaches the shared listener to them.
     */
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

    /**
     * Example: with length 3000 and time starting at 100, the first loop sets time to 300 and
     * posts (int)(1000 * 300 / 3000) = 100. The last loop starts at 2900 and posts 1033 for 3100,
     * then the loop ends because time is no longer below length.
     */
    public void updateProgress() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (playing && time < length) {
                    time += 200;
                    // Progress in thousandths of length.
                    int progress = (int) (1000.0 * ((1.0 * time) / length));
                    hander.obtainMessage(UPDATE_PROGRESS, progress, 0).sendToTarget();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public void startRecord() {
        // Widens the icon container to 300 dp while recording; stopRecord sets it back to 260 dp.
        ViewGroup.LayoutParams layout_param = reader_voice_icon_container.getLayoutParams();
        layout_param.width = Tools.dip2px(this, 300);
        reader_voice_icon_container.setLayoutParams(layout_param);

        record_time.setVisibility(View.VISIBLE);
        // Setting the base to now makes the chronometer count from zero for each recording.
        record_time.setBase(SystemClock.elapsedRealtime());
        record_time.start();

        record.setImageResource(R.drawable.reader_voice_record_selected);
        // Record stays disabled after the first start; the again button is how recording restarts.
        record.setEnabled(false);

        recorder = Recorder.newInstance();
        recorder.start(recorder_path);

        setupRecorder();
    }

    public void stopRecord() {
        ViewGroup.LayoutParams layout_param = reader_voice_icon_container.getLayoutParams();
        layout_param.width = Tools.dip2px(this, 260);
        reader_voice_icon_container.setLayoutParams(layout_param);

        stop.setImageResource(R.drawable.reader_voice_stop_selected);
        stop.setEnabled(true);
        // Stops and hides the timer that startRecord showed.
        record_time.stop();
        record_time.setVisibility(View.GONE);
        Tools.showToastShort(ReaderVoicePlay.this, "录音结束!");
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * Sets the flag the listen_pause toggle reads, pauses the adapter and shows the overlay with
     * the start button.
     */
    public void do_pause() {
        is_pause = true;
        adapter.do_pause();
        listen_start_container.setVisibility(View.VISIBLE);
        listen_pause.setBackgroundResource(R.drawable.reader_voice_title_btn);
    }

    /**
     * Reverse of do_pause: clears the flag, continues the adapter and hides the overlay.
     */
    public void do_continue() {
        is_pause = false;
        adapter.do_continue();
        listen_start_container.setVisibility(View.GONE);
        listen_pause.setBackgroundResource(R.drawable.translate);
    }

    /**
     * Advances the pager by one page; ViewPager clamps an index past the last page to the last
     * page.
     */
    public void next() {
        int item = pager.getCurrentItem();
        pager.setCurrentItem(item + 1);
    }

    @Override
    protected void onResume() {
        // In listen mode the activity continues whenever it returns while paused, including after
        // a pause the user made before leaving.
        if (item == 1 && is_pause) {
            do_continue();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pauses listening when the activity leaves the foreground.
        if (item == 1 && !is_pause) do_pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder in either mode; the adapter is finished only in listen mode.
        if (recorder != null) {
            recorder.release();
        }
        if (item == 1) adapter.finish();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Player calls this at the end of playback; the reset lets the next play count from 100
        // and stops the progress loop.
        playing = false;
        time = 100;
        play_progress.setVisibility(View.GONE);
    }

}
