/*
 * Routes a scanned English-lesson URL to a screen as soon as the handler is constructed. handler
 * reads the "tp" value and compares it with fixed type codes in order. The matching start method
 * launches an activity, passing either the whole URL or numbers parsed from the "id" and "cp"
 * values, and any unknown or missing type opens the URL in MyWebView. The constructor catches
 * NumberFormatException from these parses and shows a short toast instead. startVideo and
 * startZhAnswer are public and take their own context and string, so they can also be called apart
 * from the constructor.
 */
package com.talmetra.scanner.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.talmetra.reader.client.FastReaderQRMainActivity;
import com.talmetra.scanner.act.EnListen;
import com.talmetra.scanner.act.English;
import com.talmetra.scanner.act.MyWebView;
import com.talmetra.scanner.act.ReaderVoice;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;

import net.talmetra.grammar.GrammarActivity;
import net.talmetra.listentrain.PassagesActivity;
import net.talmetra.listentrain.SentenceTrainActivity;
import net.talmetra.listentrain.WordTrainActivity;
import net.talmetra.question.QuestionActivity;
import net.talmetra.video.MicroVideoActivity;
import net.talmetra.wordlearn.FastMemoryActivity;
import net.talmetra.wordlearn.FlashWordMainActivity;

public class EnHandler {
	private static final String ARGS_KEY = "k";
	private static final String ARGS_TYPE = "tp";
	private static final String ARGS_CHAPTER = "cp";
	private static final String ARGS_ID = "id";
	/**
	 * Type codes are compared as strings, so "01" would not match "1".
	 */
	private static final String TYPE_EN_BOOK = "1"; // 点读机
	private static final String TYPE_EN_WORD = "2"; // 词汇一般书籍
	private static final String TYPE_EN_LISTEN = "3";
	private static final String TYPE_EN_FLASH = "4"; // 闪卡
	private static final String TYPE_EN_SORT = "5"; // 连词成句
	private static final String TYPE_EN_LISTEN_PRACTICE = "6";// 听力训练
	private static final String TYPE_EN_LISTEN_PRACTICE_WORD = "7";// 听力训练_单词训练
	private static final String TYPE_EN_SUJI = "8"; // 速记
	private static final String TYPE_EN_READER_VOICE = "9"; // 跟读
	private static final String TYPE_EN_FAST_READER = "10"; // 快读训练
	private static final String TYPE_EN_LISTEN_100 = "11"; // 听力通关
	private static final String TYPE_EN_YUFA = "12"; // 语法
	private static final String TYPE_EN_SELECT = "13";
	private static final String TYPE_EN_VIDEO = "14"; // 视频
	private static final String TYPE_EN_ANSWER = "15"; // 知问预测
	/**
	 * Must be an Activity wherever a toast may be shown, since both catch blocks cast it.
	 */
	private Context cx;
	private String url;

	/**
	 * Dispatch happens in the constructor, so instantiation starts an activity. A missing or
	 * non-numeric id or chapter shows "launch failed!" as startSelect does.
	 */
	public EnHandler(Context cx, String url) {
		this.cx = cx;
		this.url = url;
		try {
			handler();
		} catch (NumberFormatException e) {
			Tools.showToastShort((Activity) cx, "启动失败！");
			e.printStackTrace();
		}
	}

	/**
	 * getValue is called again for each branch, and the first equal constant wins.
	 */
	private void handler() {
		if (TYPE_EN_BOOK.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startEnglish();
		} else if (TYPE_EN_WORD.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startWord();
		} else if (TYPE_EN_LISTEN.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startEnListen();
		} else if (TYPE_EN_FLASH.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startFlash();
		} else if (TYPE_EN_SORT.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startSort();
		} else if (TYPE_EN_READER_VOICE.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startReaderVoice();
		} else if (TYPE_EN_FAST_READER.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startFastReader();
		} else if (TYPE_EN_LISTEN_PRACTICE.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startListen();
		} else if (TYPE_EN_LISTEN_PRACTICE_WORD.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startListenWord();
		} else if (TYPE_EN_LISTEN_100.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startListen100();
		} else if (TYPE_EN_YUFA.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startYuFa();
		} else if (TYPE_EN_SUJI.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startSuJi();
		} else if (TYPE_EN_SELECT.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startSelect();
		} else if (TYPE_EN_VIDEO.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startVideo(cx, url);
		} else if (TYPE_EN_ANSWER.equals(UrlTool.getValue(url, ARGS_TYPE))) {
			startZhAnswer(cx, url);
		} else {
			startWebView();
		}
	}

