/*
 * Adds Serializable and a fixed serial version to the inherited ErrorCode; all fields and methods
 * come from the parent class.
 */
package com.talmetra.model;

import java.io.Serializable;

/**
 * The error code (and its message) of a server reply; the same fields as the listening models'
 * ErrorCode, which this joins, made Serializable.
 */
public class ErrorCode extends net.talmetra.listentrain.model.ErrorCode implements Serializable {
	private static final long serialVersionUID = 1L;
}
