/*
 * Holds one listening item's record: its id and name, province, city, grade, publisher and subject
 * ids, download and image URLs, an intro, a spare field and a multi-region string. It is
 * Serializable, and the province, city, grade, publisher and subject ids start at 1 instead of 0.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;

/**
 * 听力实体类
 */
public class Listen implements Serializable {

	/**
	 * Fixed serial version for Java serialization of Listen objects.
	 */
	private static final long serialVersionUID = 1L;
	/** 听力id */
	private int listen_id;
	/** 听力名称 */
	private String listen_name;
	/** 省id */
	private int province_id = 1;
	/** 市id */
	private int city_id = 1;
	/** 年级id */
	private int grade_id = 1;
	/** 出版社id */
	private int publish_id = 1;
	/** 下载地址 */
	private String listen_url;
	/** 听力所对应的图片地址 */
	private String listen_image_url;
	/** 听力简介 */
	private String listen_info;
	/** 科目id */
	private int subject_id = 1;
	/** 听力备用字段 */
	private String listen_bak;
	/** 听力的多地区 */
	private String listen_citys;

	/**
	 * Leaves listen_id at 0, the strings null and the five ids at 1.
	 */
	public Listen() {

	}

	/**
	 * 听力实体类的构造函数1
	 * 
	 * @param listen_name
	 * @param province_id
	 * @param city_id
	 * @param grade_id
	 * @param publish_id
	 * @param listen_url
	 * @param listen_image_url
	 * @param listen_info
	 * @param subject_id
	 * @param listen_bak
	 */
	public Listen(String listen_name, int province_id, int city_id,
			int grade_id, int publish_id, String listen_url,
			String listen_image_url, String listen_info, int subject_id,
			String listen_bak) {
		// Sets every field except listen_id and listen_citys, which stay 0 and null; unlike Book,
		// province_id comes before city_id and subject_id comes after the intro in the argument
		// order.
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
	 * Sets name, publisher and URL only; province, city, grade and subject stay at 1 and listen_id
	 * at 0.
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

	/**
	 * Prints all twelve fields in declaration order.
	 */
	@Override
	public String toString() {
		return "Listen [listen_id=" + listen_id + ", listen_name="
				+ listen_name + ", province_id=" + province_id + ", city_id="
				+ city_id + ", grade_id=" + grade_id + ", publish_id="
				+ publish_id + ", listen_url=" + listen_url
				+ ", listen_image_url=" + listen_image_url + ", listen_info="
				+ listen_info + ", subject_id=" + subject_id + ", listen_bak="
				+ listen_bak + ", listen_citys=" + listen_citys + "]";
	}

}
