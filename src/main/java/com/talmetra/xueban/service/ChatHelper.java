package com.talmetra.xueban.service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The bear's small talk (assets xueban/chat.txt, "keyword|answer|answer..." per line): a phrase
 * holding a keyword gets one of its answers.
 */
public class ChatHelper {
	public static final String FILE = "xueban/chat.txt";
	private final Context context;
	private final Map<String, String[]> chatData = new LinkedHashMap<String, String[]>();

	public ChatHelper(Context context) {
		this.context = context;
	}

	public void loadChatData() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null; ) {
					String[] parts = line.trim().split("\\|");
					if (parts.length > 1) {
						String[] answers = new String[parts.length - 1];
						System.arraycopy(parts, 1, answers, 0, answers.length);
						chatData.put(parts[0], answers);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keyword to answers; empty until loadChatData has read the file. */
	public Map<String, String[]> getChatData() {
		return chatData;
	}

	/** One of the answers, picked at random. */
	public static String getContent(String[] answers) {
		return answers[new Random().nextInt(answers.length)];
	}
}
