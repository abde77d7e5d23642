/*
 * Describes one downloadable resource. It has numeric ids (_id, item, child_item), a name, a local
 * path, a source url, total and downloaded byte counts, and flags for downloaded, extracted,
 * conlection and pause. Three constructors chain to the seven-argument one and add coverUrl and
 * child_item on top. The twelve-argument constructor sets everything except isbn and coverUrl
 * directly. No constructor sets isbn, and toString leaves it out.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class LocalResource implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Reachable only through getIsbn and setIsbn; it is absent from all constructors and from
	 * toString.
	 */
	private String isbn;

	/**
	 * Set by the two constructors that take it, or by setCoverUrl; otherwise null.
	 */
	private String coverUrl;

	/**
	 * Zero unless given to the twelve-argument constructor or set with set_id.
	 */
	private int _id;
	private int item;
	private int child_item;
	private String name;
	private String path;
	private String url;
	/**
	 * Both counts are long, so values above the int limit of 2147483647 bytes still fit; only the
	 * twelve-argument constructor or the setters change them from 0.
	 */
	private long size;
	private long download_size;
	/**
	 * These flags default to false; the shorter constructors never set downloaded, so it stays
	 * false there.
	 */
	private boolean downloaded;
	private boolean extracted;
	private boolean conlection;

	private boolean pause;

	public LocalResource() {
		super();
	}

	/**
	 * Sets the shared core of fields; the next two constructors call this one first and then add
	 * their extra values.
	 */
	public LocalResource(int item, String name, String path, String url,
			boolean extracted, boolean conlection, boolean pause) {
		super();
		this.item = item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.extracted = extracted;
		this.conlection = conlection;
		this.pause = pause;
	}

	/**
	 * After delegating, only coverUrl is added, so child_item, _id and both sizes stay 0.
	 */
	public LocalResource(int item, String name, String path, String url,
			boolean extracted, boolean conlection, boolean pause, String coverUrl) {
		this(item, name, path, url, extracted, conlection, pause);
		this.coverUrl = coverUrl;
	}

	/**
	 * Delegates for the core fields, then sets coverUrl and child_item, which the seven-argument
	 * form does not accept.
	 */
	public LocalResource(int item, int child_item, String name, String path,
			String url, boolean extracted, boolean conlection, boolean pause,
			String coverUrl) {
		this(item, name, path, url, extracted, conlection, pause);
		this.coverUrl = coverUrl;
		this.child_item = child_item;
	}

	/**
	 * Takes every field but coverUrl and isbn, so both stay null here.
	 */
	public LocalResource(int _id, int item, int child_item, String name,
			String path, String url, long size, long download_size,
			boolean downloaded, boolean extracted, boolean conlection,
			boolean pause) {
		super();
		this._id = _id;
		this.item = item;
		this.child_item = child_item;
		this.name = name;
		this.path = path;
		this.url = url;
		this.size = size;
		this.download_size = download_size;
		this.downloaded = downloaded;
		this.extracted = extracted;
		this.conlection = conlection;
		this.pause = pause;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public int getChild_item() {
		return child_item;
	}

	public void setChild_item(int child_item) {
		this.child_item = child_item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDownload_size() {
		return download_size;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isExtracted() {
		return extracted;
	}

	public void setExtracted(boolean extracted) {
		this.extracted = extracted;
	}

	public boolean isConlection() {
		return conlection;
	}

	public void setConlection(boolean conlection) {
		this.conlection = conlection;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	@Override
	public String toString() {
		// Includes coverUrl but not isbn, so two objects that differ only in isbn print the same.
		return "LocalResource [_id=" + _id + ", item=" + item
				+ ", child_item=" + child_item + ", name=" + name + ", path="
				+ path + ", url=" + url + ", size=" + size + ", download_size="
				+ download_size + ", downloaded=" + downloaded
				+ ", extracted=" + extracted + ", conlection=" + conlection
				+ ", pause=" + pause + ", coverUrl=" + coverUrl + "]";
	}

}
