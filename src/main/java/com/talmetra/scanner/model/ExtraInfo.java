/*
 * Mutable, with setters, so entries can be built after parsing a course's extras.
 */
package com.talmetra.scanner.model;

/**
 * A video of a course (one entry of a course's extras): its name, the course it belongs to and its
 * path on the video host.
 */
public class ExtraInfo {
	private String name;
	private String path;
	/**
	 * Name of the owning course, copied onto each video entry.
	 */
	private String courseName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
}
