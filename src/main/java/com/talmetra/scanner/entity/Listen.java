/*
 * Holds one record with an id, a name, five numeric keys (province, city, grade, publisher,
 * subject), links, a description, a backup note and a cities string. Like Book, it is a
 * serializable bean whose keys default to 1, so a partly built record never holds 0 in them. The
 * constructors fill different subsets, and the setters complete the rest. toString prints every
 * field, including listen_citys.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Listen implements Serializable {

	private static final long serialVersionUID = 1L;

	private int listen_id;
	private String listen_name;
	/**
	 * Each key below starts at 1, so the three-argument constructor yields province, city, grade
	 * and subject of 1.
	 */
	private int province_id = 1;
	private int city_id = 1;
	private int grade_id = 1;
	private int publish_id = 1;
	private String listen_url;
	private String listen_image_url;
	private String listen_info;
	private int subject_id = 1;
	private String listen_bak;
	
	/**
	 * No constructor sets this, so it is null until setListen_citys is called.
	 */
	private String listen_citys;

	public Listen() {
		super();
	}

	/**
	 * The int arguments run province, city, grade, publisher, and subject comes after the info
	 * string, which differs from Book's order; passing them positionally in Book's order would
	 * compile but store the wrong keys.
	 */
	public Listen(String listen_name, int province_id, int city_id,
			int grade_id, int publish_id, String listen_url,
			String listen_image_url, String listen_info, int subject_id,
			String listen_bak) {
		super();
		this.listen_name = listen_name;
		this.province_id = province_id;
		this.city_id = city_id;
		this.grade_id = grade_id;
		this.publish_id = publish_id;
		this.listen_url = listen_url;
		this.listen_image_url = listen_image_url;
		this.listen_info = listen_info;
		this.subject_id = subject_id;
		this.listen_bak = listen_bak;
	}

	/**
	 * Only the name, publisher key and link are given; listen_id stays 0 and the other keys stay
	 * 1.
	 */
	public Listen(String listen_name, int publish_id, String listen_url) {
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

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getPublish_id() {
		return publish_id;
	}

	public void setPublish_id(int publish_id) {
		this.publish_id = publish_id;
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

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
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

	@Override
	public String toString() {
		// The output ends with listen_citys, which the constructors never set, so it shows null
		// unless the setter was used.
		return "Listen [listen_id=" + listen_id + ", listen_name=" + listen_name
				+ ", province_id=" + province_id + ", city_id=" + city_id
				+ ", grade_id=" + grade_id + ", publish_id=" + publish_id
				+ ", listen_url=" + listen_url + ", listen_image_url="
				+ listen_image_url + ", listen_info=" + listen_info
				+ ", subject_id=" + subject_id + ", listen_bak=" + listen_bak
				+ ", listen_citys=" + listen_citys + "]";
	}

}
