/*
 * Declares only a serialVersionUID, so all of its data and behaviour comes from the games' Word.
 */
package com.talmetra.scanner.model;

/**
 * An English word with its Chinese meaning (a chapter's word list); the same word as the games',
 * under the name the scanner's screens use.
 */
public class Word extends com.talmetra.game.model.Word {
	private static final long serialVersionUID = 1L;
}
