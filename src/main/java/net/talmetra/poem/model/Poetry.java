/*
 * Read-only holder whose four strings have no setters, so they are only ever set reflectively, as
 * by a JSON parser; a getter returns null when its field was absent from the response.
 */
package net.talmetra.poem.model;

import com.talmetra.scanner.model.ErrorCode;

/**
 * One poem of 国学 as loadGuoXue.do sends it (errorCode 1 means not found): its unit name, the
 * text, the recitation audio and the notes and translation.
 */
public class Poetry extends ErrorCode {

	private static final long serialVersionUID = 1L;
	private String unitName;
	private String content;
	private String mp3;
	private String des;

	public String getUnitName() {
		return unitName;
	}

	public String getContent() {
		return content;
	}

	public String getMp3() {
		return mp3;
	}

	public String getDes() {
		return des;
	}
}
