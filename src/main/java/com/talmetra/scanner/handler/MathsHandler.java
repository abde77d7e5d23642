/*
 * Routes a scanned maths URL in its constructor by its "tp" value. A value of "1" opens MathPlayer
 * with the URL, "2" opens MicroVideoActivity with an address built from the "k" value, "3" opens
 * QuestionActivity with the URL, and anything else opens MyWebView.
 */
package com.talmetra.scanner.handler;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.talmetra.scanner.act.MathPlayer;
import com.talmetra.scanner.act.MyWebView;
import com.talmetra.scanner.utils.UrlTool;

import net.talmetra.question.QuestionActivity;
import net.talmetra.video.MicroVideoActivity;

public class MathsHandler {
	private static final String ARGS_KEY = "k";
	private static final String ARGS_TYPE = "tp";
	/**
	 * Codes are compared as strings in the order book, video, answer; their numeric order plays no
	 * part.
	 */
	private static final String TYPE_MATHS_BOOK = "1";
	private static final String TYPE_MATHS_ANSWER = "3";
	private static final String TYPE_MATHS_VIDEO = "2";
	private Context cx;
	private String url;

	public MathsHandler(Context cx, String url) {
		this.cx = cx;
		this.url = url;
		handler();
	}

	private void handler() {
		if (TYPE_MATHS_BOOK.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startMaths();
		} else if (TYPE_MATHS_VIDEO.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startVideo(cx, url);
		} else if (TYPE_MATHS_ANSWER.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startAnswer(cx, url);
		} else {
			startWebView();
		}
	}

	private void startMaths() {
		Intent intent = new Intent(cx, MathPlayer.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}

	/**
	 * Takes its own context and string, so it can be called with other values apart from the
	 * constructor.
	 */
	public void startAnswer(Context cx, String content) {
		Intent intent = new Intent(cx, QuestionActivity.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	private void startWebView() {
		Intent intent = new Intent(cx, MyWebView.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}

	MediaPlayer mp;

	private void play(int resid) {
		mp = MediaPlayer.create(cx, resid);
		mp.start();
	}

	/**
	 * Appends the "k" value to the media host prefix and sets has_excise to true, the same as the
	 * English handler's video branch.
	 */
	public void startVideo(Context cx, String content) {
		String value = UrlTool.getValue(content, ARGS_KEY);
		Intent intent = new Intent(cx, MicroVideoActivity.class);
		intent.putExtra("url", "http://media.example" + value);
		intent.putExtra("has_excise", true);
		cx.startActivity(intent);
	}
}
