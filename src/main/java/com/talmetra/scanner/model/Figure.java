/*
 * Read-only; items holds the FigureItem entries of one page of the drill.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the word-building drill: the words whose characters are shuffled together.
 */
public class Figure implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<FigureItem> items;

	public ArrayList<FigureItem> getItems() {
		return items;
	}
}
