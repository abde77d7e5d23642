package com.talmetra.model;

/**
 * The error code (and its message) of a server reply; the same as the scanner's model ErrorCode,
 * under the name these models use.
 */
public class ErrorCode extends com.talmetra.scanner.model.ErrorCode {
	private static final long serialVersionUID = 1L;
}
