/*
 * Adds no fields of its own, only the Serializable marker and its version id.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;

/**
 * The error code (and its message) that every server reply of the learning part carries; the same
 * fields as the listening models' ErrorCode, which this joins, made Serializable for the replies
 * that are handed on.
 */
public class ErrorCode extends net.talmetra.listentrain.model.ErrorCode implements Serializable {
	private static final long serialVersionUID = 1L;
}
