package com.talmetra.scanner.utils;

import android.content.SharedPreferences;

/**
 * 配置工具类
 */
public class ConfigTool {

	/**
	 * 获取String 值
	 * 
	 * @param preferences
	 * @param key
	 * @param defvalue
	 * @return
	 */
	public static final String getString(SharedPreferences preferences, String key, String defvalue) {
		// These getters hand back defvalue when the key is absent; the preferences argument must
		// not be null.
		return preferences.getString(key, defvalue);
	}

	/**
	 * 获取Int值
	 * 
	 * @param preferences
	 * @param key
	 * @param defvalue
	 * @return
	 */
	public static final int getInt(SharedPreferences preferences, String key, int defvalue) {
		return preferences.getInt(key, defvalue);
	}

	/**
	 * 获取Boolean 值
	 * 
	 * @param preferences
	 * @param key
	 * @param defvalue
	 * @return
	 */
	public static final boolean getBoolean(SharedPreferences preferences, String key, boolean defvalue) {
		return preferences.getBoolean(key, defvalue);
	}

	/**
	 * 保存String 值
	 * 
	 * @param preferences
	 * @param key
	 * @param value
	 * @return
	 */
	public static final boolean putString(SharedPreferences preferences, String key, String value) {
		// Each put commits on its own, so the write finishes synchronously and its success is
		// returned; setting several keys costs one disk write each.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * 保存int值
	 * 
	 * @param preferences
	 * @param key
	 * @param value
	 * @return
	 */
	public static final boolean putInt(SharedPreferences preferences, String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * 保存Boolean值
	 * 
	 * @param preferences
	 * @param key
	 * @param value
	 * @return
	 */
	public static final boolean putBoolean(SharedPreferences preferences, String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

}