	/**
	 * Appends the "k" value to the media host prefix and sets has_excise to true.
	 */
	public void startVideo(Context cx, String content) {
		String value = UrlTool.getValue(content, ARGS_KEY);
		Intent intent = new Intent(cx, MicroVideoActivity.class);
		intent.putExtra("url", "http://media.example" + value);
		intent.putExtra("has_excise", true);
		cx.startActivity(intent);
	}

	private void startEnglish() {
		Intent intent = new Intent(cx, English.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}

	/**
	 * Types 2 and 5 match here but start nothing, so the scan gives no visible result.
	 */
	private void startWord() {

	}

	private void startEnListen() {
		Intent intent = new Intent(cx, EnListen.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}

	private void startFlash() {
		Intent intent = new Intent(cx, FlashWordMainActivity.class);
		// "id" and "cp" must be numeric; a missing or non-numeric value throws
		// NumberFormatException, which the constructor catches.
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		// Example: if getValue yields "12" for id and "3" for cp, the activity gets id 12 and
		// index 3; a cp of "3a" ends in the constructor's toast instead.
		intent.putExtra("index", Integer.parseInt(UrlTool.getValue(url, ARGS_CHAPTER)));
		cx.startActivity(intent);
	}

	private void startSort() {

	}

	private void startReaderVoice() {
		Intent intr = new Intent(cx, ReaderVoice.class);
		intr.putExtra("url", url);
		// The id goes through unparsed as a String, so this branch never throws
		// NumberFormatException; whatever getValue returns is passed as is.
		intr.putExtra("id", UrlTool.getValue(url, "id"));
		cx.startActivity(intr);
	}

	private void startFastReader() {
		Intent intent = new Intent(cx, FastReaderQRMainActivity.class);
		// Only id is needed here; cp is not read.
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		cx.startActivity(intent);
	}

	private void startListen() {
		// Passes the whole URL, unlike the numeric training branches for types 7, 8 and 11.
		Intent intent = new Intent(cx, SentenceTrainActivity.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}

	private void startListenWord() {
		Intent intent = new Intent(cx, WordTrainActivity.class);
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		intent.putExtra("index", Integer.parseInt(UrlTool.getValue(url, ARGS_CHAPTER)));
		cx.startActivity(intent);
	}

	private void startListen100() {
		Intent intent = new Intent(cx, PassagesActivity.class);
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		intent.putExtra("index", Integer.parseInt(UrlTool.getValue(url, ARGS_CHAPTER)));
		cx.startActivity(intent);
	}

	private void startYuFa() {
		Intent intent = new Intent(cx, GrammarActivity.class);
		// Reads only id, like the fast-reader branch.
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		cx.startActivity(intent);
	}

	private void startSuJi() {
		Intent intent = new Intent(cx, FastMemoryActivity.class);
		intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
		intent.putExtra("index", Integer.parseInt(UrlTool.getValue(url, ARGS_CHAPTER)));
		cx.startActivity(intent);
	}

	/**
	 * Started by implicit action, so it needs some installed app to handle it; a bad number or no
	 * such app shows the toast, whose cast requires cx to be an Activity.
	 */
	private void startSelect() {
		try {
			Intent intent = new Intent();
			intent.setAction("com.lesson.singlechoice.SingleChoice");
			intent.putExtra(ARGS_ID, Integer.parseInt(UrlTool.getValue(url, ARGS_ID)));
			intent.putExtra("index", Integer.parseInt(UrlTool.getValue(url, ARGS_CHAPTER)));
			cx.startActivity(intent);
		} catch (NumberFormatException | ActivityNotFoundException e) {
			Tools.showToastShort((Activity) cx, "启动失败！");
			e.printStackTrace();
		}
	}

	public void startZhAnswer(Context cx, String content) {
		// Like startVideo, it takes its own context and string; the constructor passes its fields.
		Intent intent = new Intent(cx, QuestionActivity.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	/**
	 * Fallback for any type not listed above, including a missing one.
	 */
	private void startWebView() {
		Intent intent = new Intent(cx, MyWebView.class);
		intent.putExtra("url", url);
		cx.startActivity(intent);
	}
}
