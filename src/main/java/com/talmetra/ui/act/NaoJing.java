/*
 * Runs a riddle quiz: loads riddle entries from a JSON service, keeps a disk cache, and downloads
 * again when no copy is cached or the stored version is below Main.COMMON_VERSON. It then picks
 * riddles at random without repeats and plays each question's audio. Spoken answers come from the
 * inline voice widget (handlerMessage) or from ActVoice (onActivityResult) and are matched against
 * the riddle's keyword. The remove flag, the player's finish listener and the chat listener decide
 * when the loading dialog is closed and which audio or listening step follows.
 */
package com.talmetra.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.act.ActVoice;
import com.talmetra.xueban.lib.model.XuebanContent;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;

public class NaoJing extends BaseActivity implements View.OnClickListener {
    private static final int LOADMENU = 10;
    private static final int LOADCONTENT = 11;
    private static final int LOADSTRING = 12;

    /**
     * Both dialog ids are 1, so showDialog(DIALOG_LONDING) is built by the DIALOG_PROGRESS case in
     * onCreateDialog.
     */
    private static final int DIALOG_LONDING = 1;
    public static final int DIALOG_PROGRESS = 1;
    private XuebanPlayer mPlayer;
    private TextView mQuestionTV, mAnswerTV;
    private List<XuebanContent> mList;
    /**
     * mErrorCount counts wrong answers to the current riddle and is reset to 0 each time
     * playRandom picks a new one.
     */
    private int mCurrentIndex, mErrorCount;
    private String key = "";
    private String answer, answerVoice;
    /**
     * Holds the indices already shown in the current cycle, each stored as both key and value, so
     * getIndex can skip them.
     */
    private Map<Integer, Integer> map;
    private XuebanContent mContent;

    private IfeyVoiceWidget ifeyBtn;
    private boolean voiceCmd = false;
    private String path;
    private String dir;
    private SharedPreferences mSharedPreferences;

