/*
 * Holds shared values: numeric status codes, server endpoint URLs, subject ids that
 * ArenaMainActivity uses to tag its menu entries, and a local download folder. Most endpoint URLs
 * are built by appending a servlet path to BASE_SERVER_IP.
 */
package com.talmetra.arena;

import android.os.Environment;

public class Constant {
	/**
	 * Result codes, with zero meaning success and one meaning error.
	 */
	public static final int ERROR = 1;
	public static final int SUCCESS = 0;
	public static final int PRE_GRADEID = 1;
	public static final String BASE_SERVER_IP = "http://api.quizserver.example:8080";
	
	public static final String MUSIC_BASE_SERVER_IP = "http://api.quizserver.example:8080/ilesson-service";
	/**
	 * These concatenations are compile-time constants built on BASE_SERVER_IP, so changing the
	 * base moves every endpoint except MUSIC_BASE_SERVER_IP, which spells its host out on its own.
	 */
	public static final String GET_TODAY_POEM = BASE_SERVER_IP+"/ilesson-service/PoemServlet";
	
	public static final String CHECK_USER_REG = BASE_SERVER_IP+"/ilesson-lei/servlet/CheckUserRegServlet";
	public static final String USER_REG = BASE_SERVER_IP+"/ilesson-lei/servlet/UserRegServlet";
	public static final String GET_CANDO_LIST = BASE_SERVER_IP+"/ilesson-lei/servlet/GetAllCanDoServlet";
	public static final String FETCH_QUESTIONS = BASE_SERVER_IP+"/ilesson-lei/servlet/GetCDayServlet";
	
	/**
	 * Both of these resolve to the same servlet URL.
	 */
	public static final String GETUER_TOP_ORDER = BASE_SERVER_IP+"/ilesson-service/TopServlet";
	public static final String SUBMIT_USER_SCORE = BASE_SERVER_IP+"/ilesson-service/TopServlet";
	public static final String GET_QUESTION_BY_PARAMS = BASE_SERVER_IP+"/ilesson-service/QuestionServlet";
	
	/**
	 * Subject ids run from 1 to 13 with no gaps or repeats, and each subject entry in
	 * ArenaMainActivity takes one of them.
	 */
	public static final int HISTORY_SUBJECT_ID = 1;
	public static final int ENGLISH_SUBJECT_ID = 2;
	public static final int DILI_SUBJECT_ID = 3;
	
	public static final int ZHENGZHI_SUBJECT_ID = 4;
	public static final int SHENGWU_SUBJECT_ID = 5;
	public static final int WULI_SUBJECT_ID = 6;
	public static final int HUAXUE_SUBJECT_ID = 7;
	public static final int CHINESE_SUBJECT_ID = 8;
	public static final int MATH_SUBJECT_ID = 9;
	public static final int POEM_SUBJECT_ID = 10;
	
	public static final int CHENGYU_SUBJECT_ID = 11;
	public static final int HANZI_SUBJECT_ID = 12;
	
	public static final int GUOXUE_SUBJECT_ID = 13;
	/**
	 * Not a compile-time constant: it is computed once, when Constant is first loaded, from the
	 * external storage root. It ends with a slash, so a file name can be appended directly.
	 */
	public static final String DOWNLOAD_PATH =Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ilesson/poem/";
}
