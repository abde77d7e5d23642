/*
 * Holds app-wide constants: service URLs built by joining strings, download bases, cache and book
 * folder paths, cache file names, section and subject codes, and label arrays for grade and
 * subject pickers.
 */
package com.talmetra.xueban;

public class Consts {
	
	private static final String SERVER_IP = "api.tutorapp.example";
	private static final String SERVER_PORT = "8080";
	private static final String SERVER_PROJECT = "/ilesson-service";

	/**
	 * SERVER joins the scheme, host, port and project path, and each endpoint below appends a
	 * servlet path to it, some with a fixed query parameter. Changing any of these parts therefore
	 * moves every endpoint that derives from SERVER.
	 */
	public static final String SERVER = "http://" + SERVER_IP + ":" + SERVER_PORT + SERVER_PROJECT;
	public static final String SERVER_CHECK_DATE = SERVER + "/CheckDateServlet";
	public static final String SERVER_REGISTER = SERVER + "/NumberServlet";
	public static final String SERVER_UPDATE = SERVER + "/UpdateServlet";
	public static final String SERVER_BOOK = SERVER + "/BookServlet?book_query_method=14";
	public static final String SERVER_LISTEN = SERVER + "/ListenServlet?listen_query_method=14";
	public static final String SERVER_VIDEO = SERVER + "/VideoServlet?video_query_method=9";
	public static final String SERVER_VIRTUAL = SERVER + "/VirtualServlet?virtual_query_method=7";
	public static final String SERVER_EXT = SERVER + "/ExtServlet?ext_query_method=5";
	public static final String SERVER_READER = SERVER + "/ReaderServlet?reader_query_method=5";
	public static final String SERVER_READER_VOICE = SERVER + "/ReaderVoiceServlet?reader_query_method=5";
	/**
	 * This endpoint does not derive from SERVER. It names its own host, port and project path and
	 * asks for 100000 rows on page 1, so changing SERVER_IP or SERVER_PORT leaves it unchanged.
	 */
	public static final String SERVER_QUICKREADER = "http://api.tutorapp.example:8080/FastReaderManager/SelectBookNameListServlet?rows=100000&page=1";
	public static final String SERVER_WORD = SERVER + "/WordServlet";
	public static final String SERVER_SWITCH = SERVER + "/SwitchServlet";
	public static final String SERVER_BOOK_NEW = SERVER + "/BookNewServlet?book_query_method=14";
	public static final String SERVER_BOOK_MENU = SERVER + "/BookMenuServlet";

	/**
	 * ActAnalyze puts this base in front of each answer voice path before playing it;
	 * DOWNLOAD_BASE adds the project path to it.
	 */
	public static final String BOOK_DOWNLOAD_BASE = "http://d.tutorapp.example";
	public static final String DOWNLOAD_BASE = BOOK_DOWNLOAD_BASE + "/ilesson-service";
	
	/**
	 * The cache folder is built under BASE_PATH and the cover cache under the cache folder, so
	 * changing BASE_PATH moves both.
	 */
	public static final String BASE_PATH = "/com.zonglian.android";
	public static final String CACHE_PATH = BASE_PATH+"/.cache";
	public static final String COVER_CACHE_PATH = CACHE_PATH +"/cover";
	
	/**
	 * Every name in ItemName has a cache file of the same name plus ".gson", for example
	 * "book_new" maps to book_new.gson; update.gson has no matching item.
	 */
	public static final String CACHE_UPDATE = "update.gson";
	public static final String CACHE_BOOK = "book.gson";
	public static final String CACHE_BOOK_NEW = "book_new.gson";
	public static final String CACHE_LISTEN = "listen.gson";
	public static final String CACHE_VIDEO = "video.gson";
	public static final String CACHE_READER = "reader.gson";
	public static final String CACHE_READER_VOICE = "reader_voice.gson";
	public static final String CACHE_QUICKREADER = "quickreader.gson";
	public static final String EXTRA_ITEM = "item";
	public static final String BOOK_BASE_PATH = "/.ilesson_zonglian";
	public static final String DIR_DIC = "user";

