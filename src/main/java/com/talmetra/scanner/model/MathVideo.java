/*
 * Extends MathChapter with a book id, a name and a URL; the URL setter adds a prefix, so getV_url
 * returns the prefixed path and index comes from the parent.
 */
package com.talmetra.scanner.model;

public class MathVideo extends MathChapter{
	private static final long serialVersionUID = 1L;
	private int book_id;
	private String v_name;
	private String v_url;
	
	public int getBook_id() {
		return book_id;
	}
	
	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}
	
	public String getV_name() {
		return v_name;
	}
	
	public void setV_name(String v_name) {
		this.v_name = v_name;
	}
	
	public String getV_url() {
		return v_url;
	}
	
	/**
	 * Stores "/mv/" + url, so "a.mp4" becomes "/mv/a.mp4"; passing the getter's result back in
	 * adds the prefix twice, and null gives "/mv/null".
	 */
	public void setV_url(String url) {
		this.v_url = "/mv/" + url;
	}
	
	@Override
	public String toString() {
		super.toString();
		return "MathVideo [book_id=" + book_id + ", index=" + super.getIndex() + ", v_name="
				+ v_name + ", v_url=" + v_url + "]";
	}
	
	
}
