/*
 * Holds one textbook's record: its id and name, publisher, city, province, grade and subject ids,
 * download and cover URLs, an intro, a spare field and a multi-region string. It is Serializable,
 * and the publisher, region, grade and subject ids start at 1 rather than 0.
 */
package com.talmetra.xueban.entity;

import java.io.Serializable;

/**
 * 书本实体类
 */
public class Book implements Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized Book objects from being read
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	/** id */
	private int book_id;
	/** 书名 */
	private String book_name;
	/** 出版社id */
	private int publish_id = 1;
	/** 地区id */
	private int city_id = 1;
	/**
	 * Province id; like the city id it starts at 1 when no constructor sets it.
	 */
	private int province_id = 1;
	/** 年级id */
	private int grade_id = 1;
	/** 科目id */
	private int subject_id = 1;
	/** 下载地址 */
	private String book_url;
	/** 书本封面地址 */
	private String book_image_url;
	/** 书本简介 */
	private String book_info;
	/** 备用字段 */
	private String book_bak;
	/** 书本的多地区 */
	private String book_citys;
	
	/**
	 * Leaves book_id at 0, the strings null and the five ids at 1 until the setters run.
	 */
	public Book() {
		
	}

	/**
	 * 实体类的构造函数
	 * 
	 * @param book_name
	 * @param publish_id
	 * @param city_id
	 * @param province_id
	 * @param grade_id
	 * @param subject_id
	 * @param book_url
	 * @param book_image_url
	 * @param book_info
	 * @param book_bak
	 */
	public Book(String book_name, int publish_id, int city_id, int province_id,
			int grade_id, int subject_id, String book_url,
			String book_image_url, String book_info, String book_bak) {
		// Sets every field except book_id and book_citys, which stay 0 and null; note that city_id
		// comes before province_id in the argument order.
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
	 * Sets only name, publisher and URL; city, province, grade and subject keep their default of 1
	 * and book_id stays 0.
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

	/**
	 * Lists all twelve fields in declaration order.
	 */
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
