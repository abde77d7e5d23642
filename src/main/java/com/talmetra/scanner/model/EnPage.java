/*
 * Read-only page record; hots lists the tappable regions on the image.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of an English textbook: its image path and the hot areas on it.
 */
public class EnPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String image;
	private ArrayList<Hot> hots;

	public String getImage() {
		return image;
	}

	public ArrayList<Hot> getHots() {
		return hots;
	}
}
