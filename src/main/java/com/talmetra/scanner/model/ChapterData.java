/*
 * Read-only. The lists for other drill types stay null, so readers must check the list for their
 * type.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lesson's drill data in a ZhData reply; the list that is filled depends on the reply's
 * type: similars and opposite (synonym and antonym pairs), figures (word building), polyphones,
 * analyzes (sentence analysis).
 */
public class ChapterData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Synonym pairs, in the same Opposite shape as the antonyms.
	 */
	private ArrayList<Opposite> similars;
	private ArrayList<Opposite> opposite;
	private ArrayList<Figure> figures;
	private ArrayList<Polyphone> polyphones;
	private ArrayList<Analyze> analyzes;

	public String getName() {
		return name;
	}

	public ArrayList<Opposite> getSimilars() {
		return similars;
	}

	public ArrayList<Opposite> getOpposite() {
		return opposite;
	}

	public ArrayList<Figure> getFigures() {
		return figures;
	}

	public ArrayList<Polyphone> getPolyphones() {
		return polyphones;
	}

	public ArrayList<Analyze> getAnalyzes() {
		return analyzes;
	}
}
