/*
 * Declares only a serialVersionUID, so every field and method comes from the parent MathPage.
 */
package com.talmetra.scanner.model;

/**
 * A maths page (its image and the voices read over it in turn); the same page as the offline
 * reader's, under the name the scanner's screens use.
 */
public class MathPage extends cm.nate.ilesson.entity.MathPage {
	private static final long serialVersionUID = 1L;
}
