/*
 * Runs one timed round of mental arithmetic: questions for the chosen type come from
 * CaculatorUtils and are shown in turn, the player types up to three digits on an on-screen keypad
 * and confirms, and a correct answer adds to the score. A java.util.Timer fires every second on
 * its own thread; MyTimerTask only posts a message, and the main-thread handler advances the
 * per-question bar by 5 and moves on when it reaches 100. doNext is the single path to the next
 * question or the end screen, called both on timeout and by the OK key. resetGame must run before
 * doNext so the index starts at -1.
 */
package com.talmetra.game.caculator.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.caculator.CaculatorModel;
import com.talmetra.game.caculator.CaculatorUtils;
import com.talmetra.reader.client.widget.MyProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CaculatorGamePlayActivity extends Activity {

    /**
     * Intent extra keys shared by launcherWithExtra and initData.
     */
    private static final String GAME_TYPE = "gameType";
    private static final String GAME_TYPE_NAME = "gameTypeName";
    private int mGameType = 0;
    private TextView titleText;
    private TextView topButtonLeft;
    private RelativeLayout endLayout;
    private TextView scoreText;
    private MyProgressBar totalProgress;
    private MyProgressBar progress;

    private TextView subjectText;
    private TextView subjectValueText;
    /**
     * -1 means no question is shown yet; doNext increments it before use, so the first question is
     * index 0.
     */
    private int currentIndex = -1;
    private List<CaculatorModel> gameData;
    /**
     * Digits typed for the current question, at most three, emptied for each new question.
     */
    private StringBuilder currentSujectValue = new StringBuilder("");
    private int allRightNumbers = 0;
    /**
     * Per-question countdown bar value in steps of 5; 100 means time is up.
     */
    private int currentProgress = 0;
    private Handler handler = new Handler() {
        // Runs on the thread that built the handler, the main thread here, so the progress views
        // are touched on the UI thread rather than the timer thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                currentProgress = currentProgress + 5;
                progress.setProgress(currentProgress);

                // Each tick adds 5, so with one-second ticks a question times out on the 20th
                // tick, about 20 seconds after it appears.
                if (currentProgress >= 100) {
                    // Beyond index 19 a timeout only stops the ticks; otherwise it advances just
                    // as a confirmed answer would, but with no score.
                    if (currentIndex > 19) {
                        removeTask();
                    } else {
                        doNext();
                    }
                }
            }
        }

        ;
    };

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer's background thread, so it only hands a message to the handler
            // instead of touching views.
            Message mMessage = new Message();
            mMessage.what = 1;
            handler.sendMessage(mMessage);
        }

    }

    ;

    private MyTimerTask mTimerTask;
    /**
     * Daemon timer, so its thread does not keep the process alive; one timer serves every
     * question, with a fresh task each time.
     */
    private Timer timer = new Timer(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caculator_game_play);
        initViews();
        initData();
        // Counters must be back at their start values before the first doNext.
        resetGame();
        doNext();
    }

    private void resetGame() {
        endLayout.setVisibility(View.GONE);
        totalProgress.setProgress(0);
        progress.setProgress(0);
        removeTask();
        allRightNumbers = 0;
        currentIndex = -1;
        currentProgress = 0;
    }

    private void removeTask() {
        // Cancels only the current task; the Timer itself stays usable for the next schedule.
        if (timer != null && mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    private void doNext() {
        // Stops the previous question's ticks first so two tasks never run at once.
        removeTask();
        // Advances while a next item exists; e.g. with 20 items index 19 is the last, and the call
        // after it shows the end screen.
        if (currentIndex < gameData.size() - 1) {
            currentIndex++;
            initGameData(currentIndex);
            mTimerTask = new MyTimerTask();
            // A cancelled TimerTask cannot be scheduled again, hence the new instance; the first
            // tick comes after one second, then every second.
            timer.schedule(mTimerTask, 1000, 1000);
        } else {// 游戏结束
            endShow();
        }

    }

    private void endShow() {
        endLayout.setVisibility(View.VISIBLE);
        // Each correct answer is worth 5 points, e.g. 14 right gives 70.
        scoreText.setText("当前得分：" + allRightNumbers * 5 + "分");
    }

    private void initData() {
        // A missing type extra falls back to 0.
        mGameType = getIntent().getIntExtra(GAME_TYPE, 0);
        String gameName = getIntent().getStringExtra(GAME_TYPE_NAME);
        titleText.setText(gameName);
        /**
         * 加载数据
         */
        gameData = CaculatorUtils.initGameDataByType(mGameType);
    }

    public void exit(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeTask();
    }

    private void initGameData(int index) {
        subjectText.setText(gameData.get(currentIndex).getmSubject());
        // Restarts the countdown value; the bar itself catches up on the next tick.
        currentProgress = 0;
        subjectValueText.setText("");
        currentSujectValue.setLength(0);
        // Overall progress moves 5 per question, so the 20th question (index 19) fills it to 100.
        totalProgress.setProgress((index + 1) * 5);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        topButtonLeft = (TextView) findViewById(R.id.topButtonLeft);
        topButtonLeft.setVisibility(View.VISIBLE);
        endLayout = (RelativeLayout) findViewById(R.id.endLayout);
        scoreText = (TextView) findViewById(R.id.scoreText);
        totalProgress = (MyProgressBar) findViewById(R.id.totalProgress);
        progress = (MyProgressBar) findViewById(R.id.progress);
        subjectText = (TextView) findViewById(R.id.subjectText);
        subjectValueText = (TextView) findViewById(R.id.subjectValueText);
        // Tags give each key its role: 0-9 are digits, 11 clears and 12 confirms, and one shared
        // listener reads the tag.
        Map<Integer, Button> buttons = new HashMap<Integer, Button>();
        buttons.put(1, (Button) findViewById(R.id.button_value_1));
        buttons.put(2, (Button) findViewById(R.id.button_value_2));
        buttons.put(3, (Button) findViewById(R.id.button_value_3));
        buttons.put(4, (Button) findViewById(R.id.button_value_4));
        buttons.put(5, (Button) findViewById(R.id.button_value_5));
        buttons.put(6, (Button) findViewById(R.id.button_value_6));
        buttons.put(7, (Button) findViewById(R.id.button_value_7));
        buttons.put(8, (Button) findViewById(R.id.button_value_8));
        buttons.put(9, (Button) findViewById(R.id.button_value_9));
        buttons.put(0, (Button) findViewById(R.id.button_value_0));
        buttons.put(11, (Button) findViewById(R.id.button_value_clear));
        buttons.put(12, (Button) findViewById(R.id.button_value_ok));
        for (int key : buttons.keySet()) {
            Button keyButton = buttons.get(key);
            keyButton.setTag(key);
            keyButton.setOnClickListener(mNumberButtonClick);
        }
    }

    private View.OnClickListener mNumberButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentNumberValue = (Integer) view.getTag();
            if (currentNumberValue == 11) {
                currentSujectValue.setLength(0);
            } else if (currentNumberValue == 12) {
                // Confirming with nothing typed does nothing, and the timer keeps running.
                if (currentSujectValue.toString().equals("")) {

                } else {
                    // Compared as text, so the answer is turned into its decimal string, e.g.
                    // answer 12 matches typed "12".
                    String trueValue = "" + gameData.get(currentIndex).getmAnswer();
                    String userSelectedValue = currentSujectValue.toString();
                    if (trueValue.equals(userSelectedValue)) {
                        allRightNumbers++;
                    }
                    // Advances whether the answer was right or wrong.
                    doNext();
                }
            } else {
                // A lone leading zero is replaced by the next digit, e.g. "0" then 7 gives "7",
                // while pressing 0 again leaves "0".
                if (currentSujectValue.toString().startsWith("0")) {
                    currentSujectValue.setLength(0);
                }
                // Caps input at three digits; further presses are ignored.
                if (currentSujectValue.length() < 3) {
                    currentSujectValue.append(currentNumberValue);
                }
            }
            // Refreshes the display after every key, including clear.
            subjectValueText.setText(currentSujectValue.toString());
        }
    };


    /**
     * 重新开始
     */
    public void tryAgain(View view) {
        // Same reset-then-start sequence as onCreate, reusing the questions already loaded.
        resetGame();
        doNext();
    }

    /**
     * Starts the play screen with the type index and the title to show.
     */
    public static void launcherWithExtra(Activity mContext, int gameType, String gameName) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, CaculatorGamePlayActivity.class);
        mIntent.putExtra(GAME_TYPE, gameType);
        mIntent.putExtra(GAME_TYPE_NAME, gameName);
        mContext.startActivity(mIntent);
    }
}
