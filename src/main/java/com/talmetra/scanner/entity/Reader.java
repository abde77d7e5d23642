/*
 * Holds one record with an id, a name, a grade key, a type code, links, a description and a backup
 * note. It is a serializable bean: grade_id and reader_type both start at 1, so the two-argument
 * constructor still yields 1 for each. Setters complete whatever a constructor leaves out.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Reader implements Serializable {

	private static final long serialVersionUID = 1L;

	private int reader_id;
	private String reader_name;
	/**
	 * Both defaults are 1; only the seven-argument constructor or the setters change them.
	 */
	private int grade_id = 1;
	private int reader_type = 1;
	private String reader_url;
	private String reader_image_url;
	private String reader_info;
	private String reader_bak;

	public Reader() {
		super();
	}

	/**
	 * reader_id is not an argument and stays 0 until setReader_id is called.
	 */
	public Reader(String reader_name, int grade_id, int reader_type,
			String reader_url, String reader_image_url, String reader_info,
			String reader_bak) {
		super();
		this.reader_name = reader_name;
		this.grade_id = grade_id;
		this.reader_type = reader_type;
		this.reader_url = reader_url;
		this.reader_image_url = reader_image_url;
		this.reader_info = reader_info;
		this.reader_bak = reader_bak;
	}

	/**
	 * Only the name and link are set; the image, info and backup strings stay null.
	 */
	public Reader(String reader_name, String reader_url) {
		super();
		this.reader_name = reader_name;
		this.reader_url = reader_url;
	}

	public int getReader_id() {
		return reader_id;
	}

	public void setReader_id(int reader_id) {
		this.reader_id = reader_id;
	}

	public String getReader_name() {
		return reader_name;
	}

	public void setReader_name(String reader_name) {
		this.reader_name = reader_name;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public int getReader_type() {
		return reader_type;
	}

	public void setReader_type(int reader_type) {
		this.reader_type = reader_type;
	}

	public String getReader_url() {
		return reader_url;
	}

	public void setReader_url(String reader_url) {
		this.reader_url = reader_url;
	}

	public String getReader_image_url() {
		return reader_image_url;
	}

	public void setReader_image_url(String reader_image_url) {
		this.reader_image_url = reader_image_url;
	}

	public String getReader_info() {
		return reader_info;
	}

	public void setReader_info(String reader_info) {
		this.reader_info = reader_info;
	}

	public String getReader_bak() {
		return reader_bak;
	}

	public void setReader_bak(String reader_bak) {
		this.reader_bak = reader_bak;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, with the id first.
		return "Reader [reader_id=" + reader_id + ", reader_name="
				+ reader_name + ", grade_id=" + grade_id + ", reader_type="
				+ reader_type + ", reader_url=" + reader_url
				+ ", reader_image_url=" + reader_image_url + ", reader_info="
				+ reader_info + ", reader_bak=" + reader_bak + "]";
	}

}
