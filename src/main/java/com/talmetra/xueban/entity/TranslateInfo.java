/*
 * Holder for a translation result with three parts: sentence and dict are typed only as Object,
 * and fanyi is a Fanyi. Unlike ListenBook, Reader and Update, it does not implement Serializable.
 */
package com.talmetra.xueban.entity;

public class TranslateInfo {
	
	private Object sentence;
	private Fanyi fanyi;
	private Object dict;

	public TranslateInfo() {
		super();
	}

	public Object getSentence() {
		return sentence;
	}

	public void setSentence(Object sentence) {
		this.sentence = sentence;
	}

	public Fanyi getFanyi() {
		return fanyi;
	}

	public void setFanyi(Fanyi fanyi) {
		this.fanyi = fanyi;
	}

	public Object getDict() {
		return dict;
	}

	public void setDict(Object dict) {
		this.dict = dict;
	}
	
}
