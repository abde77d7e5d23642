/*
 * Row holding an index and four strings, jj and jjsx, each paired with a voice string; all are
 * stored exactly as given, with no path added.
 */
package com.talmetra.scanner.model;

public class Row {
	private int index;
	private String jj;
	private String jj_voice;
	private String jjsx;
	private String jjsx_voice;
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getJj() {
		return jj;
	}
	public void setJj(String jj) {
		this.jj = jj;
	}
	public String getJj_voice() {
		return jj_voice;
	}
	public void setJj_voice(String jj_voice) {
		this.jj_voice = jj_voice;
	}
	public String getJjsx() {
		return jjsx;
	}
	public void setJjsx(String jjsx) {
		this.jjsx = jjsx;
	}
	public String getJjsx_voice() {
		return jjsx_voice;
	}
	public void setJjsx_voice(String jjsx_voice) {
		this.jjsx_voice = jjsx_voice;
	}
	
	/**
	 * Leaves index 0 and every string null until the setters run.
	 */
	public Row() {
	}
	
	/**
	 * Argument order is index, jj, jj_voice, jjsx, jjsx_voice; the four strings share a type, so
	 * swapped arguments still compile.
	 */
	public Row(int index, String jj, String jj_voice, String jjsx,
			String jjsx_voice) {
		super();
		this.index = index;
		this.jj = jj;
		this.jj_voice = jj_voice;
		this.jjsx = jjsx;
		this.jjsx_voice = jjsx_voice;
	}
	
	
}
