/*
 * Filled field by field through setters as config.xml's info part is read, and every field is null
 * until its setter runs. Only grade has a getter, so the other values are stored but can't be read
 * back through this class.
 */
package com.talmetra.scanner.model;

/**
 * The <info> part of a picture book's config.xml.
 */
public class ReaderVoiceInfo {
	private String name;
	private String image;
	private String grade;
	private String type;
	private String info;
	private String backup;
	private String other;

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setBackup(String backup) {
		this.backup = backup;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
