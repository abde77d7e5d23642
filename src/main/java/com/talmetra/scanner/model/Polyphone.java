/*
 * A character with its readings. word is the character itself, and items holds one PolyphoneItem
 * per reading; both fields are read-only here.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A polyphonic character and its readings, each with a word that uses it.
 */
public class Polyphone implements Serializable {
	private static final long serialVersionUID = 1L;
	private String word;
	private ArrayList<PolyphoneItem> items;

	public String getWord() {
		return word;
	}

	public ArrayList<PolyphoneItem> getItems() {
		return items;
	}
}
