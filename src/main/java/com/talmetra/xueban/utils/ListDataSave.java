/*
 * Stores a list as one JSON string in a SharedPreferences file via Gson and reads it back as a
 * list of a given element class. Both constructors keep one editor that serves every write.
 */
package com.talmetra.xueban.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public ListDataSave(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public ListDataSave(SharedPreferences preferences) {
		this.preferences = preferences;
		editor = preferences.edit();
	}

	/**
	 * A null or empty list is ignored, and the stored value stays as it was. Because clear() runs
	 * before the put, the commit removes every other key in the same preferences file.
	 */
	public <T> void setDataList(String tag, List<T> datalist) {
		if (null == datalist || datalist.size() <= 0)
			return;

		Gson gson = new Gson();
		// 转换成json数据，再保存
		String strJson = gson.toJson(datalist);
		editor.clear();
		editor.putString(tag, strJson);
		editor.commit();

	}

	public <T> List<T> getDataList(String tag, Class<T> type) {
		List<T> datalist = new ArrayList<T>();
		// A tag that was never written yields the default empty string.
		String strJson = preferences.getString(tag, "");
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();
		// The element class is given, since T itself is erased at runtime.
		datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
		return datalist;

	}
}
