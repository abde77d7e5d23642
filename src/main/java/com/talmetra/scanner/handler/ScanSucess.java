/*
 * Routes a scanned code string to the screen that handles it, and the constructor does all of the
 * work. It matches the string's prefix against the servlet constants. English, maths and default
 * content go to their own handler objects, public content opens the comment screen, and everything
 * else goes to handler(). handler() reads the type argument from the query and starts one activity
 * per known type, usually passing the whole string as the "url" extra. Unknown types and other
 * http strings open the web view, and strings that do not start with http are opened on the book
 * info screen as a code.
 */
package com.talmetra.scanner.handler;

import android.content.Context;
import android.content.Intent;

import com.talmetra.arena.PoemActivity;
import com.talmetra.scanner.act.Appreciation;
import com.talmetra.scanner.act.Chinese;
import com.talmetra.scanner.act.ChinesePlayerStudy;
import com.talmetra.scanner.act.FigureMain;
import com.talmetra.scanner.act.Listen;
import com.talmetra.scanner.act.MyWebView;
import com.talmetra.scanner.act.PolyphoneMain;
import com.talmetra.scanner.act.Similar;
import com.talmetra.scanner.act.Word;
import com.talmetra.scanner.act.ZHReader;
import com.talmetra.scanner.utils.Tools;
import com.talmetra.scanner.utils.UrlTool;
import com.talmetra.xueban.act.ActAnalyze;
import com.talmetra.xueban.act.BookInfo;

import net.talmetra.comment.CommentActivity;
import net.talmetra.poem.PoetryActivity;
import net.talmetra.question.NoteActivity;
import net.talmetra.question.QuestionActivity;
import net.talmetra.video.MicroVideoActivity;
import net.talmetra.video.VideoTrain;

public class ScanSucess {
	/**
	 * Values of the type argument; handler() compares them with equals, so they must match the
	 * query text exactly, including having no leading zeros.
	 */
	private static final String TYPE_ZH_NOTE = "10";
	private static final String TYPE_ZH_ANSWER = "9";
	private static final String TYPE_ZH_FIGURE = "5";
	private static final String TYPE_ZH_SIMILAR = "4";
	private static final String TYPE_ZH_LISTEN = "3";
	public static final String TYPE_ZH_WORD = "2";
	public static final String TYPE_ZH_BOOK = "1";
	private static final String TYPE_ZH_POLYPHONE = "7";
	private static final String TYPE_ZH_POEM = "11";
	private static final String TYPE_ZH_VIDEO= "12";
	private static final String TYPE_ZH_EVALUATION= "17";
	private static final String TYPE_ZH_APPRECIATION= "18";
	private static final String TYPE_ZH_TEST= "16";
	private static final String TYPE_ZH_GX = "13";
	private static final String TYPE_ZH_ZW = "15";
	private static final String TYPE_ZH_ANALYZE = "6";
	public static final String TYPE_ZH_BOOK_NO_IMAGE = "8";
	/**
	 * ILESSON_URL is a prefix of every servlet constant below, so a ZH_SERVLET string that reaches
	 * handler() always enters its type dispatch and never the plain http branch.
	 */
	private static final String ILESSON_URL = "http://d.content-host.example/s";
	private static final String PUBLIC_SERVLET = "http://d.content-host.example/s/p";
	private static final String EN_SERVLET = "http://d.content-host.example/s/e";
	private static final String MATHS_SERVLET = "http://d.content-host.example/s/m";
	private static final String DEFAULT_SERVLET = "http://d.content-host.example/s/d";
	private static final String ZH_SERVLET = "http://d.content-host.example/s/s";
	/**
	 * Kept so queryIntArg can read arguments from the stored content without taking it as a
	 * parameter.
	 */
	private Context cx;
	private String content;
	/**
	 * Query argument names looked up through UrlTool.getValue.
	 */
	private static final String ARGS_CHAPTER = "cp";
	private static final String ARGS_TYPE = "tp";
	private static final String ARGS_KEY = "k";
	private static final String ARGS_ID = "id";

