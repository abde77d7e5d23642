/*
 * Read-only holder whose eight fields Gson sets by matching names, so a renamed field would stop
 * matching its key and stay null. image and voice need a server prefix before they can be loaded.
 */
package net.talmetra.wordlearn.model;

/**
 * One word as myservlet?key=<word> sends it (read with Gson): the word, its Chinese, phonetics and
 * part of speech, an example sentence with its translation, and the picture and voice, both
 * relative to the resource servers.
 */
public class Word {

	private String word;
	private String chinese;
	private String soundmark;
	private String type;
	private String example;
	private String translation;
	private String image;
	private String voice;

	public String getWord() {
		return word;
	}

	public String getChinese() {
		return chinese;
	}

	public String getSoundmark() {
		return soundmark;
	}

	public String getType() {
		return type;
	}

	public String getExample() {
		return example;
	}

	public String getTranslation() {
		return translation;
	}

	public String getImage() {
		return image;
	}

	public String getVoice() {
		return voice;
	}
}
