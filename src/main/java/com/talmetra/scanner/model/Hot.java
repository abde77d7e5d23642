/*
 * Pairs a Point rectangle with a Detail. Point is Serializable, and Detail must be too for a Hot
 * to be serialized.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * A hot area of a page: where it is (in the page's 512x768 space) and the sentence it reads.
 */
public class Hot implements Serializable {
	private static final long serialVersionUID = 1L;
	private Point point;
	private Detail detail;

	public Point getPoint() {
		return point;
	}

	public Detail getDetail() {
		return detail;
	}
}
