/*
 * Holds one record with an id, a name, a subject key, an alternate name, links, a description and
 * a backup note. It is a serializable bean: constructors fill part of the fields and setters fill
 * the rest. subject_id defaults to 1, so records that never set it still carry 1.
 */
package com.talmetra.scanner.entity;

import java.io.Serializable;

public class Ext implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ext_id;
	private String ext_name;
	/**
	 * Starts at 1; the two-argument constructor leaves it there.
	 */
	private int subject_id = 1;
	private String ext_more_name;
	private String ext_url;
	private String ext_image_url;
	private String ext_info;
	private String ext_bak;

	public Ext() {
		super();
	}

	/**
	 * ext_id is not among the arguments and stays 0 until setExt_id is called.
	 */
	public Ext(String ext_name, int subject_id, String ext_more_name,
			String ext_url, String ext_image_url, String ext_info,
			String ext_bak) {
		super();
		this.ext_name = ext_name;
		this.subject_id = subject_id;
		this.ext_more_name = ext_more_name;
		this.ext_url = ext_url;
		this.ext_image_url = ext_image_url;
		this.ext_info = ext_info;
		this.ext_bak = ext_bak;
	}

	/**
	 * Sets only the name and link; subject_id stays 1 and every other string stays null.
	 */
	public Ext(String ext_name, String ext_url) {
		super();
		this.ext_name = ext_name;
		this.ext_url = ext_url;
	}

	public int getExt_id() {
		return ext_id;
	}

	public void setExt_id(int ext_id) {
		this.ext_id = ext_id;
	}

	public String getExt_name() {
		return ext_name;
	}

	public void setExt_name(String ext_name) {
		this.ext_name = ext_name;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	public String getExt_more_name() {
		return ext_more_name;
	}

	public void setExt_more_name(String ext_more_name) {
		this.ext_more_name = ext_more_name;
	}

	public String getExt_url() {
		return ext_url;
	}

	public void setExt_url(String ext_url) {
		this.ext_url = ext_url;
	}

	public String getExt_image_url() {
		return ext_image_url;
	}

	public void setExt_image_url(String ext_image_url) {
		this.ext_image_url = ext_image_url;
	}

	public String getExt_info() {
		return ext_info;
	}

	public void setExt_info(String ext_info) {
		this.ext_info = ext_info;
	}

	public String getExt_bak() {
		return ext_bak;
	}

	public void setExt_bak(String ext_bak) {
		this.ext_bak = ext_bak;
	}

	@Override
	public String toString() {
		// Lists every field, with the id first, so an unsaved object shows ext_id=0.
		return "Ext [ext_id=" + ext_id + ", ext_name=" + ext_name
				+ ", subject_id=" + subject_id + ", ext_more_name="
				+ ext_more_name + ", ext_url=" + ext_url + ", ext_image_url="
				+ ext_image_url + ", ext_info=" + ext_info + ", ext_bak="
				+ ext_bak + "]";
	}

}
