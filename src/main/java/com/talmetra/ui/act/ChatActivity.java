/*
 * Runs a voice chat screen built around a speech recognition widget. Each recognized phrase goes
 * through an ordered chain of keyword checks that picks one reply: a remote or bundled audio clip,
 * text to speech, spoken arithmetic, a poetry line, an animal screen, a phone call, or, when
 * nothing matches, the helper's chat robot. Every reply is started with an integer tag, and the
 * player and chat-helper finish callbacks use that tag to decide the next step. Usually that step
 * reopens the microphone, but it can also start a laugh loop or play the second half of an idle
 * item. Each time speech playback stops, a 30 second timer is rearmed; when it fires, a remote
 * list of tip/content pairs is fetched and stepped through. initTTS must run before init, because
 * the listeners that init installs call into the helper and TTS objects.
 */
package com.talmetra.ui.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechUtility;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.ui.data.AnimalBase;
import com.talmetra.ui.data.AnimalData;
import com.talmetra.ui.data.SongContent;
import com.talmetra.ui.data.SongContentBase;
import com.talmetra.ui.data.SongData;
import com.talmetra.ui.data.SongLists;
import com.talmetra.ui.data.SongRoot;
import com.talmetra.ui.view.RecordAnimView;
import com.talmetra.xueban.entity.AutoContent;
import com.talmetra.xueban.entity.AutoContentBase;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.service.LocationService;
import com.talmetra.xueban.service.PoetryService;
import com.talmetra.xueban.utils.FileCache;
import com.talmetra.xueban.utils.Similarity;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.talmetra.wordlearn.util.NetworkConnections;

import org.apache.http.Header;

/**
 * The activity never advances the conversation directly after starting a reply. Progress always
 * comes back through the tag passed to the player or the chat helper, so any new reply must pick a
 * tag whose finish branch does the right thing.
 */
public class ChatActivity extends BaseActivity {
    /**
     * Used both as the freeHandler message code for the idle timer and as a playback tag. As a tag
     * it falls into the player finish branch that simply restarts recognition.
     */
    public static final int AUTOPLAY = 0;
    /**
     * Static switch checked in two places. When it is false, recognized Chinese text is dropped
     * before handlerMessage, and the idle timer fires without playing anything.
     */
    public static boolean CHAT_STATE = true;
    /**
     * Tag for the content half of an idle item. When it finishes, the player listener only
     * restarts recognition, so the idle sequence waits for the next timer.
     */
    public static final int CONTENTTYPE = 100002;
    /**
     * Set to true in onDestroy and never reset in this class. Because it is static, its value
     * outlives the instance that set it.
     */
    public static boolean destroy = false;
    public static final int PHOTO = 1;

    /**
     * Delay before idle content plays, 30 × 1000 ms = 30 seconds after the last stopSpeakAnim or
     * after every eleventh recording start.
     */
    private static final int FREEPLAYT_DELAYTIME = 30*1000;
    private static final int VOID_TIME = 10;

