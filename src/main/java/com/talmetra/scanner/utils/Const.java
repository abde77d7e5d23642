/*
 * Holds constants for the app id, server addresses, the channel name and local storage paths.
 * Several are built from private parts.
 */
package com.talmetra.scanner.utils;

public class Const {
	/**
	 * 微信APPID
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * 服务器IP地址
	 */
	private static final String SERVER_IP = "api.scanner-service.example";
	private static final String DOWNLOAD_SERVER_IP = "http://d.scanner-service.example";
	
	
	/**
	 * 服务器PORT
	 */
	private static final String SERVER_PORT = "8080";
	
	/**
	 *服务器项目
	 */
	private static final String SERVER_PROJECT = "/ilesson-service";
	
	/**
	 * 向服务器提供频道
	 */
	public static final String channel = "c3";
	
	/**
	 * 基础目录.
	 */
	public static final String BASE_DIR = "/com.talmetra.xueban";
	
	/**
	 * 基础资源目录.
	 */
	public static final String BASE_RES_DIR = DOWNLOAD_SERVER_IP;
	
	
	public static final String SERVER = "http://" + SERVER_IP + ":" + SERVER_PORT + SERVER_PROJECT;
	
	public static final String SERVER_DOWNLOAD = DOWNLOAD_SERVER_IP  + SERVER_PROJECT;
	
	/**
	 * 配置文件名称
	 */
	public static final String CONFIG_NAME = "config.xml";

	public static final String SERVER_WORD = SERVER + "/WordServlet";
	
	/**
	 * 单词缓存路径
	 */
	public static final String WORD_CACHE_PATH = BASE_DIR + "/words";
}
