package com.talmetra.game.sudoku.utils;

/**
 * Constant values.
 */
public class Const {
	
	/**
	 * Application tag, used for logging.
	 */
	public static final String TAG = "OpenSudoku";
	
	/**
	 * OpenSudoku INTENT mime type.
	 */
	public static final String MIME_TYPE_OPENSUDOKU = "application/x-opensudoku";
}
