/*
 * Carries a result code, a message and four text fields as plain properties. The setters store
 * values unchecked and the getters return them as stored. Until a setter is called, code is 0 and
 * the strings are null, so callers should not treat 0 as a reported result by itself.
 */
package com.talmetra.ui.data;

public class ComposeResult {
	private int code;
	private String msg;
	private String fmhead;
	private String fmtext;
	private String desctext;
	private String pgtext;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getFmhead() {
		return fmhead;
	}

	public void setFmhead(String fmhead) {
		this.fmhead = fmhead;
	}

	public String getFmtext() {
		return fmtext;
	}

	public void setFmtext(String fmtext) {
		this.fmtext = fmtext;
	}

	public String getDesctext() {
		return desctext;
	}

	public void setDesctext(String desctext) {
		this.desctext = desctext;
	}

	public String getPgtext() {
		return pgtext;
	}

	public void setPgtext(String pgtext) {
		this.pgtext = pgtext;
	}
}