	/**
	 * These folder names carry a leading and a trailing slash so they can sit between a root path
	 * and a file name. BOOKDIR below is a plain key without slashes.
	 */
	public static final String SYNBOOKDIR = "/同步教材/";
	public static final String VIDEODIR = "/微课视频/";
	public static final String VIDEODIR_BB = "/邦邦视频/";
	public static final String BOOKDIR = "bookdir"; 
	public static final String FBOOKDIR="/名著阅读/";
	public static final String LISTENBOOKDIR="/同步朗读/";
	
	/**
	 * These folder names have no slashes; DIR_TCH adds a download subfolder to its name.
	 */
	public static final String DIR_TCH = "同步教材" + "/download";
	public static final String DIR_LISTEN = "课本跟读";	
	public static final String DIR_VIDEO = "视频教学";	
	public static final String DIR_READER = "名著阅读";	
	
	public static final String DIR_READER_VOICE = "有声阅读";	
	public static final String DIR_VIRTURL = "模拟考场";	
	public static final String DIR_EXT = "课外拓展";	
	
	public static final String DIR_EXT_EN = "英语基础";	
	public static final String DIR_EXT_ZH = "语文基础";	
	public static final String DIR_EXT_MATH = "数学基础";	
	public static final String DIR_EXT_MORE= "更多";	
	public static final String DIR_EXT_PRACTICE= "语文一课一练";	
	
	
	
	/**
	 * The section codes skip 3, 4 and 6, so they do not form a contiguous index range.
	 */
	public static final int MAIN_TCH = 0;
	public static final int MAIN_LISTEN = 1;
	public static final int MAIN_ONLINECLASS=2;
	public static final int MAIN_READER=5;
	public static final int MAIN_READER_VOICE=7;
	public static final int MAIN_QUESTIONLIB=8;
	public static final int MAIN_ONLINEJOB=9;
	public static final int   MAIN_QUICKREADER=10;
	public static final int   MAIN_MESSAGE=11;
	public static final int   MAIN_TEACHER=12;
	public static final int   MAIN_ABOUT=13;
	
	/**
	 * These codes share values with SUBJECT_YY, SUBJECT_YW and SUBJECT_MH.
	 */
	public static final int EXT_EN = 1;
	public static final int EXT_ZH = 2;
	public static final int EXT_MATH = 3;
	
	public static class ItemName {
		public static final String ITEM_BOOK = "book";
		public static final String ITEM_BOOK_NEW = "book_new";
		public static final String ITEM_LISTEN = "listen";
		public static final String ITEM_VIDEO = "video";
		public static final String ITEM_READER = "reader";
		public static final String ITEM_QUICKREADER = "quickreader";
		public static final String ITEM_READER_VOICE = "reader_voice";
	}
	
	/**
	 * Index 0 of grades and of subjects is the "no limit" choice. That makes a subject's index in
	 * subjects equal to its SUBJECT_ code; for example, SUBJECT_WL is 9, the last entry. grades
	 * has 14 entries: preschool sits at index 1, grades one to nine at 2 to 10, and the three
	 * senior years at 11 to 13.
	 */
	public static final String[] grades = { "不限", "学 前", "一年级", "二年级",
			"三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级","高 一", "高 二", "高 三" };
	public static final String[] subjects = { "不限", "英语", "语文", "数学", "化学",
			"地理", "历史", "政治","生物","物理"};
	/**
	 * This array has no "no limit" entry, so index 0 is level one and index 9 is level ten.
	 */
	public static final String[] reader_voice_grades = { "一级", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级", "十级" };

	public static final int SUBJECT_YY = 1;
	public static final int SUBJECT_YW = 2;
	public static final int SUBJECT_MH = 3;
	public static final int SUBJECT_HX = 4;
	public static final int SUBJECT_DL = 5;
	public static final int SUBJECT_LS = 6;
	public static final int SUBJECT_ZZ = 7;
	public static final int SUBJECT_SW = 8;
	public static final int SUBJECT_WL = 9;
}
