/*
 * Reads and writes user settings in the private "config" SharedPreferences file: user ID,
 * registration number, grade under a key chosen by the caller, and coin count. Each save uses
 * commit(), which writes synchronously, and returns true whatever commit reports. Each int getter
 * returns -1 when its key was never written.
 */
package com.talmetra.arena.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {


	/** SharedPreferences文件 */
	private static final String APP_SHARED_PREFS = "config";
	/**
	 * Key under which saveUserLemeter stores the coin count.
	 */
	private static final String LEITAIUSER_LEMETER = "LEITAIUSER_LEMETER";

	/**
	 * 用户登录 ID
	 */
	private static final String LEITAI_USERID = "LEITAI_USERID";

	/**
	 * No method in this class writes this key, so getUserRegNumber returns "" until some code
	 * stores a string under it.
	 */
	private static final String REG_NUMBER = "register_number";

	public static boolean saveUserID(Context context, int userID) {
		context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
				.edit()
				.putInt(LEITAI_USERID, userID)
				.commit();
		return true;
	}
	public static int getUserID(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				APP_SHARED_PREFS, Context.MODE_PRIVATE);
		// A result of -1 means no user ID has been saved yet.
		return settings.getInt(LEITAI_USERID, -1);
	}

	public static String getUserRegNumber(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				APP_SHARED_PREFS, Context.MODE_PRIVATE);
		return settings.getString(REG_NUMBER, "");
	}

	/**
	 * 存储用户所选的年级
	 * 
	 * @param context
	 * @param gradeID
	 *            用户选择的年级
	 * @param Grade
	 *            存储所用的键
	 * @return
	 */
	public static boolean saveUserGrade(Context context, int gradeID, String Grade) {
		// The caller supplies the key, so getUserGradeID must be called with the same key to read
		// this value back.
		context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
				.edit().putInt(Grade, gradeID).commit();
		return true;
	}



	/**
	 * 获取用户所选的年级ID
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserGradeID(Context context, String  Grade) {
		SharedPreferences settings = context.getSharedPreferences(
				APP_SHARED_PREFS, Context.MODE_PRIVATE);
		return settings.getInt(Grade, -1);
	}


	// 记录乐蜜币数量
	public static boolean saveUserLemeter(Context context, int userLemeter) {
		context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE)
				.edit().putInt(LEITAIUSER_LEMETER, userLemeter).commit();
		return true;
	}

	public static int getUserLemeter(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				APP_SHARED_PREFS, Context.MODE_PRIVATE);
		return settings.getInt(LEITAIUSER_LEMETER,
				-1);
	}




}
