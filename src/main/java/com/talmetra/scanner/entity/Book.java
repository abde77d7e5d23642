/*
 * Holds one book record as a serializable bean. It carries an id, a name, five numeric keys
 * (publisher, city, province, grade, subject) and text fields for links, a description and a
 * backup note. Each constructor fills only part of the record and leaves the rest at field
 * defaults, so callers finish it through the setters. toString prints every field, including
 * book_citys.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Book implements Serializable {

	/**
	 * Fixed at 1, so serialized objects keep the same version even when fields change; fields
	 * missing from an older stream load at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int book_id;
	private String book_name;
	/**
	 * The numeric keys start at 1 instead of 0, so a Book built without them still reports 1; for
	 * example, new Book(name, 5, url) gives publish_id 5 and 1 for city, province, grade and
	 * subject.
	 */
	private int publish_id = 1;
	private int city_id = 1;
	private int province_id = 1;
	private int grade_id = 1;
	private int subject_id = 1;
	private String book_url;
	private String book_image_url;
	private String book_info;
	private String book_bak;
	
	/**
	 * Only its setter assigns it, so it is null after either constructor.
	 */
	private String book_citys;

	public Book() {
		super();
	}

	/**
	 * book_id and book_citys are not set here, so the id stays 0 until setBook_id is called.
	 */
	public Book(String book_name, int publish_id, int city_id, int province_id, int grade_id, int subject_id,
			String book_url, String book_image_url, String book_info, String book_bak) {
		super();
		this.book_name = book_name;
		this.publish_id = publish_id;
		this.city_id = city_id;
		this.province_id = province_id;
		this.grade_id = grade_id;
		this.subject_id = subject_id;
		this.book_url = book_url;
		this.book_image_url = book_image_url;
		this.book_info = book_info;
		this.book_bak = book_bak;
	}

	/**
	 * Only the name, publisher key and link are set; the other four keys keep 1, and the image,
	 * info and backup strings stay null.
	 */
	public Book(String book_name, int publish_id, String book_url) {
		super();
		this.book_name = book_name; 
		this.publish_id = publish_id; 
		this.book_url = book_url;
	}

	public int getBook_id() {
		return book_id;
	}

	public void setBook_id(int book_id) {
		this.book_id = book_id;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public int getPublish_id() {
		return publish_id;
	}

	public void setPublish_id(int publish_id) {
		this.publish_id = publish_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getBook_url() {
		return book_url;
	}

	public void setBook_url(String book_url) {
		this.book_url = book_url;
	}

	public String getBook_image_url() {
		return book_image_url;
	}

	public void setBook_image_url(String book_image_url) {
		this.book_image_url = book_image_url;
	}

	public String getBook_info() {
		return book_info;
	}

	public void setBook_info(String book_info) {
		this.book_info = book_info;
	}

	public String getBook_bak() {
		return book_bak;
	}

	public void setBook_bak(String book_bak) {
		this.book_bak = book_bak;
	}
	
	public String getBook_citys() {
		return book_citys;
	}

	public void setBook_citys(String book_citys) {
		this.book_citys = book_citys;
	}

	@Override
	public String toString() {
		return "Book [book_id=" + book_id + ", book_name=" + book_name
				+ ", publish_id=" + publish_id + ", city_id=" + city_id
				+ ", province_id=" + province_id + ", grade_id=" + grade_id
				+ ", subject_id=" + subject_id + ", book_url=" + book_url
				+ ", book_image_url=" + book_image_url + ", book_info="
				+ book_info + ", book_bak=" + book_bak + ", book_citys="
				+ book_citys + "]";
	}

}
