/*
 * Adds no fields; only the type and package name differ.
 */
package com.talmetra.scanner.entity;

/**
 * The choices of a practice question; the same answers as the scanner's model, under the name the
 * entity Practice uses.
 */
public class Answers extends com.talmetra.scanner.model.Answers {
	private static final long serialVersionUID = 1L;
}
