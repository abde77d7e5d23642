/*
 * Serializable pairing of a path string with a list of ZhBookExtraListen chapters; both stay null
 * until set, and setListens keeps the caller's list itself.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ZhBookExtra implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private ArrayList<ZhBookExtraListen> listens;
	
	public ArrayList<ZhBookExtraListen> getListens() {
		return listens;
	}

	public void setListens(ArrayList<ZhBookExtraListen> listens) {
		this.listens = listens;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
}
