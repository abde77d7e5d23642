/*
 * Converts server response strings into model objects by two routes: Gson reflection maps plain
 * lists and single objects onto model classes by field name, while the question-list and
 * leaderboard responses are walked by hand with org.json. The hand-written parsers share one
 * shape: read "backCode" into BaseModule.errorCode, and only when it is 0 fill the list from
 * "questions" or "tops". All methods are static and keep no state, creating a fresh Gson per call.
 */
package com.talmetra.arena.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetra.arena.module.ErrorCodeModule;
import com.talmetra.arena.module.ItemModel;
import com.talmetra.arena.module.ListQuestionModule;
import com.talmetra.arena.module.ListTopModel;
import com.talmetra.arena.module.Question;
import com.talmetra.arena.module.UserRegModule;
import com.talmetra.arena.module.UserTopModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDataUtil {
	
	/**
	 * The anonymous TypeToken subclass keeps the List<Question> element type that erasure would
	 * otherwise lose; malformed text makes Gson throw, unlike the org.json parsers below, which
	 * return null.
	 */
	public static List<Question> parseQuestionList(String result) {
		Gson gson = new Gson();
		List<Question> questions = gson.fromJson(result, new TypeToken<List<Question>>() {}.getType());
		return questions;
	}
	
	/**
	 * 解析错误码返回值
	 */
	public static ErrorCodeModule parseErrorCodeModule(String result){
		Gson gson = new Gson();
		ErrorCodeModule erorrModule = gson.fromJson(result, ErrorCodeModule.class);
		return erorrModule;
	}
	/** 解析用户注册时候的返回值 */
	public static UserRegModule parseUserRegModule(String result){
		Gson gson = new Gson();
		UserRegModule userRegModule = gson.fromJson(result, UserRegModule.class);
		return userRegModule;
	}

	public static List<ItemModel> parseAllCanDoList(String result) {
		Gson gson = new Gson();
		List<ItemModel> itemModels = gson.fromJson(result, new TypeToken<List<ItemModel>>() {}.getType());
		return itemModels;
	}
	/**
	 * 解析单独拿去题目返回的數據
	 */
	public static ListQuestionModule parseListQuestionModule(String result){
		// Null, empty or unparseable text gives null, so null means no usable response, while a
		// non-null result with a nonzero errorCode means the server reported failure.
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			ListQuestionModule entry = null;
			if (jsonObject != null) {
				entry = new ListQuestionModule();
				entry.errorCode = (jsonObject.optInt("backCode"));
				// Only code 0 counts as success, matching BaseModule; for any other code the list
				// stays null.
				if(entry.errorCode == 0){
				parseQuestion(entry,jsonObject);
				}
			}
			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	return null;
	}

	private static void parseQuestion(ListQuestionModule entry,
			JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("questions");
		if (jsonArray != null && jsonArray.length() > 0) {
			List<Question>  mList = new ArrayList<Question>();
			int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
            	 // Non-object elements are skipped, so the list may be shorter than the array.
            	 final JSONObject item = jsonArray.optJSONObject(i);
                 if (item != null) {
                	 Question mQuestion = new Question();
                     mQuestion.setContent(item.optString("content"));
                     mQuestion.setId(item.optInt("id"));
                     mQuestion.setItemA(item.optString("item_a"));
                     mQuestion.setItemB(item.optString("item_b"));
                     mQuestion.setItemC(item.optString("item_c"));
                     mQuestion.setItemD(item.optString("item_d"));
                     // The note is read from the "bak" key and the correct answer from "answer".
                     mQuestion.setNote(item.optString("bak"));
                     mQuestion.setItemAnswer(item.optString("answer"));
                     
                     mList.add(mQuestion);
                 }
            }
            // The list is set only when the array is non-empty, so an empty "questions" array
            // leaves mList null even when errorCode is 0.
            entry.setmList(mList);
		}
		
	}
	/**
	 * 解析排行榜信息
	 */
	public static ListTopModel parseListTopModel(String result){
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			ListTopModel entry = null;
			if (jsonObject != null) {
				entry = new ListTopModel();
				entry.errorCode = (jsonObject.optInt("backCode"));
				// Same rule as for questions: the "tops" list is read only when backCode is 0.
				if(entry.errorCode == 0){
					parseTopListData(entry,jsonObject);
				}
			}
			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	return null;
	}

	private static void parseTopListData(ListTopModel entry,
			JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("tops");
		if (jsonArray != null && jsonArray.length() > 0) {
			List<UserTopModel>  mList = new ArrayList<UserTopModel>();
			int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
            	 final JSONObject item = jsonArray.optJSONObject(i);
                 if (item != null) {
                	 UserTopModel mUserTopModel = new UserTopModel();
                	 mUserTopModel.setGradeID(item.optInt("grade_id"));
                	 mUserTopModel.setId(item.optInt("id"));
                	 mUserTopModel.setName(item.optString("name"));
                	 mUserTopModel.setSubjectId(item.optInt("subject_id"));
                	 mUserTopModel.setTime(item.optString("time"));
                	 // The rank position comes from the "index" key; "user_time" is the only field
                	 // read as a long, the other numbers as int.
                	 mUserTopModel.setTop(item.optInt("index"));
                	 mUserTopModel.setUserID(item.optInt("user_id"));
                	 mUserTopModel.setUserScore(item.optInt("user_score"));
                	 mUserTopModel.setUserTime(item.optLong("user_time"));
                	 mUserTopModel.setVolume(item.optInt("volume"));
                	 
                	 mList.add(mUserTopModel);
                 }
            }
            // As with questions, an empty or missing "tops" array leaves mList null.
            entry.setmList(mList);
		}
	}
	
}
