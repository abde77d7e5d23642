/*
 * Training list reply. The error code comes from ErrorCode, and rows, which has only a getter,
 * holds MathCourse entries.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * The maths chapter's training list reply: an error code and its knowledge points.
 */
public class MathExercise extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private ArrayList<MathCourse> rows;

	public ArrayList<MathCourse> getRows() {
		return rows;
	}
}