	/**
	 * Dispatch happens inside the constructor, so creating an instance starts an activity or
	 * handler as a side effect. content must not be null, because startsWith is called on it.
	 * Example: a ZH_SERVLET string with tp=8 passes the third test and reaches handler(), which
	 * starts ChinesePlayerStudy.
	 */
	public ScanSucess(Context cx, String content) {
		this.cx = cx;
		this.content = content;
		if (content.startsWith(DEFAULT_SERVLET)) {
			new DefaultHandler(cx, content);
		} else if (content.startsWith(PUBLIC_SERVLET)) {
			cx.startActivity(new Intent(cx, CommentActivity.class));
		} else if(content.startsWith(ZH_SERVLET) && (TYPE_ZH_BOOK.equals(UrlTool.getValue(content, ARGS_TYPE)) ||
				                                     TYPE_ZH_BOOK_NO_IMAGE.equals(UrlTool.getValue(content, ARGS_TYPE)))){
			handler(cx, content);
		}else if (content.startsWith(EN_SERVLET)) {
			new EnHandler(cx, content);
		}
		else if (content.startsWith(MATHS_SERVLET)) {
			new MathsHandler(cx, content);
		}else {
			handler(cx, content);
		}
	}

	/**
	 * Returns the named argument from the stored content as an int, or -1 when it is null or not a
	 * valid integer.
	 */
	private int queryIntArg(String args){
		java.lang.String str = UrlTool.getValue(content, args);
		if(str == null){
			return -1;
		}else{
			try{
				return Integer.parseInt(str);
			}catch(NumberFormatException e){
				e.printStackTrace();
				return -1;
			}
		}
	}
	/**
	 * Each branch re-reads the type argument, the first matching constant wins, and only one
	 * activity is started. A missing or unlisted type falls through to the web view.
	 */
	private void handler(Context cx, String content) {
		if (content.startsWith(ILESSON_URL)) {
			if (TYPE_ZH_BOOK.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				startChinese(cx, content);
			}else if (TYPE_ZH_BOOK_NO_IMAGE.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				startChineseNoImage(cx, content);
			} else if (TYPE_ZH_WORD.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				this.startWord(cx, content);
			} else if (TYPE_ZH_LISTEN.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				startZhListen(cx, content);
			} else if (TYPE_ZH_SIMILAR.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				startZhSimilar(cx, content);
			} else if (TYPE_ZH_FIGURE.equals(UrlTool.getValue(content,ARGS_TYPE))) {
				startZhFigure(cx, content);
			} else if (TYPE_ZH_ANALYZE.equals(UrlTool.getValue(content,ARGS_TYPE))) {
				startZhAnalyze(cx, content);
			}else if (TYPE_ZH_POLYPHONE.equals(UrlTool.getValue(content,ARGS_TYPE))) {
				startZhPolyphone(cx, content);
			}else if (TYPE_ZH_ANSWER.equals(UrlTool.getValue(content,ARGS_TYPE))) {
				startZhAnswer(cx, content);
			}else if (TYPE_ZH_NOTE.equals(UrlTool.getValue(content, ARGS_TYPE))) {
				startZhNote(cx, content);
			}else if(TYPE_ZH_POEM.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startPoem(cx,content);
			}else if(TYPE_ZH_VIDEO.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startVideo(cx,content);
			}else if(TYPE_ZH_GX.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startGuoXue(cx,content);
			}else if(TYPE_ZH_TEST.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startTest(cx,content);
			}else if(TYPE_ZH_EVALUATION.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startEvaluation(cx,content);
			}else if(TYPE_ZH_APPRECIATION.equals(UrlTool.getValue(content,ARGS_TYPE))){
				startAppreciation(cx,content);
			}
			else {
				startWebView(cx, content);
		    }
		} else if (content.startsWith("http")) {
			// Any http string outside the content host prefix is simply shown as a page.
			startWebView(cx, content);
		} else {
			// Text that does not start with http is treated as a bare code.
			startContent(cx, content);
		}
	}

