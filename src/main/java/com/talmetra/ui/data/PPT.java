/*
 * One string holding all the image paths. Split it on the '|' character, which String.split treats
 * as regex alternation unless it is escaped.
 */
package com.talmetra.ui.data;

/**
 * The images of a courseware page (PPTServlet tp=image): their paths joined by "|".
 */
public class PPT {
	private String obj;

	public String getObj() {
		return obj;
	}
}
