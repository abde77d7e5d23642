/*
 * Read-only knowledge point: id and pointTitle have no setters here.
 */
package com.talmetra.scanner.model;

/**
 * A knowledge point of a maths chapter: its id and title.
 */
public class MathCourse {
	private int id;
	private String pointTitle;

	public int getId() {
		return id;
	}

	public String getPointTitle() {
		return pointTitle;
	}
}
