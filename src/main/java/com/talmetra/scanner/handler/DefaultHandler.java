/*
 * Handles a scanned string in its constructor. When the string's "tp" value is "1", it opens
 * MusicPlayer with a "path" made from the media host prefix plus the "k" value; otherwise it opens
 * MyWebView with the whole string as "url".
 */
package com.talmetra.scanner.handler;

import android.content.Context;
import android.content.Intent;

import com.talmetra.scanner.act.MusicPlayer;
import com.talmetra.scanner.act.MyWebView;
import com.talmetra.scanner.utils.UrlTool;

public class DefaultHandler {
	private static final String ARGS_TYPE = "tp";
	private static final String ARGS_KEY = "k";
	private static final String TYPE_MUSIC = "1";
	private Context cx;
	private String content;

	public DefaultHandler(Context cx, String content) {
		this.cx = cx;
		this.content = content;
		handle();
	}

	private void handle() {
		// A missing tp value does not equal "1", so it falls through to the web view.
		if (TYPE_MUSIC.equals(UrlTool.getValue(content, ARGS_TYPE))) {
			startMusic();
		} else {
			startWebView();
		}
	}

	private void startMusic() {
		Intent intent = new Intent(cx, MusicPlayer.class);
		intent.putExtra("path", "http://media.example" + UrlTool.getValue(content, ARGS_KEY));
		cx.startActivity(intent);
	}

	private void startWebView() {
		Intent intent = new Intent(cx, MyWebView.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

}
