/*
 * A mutable bean with a getter and setter for every field. The six-argument constructor sets only
 * item, id, name, cover, subject and date, which leaves _id and tag at 0, info null and download
 * false.
 */
package com.talmetra.xueban.lib.model;

/**
 * A textbook on the shelf: a row of the SQLite table "book" (DBOpenHelper), or a downloaded book
 * (download true, info its folder).
 */
public class Book {
	/**
	 * _id is kept apart from id, and only set_id writes it.
	 */
	private int _id;
	private int id;
	private int item;
	private String name;
	private String cover;
	private int subject;
	private int tag;
	private String info;
	private String date;
	private boolean download;

	public Book() {
	}

	/**
	 * The constructor takes item before id, against the field order, so callers must pass the two
	 * in this order.
	 */
	public Book(int item, int id, String name, String cover, int subject, String date) {
		this.item = item;
		this.id = id;
		this.name = name;
		this.cover = cover;
		this.subject = subject;
		this.date = date;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