	/**
	 * The raw scanned text goes under the "code" extra rather than "url".
	 */
	public void startContent(Context cx, String content) {
		Intent intent = new Intent(cx, BookInfo.class);
		intent.putExtra("code", content);
		cx.startActivity(intent);
	}

	public void startChinese(Context cx, String content) {
		Intent intent = new Intent(cx, Chinese.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	public void startChineseNoImage(Context cx, String content) {
		Intent intent;
		intent = new Intent(cx, ChinesePlayerStudy.class);
		// The no-image type value is rewritten to the book type value, so ChinesePlayerStudy
		// receives a normal book link. String.replace changes every occurrence, e.g.
		// "...?tp=8&id=3" becomes "...?tp=1&id=3".
		intent.putExtra("url", content.replace("tp=8", "tp=1"));
		cx.startActivity(intent);
	}

	public void startWord(Context cx, String content) {
		Intent intent = new Intent(cx, Word.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhListen(Context cx, String content) {
		Intent intent = new Intent(cx, Listen.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhSimilar(Context cx, String content) {
		Intent intent = new Intent(cx, Similar.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhAnalyze(Context cx, String content) {
		Intent intent = new Intent(cx, ActAnalyze.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhPolyphone(Context cx, String content) {
		Intent intent = new Intent(cx, PolyphoneMain.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhFigure(Context cx, String content) {
		Intent intent = new Intent(cx, FigureMain.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}

	public void startZhAnswer(Context cx, String content) {
		Intent intent = new Intent(cx, QuestionActivity.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	public void startZhNote(Context cx, String content) {
		Intent intent = new Intent(cx, NoteActivity.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	/**
	 * Only a numeric id is forwarded, not the url. A null or non-numeric id makes parseInt throw
	 * NumberFormatException, which is caught and leaves the extra at -1; for example id=42 gives
	 * 42, and id=abc gives -1.
	 */
	public void startGuoXue(Context cx, String content){
		Intent intent = new Intent(cx, PoetryActivity.class);
		int id = -1;
		try{
			id = Integer.parseInt(UrlTool.getValue(content, ARGS_ID));
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		intent.putExtra("id", id);
		cx.startActivity(intent);
	}
	
	public void startWebView(Context cx, String content) {
		Intent intent = new Intent(cx,MyWebView.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	/**
	 * Works like startGuoXue but also forwards the full string as "url", so the activity receives
	 * both the link and the parsed id.
	 */
	public void startPoem(Context cx, String content){
		Intent intent = new Intent(cx, PoemActivity.class);
		intent.putExtra("url", content);
		String idStr = UrlTool.getValue(content, ARGS_ID);
		int id = -1;
		try{
			id = Integer.parseInt(idStr);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		intent.putExtra("id", id);
		cx.startActivity(intent);
	}
	/**
	 * The scanned string itself is not forwarded. The playback address is the content host
	 * followed by the k argument as given, e.g. k "/v/1.mp4" yields host + "/v/1.mp4". has_excise
	 * is always true on this path.
	 */
	public void startVideo(Context cx, String content){
		String k = UrlTool.getValue(content,ARGS_KEY);
		Intent i = new Intent(cx,MicroVideoActivity.class);
		i.putExtra("url","http://d.content-host.example"+k);
		i.putExtra("has_excise",true);
		cx.startActivity(i);
	}
	
	public void startTest(Context cx, String content) {
		Intent intent = new Intent(cx,VideoTrain.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	public void startEvaluation(Context cx, String content) {
		Intent intent = new Intent(cx,ZHReader.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
	
	public void startAppreciation(Context cx, String content) {
		Intent intent = new Intent(cx,Appreciation.class);
		intent.putExtra("url", content);
		cx.startActivity(intent);
	}
}
