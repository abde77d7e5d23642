/*
 * Shared constants: success and error result codes, numeric subject IDs 1 to 13, the initial grade
 * ID, server endpoint URLs and the download folder. Every endpoint string is built by
 * concatenating a path onto BASE_SERVER_IP, so changing that one value moves all requests to
 * another host.
 */
package com.talmetra.arena.tools;

import android.os.Environment;

public class Constant {

	
	/**
	 * 返回成功
	 */
	public static final int SUCCESS = 0;
	/**
	 * 返回失败
	 */
	public static final int ERROR = 1;
	
	/**
	 * 历史科目ID
	 */
	public static final int HISTORY_SUBJECT_ID = 1;
	
	/**
	 * 英语科目ID
	 */
	public static final int ENGLISH_SUBJECT_ID = 2;
	
	/**
	 * 地理科目ID
	 */
	public static final int DILI_SUBJECT_ID = 3;
	
	/**
	 * 政治科目ID
	 */
	public static final int ZHENGZHI_SUBJECT_ID = 4;
	
	/**
	 * 生物科目ID
	 */
	public static final int SHENGWU_SUBJECT_ID = 5;
	
	/**
	 * 物理科目ID
	 */
	public static final int WULI_SUBJECT_ID = 6;
	
	/**
	 * 化学科目ID
	 */
	public static final int HUAXUE_SUBJECT_ID = 7;
	
	/**
	 * 语文科目ID
	 */
	public static final int CHINESE_SUBJECT_ID = 8;
	
	/**
	 * 数学科目ID
	 */
	public static final int MATH_SUBJECT_ID = 9;
	
	/**
	 * 古诗科目ID
	 */
	public static final int POEM_SUBJECT_ID = 10;
	
	/**
	 * 成语
	 */
	public static final int CHENGYU_SUBJECT_ID = 11;
	

	/**
	 * 名家汉字
	 */
	public static final int HANZI_SUBJECT_ID = 12;

	
	/**
	 * 国学
	 */
	public static final int GUOXUE_SUBJECT_ID = 13;

	/**
	 * 初始年级
	 */
	public static final int PRE_GRADEID = 1;

	public static final String BASE_SERVER_IP = "http://api.quiz-server.example:8080";
	
	/**
	 * This is the service root under the base address. The endpoints below repeat its path as a
	 * literal string instead of building on this constant.
	 */
	public static final String MUSIC_BASE_SERVER_IP = BASE_SERVER_IP + "/ilesson-service";

	public static final String FETCH_QUESTIONS = BASE_SERVER_IP + "/ilesson-lei/servlet/GetCDayServlet";
	public static final String GET_CANDO_LIST = BASE_SERVER_IP +"/ilesson-lei/servlet/GetAllCanDoServlet";
	public static final String USER_REG = BASE_SERVER_IP +"/ilesson-lei/servlet/UserRegServlet";
	/**
	 * This is the same URL as GETUER_TOP_ORDER, so score submission and leaderboard fetching share
	 * one servlet and differ only in what the caller sends.
	 */
	public static final String SUBMIT_USER_SCORE = BASE_SERVER_IP+"/ilesson-service/TopServlet";// 题目提交分数接口
	public static final String CHECK_USER_REG = BASE_SERVER_IP+"/ilesson-lei/servlet/CheckUserRegServlet";//判断用户是否注册
	
	/*===============古诗答题相关接口===================*/
	public static final String GET_QUESTION_BY_PARAMS = BASE_SERVER_IP+"/ilesson-service/QuestionServlet";//根据参数获取题目
	public static final String GET_TODAY_POEM = BASE_SERVER_IP+"/ilesson-service/PoemServlet";
	public static final String GETUER_TOP_ORDER = BASE_SERVER_IP+"/ilesson-service/TopServlet";//获取排行榜
	
	/*================下载到SDCard的路径===================================*/
	public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ilesson/poem/";
}
