/*
 * Holds only errorCode; because it defaults to 0, an unfilled reply reads as registered.
 */
package com.talmetra.xueban.lib.model;

/**
 * The registration server's reply about this device (errorCode 0 when it is registered).
 */
public class RegisterInfo {
	private int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
