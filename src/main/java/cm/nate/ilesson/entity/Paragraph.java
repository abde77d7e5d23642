/*
 * Holds one paragraph of a page: its index, the path of its voice file and its text. Both
 * constructors and setVoice turn a bare voice name into a path.
 */
package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * 每页的段落信息
 */
public class Paragraph implements Serializable {

	private static final long serialVersionUID = 1L;
	private int index;
	private String voice;
	private String content;

	public Paragraph() {
	}

	public Paragraph(String voiceName, String content) {
		super();
		// Builds "voice/" + name + ".mp3", so voiceName "a1" gives "voice/a1.mp3".
		this.voice = "voice/" + voiceName + ".mp3";
		this.content = content;
	}

	public Paragraph(int index, String voiceName, String content) {
		super();
		this.index = index;
		this.voice = "voice/" + voiceName + ".mp3";
		this.content = content;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voiceName) {
		// Unlike the constructors, this prefix starts with a slash. setVoice("a1") stores
		// "/voice/a1.mp3", so the same name yields a different string depending on which route set
		// it.
		this.voice = "/voice/" + voiceName + ".mp3";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "Paragraph [index=" + index + ", voice=" + voice + ", content="
				+ content + "]";
	}

}
