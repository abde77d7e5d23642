/*
 * Wraps a TTSHelper and two HTTP services. The constructor registers for TTS callbacks, so each
 * sayTTs code comes back through onTTSFinish to the chat listener's onFinish. chatToRobot fetches
 * an answer and either speaks it or passes it to translate, whose result or error goes to the
 * translate listener. Both requests use BaseHttp's client and answer in callbacks, and only one
 * listener of each kind is held at a time.
 */
package com.talmetra.xueban.service;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talmetra.scanner.net.BaseHttp;
import com.talmetra.xueban.entity.TranslateInfo;
import com.talmetra.xueban.utils.TTSHelper;

import org.apache.http.Header;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * The bear's mouth: speaks texts through the TTSHelper (reporting start and finish to the
 * OnChatListener with the code each text was said under), says the date, answers through the chat
 * robot, and translates (Chinese to English and back) for the English chat.
 */
public class BearHelper implements TTSHelper.OnTTSFinish {
	/** The code of texts spoken by startTTs, sayDate and the robot's answers. */
	public static final int TTS_DEFAULT = 0;
	public static final String ROBOT_URL = "http://api.studybear.example:8080/study-bear/RobotServlet";
	public static final String TRANSLATE_URL = "http://fanyi.youdao.com/appapi/translate?doctype=json&q=";
	/**
	 * Indexed by DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
	 */
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	public interface OnChatListener {
		void onStart();

		/** code: what sayTTs was given; success: false when nothing could be said. */
		void onFinish(int code, boolean success);
	}

	public interface OnTranslateLinstener {
		void onSuccess(String result);

		void onEror();
	}

	private final Context context;
	private final TTSHelper tts;
	private OnChatListener chatListener;
	private OnTranslateLinstener translateListener;

	public BearHelper(Context context, TTSHelper tts) {
		this.context = context;
		this.tts = tts;
		// From here on, TTS start and finish reach this object, which forwards them to the chat
		// listener.
		tts.setOnTTSFinish(this);
	}

	public void setOnChatListener(OnChatListener listener) {
		chatListener = listener;
	}

	public void setOnTranslateLinstener(OnTranslateLinstener listener) {
		translateListener = listener;
	}

	/** Speaks text; the chat listener's onFinish gets code when it is done. */
	public void sayTTs(int code, String text) {
		// code goes through the TTSHelper and comes back unchanged as the type in onTTSFinish,
		// which lets callers tell their texts apart.
		tts.start(code, context, text);
	}

	public void startTTs(String text) {
		sayTTs(TTS_DEFAULT, text);
	}

	/** Says today's date and day of the week. */
	public void sayDate() {
		// Calendar's MONTH is 0-based, hence the +1: MONTH 2 is spoken as 3, and DAY_OF_WEEK 1
		// picks WEEK[0].
		Calendar c = Calendar.getInstance();
		startTTs("今天是" + c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
				+ c.get(Calendar.DAY_OF_MONTH) + "日，星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * Asks the chat robot; its answer is spoken, or, with english, translated and handed to the
	 * translate listener. When the robot cannot be reached, the bear says so.
	 */
	public void chatToRobot(String text, final boolean english) {
		RequestParams params = new RequestParams();
		params.put("info", text);
		BaseHttp.client().get(ROBOT_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				String answer = null;
				try {
					// optString with a null fallback gives null when text is missing, and a body
					// that is not JSON throws and also leaves null.
					answer = new JSONObject(content).optString("text", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (answer == null || answer.isEmpty()) {
					// An empty or missing answer takes exactly the network-failure path.
					onFailure(null);
				} else if (english) {
					// chat is false here, so the answer is translated instead of being sent back
					// to the robot, which would loop.
					translate(answer, false);
				} else {
					sayTTs(TTS_DEFAULT, answer);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (english) {
					if (translateListener != null) {
						translateListener.onEror();
					}
				} else {
					sayTTs(TTS_DEFAULT, "邦邦熊没听懂，再说一遍吧");
				}
			}
		});
	}

	/**
	 * Translates text (Chinese to English, or English to Chinese) for the translate listener;
	 * with chat, the robot answers text first and its answer is translated.
	 */
	public void translate(String text, boolean chat) {
		if (chat) {
			chatToRobot(text, true);
			return;
		}
		String q;
		try {
			q = URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the query is sent empty.
			q = "";
		}
		BaseHttp.client().get(TRANSLATE_URL + q, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				TranslateInfo info = null;
				try {
					info = new Gson().fromJson(content, TranslateInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Without a translate listener, the reply is dropped after parsing.
				if (translateListener == null) {
					return;
				}
				// A parse failure or any missing level of the parsed reply is reported as onEror.
				if (info != null && info.getFanyi() != null && info.getFanyi().getTrans() != null) {
					translateListener.onSuccess(info.getFanyi().getTrans());
				} else {
					translateListener.onEror();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if (translateListener != null) {
					translateListener.onEror();
				}
			}
		});
	}

	public void stop() {
		tts.stop();
	}

	@Override
	public void onTTSFinish(int type) {
		if (chatListener != null) {
			chatListener.onFinish(type, true);
		}
	}

	@Override
	public void onTTSstart() {
		if (chatListener != null) {
			chatListener.onStart();
		}
	}
}
