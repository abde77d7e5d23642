/*
 * Extras map a key to a string whose form varies; readers tell the forms apart when they parse
 * each value.
 */
package com.talmetra.scanner.model;

import java.util.Map;

/**
 * A course of a video book: its id, name and extras (each value a video path, a "|"-separated
 * list of paths, or a JSON list of ExtraInfo).
 */
public class CourseVideoInfo {
	private int id;
	private String name;
	private Map<String, String> extras;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getExtras() {
		return extras;
	}
}