    /**
     * Tag for the tip half of an idle item. Finishing it makes the listeners play the content of
     * the same item under CONTENTTYPE.
     */
    public static final int TIPSTYPE = 100001;
    private static String mCity;
    public IfeyVoiceWidget ifeyBtn;
    public BearHelper mBearHelper;
    public LocationService locationService;
    public XuebanPlayer mPlayer;
    public TTSHelper mTts;
    /**
     * Created during construction on the thread that builds the activity, so its messages are
     * handled on that thread and may touch views directly.
     */
    public Handler freeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            System.out.println("handleMessage");
            switch (msg.what) {
                // Idle timer fired. playFree runs only while CHAT_STATE is true; otherwise the
                // timer is consumed with no effect and is not rearmed here.
                case AUTOPLAY:
                    System.out.println("equals  ?  " + IfeyVoiceWidget.CURRENT_CLASS.equals(ChatActivity.this.getClass().getName()));
                    if (CHAT_STATE) {
                        playFree();
                    }
                    break;
                // Hides the photo overlay and reopens the microphone, the same result as tapping
                // the photo.
                case PHOTO:
                    imageView.setVisibility(View.GONE);
                    ifeyBtn.start();
                    break;
            }
        }
    };
    /**
     * Recognizer mode chosen in initIfey. When true, recognized text is sent for translation
     * instead of going through handlerMessage.
     */
    private boolean mEnglishChat;
    /**
     * Endpoint whose JSON body is decoded as AutoContentBase to refill autoContents.
     */
    private final String FREE_URL = "http://api.studybear.example:8080/study-bear/AutoServlet";
    private AnimationDrawable animationDrawable;
    private View music_container;
    private View record_contaienr;
    private ImageView imageView;
    private RecordAnimView rav;
    private ImageView speakingView;
    /**
     * Keys are compared with spoken text by similarity, and the value of the best-scoring key is
     * the number that gets dialed.
     */
    private Map<String, String> contactMap = new HashMap<String, String>();
    /**
     * Counts recording starts so the idle timer is rearmed on every eleventh start.
     */
    private int startCount;
    /**
     * Tracks whether the widget's key receiver is currently registered, so onPause and onResume
     * toggle it only once each.
     */
    boolean flag = true;
    String TAG = "ChatActivity";
    /**
     * Current batch of idle items. It is replaced whole on each successful fetch and walked in
     * order by playFree.
     */
    private List<AutoContent> autoContents = new ArrayList<AutoContent>();
    /**
     * Index into autoContents. A value of -1 means no item has been played yet, so the next
     * playFree increment lands on 0.
     */
    private int currentAutoItem = -1;
    /**
     * Last item picked. It is kept even after the index runs past the list, so the tip-finish
     * branches can reuse it.
     */
    private AutoContent currentAutoContent;
    private PoetryService poetryService;
    /**
     * Receives the idle content list. A success with error code 0 replaces the batch and
     * immediately plays its first item.
     */
    AsyncHttpResponseHandler freeHttpHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }


        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // A non-200 status, a null body or an empty body skips parsing. Parse errors are
            // printed and swallowed, leaving the old batch in place.
            if (statusCode == 200 && content != null && !"".equals(content)) try {
                Gson gson = new Gson();
                AutoContentBase contentbase = gson.fromJson(content, AutoContentBase.class);
                if (contentbase.getErrorCode() == 0) {
                    // The reset to -1 is needed because playFree increments before indexing.
                    // Setting -1 here makes the first item played index 0, not 1.
                    currentAutoItem = -1;
                    autoContents.clear();
                    List<AutoContent> datas = contentbase.getDatas();
                    autoContents.addAll(datas);
                    if (!datas.isEmpty()) {
                        playFree();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            super.onFailure(error);
            // With the list cleared and the index at 0, the next playFree increments to 1, which
            // is at least the size of 0, so it requests the list again.
            currentAutoItem = 0;
            autoContents.clear();
        }
    };

    /**
     * File name (hash of the animal URL) and cache directory for the animal JSON. loaAnimaldData
     * sets them before animalHandler needs them to save.
     */
    private String path;
    private String dir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API levels above 21, recording permission is requested at runtime if it has not been
        // granted. The result is not awaited before recognition starts.
        if (Build.VERSION.SDK_INT > 21) {  //检查录音的权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

        }
        // Runs before setContentView, so cached animal data is parsed before any view exists. A
        // network fetch completes later on the handler callback.
        loaAnimaldData();
        setContentView(R.layout.chat_layout);
        record_contaienr = findViewById(R.id.record_container);
        music_container = findViewById(R.id.music_container);
        // The speech SDK utility is created from the app id resource before the voice widget is
        // initialized in init.
        SpeechUtility.createUtility(this, getResources().getString(R.string.xunfei_appid));
        ImageView image = (ImageView) findViewById(R.id.image);
        Animation rotate = AnimationUtils.loadAnimation(ChatActivity.this, R.anim.rotate);
        rotate.setInterpolator(new LinearInterpolator());
        if (rotate != null) image.startAnimation(rotate);
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.main_voice);
        rav = (RecordAnimView) findViewById(R.id.record_anim);

        findViewById(R.id.go_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the music area interrupts playback visuals and reopens the microphone.
        // stopSpeakAnim also rearms the idle timer.
        music_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSpeakAnim();

                startRecordAnim();
                ifeyBtn.start();
            }
        });

        imageView = (ImageView) findViewById(R.id.photo_view);
        // Tapping a shown photo hides it and goes back to listening.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                startRecord();
                startRecordAnim();
            }
        });
        // initTTS must come before init, because init's callbacks and the recognizer it starts use
        // mBearHelper and mTts.
        startRecordAnim();
        initTTS();
        init();
    }

    /**
     * Cancels any pending idle playback and stops recognition, the player and TTS. CURRENT_CLASS
     * is changed so it no longer names this activity.
     */
    public void stopVoice() {
        IfeyVoiceWidget.CURRENT_CLASS = "test";
        freeHandler.removeMessages(AUTOPLAY);
        if (ifeyBtn != null) ifeyBtn.stop();
        if (mPlayer != null) mPlayer.stop();
        if (mTts != null) mTts.stop();
    }

    /**
     * Starts recognition and marks this activity as the widget's current owner by class name.
     */
    public void startRecord() {
        if (ifeyBtn != null) {
            ifeyBtn.start();
            IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
        }
    }

    /**
     * Swaps the visible panel to the recording animation and hides the music panel.
     */
    public void startRecordAnim() {
        music_container.setVisibility(View.GONE);
        record_contaienr.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the music panel in place of the recording panel while audio plays.
     */
    private void startPlayerAnim() {
        record_contaienr.setVisibility(View.GONE);
        music_container.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the pending idle message so the handler does not call playFree on a destroyed
     * activity, then releases the widget, player and TTS.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy = true;
        stopSpeakAnim();
        freeHandler.removeMessages(AUTOPLAY);
        ifeyBtn.destroy();
        mPlayer.stop();
        if (mTts != null) {
            mTts.destroy();
        }
    }

    /**
     * Loads poetry, builds the player, wires the player, volume and recording listeners, puts the
     * recognizer in Chinese mode and starts listening.
     */
    private void init() {
        poetryService = new PoetryService();
        poetryService.loadPoetry(this);
        mPlayer = new XuebanPlayer(this);
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {
            @Override
            public void onFinish(int tag, boolean repeat) {
                stopSpeakAnim();
                // A negative tag keeps the laugh track looping: idle playback is cancelled and the
                // player restarts with playLaugh on.
                if (tag < 0) {
                    freeHandler.removeMessages(AUTOPLAY);
                    mPlayer.setAlive(true);
                    mPlayer.playLaugh = true;
                    mPlayer.start();
                } else if (tag == 1001 || tag == 0 || tag == 1000 || tag == 99 || tag == 555 || tag == CONTENTTYPE) {
                    ifeyBtn.start();
                } else if (tag == 1 || tag == -1) {
                    ifeyBtn.start();
                } else if (tag == 9) {
                    ifeyBtn.start();
                    initIfey(true);
                } else if (tag == 10) {
                    ifeyBtn.start();
                    initIfey(false);
                } else if (TIPSTYPE == tag) {
                    freeHandler.removeMessages(AUTOPLAY);
                    // Guards the -1 start value. If the index is past the end of the list,
                    // currentAutoContent stays as the previously picked item.
                    if (currentAutoItem < 0) currentAutoItem = 0;
                    if (currentAutoItem < autoContents.size()) {
                        currentAutoContent = autoContents.get(currentAutoItem);
                    }
                    if (currentAutoContent != null)
                        if (currentAutoContent.getContentType() == 0) {
                            mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent());
                        } else {
                            mPlayer.setAlive(true);
                            mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
                        }
                }
            }

            // Called when online audio begins, so the music panel appears and recognition stops
            // while the bear speaks.
            @Override
            public void onStartOnlineVoice() {
                startSpeakAnim();
            }
        });

        ifeyBtn.setOnVolumeChangeListener(new IfeyVoiceWidget.OnVolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                // Caps the level at 7 before updating the animation. For example, volume 12 draws
                // 7 and volume 3 draws 3.
                int count = volume > 7 ? 7 : volume;
                rav.updateProcess(count);
            }
        });
        initIfey(false);
        ifeyBtn.setOnStartRecordingListener(new IfeyVoiceWidget.OnStartRecordingListener() {
            @Override
            public void onStartRecord() {
                // Counts starts: on the eleventh start the counter returns to 0 and the idle timer
                // is rearmed for 30 seconds.
                startCount++;
                if (startCount > 10) {
                    startCount = 0;
                    freeHandler.removeMessages(AUTOPLAY);
                    freeHandler.sendEmptyMessageDelayed(AUTOPLAY, FREEPLAYT_DELAYTIME);
                }
                startRecordAnim();
            }
        });
        // The key receiver is registered here and flag is set, so the first onPause unregisters
        // it.
        ifeyBtn.start();
        ifeyBtn.registerKeyEventReceiver();
        flag = true;
        ifeyBtn.setClassType(getClass().getName());
    }

    /**
     * The flag makes sure the widget's key receiver, registered in init or onResume, is
     * unregistered only once.
     */
    @Override
    public void onPause() {
        if (flag) {
            flag = false;
            ifeyBtn.unregist();
        }
        super.onPause();
    }

    /**
     * Re-registers the key receiver only if onPause unregistered it, so it is never registered
     * twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!flag) {
            ifeyBtn.registerKeyEventReceiver();
            flag = true;
        }
    }
    /**
     * Stops the recognizer before playback so the bear's own voice is not recognized, then shows
     * the music panel.
     */
    private void startSpeakAnim() {
        ifeyBtn.stop();
        startPlayerAnim();
    }

    /**
     * Removing the message before sending keeps at most one idle message pending, so the 30 second
     * countdown restarts rather than stacking.
     */
    private void stopSpeakAnim() {
        music_container.setVisibility(View.GONE);
        freeHandler.removeMessages(AUTOPLAY);
        freeHandler.sendEmptyMessageDelayed(AUTOPLAY, FREEPLAYT_DELAYTIME);
    }


    /**
     * Plays a named reply clip from the remote question folder with tag 1, so the microphone
     * reopens when it ends. The laugh loop is turned off first.
     */
    private void playCMDOnLine(String fileName) {
        mPlayer.playLaugh = false;
        mPlayer.setAlive(true);
        mPlayer.playOnline(1, "http://d.studybear.example/iphone/res/XB/bangbangxiong_questions/" + fileName + ".mp3", false);
    }

    /**
     * Plays a bundled resource with tag 1 after switching to the music panel.
     */
    private void playLocal(int id) {
        startSpeakAnim();
        mPlayer.playById(id, 1);
    }

    /**
     * Re-initializes the recognizer in the given mode and installs the listener that routes every
     * recognized result.
     */
    private void initIfey(boolean mode) {
        mEnglishChat = mode;
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {
            @Override
            public void onReceiverMessage(String results) {
                // Empty results are ignored, and matching is done on a lower-cased copy so English
                // keywords like "bye" match in any case.
                if (Tools.isEmpty(results)) {
                    return;
                }
                String message = results.toLowerCase();
                // The English chat trigger phrase plays a spoken English prompt tagged 9, whose
                // finish switches the recognizer to English mode.
                if (message.contains("英语聊天")) {
                    startSpeakAnim();
                    mPlayer.playOnline("http://dict.youdao.com/dictvoice?le=eng&audio=" + "Let's talk in English", 9);
                } else if (message.contains("bye")) {
                    mPlayer.playById(R.raw.yingyuliaotian, 10);
                } else if (!Tools.isEmpty(message)) {
                    if (mEnglishChat) {
                        mBearHelper.translate(message, true);
                    } else {
                        Log.d(TAG, "Launcher.CHAT_STATE=" + CHAT_STATE);
                        if (CHAT_STATE) {
                            handlerMessage(message);
                        }
                    }
                }

            }

            @Override
            public void onStateChanged(boolean isBusy) {
                if (isBusy) {
                    mPlayer.stop();
                    mTts.stop();
                }
            }
        }, null, mode);
    }

    /**
     * Decodes the image at path and shows it over the screen. A tap on it hides it and resumes
     * recording.
     */
    public void setPhoto(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }
    /**
     * Claims the widget for this class each time the activity becomes visible and warns with a
     * toast when there is no network.
     */
    @Override
    public void onStart() {
        super.onStart();
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();
        if (!NetworkConnections.isNetworkConnected(this)) Toast.makeText(this, "网络不佳！", Toast.LENGTH_LONG).show();
    }

    /**
     * Picks the contact key most similar to the spoken text. Only a strictly higher score replaces
     * the best, so ties keep the first key iterated, and an empty map leaves the name empty and
     * shows the not-found toast.
     */
    private void callPhone(String number) {
        if (contactMap != null && !contactMap.isEmpty()) {
        }
        double max = 0;
        String name = "";
        for (Map.Entry<String, String> entry : contactMap.entrySet()) {
            String key = entry.getKey();
            double value = Similarity.SimilarDegree(key, number);
            if (value > max) {
                max = value;
                name = contactMap.get(key);
            }
        }
        Log.d("IfeyVoiceWidget", "number=" + name);
        if (!TextUtils.isEmpty(name)) {
            // The action is replaced with ACTION_CALL, so the number is called directly rather
            // than shown in the dialer. The new-task flag is set and the microphone is stopped
            // before leaving.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + name));
            intent.setAction(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 10);
            IfeyVoiceWidget.CURRENT_CLASS = "CURRENT_CLASS";
            ifeyBtn.stop();
        } else {
            Toast.makeText(this, "没有找到联系人", Toast.LENGTH_LONG).show();
            startRecord();

            startRecordAnim();
        }
    }

    /**
     * Routes one recognized Chinese phrase. The checks run in a fixed order and the first match
     * returns, so more specific phrases must stay above broader ones; for example, the 不开心 group
     * is checked before the 开心 group.
     */
    private void handlerMessage(String message) {

        freeHandler.removeMessages(AUTOPLAY);
        // Phrases shorter than two characters are dropped, except one containing 再, so a lone 再
        // can still reach the repeat-joke check.
        if (message.length() < 2 && (!message.contains("再"))) return;

        // A phrase naming a call has the call words removed, and the rest is matched against
        // contacts. This runs before any output is stopped.
        if (message.contains("给") && message.contains("电话")) {
            callPhone(message.replace("给", "").replace("电话", ""));
            return;
        }
        if (message.contains("打") && message.contains("电话")) {
            callPhone(message.replace("打", "").replace("电话", ""));
            return;
        }

        ifeyBtn.stop();
        mTts.stop();
        mPlayer.stop();
        // A poetry entry is used only on an exact match of the whole phrase as a map key, and it
        // is spoken with tag AUTOPLAY.
        Map<String, String> poetryMap = poetryService.getPoetryMap();
        if (poetryMap != null && !TextUtils.isEmpty(poetryMap.get(message))) {
            mBearHelper.sayTTs(AUTOPLAY, poetryMap.get(message));
            return;
        }
        // Maps several spoken forms of arithmetic to operator text, for example 一加一 becomes 1+1,
        // so the arithmetic branch below can catch it.
        String str = message.replace("一加一", "1+1").replace("十加十", "10+10").replace("十佳十", "10+10").replace("乘以五", "5×5").replace("五层五", "5×5").replace("古城以五", "5×5").replace("乘以六", "5×6");

        // Shuffling first means that, when several names score the same best similarity, a random
        // one among them wins, since only a strictly higher score replaces the current best.
        Collections.shuffle(animals);
        // If every name scores 0, animal stays empty and the phrase falls through to the remaining
        // checks.
        if ((str.contains("叫") || str.contains("什么样")) && !animals.isEmpty()) {
            double max = 0;
            String animal = "";
            for (AnimalData data : animals) {
                String key = data.getName();
                double value = Similarity.SimilarDegree(str, key);
                if (value > max) {
                    max = value;
                    animal = key;
                }
            }
            if (!animal.isEmpty()) {
                Intent intent = new Intent(ChatActivity.this, ActAnimal.class);
                intent.putExtra("name", animal);
                startActivityForResult(intent, 10);
                return;
            }

        }

        // 识别到这些名字时不作回应
        if ("王小明".equals(str) || "汪小明".equals(str) || "王晓明".equals(str) || "汪晓明".equals(str) || "王小鸣".equals(str)) {
            return;
        }
        // Word-chain game: a tip phrase from TTSHelper is spoken with tag 12.
        if (str.contains("接龙")) {
            startSpeakAnim();
            String question = TTSHelper.getTips(12);
            mBearHelper.sayTTs(12, question);
            return;
        }
        // Starts the laugh loop: a random joke clip plays while the player is set to laugh
        // afterwards.
        if (str.contains("笑话")) {
            startSpeakAnim();

            laught(false);
            mPlayer.setAlive(false);
            mPlayer.startLaugh();
            return;
        }
        // Asking for another one plays a new random joke and moves the laugh track to its next
        // entry.
        if ((str.contains("再") || str.contains("重新")) && str.contains("一个")) {
            startSpeakAnim();

            laught(false);
            mPlayer.setAlive(false);
            mPlayer.nextLaugh();

            return;
        }
        // Asking for the same thing again replays the last joke index through laught(true).
        if (str.contains("一遍") || str.contains("一次")) {
            laught(true);
            return;
        }
        if (str.contains("课本") || str.contains("书城") || str.contains("教材")) {
            startSpeakAnim();
            mPlayer.playById(R.raw.zhaotongbujiaocai01, 99);
            return;
        }
        // Any of the four operators, including ones produced by the replacements above, hands the
        // phrase to arithmetic.
        if (str.contains("+") || str.contains("-") || str.contains("×") || str.contains("÷")) {
            arithmetic(str);
            return;
        }

        if (str.contains("多少岁") || str.contains("几岁") || str.contains("年龄") || str.contains("年纪") || str.contains("多大")) {
            playCMDOnLine("wennianling");
            return;
        }
        if (str.contains("做什么")) {
            startSpeakAnim();
            mPlayer.playById(R.raw.wenhuizuoshenme, 1);
            return;
        }
        if (str.contains("优点") || str.contains("长处") || str.contains("特长")) {
            playCMDOnLine("wenyoudian");
            return;
        }
        if (str.contains("缺点")) {
            playCMDOnLine("wenhuidawenti");
            return;
        }
        if (str.contains("洗澡")) {
            playCMDOnLine("wenxizao");
            return;
        }
        if (str.contains("卫生") || str.contains("干净")) {
            playCMDOnLine("wenjiangwensheng");
            return;
        }
        if (str.contains("爱心") || str.contains("关心")) {
            playCMDOnLine("wenaixin");
            return;
        }
        if (str.contains("吃饭")) {
            playCMDOnLine("wenchifan");
            return;
        }
        if (str.contains("刷牙")) {
            playCMDOnLine("wenshuaya");
            return;
        }
        if (str.contains("睡觉")) {
            playCMDOnLine("wenshuijiao");
            return;
        }
        if (str.contains("玩具")) {
            playCMDOnLine("wenwanju");
            return;
        }
        if (str.contains("幼儿园")) {
            playCMDOnLine("wenshangyoueryuan");
            return;
        }
        if (str.contains("摇头")) {
            playCMDOnLine("wenbuyaotou");
            return;
        }
        if (str.equals("你好")) {
            playCMDOnLine("wenshishui06");
            return;
        }
        if (str.contains("我叫") || str.contains("我是") || str.contains("我名字")) {
            playCMDOnLine("wenzuoshiqing07");
            return;
        }
        if (str.contains("早上好")) {
            playCMDOnLine("wenyaobuyaoshangxue08");
            return;
        }
        if (str.contains("要呀") || str.contains("上学")) {
            playCMDOnLine("tixingshangxue09");
            return;
        }
        if (str.contains("谢谢")) {
            playCMDOnLine("buyongxie10");
            return;
        }

        if (str.contains("不要") || str.contains("不用")) {
            playCMDOnLine("lelexiongpeiban11");
            return;
        }
        if (str.contains("中午好")) {
            playCMDOnLine("tixingwushui12");
            return;
        }
        if (str.contains("下午好")) {
            playCMDOnLine("xiawuzuoshi13");
            return;
        }
        if (str.contains("晚上好")) {
            playCMDOnLine("wanshangfuxigongke14");
            return;
        }
        if (str.contains("再见")) {
            playCMDOnLine("shuozaijian15");
            return;
        }
        if (str.contains("男的") || str.contains("女的")) {
            playCMDOnLine("wennannv");
            return;
        }
        if (str.contains("打你") || str.contains("打架") || str.contains("揍你") || str.contains("揍扁")) {
            playCMDOnLine("buyaodajia");
            return;
        }
        if (str.contains("爸爸")) {
            playCMDOnLine("babashishui");
            return;
        }
        if (str.contains("妈妈")) {
            playCMDOnLine("mamashishui");
            return;
        }
        if (str.contains("年级")) {
            playCMDOnLine("shangxue");
            return;
        }
        if (str.contains("心情") || str.contains("情绪") || str.contains("不开心") || str.contains("不高兴") || str.contains("生气") || str.contains("气愤") || str.contains("愤怒") || str.contains("悲伤") || str.contains("伤心") || str.contains("失落")) {
            playCMDOnLine("xinqinbuhao");
            return;
        }
        if (str.contains("高兴") || str.contains("开心") || str.contains("愉快")) {
            playCMDOnLine("kaixin");
            return;
        }
        if (str.contains("人生") || str.contains("生活") || str.contains("意义") || str.contains("目标")) {
            playCMDOnLine("renshengyiyi");
            return;
        }
        if (str.contains("生日")) {
            playCMDOnLine("shengrikuaile");
            return;
        }
        if (str.contains("新年") || str.contains("元旦") || str.contains("春节") || str.contains("目标")) {
            playCMDOnLine("xinnianhao");
            return;
        }
        if (str.contains("中秋") || str.contains("中秋节")) {
            playCMDOnLine("zhongqiujiekuaile");
            return;
        }
        if (str.contains("国庆") || str.contains("国庆节")) {
            playCMDOnLine("guoqingjiekuaile");
            return;
        }
        if (str.contains("圣诞") || str.contains("圣诞节") || str.contains("平安夜")) {
            playCMDOnLine("shengdankuaile");
            return;
        }
        if (str.contains("六一") || str.contains("儿童节")) {
            playCMDOnLine("luiyijiekuaile");
            return;
        }
        if (str.contains("端午")) {
            playCMDOnLine("duanwujie");
            return;
        }
        if (str.contains("教师节")) {
            playCMDOnLine("jiaoshijie");
            return;
        }
        if (str.contains("帅") || str.contains("英俊")) {
            playCMDOnLine("chengzansuan");
            return;
        }
        if (str.contains("长得美") || str.contains("美丽") || str.contains("迷人") || str.contains("好看")) {
            playCMDOnLine("chengzanmeili");
            return;
        }
        if (str.contains("老板") || str.contains("经理") || str.contains("董事长") || str.contains("厂长") || str.contains("总裁")) {
            playCMDOnLine("laobanhao");
            return;
        }
        if (str.contains("小姐") || str.contains("女士") || str.contains("姐姐") || str.contains("大姐") || str.contains("女孩")) {
            playCMDOnLine("jiejiehao");
            return;
        }
        if (str.contains("校长") || str.contains("园长") || str.contains("主任") || str.contains("教授")) {
            playCMDOnLine("laoshihao");
            return;
        }
        if (str.contains("先生") || str.contains("哥哥") || str.contains("大哥") || str.contains("男孩")) {
            playCMDOnLine("gegehao");
            return;
        }
        if (str.contains("妹妹") || str.contains("小妹")) {
            playCMDOnLine("meimeihao");
            return;
        }
        if (str.contains("弟弟") || str.contains("小弟")) {
            playCMDOnLine("didihao");
            return;
        }
        if (str.contains("爷爷") || str.contains("外公") || str.contains("大爷")) {
            playCMDOnLine("yeyehao");
            return;
        }
        if (str.contains("奶奶") || str.contains("外婆")) {
            playCMDOnLine("nainaihao");
            return;
        }
        if (str.contains("阿姨") || str.contains("姨妈")) {
            playCMDOnLine("ayihao");
            return;
        }
        if (str.contains("我操") || str.contains("傻逼") || str.contains("神经病") || str.contains("笨蛋") || str.contains("你妹的") || str.contains("他妈的")) {
            playCMDOnLine("bujiangzhanghua");
            return;
        }
        // The date is spoken by the helper rather than taken from a clip.
        if (str.contains("日期") || str.contains("多少号")) {
            mBearHelper.sayDate();
            return;
        }
        if (str.contains("元宵")) {
            playCMDOnLine("yuanxiaojie");
            return;
        }
        if (str.contains("清明")) {
            playCMDOnLine("qingmingjie");
            return;
        }
        if (str.contains("情人节")) {
            playCMDOnLine("qingrenjie");
            return;
        }if (str.contains("父亲节")) {
            playCMDOnLine("fuqinjie");
            return;
        }if (str.contains("母亲节")) {
            playCMDOnLine("muqinjie");
            return;
        }if (str.contains("冬至")) {
            playCMDOnLine("dongzhijie");
            return;
        }if (str.contains("重阳节")) {
            playCMDOnLine("chongyangjie");
            return;
        }if (str.contains("毕业")) {
            playCMDOnLine("biye");
            return;
        }if (str.contains("三八") || str.contains("妇女节")) {
            playCMDOnLine("sanbajie");
            return;
        }if (str.contains("五一") || str.contains("劳动节")) {
            playCMDOnLine("wuyijie");
            return;
        }if (str.contains("五一") || str.contains("劳动节")) {
            playCMDOnLine("wuyijie");
            return;
        }if (str.contains("喝水") || str.contains("喝茶") || str.contains("一杯水")|| str.contains("饮料")) {
            playCMDOnLine("pgjy01");
            return;
        }
        if (str.contains("作业") || str.contains("复习") || str.contains("功课") ) {
            playCMDOnLine("pgjy02");
            return;
        }
        if (str.contains("成绩不好") || str.contains("不及格") || str.contains("不理想") || str.contains("糟糕")) {
            playCMDOnLine("pgjy03");
            return;
        }
        if (str.contains("不想上学") || str.contains("不想读书") || str.contains("不想读书") || str.contains("不想学习") || str.contains("讨厌上学") || str.contains("讨厌读书") || str.contains("讨厌上课")) {
            playCMDOnLine("pgjy04");
            return;
        }
        if (str.contains("好乖") ) {
            playCMDOnLine("pgjy05");
            return;
        }
        if (str.contains("聪明") ) {
            playCMDOnLine("pgjy06");
            return;
        }
        if (str.contains("黑")  ) {
            playCMDOnLine("pgjy07");
            return;
        }
        if (str.contains("高分") || str.contains("好成绩")  ) {
            playCMDOnLine("pgjy08");
            return;
        }
        if (str.contains("打瞌睡")  ) {
            playCMDOnLine("pgjy09");
            return;
        }
        if (str.contains("痛苦")  ) {
            playCMDOnLine("pgjy10");
            return;
        }
        if (str.contains("不喜欢学习")  ) {
            playCMDOnLine("pgjy11");
            return;
        }
        if (str.contains("自卑")  ) {
            playCMDOnLine("pgjy12");
            return;
        }
        if (str.contains("梦想") || str.contains("做梦")  ) {
            playCMDOnLine("pgjy13");
            return;
        }
        if (str.contains("成功") ) {
            playCMDOnLine("pgjy14");
            return;
        }
        if (str.contains("批评") ) {
            playCMDOnLine("pgjy15");
            return;
        }
        if (str.contains("颜色") ) {
            playCMDOnLine("pgjy16");
            return;
        }
        if (str.contains("运动") ) {
            playCMDOnLine("pgjy17");
            return;
        }
        if (str.contains("星座") ) {
            playCMDOnLine("pgjy18");
            return;
        }
        if (str.contains("零食") ) {
            playCMDOnLine("pgjy19");
            return;
        }
        if (str.contains("血型") ) {
            playCMDOnLine("pgjy20");
            return;
        }
        if (str.contains("名星") ) {
            playCMDOnLine("pgjy21");
            return;
        }
        if (str.contains("科目") ) {
            playCMDOnLine("pgjy22");
            return;
        }
        if (str.contains("怎么说") ) {
            playCMDOnLine("pgjy23");
            return;
        }
        if (str.contains("没钱") ) {
            playCMDOnLine("pgjy24");
            return;
        }
        if (str.contains("连接") ||str.contains("蓝牙" )) {
            playCMDOnLine("pgjy25");
            return;
        }
        if (str.contains("充电") ) {
            playCMDOnLine("pgjy26");
            return;
        }
        if (str.contains("开不了机") ||str.contains("不能开机" )) {
            playCMDOnLine("pgjy27");
            return;
        }
        if (str.contains("用多久")) {
            playCMDOnLine("pgjy28");
            return;
        }
        if (str.contains("不会动") ) {
            playCMDOnLine("pgjy29");
            return;
        }
        // Nothing matched, so the normalized phrase goes to the chat robot.
        mBearHelper.chatToRobot(str, false);
    }

    /**
     * Result clips are named by integer value. For example, "12.0" becomes "12" and plays 12.mp3
     * with tag 1000, which reopens the microphone when done.
     */
    private void playSuanshu(String name) {
        mPlayer.setAlive(true);
        mPlayer.playOnline(1000, "http://d.studybear.example/iphone/res/XB/shuanshu/" + name.replace(".0", "") + ".mp3", false);
    }

    /**
     * Chinese characters are stripped before evaluation, so "3×4等于几" becomes "3×4" and evaluates
     * to 12.0. Any parse error makes the bear say it cannot answer.
     */
    private void arithmetic(String str) {
        Pattern p2 = Pattern.compile("[\u4e00-\u9fa5]");// 去掉中文
        Matcher m2 = p2.matcher(str);
        str = m2.replaceAll("");
        float i = 0;
        try {
            i = opt(str);
        } catch (Exception e) {
            e.printStackTrace();
            mBearHelper.startTTs("这个我不会哦");
            return;
        }
        // Results below 0 or above 5000 are spoken by TTS. Whole results from 0 to 5000 play a
        // recorded clip; fractions such as 7÷2 = 3.5 are spoken as 等于3.5.
        if (i < 0 || i > 5000) {
            mBearHelper.startTTs("等于" + String.valueOf(i).replace(".0", ""));
        } else {
            if (String.valueOf(i).endsWith(".0")) {
                playSuanshu(i + "");
            } else {
                mBearHelper.startTTs("等于" + i);
            }
        }
    }

    private static final String ADD = "+";
    private static final String SUBTRACT = "-";
    private static final String MULTIPLY = "×";
    private static final String DIVIDE = "÷";
    /**
     * Splits on the first + or ×, or the last - or ÷, checked in the order +, -, ×, ÷, so + and - bind loosest
     * and × and ÷ bind tightest. Example: "2+3×4" splits at + into opt("2") + opt("3×4") = 2 + 12
     * = 14. With no operator left, the text must parse as a float or a NumberFormatException
     * reaches the caller.
     */
    public float opt(String str) {
        int locAdd = str.indexOf(ADD);
        int locSubtract = str.lastIndexOf(SUBTRACT);
        int locMultiply = str.indexOf(MULTIPLY);
        int locDivide = str.lastIndexOf(DIVIDE);
        // A leading minus is treated as a split point, so "-5" splits into an empty left side,
        // which fails to parse and makes arithmetic speak its fallback.
        if (locAdd == -1 && locSubtract == -1 && locMultiply == -1 && locDivide == -1) {
            return Float.parseFloat(str.trim());
        }
        float result = 0;
        if (locAdd != -1) {
            result += opt(str.substring(0, locAdd));
            return result + opt(str.substring(locAdd + 1, str.length()));
        } else if (locSubtract != -1) {
            result = opt(str.substring(0, locSubtract));
            return result - opt(str.substring(locSubtract + 1, str.length()));

        } else if (locMultiply != -1) {
            result = opt(str.substring(0, locMultiply));
            return result * opt(str.substring(locMultiply + 1, str.length()));

        } else if (locDivide != -1) {
            result = opt(str.substring(0, locDivide));
            return result / opt(str.substring(locDivide + 1, str.length()));

        } else {
            return Integer.parseInt(str.trim());
        }

    }
    /**
     * Joke number last played, reused when a repeat is requested. It starts at 0, so a repeat
     * before any joke asks for clip 0.
     */
    private int lastIndex;

    /**
     * nextInt(411) gives 0 to 410, and 0 is mapped to 1, so new jokes are numbered 1 to 410. For
     * example, a draw of 0 plays 1.mp3.
     */
    private void laught(boolean repeat) {
        int i;
        if (repeat) {
            i = lastIndex;
        } else {
            i = new Random().nextInt(411);
            if (i == 0) i = 1;
        }
        if (i >= 0) {
            playOnlineQuestion("http://d.studybear.example/iphone/res/XB/xiaohua/" + i + ".mp3");
        }
        lastIndex = i;
    }

    private void playOnlineQuestion(String path) {
        playWithLaugh(path, true);
    }

    /**
     * Plays with tag 555, so the microphone reopens when the clip ends. The player is set not to
     * stay alive and not to loop laughter.
     */
    private void playWithLaugh(String path, boolean laugher) {
        mPlayer.setAlive(false);

        mPlayer.playLaugh=false;
        mPlayer.playOnline(555, path, laugher);

    }
    /**
     * Creates the TTS engine and the helper that speaks, chats and translates, then installs the
     * listeners that turn helper events into the next step.
     */
    private void initTTS() {

        mTts = new TTSHelper(this);
        mBearHelper = new BearHelper(this, mTts);
        mBearHelper.setOnChatListener(new BearHelper.OnChatListener() {
            @Override
            public void onFinish(int nextStep, boolean isStartFaceInfo) {
                // When the helper reports TIPSTYPE as the next step, the tip was spoken and the
                // content half of the same item follows. Content text gets two trailing spaces
                // before TTS.
                if (TIPSTYPE == nextStep) {
                    if (currentAutoItem < 0) currentAutoItem = 0;
                    if (currentAutoItem < autoContents.size()) {
                        currentAutoContent = autoContents.get(currentAutoItem);

                    }
                    if (currentAutoContent != null)
                        if (currentAutoContent.getContentType() == 0) {
                            mBearHelper.sayTTs(CONTENTTYPE, currentAutoContent.getContent()+"  ");
                        } else {
                            mPlayer.setAlive(true);
                            mPlayer.playOnline(currentAutoContent.getContentUrl(), CONTENTTYPE);
                        }
                        else stopSpeakAnim();

                } else {
                    // Any other step ends speaking, rearms the idle timer and reopens the
                    // microphone.
                    stopSpeakAnim();
                    ifeyBtn.start();
                }
            }

            @Override
            public void onStart() {
                startSpeakAnim();
            }
        });

        // A successful translation is read aloud with tag AUTOPLAY, so the microphone reopens when
        // it ends. Errors produce no output.
        mBearHelper.setOnTranslateLinstener(new BearHelper.OnTranslateLinstener() {
            @Override
            public void onSuccess(String consult) {
                startSpeakAnim();
                mPlayer.playOnline("http://dict.youdao.com/dictvoice?le=eng&audio=" + consult, AUTOPLAY);

            }

            @Override
            public void onEror() {

            }
        });
    }

    /**
     * Advances to the next idle item, or fetches a new batch when the list is used up. Each item
     * plays its tip first, either as TTS or as an online file, always tagged TIPSTYPE.
     */
    private void playFree() {
        currentAutoItem++;
        if (currentAutoItem < 0) currentAutoItem = 0;
        // With an empty list this always fetches. After a failed fetch, each timer fire tries
        // again.
        if (currentAutoItem >= autoContents.size()) {
            BaseHttp.client().get(FREE_URL, freeHttpHandler);
        } else {
            currentAutoContent = autoContents.get(currentAutoItem);
            if (currentAutoContent == null) return;
            // The tip text has one name replaced before TTS.
            if (currentAutoContent.getTipsType() == 0) {
                System.out.println("getTipsType"+currentAutoContent.getTipsContent());
                mBearHelper.sayTTs(TIPSTYPE, currentAutoContent.getTipsContent().replace("乐乐熊","邦邦熊"));

            } else {
                mPlayer.setAlive(true);
                mPlayer.playOnline(TIPSTYPE, currentAutoContent.getTipsUrl(), false);
            }
        }
    }
    /**
     * Static, so animal data loaded by one instance stays for later ones. readJson appends to it
     * rather than replacing it.
     */
    public static List<AnimalData> animals = new ArrayList<AnimalData>();

    /**
     * Uses the hash of the request URL as the cache file name. A present, non-empty cached file is
     * parsed directly; otherwise the data is requested from the network.
     */
    private void loaAnimaldData() {
        String url ="http://api.studybear.example:8080/study-data-manager/AnimalServlet?type=all&arg=d";
        path=FileCache.md5(url);
        dir = FileCache.getCacheDir("json", this).getAbsolutePath();
        String json = "";
        if (new File(dir + File.separator + path).exists()) {
            json = FileCache.file2String(dir + File.separator + path);
        }
        if (TextUtils.isEmpty(json)) {
            BaseHttp.client().get(url, animalHandler);
        } else readJson(json);

    }
    AsyncHttpResponseHandler animalHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int state, Header[] headers, String data) {
            if (state == 200 && data != null && !"".equals(data)) try {
                // Only a body containing the success marker is cached and parsed. Other 200
                // responses are ignored without error.
                if(data.contains("加载成功")) {
                    try {
                        FileCache.saveFile(dir, path, data, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    readJson(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(state, headers, data);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };

    /**
     * The response is expected to hold a list under datas. A body that lacks it throws here, and
     * the response handler's catch swallows the error.
     */
    private void readJson(String data) {
        Gson gson = new Gson();
        AnimalBase base = gson.fromJson(data, new TypeToken<AnimalBase>(){}.getType());
        animals.addAll(base.getDatas());
    }

    /**
     * Takes the text after whichever of 唱 or 听 appears later in the phrase. For example, "我想听小星星"
     * gives "小星星"; a keyword at index 0 leaves the phrase unchanged.
     */
    private void searchSong(String message) {
        int indexOf = message.indexOf("唱");

        int indexOf2 = message.indexOf("听");
        if (indexOf <= indexOf2) indexOf = indexOf2;
        if (indexOf > 0) {
            message = message.substring(indexOf + 1);
        }
        BaseHttp.client().get("http://songsearch.kugou.com/song_search_v2?keyword=" + message + "&page=1&pagesize=10&userid=-1&clientver=&platform=WebFilter&tag=em&filter=2&iscorrection=1&privilege_filter=0&_=1489023388641", songHandler);

    }

    /**
     * Takes only the first search hit and, if it has a file hash, requests that song's play data.
     */
    AsyncHttpResponseHandler songHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int state, Header[] headers, String data) {
            if (state == 200 && data != null && !"".equals(data)) try {
                Gson gson = new Gson();
                SongRoot songRoot = gson.fromJson(data, new TypeToken<SongRoot>(){}.getType());
                System.out.println(111);
                if (songRoot.getStatus() == 1) {
                    SongData songData = songRoot.getData();
                    if (songData != null) {
                        List<SongLists> songLists = songData.getLists();
                        System.out.println(songLists);
                        if (songLists != null && !songLists.isEmpty()) {
                            SongLists song=songLists.get(0);
                            if (song!=null) {
                                String fileHash = song.getFileHash();
                                if (!TextUtils.isEmpty(fileHash)) {
                                    startSong(fileHash);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(state, headers, data);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };

    /**
     * Second request of the song lookup; its handler plays the returned URL.
     */
    private void startSong(String fileHash) {
        BaseHttp.client().get("http://www.kugou.com/yy/index.php?r=play/getdata&hash=" + fileHash, songPathHandler);
    }

    AsyncHttpResponseHandler songPathHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int state, Header[] headers, String data) {
            if (state == 200 && data != null && !"".equals(data)) try {
                Gson gson = new Gson();
                SongContentBase songContentBase = gson.fromJson(data, new TypeToken<SongContentBase>(){}.getType());
                System.out.println(data);
                if (songContentBase.getStatus() == 1) {
                    SongContent songContent = songContentBase.getData();
                    if (songContent != null) {
                        String url = songContent.getPlay_url();

                        if (!TextUtils.isEmpty(url)) {
                            // The song plays with tag 1, so recognition restarts when it ends.
                            mPlayer.playOnline(1, url, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(state, headers, data);
        }

        @Override
        public void onFailure(Throwable error) {
        }
    };
}
