/*
 * Serializable holder for one listening item: a numeric id, text fields for name, URL, image URL,
 * info, a "bak" value and a city list, plus five numeric ids for publish, city, province, grade
 * and subject. Both value constructors leave listen_id at 0 and listen_citys null, so those must
 * be set through setters. The five numeric ids default to 1 rather than 0.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;

public class ListenBook implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int listen_id;
	private String listen_name;
	private String listen_url;
	private String listen_image_url;
	private String listen_info;
	private String listen_bak;
	private String listen_citys;
	/**
	 * These initialisers run before every constructor body, so the no-arg and three-argument
	 * constructors leave any id they do not set at 1.
	 */
	private int publish_id = 1;
	private int city_id = 1;
	private int province_id = 1;
	private int grade_id = 1;
	private int subject_id = 1;
	
	public ListenBook() {
		super();
	}

	/**
	 * The parameter order differs from the field order, because the five ids come between the name
	 * and the URL. For example, new ListenBook("a", 2, 3, 4, 5, 6, "u", "i", "f", "b") gives
	 * publish_id 2 and subject_id 6, with listen_url "u".
	 */
	public ListenBook(String listen_name, int publish_id, int city_id,
			int province_id, int grade_id, int subject_id, String listen_url,
			String listen_image_url, String listen_info, String listen_bak) {
		super();
		this.listen_name = listen_name;
		this.publish_id = publish_id;
		this.city_id = city_id;
		this.province_id = province_id;
		this.grade_id = grade_id;
		this.subject_id = subject_id;
		this.listen_url = listen_url;
		this.listen_image_url = listen_image_url;
		this.listen_info = listen_info;
		this.listen_bak = listen_bak;
	}

	/**
	 * Sets only the name, publish_id and URL. City, province, grade and subject stay at 1, the
	 * other strings stay null and listen_id stays 0.
	 */
	public ListenBook(String listen_name, int publish_id, String listen_url) {
		super();
		this.listen_name = listen_name;
		this.publish_id = publish_id;
		this.listen_url = listen_url;
	}

	public int getListen_id() {
		return listen_id;
	}

	public void setListen_id(int listen_id) {
		this.listen_id = listen_id;
	}

	public String getListen_name() {
		return listen_name;
	}

	public void setListen_name(String listen_name) {
		this.listen_name = listen_name;
	}

	public String getListen_url() {
		return listen_url;
	}

	public void setListen_url(String listen_url) {
		this.listen_url = listen_url;
	}

	public String getListen_image_url() {
		return listen_image_url;
	}

	public void setListen_image_url(String listen_image_url) {
		this.listen_image_url = listen_image_url;
	}

	public String getListen_info() {
		return listen_info;
	}

	public void setListen_info(String listen_info) {
		this.listen_info = listen_info;
	}

	public String getListen_bak() {
		return listen_bak;
	}

	public void setListen_bak(String listen_bak) {
		this.listen_bak = listen_bak;
	}

	public String getListen_citys() {
		return listen_citys;
	}

	public void setListen_citys(String listen_citys) {
		this.listen_citys = listen_citys;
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

	@Override
	public String toString() {
		// Every field is included, and a null string appears as the text "null". The ids are
		// listed before the URLs, not in declaration order.
		return "ListenBook [listen_id=" + listen_id + ", listen_name="
				+ listen_name + ", publish_id=" + publish_id + ", city_id="
				+ city_id + ", province_id=" + province_id + ", grade_id="
				+ grade_id + ", subject_id=" + subject_id + ", listen_url="
				+ listen_url + ", listen_image_url=" + listen_image_url
				+ ", listen_info=" + listen_info + ", listen_bak=" + listen_bak
				+ ", listen_citys=" + listen_citys + "]";
	}
	
}