    /**
     * While true, the loading dialog stays up after the download and is closed only by the next
     * player or chat finish callback.
     */
    private boolean remove = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_naoj);
        mSharedPreferences = getSharedPreferences("data_verson", 0);
        voiceCmd = getIntent().getBooleanExtra(Main.VOICECMD, false);
        int index = getIntent().getIntExtra("index", -1);
        System.out.println("voiceCmd=" + voiceCmd);

        String str = TTSHelper.getTips(TTSHelper.naojing);
        // The spoken greeting is played only when the screen was opened by a voice command with a
        // non-negative index.
        if (voiceCmd && index >= 0) {
            bearHelper.sayTTs(0, str);
        }
        mQuestionTV = (TextView) findViewById(R.id.question_textview);
        mAnswerTV = (TextView) findViewById(R.id.answer_textview);
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
        mPlayer = new XuebanPlayer(this);
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

            @Override
            public void onFinish(int index, boolean isInterrupt) {
                Log.d("QuestionDetailActivity", "index=" + index);
                // A pending dialog from a voice-command launch is closed here, and the laugh flag
                // is cleared at the same point.
                if (remove) {
                    removeDialog(DIALOG_LONDING);
                    XuebanPlayer.playLaugh = false;
                }
                // The index of the finished clip picks the next step: 11 restarts the player, 1000
                // or -1 moves to a new riddle, and any other value starts listening.
                if (index == 11) {
                    mPlayer.start();
                } else if (index != 1000 && index != -1) {
                    ifeyBtn.start();
                } else {
                    playRandom(false);
                }
                remove = false;
            }

            @Override
            public void onStartOnlineVoice() {
            }
        });

        // A voice-command launch keeps the dialog open until the first audio finishes, because
        // onSuccess skips removal while remove is true.
        remove = voiceCmd;

        loadMenu();

        bearHelper.setOnChatListener(new BearHelper.OnChatListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(int type, boolean user) {
                // Only chat type 0 resumes the player; other types are ignored.
                if (type == 0) {
                    if (remove) {
                        removeDialog(DIALOG_LONDING);
                    }
                    mPlayer.start();
                    remove = false;
                }
            }
        });
        initIfey();
        ifeyBtn.registerKeyEventReceiver();
        ifeyBtn.setClassType(this.getClass().getName());

        findViewById(R.id.record_view).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.xueban_btn_back).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
    }

    private void initIfey() {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

            @Override
            public void onStateChanged(boolean recording) {
            }

            @Override
            public void onReceiverMessage(String message) {
                if (!Tools.isEmpty(message)) {
                    // Keywords handled by KeyWordUtils set otherModel, so onDestroy leaves the
                    // player running.
                    if (!KeyWordUtils.handlerKeyWord(NaoJing.this, message)) {
                        ifeyBtn.stop();
                        handlerMessage(message);
                    } else {
                        otherModel = true;
                    }

                }
            }
        }, KeyWordUtils.getKeywordArr(), false);
    }

    private void handlerMessage(String message) {
        ifeyBtn.stop();
        // Matching is a substring test: any utterance that contains the keyword counts as correct.
        if (message.contains(key)) {
            mPlayer.NjRight();
            mAnswerTV.setText(answer);

        } else {

            // These phrases ask for another riddle and do not count as a wrong answer.
            if (message.contains("再来") || message.contains("下一")) {
                playRandom(false);
                return;
            }

            // The first wrong answer makes the count 1 and calls NjError(0); the second makes it 2
            // and calls NjError(1).
            mErrorCount++;
            // "芝麻开门" reveals the answer only from the second wrong attempt on, while "答案" or "不知道"
            // reveal it at once.
            if ((mErrorCount > 1 && message.contains("芝麻开门"))
                    || message.contains("答案") || message.contains("不知道")) {
                showAnswer();
            } else {
                mPlayer.NjError(mErrorCount - 1);
            }
        }
    }

    private void loadMenu() {
        mList = new ArrayList<XuebanContent>();
        map = new HashMap<Integer, Integer>();

        showDialog(DIALOG_LONDING, null);

        // The MD5 of the request URL serves both as the cache file name and as the
        // SharedPreferences key for the cached version.
        path = FileCache
                .md5("http://api.quizhost.example:8080/ilesson-service/XuebanServlet?type=12");

        dir = FileCache.getCacheDir("json", this).getAbsolutePath();

        // A missing version reads as 0, which forces a download whenever Main.COMMON_VERSON is
        // positive.
        int verson = mSharedPreferences.getInt(path, 0);

        String content = FileCache.file2String(dir + File.separator + path);

        // Download again when nothing is cached or the cached copy is outdated
        if (TextUtils.isEmpty(content)) {

            BaseHttp.client().get(
                    "http://api.quizhost.example:8080/ilesson-service/XuebanServlet?type=12",
                    new HttpHandler(LOADMENU));
        } else if (verson < Main.COMMON_VERSON) {
            BaseHttp.client().get(
                    "http://api.quizhost.example:8080/ilesson-service/XuebanServlet?type=12",
                    new HttpHandler(LOADMENU));
        } else {
            // The cache is present and current, so it is parsed without a network request.
            removeDialog(DIALOG_LONDING);
            readJson(content);
        }

    }

    @Override
    public void onClick(View arg0) {
        mPlayer.stop();
        int id = arg0.getId();
        if (id == R.id.record_view) {
            Intent intent = new Intent(NaoJing.this, ActVoice.class);
            intent.putExtra("tips", "请说出答案");
            startActivityForResult(intent, 0);
        } else if (id == R.id.next) {
            playRandom(false);
        } else if (id == R.id.xueban_btn_back) {
            finish();
        }
    }

    class HttpHandler extends AsyncHttpResponseHandler {
        private int loadType;

        public HttpHandler(int loadType) {
            super();
            this.loadType = loadType;
        }

        @Override
        public void onStart() {

            showDialog(DIALOG_LONDING, null);

            super.onStart();
        }

        @Override
        public void onFinish() {

            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // When remove is set, the dialog stays open for the player or chat callback to close.
            if (!remove) {
                removeDialog(DIALOG_LONDING);
            }
            // The body is written to the cache before parsing; a failed write is only logged, and
            // the downloaded text is still parsed.
            if (statusCode == 200 && content != null && !"".equals(content)) {
                try {
                    FileCache.saveFile(dir, path, content,
                            mSharedPreferences.edit());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                readJson(content);
            } else {
                // 下载错误了，显示错误信息。
                showError();
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            removeDialog(DIALOG_LONDING);
            showError();
            super.onFailure(error);
        }
    }

    private void showError() {
        Tools.showToastShort(this, "加载失败！");
    }

    /**
     * The JSON is parsed into a XuebanError wrapper holding a riddle list. Malformed text, a null
     * result, a non-zero error code or an empty list each show the failure toast.
     */
    private void readJson(String str) {
        Gson mGson = new Gson();

        XuebanError<List<XuebanContent>> error;
        try {
            error = mGson.fromJson(str,
                    new TypeToken<XuebanError<List<XuebanContent>>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            error = null;
        }
        if (error == null) {
            showError();
            return;
        }
        if (error.getError() == 0) {
            List<XuebanContent> list = error.getContent();

            if (list == null || list.isEmpty()) {
                showError();
            } else {
                // The existing list is replaced only when the new one has items.
                mList.clear();
                mList.addAll(list);
            }
            // playRandom returns at once if no riddles were loaded.
            playRandom(voiceCmd);
        } else {
            showError();
        }
    }

    private void playRandom(boolean flag) {
        ifeyBtn.stop();
        if (mList.isEmpty()) {
            return;
        }
        // The chosen entry's name and voice fields must each hold '|'-separated parts: the name
        // needs at least three and the voice at least two.
        int index = getIndex();
        mContent = mList.get(index);
        if (mContent != null) {
            mErrorCount = 0;
            // Question, answer and keyword are separated by '|'
            String[] ss = mContent.getName().split("\\|");
            String[] names = mContent.getVoice().split("\\|");
            mQuestionTV.setText(ss[0]);
            answer = ss[1];
            key = ss[2];
            answerVoice = "http://d.quizhost.example/iphone/res/XB/" + names[1];

            XuebanPlayer.playLaugh = false;
            // Only the first riddle after a voice-command launch plays with the player not alive,
            // because voiceCmd is cleared right after.
            if (voiceCmd) {
                mPlayer.setAlive(false);
                System.out.println("mPlayer.setAlive(false);");
            } else {
                mPlayer.setAlive(true);
                System.out.println("mPlayer.setAlive(true);");
            }
            voiceCmd = false;
            mPlayer.playOnline(66, "http://d.quizhost.example/iphone/res/XB/"
                    + names[0], false);
        }
        // The answer view is reset to a single space so the previous answer is hidden.
        mAnswerTV.setText(" ");
    }

    /**
     * Draws random indices until one not yet in map turns up. Once every index has been used, map
     * is cleared and a new cycle starts; with three riddles, after 0, 2 and 1 have been drawn, the
     * fourth call begins again.
     */
    private int getIndex() {

        if (map.size() == mList.size()) {
            map.clear();
        }
        int index = 0;
        while (true) {
            index = new Random().nextInt(mList.size());
            if (map.get(index) != null) {
                continue;
            }
            map.put(index, index);

            return index;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is marked not alive in every case, but it is stopped only when no keyword
        // handed control to another mode.
        mPlayer.setAlive(false);

        if (!otherModel) {
            mPlayer.stop();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
        case DIALOG_PROGRESS:
            return makeProgressDialog();
        }

        return super.onCreateDialog(id, args);
    }

    @Override
    public Dialog makeProgressDialog() {
        // Builds the loading dialog used for DIALOG_LONDING; it can be cancelled by the user.
        final Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        ((TextView) view.findViewById(R.id.dialog_text))
                .setText(R.string.shop_get_data);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    private void showAnswer() {
        // Sets the laugh flag and plays the answer audio, then shows the answer text; the flag is
        // cleared in the finish listener when remove is set, or when the next riddle is chosen.
        XuebanPlayer.playLaugh = true;
        mPlayer.setAlive(true);
        mPlayer.playOnline(answerVoice, true);
        mAnswerTV.setText(answer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request and result codes are not checked; any returned Intent is treated as an
        // answer.
        if (data != null) {
            String val = data.getStringExtra("key");
            if (val.contains(key)) {
                mPlayer.NjRight();
                mAnswerTV.setText(answer);

            } else {
                mErrorCount++;
                // Unlike handlerMessage, this path has no "next" or "answer" phrases: only "芝麻开门"
                // after an earlier wrong answer reveals the answer.
                if (mErrorCount > 1 && val.contains("芝麻开门")) {
                    showAnswer();
                } else {
                    mPlayer.NjError(mErrorCount - 1);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // CURRENT_CLASS is set again on resume, as in onStart, so the voice widget treats this
        // screen as current after returning from another screen.
        IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
    }
}
