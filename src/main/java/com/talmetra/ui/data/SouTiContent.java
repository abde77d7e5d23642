/*
 * With n voices, the name is voices.get(n - 2) and the file is voices.get(n - 1). A list of fewer
 * than two entries has neither.
 */
package com.talmetra.ui.data;

import java.util.List;

/**
 * A question-search video of the otherVideo lists: its texts, the last two being the video's name
 * and its file.
 */
public class SouTiContent {
	private List<String> voices;

	public List<String> getVoices() {
		return voices;
	}
}
