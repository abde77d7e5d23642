/*
 * Read-only book entry. Unlike Resource's numeric codes, publish and subject are strings here, and
 * cover is a path, not a loaded image.
 */
package com.talmetra.scanner.model;

/**
 * A book of micro-lesson videos: its id, name, cover path, publisher and subject.
 */
public class VideoBook {
	private int id;
	private String name;
	private String cover;
	private String publish;
	private String subject;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	public String getPublish() {
		return publish;
	}

	public String getSubject() {
		return subject;
	}
}
