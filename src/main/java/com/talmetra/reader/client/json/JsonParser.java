/*
 * Converts JSON strings into the reader's model objects. Four methods pass the text to Gson with a
 * TypeToken, so generic types such as PageModel<SpeedBook> keep their element type when
 * deserialized. parseTransModel instead walks a trans_result array by hand with org.json.
 */
package com.talmetra.reader.client.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.reader.client.module.ExciseModel;
import com.talmetra.reader.client.module.PageModel;
import com.talmetra.reader.client.module.SpeedBook;
import com.talmetra.reader.client.module.SpeedBookUnit;
import com.talmetra.reader.client.module.TransModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	public static PageModel<SpeedBook> parseBookList(String json) {
		// A new Gson instance is built for each call; the anonymous TypeToken subclass carries the
		// full generic type to it.
		PageModel<SpeedBook> result = new Gson().fromJson(json,
				new TypeToken<PageModel<SpeedBook>>() {
				}.getType());
		return result;
	}
	public static PageModel<SpeedBookUnit> parseBookUnits(String json) {
		PageModel<SpeedBookUnit> result = new Gson().fromJson(json,
				new TypeToken<PageModel<SpeedBookUnit>>() {
				}.getType());
		return result;
	}
	public static SpeedBookUnit parseSingleBookUnit(String json) {
		SpeedBookUnit result = new Gson().fromJson(json,
				new TypeToken<SpeedBookUnit>() {
				}.getType());
		return result;
	}
	public static PageModel<ExciseModel> parseBookExcises(String json) {
		PageModel<ExciseModel> result = new Gson().fromJson(json,
				new TypeToken<PageModel<ExciseModel>>() {
				}.getType());
		return result;
	}
	
	/**
	 * 解析翻译结果集
	 * 
	 * @param json
	 * @return {@link List}<{@link TransModel}>
	 */
	public static List<TransModel> parseTransModel(String json) {
		// Stays null when the input is null, when trans_result is absent or empty, or when parsing
		// throws, so callers must handle null as well as a filled list.
		List<TransModel> list = null;
		try {
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					JSONArray jsonArray = jsonObject
							.optJSONArray("trans_result");
					if (jsonArray != null) {
						int lenth = jsonArray.length();
						if (lenth > 0) {
							list = new ArrayList<TransModel>();
							for (int i = 0; i < lenth; i++) {
								JSONObject childObject = jsonArray
										.optJSONObject(i);

								TransModel baiDuTran = new TransModel();
								// optString gives an empty string for a missing key, so an element
								// without "dst" or "src" still adds a model with empty text.
								baiDuTran.setDes(childObject
										.optString("dst"));
								baiDuTran.setSrc(childObject
										.optString("src"));
								list.add(baiDuTran);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
