/*
 * Runs a grammar quiz screen by reading a Grammar from the launching intent's "grammar" extra and
 * showing its exercises one at a time, each as a question with four options in a list, while
 * tallying correct and wrong answers. The adapter is handed mHandler, and messages 4 and 5 score
 * an answer, play a sound, start a looping rating animation and schedule message 6 three seconds
 * later. Message 6 stops the animation and calls setList for the next exercise. After the last
 * exercise, setList opens ResultActivity with the score and elapsed time. onActivityResult then
 * either restarts the quiz from the first exercise or closes the screen.
 */
package net.talmetra.grammar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetra.android.lib.R;
import com.talmetra.game.utils.SoundPlayer;
import com.talmetra.singlechoice.ResultActivity;
import com.talmetra.xueban.lib.utils.XuebanPlayer;

import java.util.ArrayList;
import java.util.List;

import net.talmetra.grammar.model.Excise;
import net.talmetra.grammar.model.Grammar;

public class GrammarTrain extends Activity {
    /**
     * Index into mExcises of the question on screen; it is advanced as soon as an answer is
     * judged, so during the three-second pause it already points at the next exercise.
     */
    private int mCurrentIndex;
    private int mCorrectCount;
    private int mErrorCount;
    private List<Excise> mExcises;
    private TextView mQuestTV;
    private ListView mListView;
    private List<String> mList;
    private GrammarAdapter mAdapter;
    private Excise mExcise;
    private Grammar mGrammar;
    private ImageView imageView;
    private AnimationDrawable ratingAnim;
    private TextView mIndexTV;
    private Button mCorrectBtn, mErrorBtn;
    private Chronometer mTime;
    private XuebanPlayer player;
    /**
     * Wall-clock start in milliseconds, set by startTime(), from which the seconds reported to
     * ResultActivity are computed.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_train);
        // Must run before the adapter is built, because the adapter is handed mList and setList
        // later refills that same list in place.
        initData();
        mCorrectBtn = (Button) findViewById(R.id.listen_correct_count);
        mErrorBtn = (Button) findViewById(R.id.listen_error_count);
        mTime = (Chronometer) findViewById(R.id.linsten_time_tv);
        mQuestTV = (TextView) findViewById(R.id.grammar_question);
        mIndexTV = (TextView) findViewById(R.id.index_tv);
        mListView = (ListView) findViewById(R.id.grammar_answer_list);
        mAdapter = new GrammarAdapter(this, mList, mHandler);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.grammar_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        imageView = (ImageView) findViewById(R.id.img_anim);
        player = new XuebanPlayer(this);
        setList();
        startTime();
    }

    private void initData() {
        mList = new ArrayList<String>();
        // If the extra is missing, getSerializableExtra returns null and the next line throws
        // NullPointerException.
        mGrammar = (Grammar) getIntent().getSerializableExtra("grammar");
        mExcises = mGrammar.getExcise();
    }

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to the adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first blocks answering, and only setList turns touch back on once a
            // new exercise is shown, so taps stay blocked through the three-second pause.
            mAdapter.setCanTouch(false);
            switch (msg.what) {
                case 4:// 回答正确
                    player.playById(R.raw.pj1);
                    startAnim(1);
                    mCorrectCount++;
                    mCurrentIndex++;
                    mCorrectBtn.setText(mCorrectCount + "");
                    // The 3000 ms delay keeps the sound and animation on screen before message 6
                    // moves on.
                    mHandler.sendEmptyMessageDelayed(6, 3000);
                    break;
                case 5:// 回答错误
                    player.playById(R.raw.pj2);
                    startAnim(3);
                    mErrorCount++;
                    mCurrentIndex++;
                    mErrorBtn.setText(mErrorCount + "");
                    mHandler.sendEmptyMessageDelayed(6, 3000);
                    break;
                case 6:// 切换到下一题
                    stopAnim();
                    setList();
                    break;
                default:
                    break;
            }

        };
    };

    /**
     * Picks the drawable by level: below 2 gives good, above 2 gives bad, and exactly 2 gives
     * well; the handler passes 1 for a correct answer and 3 for a wrong one.
     */
    private void startAnim(int i) {
        int id = R.anim.xueban_well;
        if (i > 2) {
            id = R.anim.xueban_bad;
        } else if (i < 2) {
            id = R.anim.xueban_good;
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(id);
        ratingAnim = (AnimationDrawable) imageView.getDrawable();
        // Loops the animation until message 6 calls stopAnim.
        ratingAnim.setOneShot(false);
        ratingAnim.start();
    }

    private void stopAnim() {
        // Covers the case where no animation has been started yet.
        if (ratingAnim != null && imageView != null) {
            ratingAnim.stop();
            imageView.setVisibility(View.GONE);
        }
    }

    private void setList() {
        // Reaching the end of the list ends the round. The score is correct over total times 100,
        // truncated, so 7 right and 3 wrong gives 70. With an empty exercise list the total is 0,
        // 0/0 in float is NaN, and the int cast turns it into 0.
        if (mCurrentIndex == mExcises.size()) {
            float total = (mCorrectCount + mErrorCount);
            int score = (int) (((float) mCorrectCount / total) * 100);
            Intent intent = new Intent(GrammarTrain.this, ResultActivity.class);
            // The cast applies to the millisecond difference before the division, so 95,400 ms
            // becomes 95 seconds.
            int usetime = (int) (System.currentTimeMillis() - startTime) / 1000;
            intent.putExtra("train_title", "英语-语法");
            intent.putExtra("train_score", score);
            intent.putExtra("train_time", usetime);
            intent.putExtra("color", "#16C1A2");
            // Request code 55 is not checked in onActivityResult; any result that carries data is
            // handled there.
            startActivityForResult(intent, 55);
            mTime.stop();
            return;
        }
        mExcise = mExcises.get(mCurrentIndex);
        // A null entry returns early, leaving the previous question visible and touch still
        // disabled.
        if (mExcise == null) {
            return;
        }
        mQuestTV.setText(mExcise.getTitle());
        mList.clear();
        mList.add(mExcise.getItemA());
        mList.add(mExcise.getItemB());
        mList.add(mExcise.getItemC());
        mList.add(mExcise.getItemD());
        // Refreshes the rows with the new options, then sets the answer and re-enables touch so
        // the adapter can judge the next tap.
        mAdapter.notifyDataSetChanged();
        mAdapter.setAnswer(mExcise.getItemAnswer());
        mAdapter.setCanTouch(true);
        mIndexTV.setText((mCurrentIndex + 1) + "/" + mExcises.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data closes this screen as well.
        if (data == null) {
            finish();
            return;
        }
        int result = data.getIntExtra("result_data", 0);
        switch (result) {
        // 再来一次
            case ResultActivity.RETRY:
                // Counters, index and chronometer are reset before setList so the first exercise
                // and its 1/N label show, and startTime then restarts the wall clock.
                mCorrectCount = 0;
                mErrorCount = 0;
                mCurrentIndex = 0;
                mCorrectBtn.setText(0 + "");
                mErrorBtn.setText(0 + "");
                mTime.setBase(SystemClock.elapsedRealtime());
                setList();
                startTime();
                break;
            // 返回
            case ResultActivity.QUIT:
                finish();
                break;
            default:
                break;
        }
    }

    // 开始测试
    private void startTime() {
        startTime = System.currentTimeMillis();
        mTime.setText("0");
        mTime.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the release in onStop.
        SoundPlayer.init(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundPlayer.Releasesoundplayer();
    }

}
