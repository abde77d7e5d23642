/*
 * The list holds the items of one request.
 */
package com.talmetra.reader.client.module;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list from the FastReaderManager server (Gson): the status code and the items.
 */
public class PageModel<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Gson keeps this -1 when the reply has no errorCode, and callers take only 0 as success.
	 */
	private int errorCode = -1;
	private List<T> list;

	public int getErrorCode() {
		return errorCode;
	}

	public List<T> getList() {
		return list;
	}
}
