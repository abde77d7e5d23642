/*
 * Holds one list entry. The five display strings come through the constructor, and id, grade,
 * subject, publisher, province and ISBN are set later through setters, so each is 0 or null until
 * then.
 */
package com.talmetra.scanner.model;

/**
 * A resource of the shop and the book lists (a book, a listening book, a video, a reader): its
 * cover, download address, name, description and note, with the id, grade, subject, publisher,
 * province and ISBN the lists filter and sort by.
 */
public class Resource {
	private String image_url;
	private String download_url;
	private String name;
	private String info;
	private String bak;
	private int id;
	private int grade;
	private int subject;
	private int publish;
	private int province;
	private String isbn;

	/**
	 * Takes only the display strings. The numeric filter fields stay 0 and isbn stays null until
	 * their setters run.
	 */
	public Resource(String image_url, String download_url, String name, String info, String bak) {
		this.image_url = image_url;
		this.download_url = download_url;
		this.name = name;
		this.info = info;
		this.bak = bak;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getBak() {
		return bak;
	}

	/**
	 * bak is the only constructor value that can be changed later.
	 */
	public void setBak(String bak) {
		this.bak = bak;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getSubject() {
		return subject;
	}

	public void setSubject(int subject) {
		this.subject = subject;
	}

	/**
	 * publish, province and isbn can be set but have no getters here.
	 */
	public void setPublish(int publish) {
		this.publish = publish;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
}
