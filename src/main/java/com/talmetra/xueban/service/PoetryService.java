package com.talmetra.xueban.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The Tang poems the bear knows (assets xueban/poetry.txt, one poem per line): each line of a poem
 * leads to the line that follows it. Loaded off the main thread; the listener hears about it on
 * the main thread.
 */
public class PoetryService {
	public static final String FILE = "xueban/poetry.txt";

	public interface OnPoetryLoadSuccess {
		void onLoadSucess();

		void onLoadFail();
	}

	private final Map<String, String> poetryMap = new HashMap<String, String>();
	private OnPoetryLoadSuccess listener;

	public void setOnPoetryLoadSuccess(OnPoetryLoadSuccess listener) {
		this.listener = listener;
	}

	/** The next line of each known poem line (punctuation left out). */
	public Map<String, String> getPoetryMap() {
		return poetryMap;
	}

	public void loadPoetry(Context context) {
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> map = new HashMap<String, String>();
				boolean ok;
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open(FILE), "UTF-8"));
					try {
						for (String poem; (poem = reader.readLine()) != null; ) {
							String[] lines = poem.trim().split("[，。！？；、,.!?;\\s]+");
							for (int i = 0; i + 1 < lines.length; i++) {
								if (!lines[i].isEmpty()) {
									map.put(lines[i], lines[i + 1]);
								}
							}
						}
					} finally {
						reader.close();
					}
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				final boolean loaded = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						poetryMap.putAll(map);
						if (listener != null) {
							if (loaded) {
								listener.onLoadSucess();
							} else {
								listener.onLoadFail();
							}
						}
					}
				});
			}
		}).start();
	}
}
