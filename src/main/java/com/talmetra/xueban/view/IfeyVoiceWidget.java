package com.talmetra.xueban.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.talmetra.xueban.act.MediaButtonReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bear's ear: a microphone button that keeps listening (iFlytek dictation, Chinese or English)
 * from start() until stop(), handing each phrase it hears to the screen's MessageListener.
 * Only the screen named in CURRENT_CLASS gets what is heard: a widget whose screen
 * (setClassType) is no longer current drops the phrase and stops. A phrase holding one of the
 * keywords ends the listening, since the screen hands over to another one. The media key of the
 * bear (MediaButtonReceiver's "bear.action.keydown") starts listening again.
 */
public class IfeyVoiceWidget extends ImageView implements View.OnClickListener {
	public static final String ACTION_KEYDOWN = "bear.action.keydown";
	/** The screen that voice input belongs to now. */
	public static String CURRENT_CLASS = "";

	public interface MessageListener {
		void onReceiverMessage(String message);

		/** true when the user starts speaking, false when the speech ends. */
		void onStateChanged(boolean speaking);
	}

	public interface OnVolumeChangeListener {
		void onVolumeChanged(int volume);
	}

	public interface OnStartRecordingListener {
		void onStartRecord();
	}

	private SpeechRecognizer recognizer;
	private MessageListener messageListener;
	private OnVolumeChangeListener volumeListener;
	private OnStartRecordingListener startListener;
	private String[] keywords;
	private String classType;
	/** Listening is wanted (between start and stop). */
	private boolean on;
	/** A recognition session is running. */
	private boolean active;
	private BroadcastReceiver keyReceiver;
	private final StringBuilder heard = new StringBuilder();

	public IfeyVoiceWidget(Context context) {
		this(context, null);
	}

	public IfeyVoiceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/** Sets up the recognizer: English when english is true, Chinese otherwise, no punctuation. */
	public void initIfey(MessageListener listener, String[] keywords, boolean english) {
		this.messageListener = listener;
		this.keywords = keywords;
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createRecognizer(getContext(), null);
		} else {
			recognizer.cancel();
			active = false;
		}
		recognizer.setParameter("params", null);
		recognizer.setParameter("engine_type", "cloud");
		recognizer.setParameter("language", english ? "en_us" : "zh_cn");
		recognizer.setParameter("accent", "mandarin");
		recognizer.setParameter("asr_ptt", "0");
		recognizer.setParameter("vad_bos", "5000");
		recognizer.setParameter("vad_eos", "1000");
		if (on) {
			listen();
		}
	}

	public void start() {
		on = true;
		listen();
	}

	public void stop() {
		on = false;
		active = false;
		if (recognizer != null) {
			recognizer.cancel();
		}
	}

	public void destroy() {
		stop();
		unregist();
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	/** Names this widget's screen and makes it the current one. */
	public void setClassType(String type) {
		classType = type;
		CURRENT_CLASS = type;
	}

	public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
		volumeListener = listener;
	}

	public void setOnStartRecordingListener(OnStartRecordingListener listener) {
		startListener = listener;
	}

	/** Lets the bear's media key (play/pause) start listening while this screen is current. */
	public void registerKeyEventReceiver() {
		Context context = getContext();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
				MediaButtonReceiver.class.getName()));
		if (keyReceiver == null) {
			keyReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (isCurrent()) {
						start();
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_KEYDOWN);
			if (Build.VERSION.SDK_INT >= 33) {
				context.registerReceiver(keyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(keyReceiver, filter);
			}
		}
	}

	public void unregist() {
		if (keyReceiver != null) {
			Context context = getContext();
			context.unregisterReceiver(keyReceiver);
			keyReceiver = null;
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
					MediaButtonReceiver.class.getName()));
		}
	}

	@Override
	public void onClick(View v) {
		if (on) {
			stop();
		} else {
			start();
		}
	}

	private boolean isCurrent() {
		return classType == null || classType.equals(CURRENT_CLASS);
	}

	private void listen() {
		if (recognizer == null || active) {
			return;
		}
		active = true;
		heard.setLength(0);
		recognizer.startListening(recognizerListener);
		if (startListener != null) {
			startListener.onStartRecord();
		}
	}

	private void deliver(String text) {
		if (!isCurrent()) {
			on = false;
			return;
		}
		if (text.length() > 0) {
			if (keywords != null) {
				for (String key : keywords) {
					if (text.contains(key)) {
						on = false;
						break;
					}
				}
			}
			if (messageListener != null) {
				messageListener.onReceiverMessage(text);
			}
		}
		if (on) {
			listen();
		}
	}

	private final RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (volumeListener != null) {
				volumeListener.onVolumeChanged(volume);
			}
		}

		@Override
		public void onBeginOfSpeech() {
			if (messageListener != null) {
				messageListener.onStateChanged(true);
			}
		}

		@Override
		public void onEndOfSpeech() {
			if (messageListener != null) {
				messageListener.onStateChanged(false);
			}
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			try {
				JSONArray ws = new JSONObject(results.getResultString()).getJSONArray("ws");
				for (int i = 0; i < ws.length(); i++) {
					heard.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isLast) {
				active = false;
				deliver(heard.toString().trim());
			}
		}

		@Override
		public void onError(SpeechError error) {
			active = false;
			if (on && isCurrent()) {
				listen();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
