/*
 * Turns a JSON response string into a PoemEntry holding a status code, a poem body, a list of quiz
 * questions and an author. parseTodayPoemEntry builds the JSONObject once and hands it to three
 * private helpers, each reading one key ("poem", "questions", "author") and returning null when
 * that key is absent or not of the expected type. Missing scalar fields take org.json's opt
 * defaults (0 or an empty string) instead of failing the parse.
 */
package com.talmetra.arena.json;

import android.text.TextUtils;

import com.talmetra.arena.module.PoemAuthor;
import com.talmetra.arena.module.PoemBody;
import com.talmetra.arena.module.PoemEntry;
import com.talmetra.arena.module.PoemQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoemJsonParser {

	/**
	 * Returns null for null or empty input and for text JSONObject cannot parse; the JSONException
	 * is printed, not rethrown, so callers see only null.
	 */
	public static PoemEntry parseTodayPoemEntry(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			PoemEntry entry = null;
			if (jsonObject != null) {
				entry = new PoemEntry();
				// back_code is stored as given, and the three helpers run whatever its value is.
				entry.setBack_code(jsonObject.optInt("back_code"));
				
				entry.setmPoemBody(parsePoemBody(jsonObject));
				entry.setmAnswers(parsePoemAnswers(jsonObject));
				entry.setmPoemAuthor(parseAuthor(jsonObject));
			}

			return entry;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static PoemAuthor parseAuthor(JSONObject jsonObject) {
		PoemAuthor poemAuthor = null;
		JSONObject poemAuthorJson = jsonObject.optJSONObject("author");
		if (poemAuthorJson != null) {
			poemAuthor = new PoemAuthor();
			poemAuthor.setId(poemAuthorJson.optInt("id"));
			poemAuthor.setName(poemAuthorJson.optString("name"));
			poemAuthor.setResume(poemAuthorJson.optString("resume"));
		}
		return poemAuthor;
	}
	
	private static PoemBody parsePoemBody(JSONObject jsonObject) {
		PoemBody poemBody = null;
		JSONObject poemJson = jsonObject.optJSONObject("poem");
		if (poemJson != null) {
			poemBody = new PoemBody();
			poemBody.setId(poemJson.optInt("id"));
			poemBody.setAuthor(poemJson.optString("author"));
			poemBody.setContent(poemJson.optString("content"));
			// The "music" value is treated as a path and appended to a fixed service base; when
			// the key is missing, optString gives "" and only the base is stored.
			poemBody.setMusic("http://api.quiz-host.example:8080/ilesson-service" + poemJson.optString("music"));
			poemBody.setNotes(poemJson.optString("notes"));
			poemBody.setPoemcol(poemJson.optInt("poemcol"));
			poemBody.setSubject_id(poemJson.optInt("subject_id"));
			poemBody.setTitle(poemJson.optString("title"));
			poemBody.setTranslation(poemJson.optString("translation"));
		}
		return poemBody;
	}
	
	private static List<PoemQuestion> parsePoemAnswers(JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("questions");
		// An absent, non-array or empty "questions" value yields null rather than an empty list,
		// so callers must null-check mAnswers.
		if (jsonArray != null && jsonArray.length() > 0) {
			List<PoemQuestion>  answers = new ArrayList<PoemQuestion>();
			int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
            		JSONObject item = jsonArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item != null) {
                    	PoemQuestion poemAnswer = new PoemQuestion();
                    	poemAnswer.setAnswer(item.optString("answer"));
                    	poemAnswer.setId(item.optInt("id"));
                    	poemAnswer.setItem_a(item.optString("item_a"));
                    	poemAnswer.setItem_b(item.optString("item_b"));
                    	poemAnswer.setItem_c(item.optString("item_c"));
                    	poemAnswer.setItem_d(item.optString("item_d"));
                    	poemAnswer.setPoem_Id(item.optInt("poem_id"));
                    	poemAnswer.setQuestion_content(item.optString("question_content"));
                    	answers.add(poemAnswer);
                }
            }
            return answers;
		}
		return null;
	}
}
