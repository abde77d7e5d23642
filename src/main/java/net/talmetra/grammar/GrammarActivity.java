/*
 * Shows one grammar item fetched by id from a web service, lets the user play or pause its audio,
 * and opens GrammarTrain with the loaded item. onCreate starts the request, and the response
 * handler shows a loading dialog while it runs. On success it parses the JSON with Gson into
 * mGrammar and fills the text view. Audio is played from a local cache or downloaded first, and
 * isPlay lets onStop pause playback and onStart start it again. The listen and train buttons only
 * act on a grammar once mGrammar is set.
 */
package net.talmetra.grammar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talmetra.android.lib.R;
import com.talmetra.game.net.BaseHttp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.scanner.utils.Tools;

import net.talmetra.grammar.model.Grammar;
import net.talmetra.listentrain.util.CacheHelper;
import net.talmetra.listentrain.util.VoiceHelper;

import org.apache.http.Header;

public class GrammarActivity extends Activity implements View.OnClickListener {
    public static final int DIALOG_LONDING = 1;
    private TextView        mContentTV;

    private Grammar         mGrammar;
    private Button          mListenBtn;

    private VoiceHelper     mVoiceHelper;
    /**
     * True when the next listen tap should start playback and false when it should pause; it is
     * flipped on every tap.
     */
    private boolean         mCanPlay       = true;

    AsyncHttpResponseHandler handler        = new AsyncHttpResponseHandler() {

                                                @Override
                                                public void onStart() {
                                                    // showDialog builds the dialog once through
                                                    // onCreateDialog and removeDialog discards it, so
                                                    // each request gets a freshly built loading dialog.
                                                    showDialog(DIALOG_LONDING);
                                                    super.onStart();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    removeDialog(DIALOG_LONDING);
                                                    super.onFinish();
                                                }

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                                    // Only status 200 with a non-empty body is parsed. A
                                                    // body that is not valid JSON becomes null, and a
                                                    // parsed object with error code 1 is treated the
                                                    // same way as a failure.
                                                    if (statusCode == 200 && responseBody != null
                                                            && !"".equals(responseBody)) {
                                                        Gson gson = new Gson();
                                                        Grammar grammar;
                                                        try {
                                                            grammar = gson.fromJson(responseBody, Grammar.class);
                                                        } catch (JsonParseException e) {
                                                            grammar = null;
                                                        }
                                                        if (grammar == null || 1 == grammar.getErrorCode()) {
                                                            removeDialog(DIALOG_LONDING);
                                                            showError();
                                                        } else {
                                                            mGrammar = grammar;
                                                            loadSuccess();
                                                        }
                                                    } else {
                                                        showError();
                                                    }
                                                    super.onSuccess(statusCode, headers, responseBody);
                                                }

                                                @Override
                                                public void onFailure(Throwable error) {
                                                    removeDialog(DIALOG_LONDING);
                                                    showError();
                                                    super.onFailure(error);
                                                }

                                            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_main);
        findViewById(R.id.grammar_totrain).setOnClickListener(this);
        mContentTV = (TextView) findViewById(R.id.grammar_content);
        mListenBtn = (Button) findViewById(R.id.grammar_listen);
        mListenBtn.setOnClickListener(this);
        mVoiceHelper = new VoiceHelper(this);
        loadGrammar();
    }

    private void loadGrammar() {
        // The id comes from the launching intent and defaults to 1 when absent, so a launch
        // without the extra loads item 1.
        String url = "http://api.edu-app.example:8080/IlessonManager/grammer/getGrammerDetail.do?id="
                + getIntent().getIntExtra("id", 1);
        BaseHttp.client().get(url, handler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showError() {
        Tools.showToastLong(this, "加载失败！");
    }

    private void loadSuccess() {
        mContentTV.setText(mGrammar.getgContent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.grammar_listen) {
            // For example, the first tap with a loaded grammar switches the button to the close
            // image, starts playback and sets isPlay. The second tap pauses, restores the open
            // image and clears isPlay. mCanPlay flips even when no grammar is loaded yet.
            if (mCanPlay) {
                mListenBtn.setBackgroundResource(R.drawable.grammar_listen_close);
                if (mGrammar != null) {
                    playVoice(mGrammar.getgMp3());
                    isPlay = true;
                }
            } else {
                isPlay = false;
                mVoiceHelper.pause();
                mListenBtn.setBackgroundResource(R.drawable.grammar_listen_open);
            }
            mCanPlay = !mCanPlay;
        } else if (id == R.id.grammar_totrain) {
            if (mGrammar != null) {
                Intent intent = new Intent(this, GrammarTrain.class);
                // This putExtra overload takes an object, so Grammar must be Serializable or
                // Parcelable; GrammarTrain receives it under the key grammar.
                intent.putExtra("grammar", mGrammar);
                startActivity(intent);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_LONDING:
                return makeLoadingDialog();
        }
        return super.onCreateDialog(id, args);
    }

    public Dialog makeLoadingDialog() {
        // Uses a style without a background and a custom progress layout whose text is set to a
        // loading message.
        Dialog dialog = new Dialog(this, R.style.dialog_no_background);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView dialogTV = (TextView) view.findViewById(R.id.dialog_text);
        dialogTV.setText("正在加载...");
        dialog.setContentView(view);
        return dialog;
    }

    // plays a cached copy directly, otherwise downloads it first and plays it via mHandler
    public void playVoice(String url) {
        // CacheHelper is given mHandler so that a finished download can be played; FileExists is
        // checked with the same url that is passed in.
        CacheHelper helper = new CacheHelper(this, mHandler, url, 0);
        if (helper.FileExists(url)) {
            mVoiceHelper.executeTask(url);
        } else {
            helper.executeTask();
        }
    }

    private Handler mHandler = new Handler() {
                                 public void handleMessage(Message msg) {
                                     // msg.obj is read as a String path and handed to the voice
                                     // helper to play.
                                     String path = (String) msg.obj;
                                     mVoiceHelper.executeTask(path);
                                 };
                             };
    /**
     * Records whether audio was started by the listen button, so onStop and onStart know whether
     * to pause and play again.
     */
    private boolean isPlay = false;

    @Override
    protected void onStop() {
        super.onStop();
        if (isPlay) {
            mVoiceHelper.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isPlay only becomes true after a tap made while mGrammar was non-null, so mGrammar is
        // already set here when playback is restarted through playVoice.
        if(isPlay){
            playVoice(mGrammar.getgMp3());
        }
    }
}
