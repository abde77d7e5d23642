/*
 * Read-only rectangle held as floats. start_x and start_y give its starting corner and width and
 * height its extent, in page units rather than screen pixels.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * The rectangle of a hot area in the page's 512x768 coordinate space.
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	private float start_x;
	private float start_y;
	private float width;
	private float height;

	public float getStart_x() {
		return start_x;
	}

	public float getStart_y() {
		return start_y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
