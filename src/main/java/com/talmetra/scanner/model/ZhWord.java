/*
 * Read-only dictionary entry. Every field except bihua is a string, and zuci and zaoju are each
 * kept as one string rather than a list.
 */
package com.talmetra.scanner.model;

/**
 * A Chinese character's dictionary entry (WordServlet): pinyin, radical (bushou), structure
 * (jiegou), stroke count (bihua), words, sentences, and the folder (dir) and file of its sound.
 */
public class ZhWord {
	private String pinyin;
	private String bushou;
	private String jiegou;
	/**
	 * An int, so it stays 0 if never filled.
	 */
	private int bihua;
	private String zuci;
	private String zaoju;
	private String sound;
	private String dir;

	public String getPinyin() {
		return pinyin;
	}

	public String getBushou() {
		return bushou;
	}

	public String getJiegou() {
		return jiegou;
	}

	public int getBihua() {
		return bihua;
	}

	public String getZuci() {
		return zuci;
	}

	public String getZaoju() {
		return zaoju;
	}

	public String getSound() {
		return sound;
	}

	public String getDir() {
		return dir;
	}
}
