/*
 * Holds one record with an id, a name, grade and subject keys, links, a description and a backup
 * note. It is a serializable bean: both keys start at 1, so the two-argument constructor leaves
 * them at 1 rather than 0. Setters fill in whatever the chosen constructor skips.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Virtual implements Serializable {

	private static final long serialVersionUID = 1L;

	private int virtual_id;
	private String virtual_name;
	/**
	 * Both keys default to 1; only the seven-argument constructor or the setters change them.
	 */
	private int grade_id = 1;
	private int subject_id = 1;
	private String virtual_url;
	private String virtual_image_url;
	private String virtual_info;
	private String virtual_bak;

	public Virtual() {
		super();
	}

	/**
	 * virtual_id is not among the arguments and stays 0 until setVirtual_id is called.
	 */
	public Virtual(String virtual_name, int grade_id, int subject_id,
			String virtual_url, String virtual_image_url, String virtual_info,
			String virtual_bak) {
		super();
		this.virtual_name = virtual_name;
		this.grade_id = grade_id;
		this.subject_id = subject_id;
		this.virtual_url = virtual_url;
		this.virtual_image_url = virtual_image_url;
		this.virtual_info = virtual_info;
		this.virtual_bak = virtual_bak;
	}

	/**
	 * Sets only the name and link; the keys stay 1 and the image, info and backup strings stay
	 * null.
	 */
	public Virtual(String virtual_name, String virtual_url) {
		super();
		this.virtual_name = virtual_name;
		this.virtual_url = virtual_url;
	}

	public int getVirtual_id() {
		return virtual_id;
	}

	public void setVirtual_id(int virtual_id) {
		this.virtual_id = virtual_id;
	}

	public String getVirtual_name() {
		return virtual_name;
	}

	public void setVirtual_name(String virtual_name) {
		this.virtual_name = virtual_name;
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

	public String getVirtual_url() {
		return virtual_url;
	}

	public void setVirtual_url(String virtual_url) {
		this.virtual_url = virtual_url;
	}

	public String getVirtual_image_url() {
		return virtual_image_url;
	}

	public void setVirtual_image_url(String virtual_image_url) {
		this.virtual_image_url = virtual_image_url;
	}

	public String getVirtual_info() {
		return virtual_info;
	}

	public void setVirtual_info(String virtual_info) {
		this.virtual_info = virtual_info;
	}

	public String getVirtual_bak() {
		return virtual_bak;
	}

	public void setVirtual_bak(String virtual_bak) {
		this.virtual_bak = virtual_bak;
	}

	@Override
	public String toString() {
		// Lists every field, so a record from the short constructor prints the id as 0 and three
		// strings as null.
		return "Virtual [virtual_id=" + virtual_id + ", virtual_name="
				+ virtual_name + ", grade_id=" + grade_id + ", subject_id="
				+ subject_id + ", virtual_url=" + virtual_url
				+ ", virtual_image_url=" + virtual_image_url + ", virtual_info="
				+ virtual_info + ", virtual_bak=" + virtual_bak + "]";
	}

}
