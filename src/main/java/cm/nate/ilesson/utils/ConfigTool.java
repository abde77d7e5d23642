/*
 * Static helpers that read typed values from SharedPreferences with a fallback default, or write
 * one value at a time through a fresh Editor. Each put commits on its own, so several puts mean
 * several separate commits.
 */
package cm.nate.ilesson.utils;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ConfigTool {

	public static final String getString(SharedPreferences config, String key, String defaultValue) {
		return config.getString(key, defaultValue);
	}

	public static final int getInt(SharedPreferences config, String key, int defaultValue) {
		return config.getInt(key, defaultValue);
	}

	public static final boolean getBoolean(SharedPreferences config, String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	public static final boolean putString(SharedPreferences config, String key, String value) {
		Editor editor = config.edit();
		editor.putString(key, value);
		// commit writes synchronously and reports whether the new value reached storage.
		return editor.commit();
	}

	public static final boolean putInt(SharedPreferences config, String key, int value){
		Editor editor = config.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static final boolean putBoolean(SharedPreferences config, String key, boolean value) {
		Editor editor = config.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

}
