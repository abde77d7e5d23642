/*
 * Carries the grammar list reply. The error code comes from ErrorCode, and rows has only a getter,
 * so it stays null unless whatever builds the reply fills it.
 */
package com.talmetra.scanner.model;

import java.util.ArrayList;

/**
 * The grammar list reply: an error code (0 is success) and its rows.
 */
public class Grammar extends ErrorCode {
	private static final long serialVersionUID = 1L;
	private ArrayList<GrammarContent> rows;

	public ArrayList<GrammarContent> getRows() {
		return rows;
	}
}
