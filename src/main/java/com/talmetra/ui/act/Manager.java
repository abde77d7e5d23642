/*
 * Runs a voice-driven helper screen: speech recognised by IfeyVoiceWidget is matched against
 * keyword groups and answered with a randomly chosen online audio clip played through
 * XuebanPlayer. Control alternates between listening and playback: playCMD stops the widget before
 * playing, the player's finish listener starts listening again, and unmatched speech restarts
 * listening directly. When launched with the Main.VOICECMD extra, a bundled intro clip plays first
 * instead of listening right away. Text that KeyWordUtils handles sets otherModel, which makes
 * onDestroy leave the player running.
 */
package com.talmetra.ui.act;

import android.os.Bundle;
import android.view.View;

import com.talmetra.android.lib.R;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.util.Random;

public class Manager extends BaseActivity {
    private IfeyVoiceWidget ifeyBtn;
    private boolean voiceCmd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_manager);
        // mPlayer is created before the finish listener and the initIfey callbacks that use it are
        // registered.
        mPlayer = new XuebanPlayer(this);
        findViewById(R.id.xueban_btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

            @Override
            public void onFinish(int which, boolean voiceCmd) {
                // Any finished clip, whatever its which value, hands control back to listening.
                ifeyBtn.start();
            }

            @Override
            public void onStartOnlineVoice() {
            }
        });
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
        initIfey();
        ifeyBtn.registerKeyEventReceiver();
        voiceCmd = getIntent().getBooleanExtra(Main.VOICECMD, false);
        if (voiceCmd) {
            // Plays the bundled intro with which value 15 and passes voiceCmd through; listening
            // resumes through the finish listener.
            mPlayer.playResult(R.raw.guanjia, 15, voiceCmd);
        } else {
            ifeyBtn.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores this activity's class name in the widget's static CURRENT_CLASS each time the
        // screen comes to the front.
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
    }

    private void initIfey() {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

            @Override
            public void onReceiverMessage(String content) {
                // KeyWordUtils gets the first chance at the text and only text it declines reaches
                // handlerMessage; when it accepts, otherModel is set so onDestroy skips stopping
                // mPlayer.
                if (!KeyWordUtils.handlerKeyWord(Manager.this, content)) {
                    handlerMessage(content);
                } else {
                    otherModel = true;
                }
            }

            @Override
            public void onStateChanged(boolean mIsTalking) {
                // Any clip stops as soon as the user starts talking, so playback and speech do not
                // overlap.
                if (mIsTalking) {
                    mPlayer.stop();
                }
            }
        }, null, false);
    }

    private XuebanPlayer mPlayer;

    /**
     * Keyword groups are checked in order and the first match wins, so text containing keywords of
     * several groups gets the earlier group's clip. Each branch passes a clip prefix and its
     * number of variants, and text matching no group restarts listening.
     */
    private void handlerMessage(String message) {
        if (message.contains("起床") || message.contains("叫醒")) {
            playCMD(getRandom("jiaoqichuang", 4));
        } else if (message.contains("吃饭") || message.contains("挑食")) {
            playCMD(getRandom("jiaochifan", 4));
        } else if (message.contains("洗澡") || message.contains("冲凉")) {
            playCMD(getRandom("jiaoxizhao", 4));
        } else if (message.contains("吃药")) {
            playCMD(getRandom("jiaochiyao", 2));
        } else if (message.contains("打针") || message.contains("吊针")
                || message.contains("打疫苗") || message.contains("注射")) {
            playCMD(getRandom("jiaodazhen", 2));
        } else if (message.contains("电视")) {
            playCMD(getRandom("jiaobukandianshi", 4));
        } else if (message.contains("游戏") || message.contains("打怪兽")) {
            playCMD(getRandom("jiaobuwanyouxi", 4));
        } else if (message.contains("睡觉") || message.contains("午睡")
                || message.contains("休息")) {
            playCMD(getRandom("jiaoshuijiao", 4));
        } else if (message.contains("作业")) {
            // Prefixes ending in 0 give names such as zuozuoye01 and zuozuoye02.
            playCMD(getRandom("zuozuoye0", 2));
        } else if (message.contains("刷牙")) {
            playCMD(getRandom("shuaya0", 2));
        } else if (message.contains("抽烟")) {
            playCMD(getRandom("buchouyuan0", 2));
        } else if (message.contains("上学")) {
            playCMD(getRandom("shangxue0", 2));
        } else if (message.contains("吵架")) {
            playCMD(getRandom("buchaojia", 3));
        } else if (message.contains("玩手机")) {
            playCMD(getRandom("buwanshouji", 3));
        } else if (message.contains("回家")) {
            playCMD(getRandom("huijia", 3));
        } else {
            ifeyBtn.start();
        }

    }

    /**
     * Appends a random number from 1 to count inclusive, so getRandom("jiaochifan", 4) yields one
     * of jiaochifan1 through jiaochifan4; count must be positive or nextInt throws.
     */
    private String getRandom(String prex, int count) {
        int random = new Random().nextInt(count) + 1;
        return new StringBuilder(prex).append(random).toString();
    }

    private void playCMD(String cmd) {
        // Listening is stopped while the clip plays; the finish listener starts it again.
        ifeyBtn.stop();
        // The clip name becomes the file name of an mp3 under a fixed remote folder, played with
        // which value 1.
        mPlayer.playOnline(
                1,
                "http://d.eduapp.example/iphone/res/XB/bangbangxiong_questions/"
                        + cmd + ".mp3", false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is left running after KeyWordUtils took over a command, because otherModel was
        // set then.
        if (!otherModel) {
            mPlayer.stop();
        }
        ifeyBtn.destroy();
    }
}
