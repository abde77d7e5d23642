/*
 * Tang poem list reply. The error code comes from ErrorCode, and rows, which has only a getter,
 * holds PoemContent entries.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * The Tang poem list reply: an error code (0 is success) and its rows.
 */
public class Poem extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private ArrayList<PoemContent> rows;

	public ArrayList<PoemContent> getRows() {
		return rows;
	}
}
