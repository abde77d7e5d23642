/*
 * Shows a recording screen that starts speech recognition as soon as it opens, joins the
 * recognized text and returns it to the calling activity as the "key" extra before closing.
 * onCreate sets up the speech SDK and preferences, then initView, whose initGrammar creates the
 * recognizer and the toast and starts building an ABNF grammar, and then startCmd begins listening
 * with a looping icon animation. mRecognizerListener then drives the screen: an error resets the
 * icon so a tap can retry, and result chunks collect in heard until the last one arrives. The
 * startListen flag, the heard buffer and key are shared between startCmd and those callbacks.
 */
package com.talmetra.xueban.act;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.talmetra.ui.act.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写UI。
 */
public class ActVoice extends BaseActivity implements View.OnClickListener {

    /**
     * Its default text is replaced by the "tips" intent extra when the caller supplies one.
     */
    private TextView tips;
    String TAG = "ActVoice";
    private SpeechRecognizer mAsr;// 语音识别对象
    private Toast mToast;
    private SharedPreferences mSharedPreferences;// 缓存

    private String mEngineType = "cloud";// 引擎类型
    /**
     * Preference key under which a successfully built grammar id is saved.
     */
    private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";// 语法、词典临时变量
    private TextView mRecordingTv;
    private ImageView AnimMageView;
    /**
     * Taken from the icon's background on each startCmd, so it always refers to the animation of
     * the current session.
     */
    private AnimationDrawable mCmdAnim;// 听单词命令处理动画
    /**
     * Set to the trimmed, joined text when the last result chunk arrives; while it is non-null, an
     * end-of-speech event returns it to the caller and closes the screen.
     */
    private String key;

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 means the recognizer started normally; any other code only produces a toast.
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 语法、词典构建监听器。
     */
    private GrammarListener mCloudGrammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            if (error == null) {
                String grammarID = new String(grammarId);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                // An empty id is not stored, so a value saved earlier under this key is kept.
                if (!TextUtils.isEmpty(grammarId))
                    editor.putString(KEY_GRAMMAR_ABNF_ID, grammarID);
                editor.commit();
            } else {
                showTip("语法构建失败,错误码：" + error.getErrorCode());
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        mSharedPreferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);

        // Must run before startCmd, because initView calls initGrammar, which creates mAsr and
        // mToast that startCmd and showTip use.
        initView();
        // 开始进行语音识别
        startCmd();
    }

    private void initView() {
        tips = (TextView) findViewById(R.id.tips);
        String tipStr=getIntent().getStringExtra("tips");
        if (tipStr != null) {
            tips.setText(tipStr);
        }
        AnimMageView = (ImageView) findViewById(R.id.record_icon);
        mRecordingTv = (TextView) findViewById(R.id.btn_start_record);
        findViewById(R.id.close).setOnClickListener(this);
        mRecordingTv.setText("开始说话……");
        mRecordingTv.setOnClickListener(this);
        initGrammar();
    }

    /**
     * Close finishes without setting a result; the record label restarts a fresh listening
     * session.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.btn_start_record) {
            mRecordingTv.setText("开始说话……");
            startCmd();
        }
    }

    // 识别结果只处理一次，分段到达的结果拼在一起
    private boolean startListen = false;
    /**
     * Cleared at the start of every session so text from an earlier attempt is not mixed in.
     */
    private final StringBuilder heard = new StringBuilder();
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            // Lowering the gate makes onResult ignore any result that arrives after the failure.
            startListen = false;
            mCmdAnim.stop();
            AnimMageView
                    .setBackgroundResource(R.drawable.xueban_record);
            mRecordingTv.setText("再说一遍");
            showTip("识别失败,错误码：" + error.getErrorCode());
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
            if (key != null) {
                Intent intent = new Intent();
                intent.putExtra("key", key);
                setResult(0, intent);
                finish();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Chunks count only while a session started by startCmd is open; the flag stays true
            // until the chunk marked last. Example: "你好" with isLast false, then "世界" with isLast
            // true, leaves heard holding "你好世界".
            if (startListen) {
                startListen = !isLast;
                System.out.println("onResult");
                System.out.println(results.getResultString());
                mRecordingTv.setText("再说一遍");
                mCmdAnim.stop();
                AnimMageView
                        .setBackgroundResource(R.drawable.xueban_record);
                if (results != null) {
                    StringBuilder ret = new StringBuilder();
                    JSONObject result = null;
                    // Each entry of "ws" is a word slot whose "cw" array lists candidates, and
                    // every candidate's "w" is appended. A parse error keeps whatever was appended
                    // before the exception.
                    try {
                        result = new JSONObject(results.getResultString());
                        JSONArray words = new JSONArray(
                                result.getString("ws"));
                        for (int j = 0; j < words.length(); j++) {
                            JSONArray items = words.getJSONObject(j)
                                    .getJSONArray("cw");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject obj = items.getJSONObject(i);
                                ret.append(obj.getString("w"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    heard.append(ret);
                    // Earlier chunks only add to the buffer; the result is returned once, on the
                    // last chunk.
                    if (!isLast) {
                        return;
                    }
                    String message = heard.toString();
                    key = message != null ? message.trim() : "";
                    Intent intent = new Intent();
                    intent.putExtra("key", message);
                    setResult(0, intent);
                    finish();
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化语法、命令词。
     */
    private void initGrammar() {
        // The outcome of initialisation arrives later in mInitListener.
        mAsr = SpeechRecognizer.createRecognizer(this, mInitListener);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mAsr.setParameter("engine_type", mEngineType);
        mAsr.setParameter("text_encoding", "utf-8");

        // A non-zero return means the build request failed at once; otherwise the result arrives
        // asynchronously in mCloudGrammarListener.
        int ret = mAsr.buildGrammar("abnf",
                getString(R.string.text_isr_abnf_hint_2), mCloudGrammarListener);
        if (ret != 0) {
            showTip("语法构建失败,错误码：" + ret);
        }
    }

    /**
     * Posts to the UI thread so listener callbacks can call it, and reuses one Toast so a new tip
     * replaces the current one instead of queueing behind it.
     */
    private void showTip(final String str) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    // 开始识别命令
    private void startCmd() {
        // The background is set to the animation resource first so getBackground returns an
        // AnimationDrawable for the cast.
        AnimMageView
                .setBackgroundResource(R.anim.xueban_record);
        mCmdAnim = (AnimationDrawable) AnimMageView.getBackground();
        mCmdAnim.setOneShot(false);
        mCmdAnim.start();
        heard.setLength(0);
        mAsr.startListening(mRecognizerListener);
        // The gate opens after listening starts; onResult drops every chunk while it is false.
        startListen = true;
    }
}
