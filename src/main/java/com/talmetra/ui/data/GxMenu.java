/*
 * Serializable, so a whole chapter can go into an Intent or Bundle as one object. content is a
 * path to fetch, not the text itself, and voice is the matching audio.
 */
package com.talmetra.ui.data;

import java.io.Serializable;

/**
 * One chapter of a guoxue book (GxServlet type=menu): its audio (voice) and the path of its timed
 * text (content).
 */
public class GxMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String date;
	private String content;
	private String voice;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getVoice() {
		return voice;
	}
}
