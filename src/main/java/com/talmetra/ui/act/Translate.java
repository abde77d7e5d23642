/*
 * Runs a voice-driven translation screen: each recognized utterance from the voice widget is
 * either consumed as a keyword command or sent to an online translation endpoint, and the JSON
 * reply fills the two text views and is then spoken. Replies containing CJK characters are spoken
 * through mBearHelper's TTS, and any other reply is played as an online audio URL through mPlayer.
 * The player's finish listener restarts listening, and the TTS helper's listener does too unless
 * the finish came from a gesture event, so recognize, translate, play and listen again form a
 * loop. A second handler type fetches a menu or one lesson from a service and plays the lesson's
 * voice file.
 */
package com.talmetra.ui.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.android.lib.R;
import com.talmetra.scanner.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.xueban.entity.Fanyi;
import com.talmetra.xueban.entity.TranslateInfo;
import com.talmetra.xueban.lib.model.XuebanBean;
import com.talmetra.xueban.lib.model.XuebanContent;
import com.talmetra.xueban.lib.model.XuebanError;
import com.talmetra.xueban.lib.model.XuebanMenu;
import com.talmetra.xueban.lib.utils.XuebanPlayer;
import com.talmetra.xueban.service.BearHelper;
import com.talmetra.xueban.utils.KeyWordUtils;
import com.talmetra.xueban.utils.TTSHelper;
import com.talmetra.xueban.view.IfeyVoiceWidget;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class Translate extends BaseActivity {
    /**
     * Dialog id removed when a menu or lesson request fails.
     */
    private static final int DIALOG_LONDING = 1;

    private TextView mChineseView;
    private TextView mEnghlishView;
    /**
     * Read from the Main.VOICECMD intent extra; when true, a spoken prompt plays before listening
     * starts.
     */
    private boolean voiceCmd = false;
    private XuebanPlayer mPlayer;
    private BearHelper mBearHelper;
    /**
     * Set to the beans of the first menu returned by a menu request.
     */
    private List<XuebanBean> mData;
    private IfeyVoiceWidget ifeyBtn;
    private TTSHelper mTts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_translate);
        voiceCmd = getIntent().getBooleanExtra(Main.VOICECMD, false);
        ifeyBtn = (IfeyVoiceWidget) findViewById(R.id.voice);
        // Must run before registerKeyEventReceiver and any start call, because it installs the
        // listener that receives recognition results.
        initIfey();
        ifeyBtn.registerKeyEventReceiver();
        findViewById(R.id.xueban_btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Translate.this.finish();
            }
        });
        mChineseView = (TextView) findViewById(R.id.question);
        mEnghlishView = (TextView) findViewById(R.id.answer);
        mPlayer = new XuebanPlayer(this);
        // After any player playback ends, listening restarts, which closes the
        // recognize-translate-play loop.
        mPlayer.setFinshListener(new XuebanPlayer.OnFinshListener() {

            @Override
            public void onStartOnlineVoice() {
            }

            @Override
            public void onFinish(int what, boolean isDumpError) {
                ifeyBtn.start();
            }
        });
        mPlayer.setAlive(true);
        // In voice-command mode the inherited bearHelper speaks the prompt with id 0, and
        // listening begins only when that id-0 speech finishes; otherwise listening starts at
        // once.
        if (voiceCmd) {
            String tips = TTSHelper.getTips(TTSHelper.fanyi);
            bearHelper.setOnChatListener(new BearHelper.OnChatListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(int id, boolean gustureEvent) {
                    if (id == 0) {
                        ifeyBtn.start();
                    }
                }
            });
            bearHelper.sayTTs(0, tips);
        } else {
            ifeyBtn.start();
        }

        // These helpers are separate from the inherited bearHelper used for the prompt;
        // translations containing Chinese text are spoken through mBearHelper.
        mTts = new TTSHelper(this);
        mBearHelper = new BearHelper(this, mTts);
        mBearHelper.setOnChatListener(new BearHelper.OnChatListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(int id, boolean gustureEvent) {
                // A gesture-triggered finish plays player item 1 instead of resuming listening.
                if (gustureEvent) {
                    mPlayer.playItem(1);
                } else {
                    ifeyBtn.start();
                }
            }
        });
    }

    private void initIfey() {
        ifeyBtn.initIfey(new IfeyVoiceWidget.MessageListener() {

            @Override
            public void onReceiverMessage(String result) {
                // A true return means the keyword handler took the text; otherModel is then set so
                // onDestroy leaves the player running.
                if (!KeyWordUtils.handlerKeyWord(Translate.this, result)) {
                    translate(result);
                } else {
                    otherModel = true;
                }
            }

            @Override
            public void onStateChanged(boolean isStop) {
                // When recognition reports that it stopped, any current playback is stopped as
                // well.
                if (isStop) {
                    mPlayer.stop();
                }
            }
        }, null, false);
    }

    /**
     * Encodes the text as UTF-8 for the query string, so "你好" becomes "%E4%BD%A0%E5%A5%BD"; if
     * encoding fails the query is left empty.
     */
    private void translate(String result) {
        String word = null;
        try {
            word = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            word = "";
            e.printStackTrace();
        }
        String url = "http://fanyi.youdao.com/appapi/translate?doctype=json&q=" + word;
        Log.d("translate", "url= " + url);
        // The request is asynchronous, and its result arrives in TranslateHandler.onSuccess or
        // onFailure.
        BaseHttp.client().get(url, new TranslateHandler());
    }


    /**
     * Requests menu type 16; HttpHandler(true) parses the reply as a list of menus.
     */
    private void loadMenu() {
        String url = "http://api.edu-service.example:8080/ilesson-service/XuebanServlet?type=16";
        BaseHttp.client().get(url, new HttpHandler(true));

    }

    /**
     * Fetches one lesson by id; HttpHandler(false) shows its name and image text and plays its
     * voice.
     */
    private void loadContent(int id) {
        String url = "http://api.edu-service.example:8080/ilesson-service/XuebanServlet?id=" + id;
        BaseHttp.client().get(url, new HttpHandler(false));
    }

    class TranslateHandler extends AsyncHttpResponseHandler {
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
            // Only a 200 status with a non-empty body is parsed; anything else shows the error
            // toast.
            if (statusCode == HttpStatus.SC_OK && content != null && !"".equals(content)) {
                Gson gson = new Gson();
                Type type = new TypeToken<TranslateInfo>() {
                }.getType();
                TranslateInfo info = gson.<TranslateInfo> fromJson(content, type);
                Fanyi fy = info.getFanyi();
                // A reply without a translation block ends silently, with no toast.
                if (fy == null) {
                    return;
                }
                // One fixed phrase in the source text is replaced before display.
                String orignal = fy.getOrg().replace("爱猫", "邦邦熊");
                mChineseView.setText(orignal);
                String tras = fy.getTrans();
                // The replacement applies only to the displayed text; the unmodified tras is what
                // gets spoken below.
                mEnghlishView.setText(tras.replace("YiMao", "AiMao"));
                // Listening stops before playback, and the finish listeners start it again.
                ifeyBtn.stop();

                // Any CJK character sends the text to TTS; otherwise spaces become '+', so "good
                // morning" is requested as "good+morning" from the voice URL.
                if (isContainsChinese(tras)) {
                    mBearHelper.sayTTs(0, tras);
                } else {
                    tras = tras.replace(" ", "+");
                    String arg = "http://dict.youdao.com/dictvoice?audio=" + tras
                            + "&le=auto&keyfrom=mdict.7.5.8.android&model=SM-N9005&mid=7.1.2&imei=359786257089257&vendor=wandoujia&screen=1080x1920&ssid=KFC&network=wifi&abtest=6";
                    mPlayer.playOnline(arg, 0);
                }
            } else {
                showError();
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            showError();
            super.onFailure(error);
        }
    };

    /**
     * Parses service replies in one of two shapes chosen by isMenu: a list of menus, or a single
     * lesson.
     */
    class HttpHandler extends AsyncHttpResponseHandler {
        private boolean isMenu;

        public HttpHandler(boolean isMenu) {
            super();
            this.isMenu = isMenu;
        }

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
            if (statusCode == HttpStatus.SC_OK && content != null && !"".equals(content)) {
                Gson gson = new Gson();

                if (isMenu) {
                    Type type = new TypeToken<XuebanError<List<XuebanMenu>>>() {
                    }.getType();
                    XuebanError<List<XuebanMenu>> error = gson.<XuebanError<List<XuebanMenu>>> fromJson(content,
                            type);
                    // An error code of 0 means success, and the first menu is read, so an empty
                    // menu list would fail at get(0).
                    if (error.getError() == 0) {
                        List<XuebanMenu> menus = error.getContent();
                        XuebanMenu item = menus.get(0);
                        List<XuebanBean> beans = item.getBeans();
                        mData = beans;
                    } else {
                        showError();
                    }
                } else {
                    Type type = new TypeToken<XuebanError<XuebanContent>>() {
                    }.getType();
                    XuebanError<XuebanContent> error = gson.<XuebanError<XuebanContent>> fromJson(content, type);
                    if (error.getError() == 0) {
                        XuebanContent item = error.getContent();
                        mChineseView.setText(item.getName());
                        mEnghlishView.setText(item.getImage());
                        // The voice field is split on '|' and the second entry is used, so
                        // "a.mp3|b.mp3" plays b.mp3 from the resource base; at least two parts are
                        // expected.
                        String[] voices = item.getVoice().split("\\|");
                        String voiceItem = voices[1];
                        String voicePath = "http://d.edu-service.example/iphone/res/XB/" + voiceItem;
                        mPlayer.playOnline(1, voicePath, false);
                    } else {
                        showError();
                    }
                }
            } else {
                showError();
            }
            super.onSuccess(statusCode, headers, content);
        }

        @Override
        public void onFailure(Throwable error) {
            // Dismisses the loading dialog before the error toast.
            removeDialog(DIALOG_LONDING);
            showError();
            super.onFailure(error);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Records this class's name in a static field that the voice widget reads.
        IfeyVoiceWidget.CURRENT_CLASS = getClass().getName();// 语音助手跳转的key
    }

    /**
     * Uses find rather than matches, so one character in U+4E00..U+9FA5 is enough: "hello 世界"
     * returns true and "hello" returns false.
     */
    private boolean isContainsChinese(String str) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Shows a short toast for every failed or unusable reply.
     */
    private void showError() {
        Tools.showToastShort(this, "加载失败！");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ifeyBtn.stop();
        if (!otherModel) {
            mPlayer.stop();
        }
    }
}
