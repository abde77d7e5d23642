/*
 * Runs a spoken question-and-answer loop. The recognizer gathers text chunks in sbf until the last
 * one arrives. onReceiveWord then either lets KeyWordUtils treat the text as a command and close
 * the screen, or posts it as a "question". A successful reply is parsed with Gson into WhyBack;
 * loadSucess adds its first entry to the list and reads it aloud, and mSynListener reopens the
 * microphone once speaking ends. Every failure path restarts listening unless flag_destroyed is
 * set. A "bear.action.keydown" broadcast cuts speech short, plays a sound and restarts listening
 * one second later. flag_ready_speek keeps recognizer errors from reopening the microphone while
 * an answer is pending or being spoken.
 */
package com.talmetra.xueban.act;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.utils.HTTPTool;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.act.BaseActivity;
import com.talmetra.xueban.entity.WhyBack;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.SoundPlayUtils;
import com.talmetra.xueban.view.IfeyVoiceWidget;
import com.talmetra.xueban.view.MyProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActWhy extends BaseActivity implements View.OnClickListener {

    /**
     * Trimmed text of the latest recognized chunk; it is appended to sbf.
     */
    private String key;
    // 语音识别对象
    private SpeechRecognizer mAsr;
    private AudioManager mAudioManager;

    private KeyEventReceiver mKeyEventReceiver;

    private SharedPreferences mSharedPreferences;// 缓存
    private Gson gson;

    private String mEngineType = "cloud";// 引擎类型
    private static final String KEY_GRAMMAR_ABNF_ID = "grammar_abnf_id";// 语法、词典临时变量

    private ListView list;
    /**
     * Shown rows; each map's first key is the question and its value the answer.
     */
    private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
    private ImageView voice_icon;

    private MyProgress voiceVolumn;

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                System.out.println("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Created on the thread that builds the activity, so handleMessage runs there; it is used only
     * by KeyEventReceiver, which sends a delayed message.
     */
    private Handler handlerMessage = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            voice_icon.setImageResource(R.drawable.ico_11);
            mAsr.startListening(mRecognizerListener);
        }
    };

    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
            // The flag is cleared before the destroyed check, so listening reopens only while the
            // activity is alive.
            flag_ready_speek = false;
            if (flag_destroyed) return;
            mAsr.startListening(mRecognizerListener);
            voice_icon.setImageResource(R.drawable.ico_11);
        }
        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }
        public void onSpeakBegin() {
        }
        //暂停播放
        public void onSpeakPaused() {
        }
        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }
        @Override
        public void onSpeakResumed() {

        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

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
                if (!TextUtils.isEmpty(grammarId))
                    editor.putString(KEY_GRAMMAR_ABNF_ID, grammarID);
                editor.commit();
            } else {
                System.out.println("语法构建失败,错误码：" + error.getErrorCode());
            }
        }
    };

    /**
     * Collects chunks across onResult calls until isLast, then is replaced with a fresh buffer
     * after delivery.
     */
    private StringBuffer sbf = new StringBuffer();
    // 语音识别监听器
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int progress, byte[] data) {
            // Scales volume 0–30 onto 0–15 with Math.rint: 20 gives 10, 30 gives 15, and 7 gives
            // 3.5, which rounds to 4.
            voiceVolumn
                    .setProgress((int) Math.rint(progress / 30.0 * 15));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (results != null) {
                StringBuilder ret = new StringBuilder();
                JSONObject result = null;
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
                    // On a parse error the partly joined text is still appended.
                    e.printStackTrace();
                }
                String message = ret.toString();
                key = message != null ? message.trim() : "";
                sbf.append(key);
            }
            // Only the last chunk triggers handling. If nothing was heard, listening simply
            // restarts.
            if (isLast) {
                if (!Tools.isEmpty(sbf.toString())) {
                    onReceiveWord(sbf.toString());
                    sbf = new StringBuffer();
                } else {
                    if (!flag_destroyed) {
                        mAsr.startListening(mRecognizerListener);
                        voice_icon.setImageResource(R.drawable.ico_11);
                    }
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            System.out.println("结束说话");
            // Stops recording so the recognizer can finish and send its final result; the icon
            // shows the idle state meanwhile.
            mAsr.stopListening();
            voice_icon.setImageResource(R.drawable.voice_input_no);
        }

        @Override
        public void onBeginOfSpeech() {
            System.out.println("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            System.out.println("==onError==");
            // While an answer is waiting to be spoken, errors do not reopen the microphone;
            // mSynListener does that when speaking ends.
            if (!flag_ready_speek && !flag_destroyed) {
                mAsr.startListening(mRecognizerListener);
                voice_icon.setImageResource(R.drawable.ico_11);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_why);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

        initView();

        mSharedPreferences = getSharedPreferences(getPackageName(),
                MODE_PRIVATE);
        gson = new Gson();

        // Creates mAsr and mTts, so it must come before startListening on the next line.
        initGrammar();
        mAsr.startListening(mRecognizerListener);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registers MediaButtonReceiver from this package as the media-button target.
        ComponentName localComponentName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(localComponentName);
        mKeyEventReceiver = new KeyEventReceiver();
        // The action is checked again in KeyEventReceiver; the receiver is unregistered in
        // onDestroy.
        registerReceiver(mKeyEventReceiver, new IntentFilter("bear.action.keydown"));

        SoundPlayUtils.init(this, new int[]{R.raw.audio_initiate});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this activity's class name in the static CURRENT_CLASS on each resume.
        IfeyVoiceWidget.CURRENT_CLASS = this.getClass().getName();
    }

    private View progressContainer;
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        // 加载动画控件
        progressContainer = findViewById(R.id.cy_connect_state_bar);
        voiceVolumn = (MyProgress) findViewById(R.id.voice_volumn);
        list = (ListView) findViewById(R.id.list);
        voice_icon = (ImageView) findViewById(R.id.voice_icon);
        list.setAdapter(adapter);

        // Without a connection the user is only warned; listening still starts.
        if (!HTTPTool.isConnectInternet(this)) {
            Tools.showToastLong(this, "请确认网络连接正常!");
        }
    }

    /**
     * 初始化语法、命令词。
     */
    private void initGrammar() {
        // Recognizer and synthesizer are set up together here; both are released in onDestroy.
        mAsr = SpeechRecognizer.createRecognizer(this, mInitListener);
        mAsr.setParameter("engine_type", mEngineType);
        mAsr.setParameter("text_encoding", "utf-8");
        mAsr.setParameter("asr_ptt", "0");
        int ret = mAsr.buildGrammar("abnf",
                getString(R.string.text_isr_abnf_hint_2), mCloudGrammarListener);
        if (ret != 0) {
            System.out.println("语法构建失败,错误码：" + ret);
        }
        // 语音合成对象。
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        //设置发音合成人员名，这里设置使用小燕合成
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语句速度
        mTts.setParameter("speed", "50");
        //设置合成音量
        mTts.setParameter("volume", "100");
        //设置引擎类型
        mTts.setParameter("engine_type", "cloud");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Empty text is ignored. When KeyWordUtils handles the text, flag_destroyed is raised before
     * finish, so pending callbacks will not restart listening.
     */
    private void onReceiveWord(String key) {
        if (Tools.isEmpty(key))
            return;
        else if (!KeyWordUtils.handlerKeyWord(ActWhy.this, key)) {
            loadData(key);
        } else {
            flag_destroyed = true;
            finish();
        }
    }

    /**
     * 加载数据
     */
    private void loadData(String key) {
        RequestParams params = new RequestParams();
        // The recognized text is sent as the "question" parameter; the reply arrives in handler.
        params.put("question", key);
        BaseHttp.client().post("http://api.service.example:8080/service/WhyServlet", params, handler);
    }

    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            // The progress bar is shown for the whole request and hidden in onFinish on both
            // success and failure.
            progressContainer.setVisibility(View.VISIBLE);
            super.onStart();
        }

        @Override
        public void onFinish() {
            progressContainer.setVisibility(View.GONE);
            super.onFinish();
        }

        @Override
        public void onFailure(Throwable error) {
            Tools.showToastShort(ActWhy.this, "加载失败！");
            if (!flag_destroyed) {
                mAsr.startListening(mRecognizerListener);
                voice_icon.setImageResource(R.drawable.ico_11);
            }
            super.onFailure(error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            // Only status 200 with a body that parses and has error code 0 reaches loadSucess;
            // anything else falls through to a toast and a restart of listening.
            if (statusCode == 200 && responseString != null) {
                WhyBack whyBack = null;
                try {
                    whyBack = gson.fromJson(responseString, WhyBack.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (whyBack != null && whyBack.getErrorCode() == 0) {
                    loadSucess(whyBack.getDatas());
                    return;
                }
            }
            if (!flag_destroyed) {
                mAsr.startListening(mRecognizerListener);
                voice_icon.setImageResource(R.drawable.ico_11);
                Tools.showToastShort(ActWhy.this, "加载失败！");
            }
            super.onSuccess(statusCode, headers, responseString);
        }
    };

    /**
     * flag_ready_speek is true from an answer being shown until speaking completes or a key press.
     * flag_destroyed is set in onDestroy or when a command closes the screen.
     */
    private boolean flag_ready_speek = false;
    private boolean flag_destroyed = false;
    // 成功
    private void loadSucess(ArrayList<HashMap<String, String>> data) {
        // An empty or missing data list just resumes listening.
        if (data == null || data.isEmpty()) {
            if (!flag_destroyed) {
                mAsr.startListening(mRecognizerListener);
                voice_icon.setImageResource(R.drawable.ico_11);
            }
            return;
        }
        // Raised before speaking starts, so a recognizer error in the meantime cannot reopen the
        // microphone.
        flag_ready_speek = true;
        // Only the first map of the reply is shown and spoken.
        datas.add(data.get(0));
        adapter.notifyDataSetChanged();
        int length = data.size();
        list.requestFocus();
        list.smoothScrollToPosition(length);
        // The first key in the map's iteration order is taken as the question and its value as the
        // answer; they are spoken joined together.
        Iterator<String> iterator = data.get(0).keySet().iterator();
        String key_q = iterator.next();
        String key_a = data.get(0).get(key_q);
        mTts.startSpeaking(key_q + key_a, mSynListener);
    }

    @Override
    protected void onDestroy() {
        // Set first, so callbacks that arrive during teardown do not restart the recognizer.
        flag_destroyed = true;
        if (mKeyEventReceiver != null) {
            unregisterReceiver(mKeyEventReceiver);
            mKeyEventReceiver = null;
        }
        if (mAsr != null) {
            // Any active session is stopped before destroy, for both the recognizer and the
            // synthesizer.
            if (mAsr.isListening()) {
                mAsr.stopListening();
            }
            mAsr.destroy();
        }
        if(mTts!=null){
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }
            mTts.destroy();
        }
        super.onDestroy();
    }

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder kept in the view's
            // tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.void_list_item, null);
                holder = new ViewHolder();
                holder.question = (TextView) convertView
                        .findViewById(R.id.question);
                holder.answer = (TextView) convertView
                        .findViewById(R.id.answer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Uses the same first-key rule as loadSucess to split each row into question and
            // answer.
            Iterator<String> iterator = datas.get(position).keySet().iterator();
            String key_q = iterator.next();
            String key_a = datas.get(position).get(key_q);
            holder.question.setText(key_q);
            holder.answer.setText(key_a);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    };

    class ViewHolder {
        TextView question;
        TextView answer;
    }
    private SpeechSynthesizer mTts;//语音合成对象

    public class KeyEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops speaking and clears flag_ready_speek, plays a sound, then asks handlerMessage
            // to restart listening after 1000 ms if the activity is still alive.
            if("bear.action.keydown".equals(intent.getAction())) {
                flag_ready_speek = false;
                mTts.stopSpeaking();
                SoundPlayUtils.play(1);
                if (!flag_destroyed)
                    handlerMessage.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
